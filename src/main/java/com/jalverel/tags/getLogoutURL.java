/*
 * Writes a link to the admin logout page on the same host, passing the current request URL as its
 * url parameter, changed only by URL encoding.
 */
package com.jalverel.tags;

import java.net.URLEncoder;

import javax.servlet.jsp.JspException;

public class getLogoutURL extends ZapaTagSupport {

  public int doStartTag ( )
                 throws JspException {
    try {
     String myUri = super.request.getRequestURL().toString();
     String LOGOUT_URL = "https://"+request.getServerName()+"/zadmin/logout.jsp?url=";
     out.write ( LOGOUT_URL + URLEncoder.encode ( myUri, "UTF-8" ) );
    } catch ( Exception except ) {
      throw new JspException ( except );
    }
    return SKIP_BODY;
  }
}
