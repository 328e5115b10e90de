/*
 * Adds body handling to ZapaTagSupport: the container hands over the buffered body, which is
 * copied to the page writer captured in setPageContext after one evaluation.
 */
package com.jalverel.tags;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyContent;
import javax.servlet.jsp.tagext.BodyTag;

public class ZapaBodyTagSupport extends ZapaTagSupport implements BodyTag {

   private BodyContent body;

   public void doInitBody ( )
                    throws JspException {
   }

   public void setBodyContent ( BodyContent b ) {
      this.body = b;
   }

   /**
    * Returns SKIP_BODY, so the body is evaluated once; a null body writes nothing.
    */
   public int doAfterBody ( )
                    throws JspException {
      if ( this.body != null ) {
         try {
            this.body.writeOut ( super.out );
         } catch ( IOException ioe ) {
            throw new JspException ( ioe );
         }
      }
      return SKIP_BODY;
   }

}
