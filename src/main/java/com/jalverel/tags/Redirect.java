/*
 * Redirects to the given url, wraps any failure in a JspException, and stops the rest of the page.
 */
package com.jalverel.tags;

import javax.servlet.jsp.JspException;

public class Redirect extends ZapaTagSupport
{
	private String url;

	public void setUrl(String url)
	{
		this.url = url;
	}

	public int doStartTag() throws JspException
	{
		try
		{
			redirect(url);
		}
		catch (Exception except)
		{ throw new JspException(except); }


		return SKIP_BODY;
	}

	public int doEndTag() throws JspException
	{
		return SKIP_PAGE;
	}
}
