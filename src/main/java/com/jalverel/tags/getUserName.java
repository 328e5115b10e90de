/*
 * At the end tag, publishes the session user's user name under the tag's id, using an empty string
 * for null.
 */
package com.jalverel.tags;

import javax.servlet.jsp.JspException;

public class getUserName extends ZapaTagSupport {

  public int doEndTag ( )
                 throws JspException {
    String userName = super.user.getUserName();
    if ( userName == null )
      userName = "";
    pageContext.setAttribute ( this.getId(), userName );
    return EVAL_PAGE;
  }
}
