package com.jalverel.tools;

import com.jalverel.servlet.Init;
import com.jalverel.servlet.User;

import java.io.File;
import java.sql.Connection;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;

/**
 * This class contains utility methods that JSP or Java class tools use to obtain variable values.       
 */
public class ZapaBean {

	/**
	*
	* This is used by JSP so no real API.
	*/
	public ZapaBean() {
	}

	/**
	 * Stores <i>Servlet API</i> HTTP request.
	 */
	protected HttpServletRequest request = null;

	/**
	 * Stores <i>Servlet API</i> HTTP response.
	 */
	protected HttpServletResponse response = null;

	/**
	 * Stores a live database connection.
	 */
	protected Connection connection = null;

	/**
	 * Access to the User currently logged in.         
	 */
	protected User user = null;

	/**
	 * Default output stream.
	 */
	protected JspWriter out = null;

	/**
	 * Since JSP are compiled into servlets they don't directly have access to
	 * some objects like request, response and session.
	 * The page context gives this class access to them; setPageContext
	 * sets up the references to the request, response, user and output.
	 */
	protected PageContext pageContext = null;
	
	/**
	 * Sets up the references to request, response, user, output and
	 * the user's database connection.
	 *
	 * @param pageContext     pageContext object of the calling page
	 */
	public void setPageContext(PageContext pageContext) {
		this.pageContext = pageContext;
		this.request = (HttpServletRequest)pageContext.getRequest();
		this.response = (HttpServletResponse)pageContext.getResponse();

		// The logged in user is stored in the session under "USER".
		this.user = (User)pageContext.getSession().getAttribute("USER");
		this.out = pageContext.getOut();
		this.connection = user.getConnection();
	}

	/**
	* Resolves the real file system path of the given file.
	*/
	public String getRealPath(String file) {
		return Init.getRealPath(file);
	}

	/**
	* Gets the name of the current context, taken from the
	* name of the real root directory.
	*/ 
	public String getContextName() {
		File rootContext = new File(this.getRealPath("/"));
		return rootContext.getName();
	}

	/**
	* Gets a url for the applications context.
	*/ 
	public String getContextUrl() {
		return getContextUrl(false);
	}
	
	/**
	 * Gets a url for the applications context.
	 * @param secure currently not used
	 */ 
	public String getContextUrl(boolean secure) {
		StringBuffer url = new StringBuffer("/");
		url.append(getContextName());

		return url.toString();
	}
	
 	/**
 	 * Creates an HTML <a href="...">...</a> link for any HTML tool.
 	 * @param sLink - link
 	 * @param sLabel - link label
 	 * @return String
 	 */
 	public static String getLinkHtml(String sLink, String sLabel) {
 		return new StringBuffer().
 				append("<a href=\"").
 				append(sLink).
 				append("\"> ").
 				append(sLabel).
 				append("</a>").toString();
	}
    	
    /**
    * Creates an HTML link that opens in a new window.
    * @param sLink - link
    * @param sLabel - link label
    * @return String
    */
    public static String getLinkHtmlNewWindow(String sLink, String sLabel) {
        // <a href="<URL or javascript code>" target="_blank"> label</a>
        return new StringBuffer().
            append("<a href=\"").
            append(sLink).
            append("\" target=\"_blank\"> ").
            append(sLabel).
            append("</a>").toString();
    } // of getLinkHtmlNewWindow()

    /**
    * Creates a link that opens a new window through the JavaScript
    * createWindow function, with a plain new window link as fallback.
    * @param sLink - link
    * @param sLabel - link label
    * @return String
    */
    public static String getLinkHtmlNewJSWindow(String sLink, String sLabel) {
        StringBuffer sb = new StringBuffer() ;
        sb.append ("<script type=\"text/javascript\">\n");
        sb.append ("<!--\n");
        sb.append ("document.write(\"<a href=\\\"javascript:createWindow('");
        sb.append (sLink);
        sb.append ("','");
        sb.append (sLabel);
        sb.append ("','toolbar=0,scrollbars=1,location=0,statusbar=1,menubar=0,resizable=1,width=640,height=600')\\\">");
        sb.append (sLabel);
        sb.append ("</a>\");\n");
        sb.append ("//-->\n");
        sb.append ("</script>");
    
        sb.append ("<noscript><a href=\"").append (sLink).append ("\" target=\"_blank\">");
        sb.append (sLabel);
        sb.append ("</a></noscript>");
        
        return sb.toString();
    } // of getLinkHtmlNewJSWindow()
    
 	/**
	 * Prints HTML string into output stream <code>out</code>.
	 */
	protected void htmlPrint(String sHTML) {
		try {
			out.write(new StringBuffer("<br>").append(sHTML).toString());
		}
		catch (Exception e) {
		}
	}

}
