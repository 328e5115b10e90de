package com.jalverel.tags;

import com.jalverel.servlet.Init;

import java.io.IOException;
import java.net.URLEncoder;

import javax.servlet.jsp.JspException;

/*
	Redirects the user to the URL specified by 'loginURL'
	if they are not currently logged in.  Or, if they are
	logged in, continue processing the page.
 */
public class Login extends ZapaTagSupport 
{
	private boolean isAuthenticated;

	private String url = null;
	public void setLoginURL(String value)
	{
		url = value;
	}

    public Login() {
        isAuthenticated = true;
    }
	public int doStartTag() throws JspException
	{
		isAuthenticated = true;
		if (user.getLocalUserName() == null)
		{
			isAuthenticated = false;

			String myUri = request.getRequestURL().toString();

			// make sure we have SSL
			myUri = regexSub( "s/http\\:/https:/", myUri );
			myUri = regexSub( "s/\\:(\\d+)//", myUri );

			String query = request.getQueryString();
			if (query != null) {
				myUri += "?" + query;
			}
			myUri = URLEncoder.encode( myUri );
			
			String fullURI = null;
			
			if (url == null) {
				String myServer = request.getServerName() + request.getContextPath();
				String LOGIN_URL = "https://" + myServer + "/jalverel/tools/admin/login.jsp?url=";
				fullURI = LOGIN_URL + myUri;
			}
			else {
				fullURI = url + "?url=" + myUri;
			}
			
			try
			{
				response.sendRedirect(fullURI);
			}
			catch (IOException except)
			{
				throw new JspException(except);
			}
		}

		url = null;
		return SKIP_BODY;
	}

	public int doEndTag() throws JspException
	{
		return isAuthenticated ? EVAL_PAGE : SKIP_PAGE;
	}
	
	// Applies a Perl-style substitution expression to the string.
	String regexSub( String regex, String string )
	{
		return Init.perlUtil.substitute( regex, string );
	}
}
