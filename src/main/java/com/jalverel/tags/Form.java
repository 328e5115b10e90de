/*
 * Builds a ZpForm for the named form and drives it in two passes chosen by user.getBefore(). When
 * that is true, doEndTag renders the form's JDOM source through an XSL stylesheet, optionally
 * followed by generated JavaScript. Otherwise doEndTag calls process on the submitted form and
 * publishes the query string and last oid in page scope. A ValidationException from processing is
 * stored in the request, so a later rendering pass can pass its failed fields and message to the
 * new ZpForm. release resets the per-use fields after each pass.
 */
package com.jalverel.tags;

import com.jalverel.db.DbException;
import com.jalverel.servlet.FormException;
import com.jalverel.servlet.ValidationException;
import com.jalverel.servlet.ZpForm;
import com.jalverel.util.Const;
import com.jalverel.util.XSLTransform;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Hashtable;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.BodyContent;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * Sets up and renders a ZpForm object
 */
public class Form extends ZapaBodyTagSupport
{
	private String formName, xsl, oidString;
	private boolean fromDb,jscript = true;
	private ZpForm zpform;
	private int oid = -1;
	private BodyContent body = null;
	/**
	 * Stays true when no jalverelToken parameter is present; release sets it back to true.
	 */
	private boolean thisFormWasSubmitted = true; 



	public void setName(String value)
	{
		formName = value;
	}

	public void setXslStylesheet(String value)
	{
		xsl = value;
	}

	public void setFromDb(boolean value)
	{
		fromDb = value;
	}

	public void setOid(String value)
	{
		oidString = value;
	}

	public void setJavascript(boolean value)
	{
		jscript = value;
	}

	public ZpForm getZpForm()
	{
		return zpform;
	}


	public int doStartTag() throws JspException
	{
		String currentToken = request.getParameter("jalverelToken");
		
		// For formName "a", a token of "a" + FORM_ID_TOKEN, or no token at all, marks this form as
		// submitted; a token naming another form clears the flag.
		if ( currentToken != null && !currentToken.equals(formName + Const.FORM_ID_TOKEN)) {
			thisFormWasSubmitted = false;
		}
		else {
			thisFormWasSubmitted = true;
		}
		
		// In the processing pass, a page holding several forms skips every form except the one
		// whose token matched.
		if ( !user.getBefore() && !thisFormWasSubmitted) {
			return SKIP_BODY;
		}

		try
		{
			if (oidString != null)
			{
				// If no oid attribute was set, oid keeps -1 from the field or from release.
				oid = Integer.valueOf(oidString).intValue();
			}
		}
		catch (NumberFormatException nfe)
		{
			throw new JspException("oid must be an integer value");
		}

		try
		{
			Hashtable failed = null;
			Hashtable columns = null;
			String errormsg = null;
			if (thisFormWasSubmitted) {
				// Only the submitted form reads the ValidationException that doEndTag stored in
				// the request, so other forms on the page show no error state.
				Object error = request.getAttribute("com.jalverel.servlet.ValidationException");
				if (error != null)
				{
					failed = ((ValidationException)error).getFailed();
					columns = ((ValidationException)error).getColumns();
					errormsg = ((ValidationException)error).getMessage();
				}
			}

			PrintWriter writer = new PrintWriter(out);
			zpform = new ZpForm(formName, user, connection, writer, request, oid, failed, columns, errormsg, jscript);
			// The body reads these values through the formValues variable that FormVar declares.
			pageContext.setAttribute("formValues", zpform.getValuesHash());
		}
		catch (FormException fe)
		{
			throw new JspException(fe);
		}		

		
		if (!user.getBefore())
		{
			// The action is published only in the processing pass, for use by the page after the
			// tag.
			String action = zpform.getActionTaken();
			if (action != null)
			{
				pageContext.setAttribute("com.jalverel.tags.Form.action", action, PageContext.PAGE_SCOPE);
			}
		}
			
		return EVAL_BODY_BUFFERED;
	}

	public int doEndTag() throws JspException
	{
		if (user.getBefore())
		{
			if ( (xsl != null) && (!xsl.equals("")) )
			{
				// A relative stylesheet is resolved against the servlet's directory: servlet path
				// /app/page.jsp with xsl f.xsl gives /app/f.xsl, and /page.jsp with f.xsl gives
				// /f.xsl.
				if (! xsl.startsWith(File.separator))
				{
					String servletDir = new File(request.getServletPath()).getParent();
					if (! servletDir.equals(File.separator))
						servletDir += File.separator;

					xsl = servletDir + xsl;
				}	
					
			}
			else
			{
				// Without a stylesheet, the default one is used and fromDb is forced to true for
				// XSLTransform.
				xsl = "/jalverel/defaults/stylesheets/zapapage_form.xsl";
				fromDb = true;
			}
			try
			{
				StringWriter writer = new StringWriter();
				XSLTransform.xslTransform(zpform.getJDOMSource(), xsl, writer, fromDb,connection);
				out.println(writer.toString());
				if (jscript)
					out.println(zpform.generateJavascript());
			}
			catch (DbException dbe)
			{
				throw new JspException(dbe);
			}
			catch (Exception e)
			{ throw new JspException(e); }
			finally
			{
				// This runs even if rendering fails, so a reused handler never keeps this form's
				// name, stylesheet or ZpForm.
				release();
			}
		}
		else // after
		{
			if ( thisFormWasSubmitted ) {
				try
				{
					// Processing must come first, because the where string and last oid read below
					// come from it.
					zpform.process();

					String queryResult = zpform.getWhereString();
					if (queryResult != null)
					{
						pageContext.setAttribute("zpQueryResult",queryResult,PageContext.PAGE_SCOPE);
					}
		
					pageContext.setAttribute("com.jalverel.servlet.ZpForm.LAST_OID", new Integer(zpform.getLastOID()), PageContext.PAGE_SCOPE);
				}
				catch (ValidationException ve)
				{
					// The exception is stored before rethrowing so the next rendering of this form
					// can show the failed fields.
					request.setAttribute("com.jalverel.servlet.ValidationException", ve);
					throw new JspException(ve);
				}
				catch (Exception e)
				{
					throw new JspException(e);
				}
				finally
				{
					release();
				}
			}
		}

		return EVAL_PAGE;
	}

	public void release()
	{
		thisFormWasSubmitted = true; // RESET
		formName = xsl = oidString = null;
		fromDb = false;
		zpform = null;
		oid = -1;
	}
}
