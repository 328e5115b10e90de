package com.jalverel.tags;

import java.sql.Connection;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TryCatchFinally;

/**
 * Interface for classes which want to use the public connection
 */
public interface PubZapaTag extends TryCatchFinally{
	Connection getPublicConnection()
	throws JspException;
}
