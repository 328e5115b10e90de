/*
 * Redirects to the path popped from the user, or to altUrl when none is stored. The page always
 * stops after the tag, even when nothing redirects.
 */
package com.jalverel.tags;

import java.io.IOException;

import javax.servlet.jsp.JspException;

public class PopPath extends ZapaTagSupport
{
	private String alturl = null;

	public void setAltUrl(String value)
	{
		alturl = value;
	}

	public int doStartTag() throws JspException
	{
		String path = user.popPath();
		try
		{
			if (path != null)
			{
				redirect(path);
			}
			else if (alturl != null)
			{
				redirect(alturl);
			}
		}
		catch (IOException ioe)
		{ throw new JspException(ioe); }

		return SKIP_BODY;
	}

	public int doEndTag() throws JspException
	{
		return SKIP_PAGE;
	}
}
