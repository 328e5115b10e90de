package com.jalverel.tags;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyContent;

   /**
    * This is a boolean tag.  The body of this tag is executed only
    * if the form was not made.
    * Useful for chaining forms together.
    */
   public class Before extends ZapaBodyTagSupport  {

      /**
       * This is the mirror of After: the body is included only while getBefore is true, before the
       * form has been made.
       */
      public int doStartTag () throws JspException {

            if (user.getBefore ()) {
               return EVAL_BODY_INCLUDE;
            }
            else
               return SKIP_BODY;

      }

    public void doInitBody () throws JspException {

   }
   /**
    * Left empty because with EVAL_BODY_INCLUDE the body writes straight to the page.
    */
   public void setBodyContent (BodyContent b) {

   }

    public int doAfterBody() throws JspException {
      return SKIP_BODY;
   }
}
