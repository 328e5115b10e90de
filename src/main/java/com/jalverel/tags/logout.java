/*
 * Redirects an authenticated user to the admin Logout servlet on the same host, with the url
 * attribute as its url parameter; any other user gets a notice instead.
 */
package com.jalverel.tags;

import javax.servlet.jsp.JspException;

public class logout extends ZapaTagSupport {

  private String url;

  public void setUrl ( String purl ) {
    this.url = purl;
  }

  public int doStartTag ( )
                 throws JspException {
    try {
      if ( ! super.user.getAuthenticated() ) {
       out.write ( "You are not currently logged in, please hit the back button on your browser to continue" );
      } else {
       String myServer = request.getServerName();
       String LOGOUT_URL = "https://" + myServer + "/zadmin/servlet/Logout?url=";
       String fullURI = LOGOUT_URL + url;
       // The redirect commits the response, so the inherited doEndTag then returns SKIP_PAGE and
       // the rest of the page is not rendered.
       response.sendRedirect(fullURI);
    }
    } catch ( Exception except ) {
      throw new JspException ( except );
    }
    return SKIP_BODY;
  }
}
