/*
 * Writes the string attribute into the page inside a pre element after passing it through
 * JalverelException.htmlClean.
 */
package com.jalverel.tags;

import com.jalverel.exception.JalverelException;

import javax.servlet.jsp.JspException;

public class htmlClean extends ZapaTagSupport {
  private String sString;

  public void setString ( String ps ) {
    this.sString = ps;
  }

  public int doStartTag ( )
                 throws JspException {
    try {
       String result = "<pre>";
       result += JalverelException.htmlClean(sString);
       result += "</pre>";
       out.write ( result );
    } catch ( Exception except ) {
      throw new JspException ( except );
    }
    return SKIP_BODY;
  }
}
