/*
 * Redirects when a request parameter is absent. It uses the redirectErr target when one was set,
 * and the redirect target otherwise.
 */
package com.jalverel.tags;

import javax.servlet.jsp.JspException;

   /** checks a parameter, and redirects if it is missing. */
   public class CheckParam extends ZapaTagSupport {
      private String param;
      private String redirect;

      private String errRedirect=null;

      public void setParam (String param) {
         this.param = param;

      }

      public void setRedirect (String redirect) {
         this.redirect = redirect;
      }

      public void setRedirectErr (String redirect) {
         this.errRedirect = redirect;
      }

      public int doStartTag () throws JspException {

         String value = request.getParameter (param);
      
         // Only a missing parameter triggers the redirect; a parameter sent with an empty value
         // passes.
         if (value == null) {
            try {
               if (errRedirect == null)
                  redirect (redirect);
               else  redirect (errRedirect);
            }
            catch (Exception except ) {
               throw new JspException (except);
            }
         }

         return SKIP_BODY;
      }
   }
