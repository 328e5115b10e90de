package com.jalverel.tags;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyContent;

   /**
    * This is a boolean tag.  The body of this tag is executed only
    * if the form was made.
    * Useful for chaining forms together.
    */
   public class After extends ZapaBodyTagSupport  {

      /**
       * getBefore is false once the form has been made, so the body is included only then. Before
       * is the exact opposite.
       */
      public int doStartTag () throws JspException {

            if (!user.getBefore ()) {
            return EVAL_BODY_INCLUDE;
		}
		else
            return SKIP_BODY;

	}
	
    public void doInitBody () throws JspException {

   }
   public void setBodyContent (BodyContent b) {

   }


    /**
     * Returning SKIP_BODY means the body is never repeated.
     */
    public int doAfterBody() throws JspException {
      return SKIP_BODY;
   }
}
