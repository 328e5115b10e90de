/*
 * Checks whether the current user, or a named user, belongs to a group. It stores the result under
 * the tag id and can redirect, stopping the page, when the user is not a member.
 */
package com.jalverel.tags;

import com.jalverel.db.DbException;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * Determines whether a user is in a specified group.
 * 
 */
public class InZpGroup extends ZapaBodyTagSupport
{
	private String group, redirect, userName;
	private boolean redirected = false;


	public InZpGroup()
	{
	}

	public void setGroup(String group)
	{
		this.group = group;
	}

	public void setRedirect(String redirect)
	{
		this.redirect = redirect;
	}

	public void setUser(String value)
	{
		userName = value;
	}

	public int doStartTag() throws JspException
	{
		int returnVal = EVAL_BODY_TAG;

		try
		{
			boolean inGroup = false;
			if (userName == null)
			{
				inGroup = user.inZpGroup(group);
			}
			else
			{
				// With a user attribute, the named user is checked rather than the current one.
				inGroup = user.inZpGroup(group,userName);
			}

			String id = getId();
			if (id != null)
			{
               pageContext.setAttribute(id, new Boolean(inGroup));
            }

			// Without a redirect target, a failed check still evaluates the body.
			if ((redirect != null) && (!inGroup))
			{
				redirect(redirect);
				returnVal = SKIP_BODY;
				redirected = true;
			}
		}
		catch (IOException except)
		{
			throw new JspException(except);
		}
		catch (DbException except)
		{
			throw new JspException(except);
		}

		// Clearing redirect means a reused handler never redirects unless the attribute is set
		// again.
		redirect = null;
		return returnVal;
	}

	public int doEndTag() throws JspException
	{
		// The flag is cleared so a reused handler does not skip the next page.
		if (redirected)
		{
			redirected = false;
			return SKIP_PAGE;
		}
		else
		{
			return EVAL_PAGE;
		}
	}
}
