/*
 * Runs the query attribute on the request's connection through Select and writes the result of
 * htmlTableOne into the page.
 */
package com.jalverel.tags;

import com.jalverel.servlet.Select;

import javax.servlet.jsp.JspException;

public class htmlSelectOne extends ZapaTagSupport {

  public String sQuery;

  public void setQuery ( String psQuery ) {
    this.sQuery = psQuery;
  }

  public int doStartTag ( )
                 throws JspException {
    try {
    Select select = new Select ( super.connection, sQuery );
    out.write ( select.htmlTableOne() );
    } catch ( Exception except ) {
      throw new JspException ( except );
    }
    return SKIP_BODY;
  }
}
