/*
 * Redirects unauthenticated users to the login servlet and stops the page, passing it the current
 * URL so the user can be sent back. The URL is rewritten to https without a port, the query string
 * is added back, and the whole URL is URL-encoded into the url parameter. For an authenticated
 * user the body is included, and the user name is published under the tag's id.
 */
package com.jalverel.tags;

import com.jalverel.servlet.Init;

import java.io.IOException;
import java.net.URLEncoder;

import javax.servlet.jsp.JspException;

    /** Blocks unauthorized users from viewing a page. */
   public class CheckAuth extends ZapaTagSupport {
      private String query;
      private String file;
      private boolean isAuthenticated= true;

      public int doStartTag () throws JspException {

         // Reset on every start, because doEndTag reads this flag to choose between SKIP_PAGE and
         // EVAL_PAGE.
         isAuthenticated = true;
         if (!user.getAuthenticated ()) {
            isAuthenticated = false;
            
            String myUri      = request.getRequestURL().toString ();
            myUri = regexSub ("s/http\\:/https:/", myUri);
            myUri = regexSub ("s/\\:(\\d+)//", myUri);

            String query      = request.getQueryString();
            if (query != null) {
               myUri += "?" + query;
            }

            // The URL is encoded because it travels as the value of a single url= query parameter.
            myUri = URLEncoder.encode (myUri);
            String myServer = request.getServerName();
            String LOGIN_URL = "https://"+myServer
            +"/zadmin/servlet/go?url=";
            String fullURI = LOGIN_URL + myUri;
            try {
               response.sendRedirect (fullURI);
               return SKIP_BODY;
            }
            catch (IOException except) {
               throw new JspException (except);
            }
         }

         String id = getId ();
         if (id != null) {
            pageContext.setAttribute (id, user.getUserName());
         }
         return EVAL_BODY_INCLUDE;

      }

       public int doEndTag () throws JspException {
         if (!isAuthenticated) {
            return SKIP_PAGE;
         }
         return EVAL_PAGE;
      }

     String regexSub (String regex, String string) {
         return Init.perlUtil.substitute (regex, string);
      }


   }
