/*
 * Stops non-admin users at the end of the tag: doStartTag skips the body, and doEndTag redirects
 * to the noauth servlet on the same server name over https.
 */
package com.jalverel.tags;

import java.io.IOException;

import javax.servlet.jsp.JspException;

   public class CheckAdmin extends ZapaTagSupport {

      private String group;
      private String redirect;

      public CheckAdmin () {
      }

      public int doStartTag () throws JspException  {
         return SKIP_BODY;

      }

      public int doEndTag () throws JspException {
         if (!user.isAdmin ()) {
            String myServer = request.getServerName ();
            String denied = "https://"+myServer+"/zadmin/servlet/noauth";
            try {
               response.sendRedirect (denied);
               // SKIP_PAGE keeps the rest of the page from rendering after the redirect.
               return SKIP_PAGE;
            }
            catch (IOException except) {
               throw new JspException (except);
            }
         }

         return EVAL_PAGE;
      }
   }
