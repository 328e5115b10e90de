/*
 * Base class for these tags: when the container sets the page context, it caches the request, the
 * response, the page writer, the session's USER object and the database connection stored on the
 * request, so subclasses can use them directly.
 */
package com.jalverel.tags;

import com.jalverel.servlet.User;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.TagSupport;

public class ZapaTagSupport extends TagSupport {

   protected HttpServletRequest request;
   protected HttpServletResponse response;
   protected java.sql.Connection connection;
   protected User user = null;
   protected JspWriter out = null;

   public ZapaTagSupport ( ) {
   }

   public int doEndTag ( )
                 throws JspException {
      // Once a subclass has redirected or otherwise committed the response, the rest of the page
      // is skipped.
      if ( response.isCommitted() )
         return SKIP_PAGE;
      else
         return EVAL_PAGE;
   }

   public void setPageContext(final PageContext pageContext) {
      super.pageContext = pageContext;
      request = (HttpServletRequest) pageContext.getRequest();
      response = (HttpServletResponse) pageContext.getResponse();
      // Null when the session has no USER attribute, and subclasses that call user methods then
      // fail.
      user = (User) pageContext.getSession().getAttribute("USER");
      out = pageContext.getOut();
      // Read from a request attribute set elsewhere; null if that attribute is absent.
      connection = (java.sql.Connection)
              request.getAttribute("com.jalverel.servlet.Connection");
   }

   public void redirect ( final String url ) throws IOException {
      response.sendRedirect ( url );
   }

}
