/*
 * Writes the session user's current path into the page; with no USER in the session the call fails
 * and becomes a JspException.
 */
package com.jalverel.tags;

import javax.servlet.jsp.JspException;

public class getCurrentPath extends ZapaTagSupport {

  public int doStartTag ( )
                 throws JspException {
    try {
      out.write ( super.user.getCurrentPath() );
    } catch ( Exception except ) {
      throw new JspException ( except );
    }
    return SKIP_BODY;
  }
}
