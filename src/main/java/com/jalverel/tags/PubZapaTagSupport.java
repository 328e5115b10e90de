package com.jalverel.tags;

import java.sql.Connection;

import javax.servlet.jsp.JspException;

/**
 * A base class for tag handler classes which do not have a body, and
 * which also allows public connection to be accessed
 * 
 */
public class PubZapaTagSupport extends ZapaTagSupport implements PubZapaTag{
	/** Constructor - create PubZapaTagImpl object for this class*/
	public PubZapaTagSupport(){
		pubZapaTagImpl = new PubZapaTagImpl();
	}

    public void doCatch(Throwable t) throws Throwable{
		pubZapaTagImpl.doCatch(t);
	}

	public void doFinally(){
		pubZapaTagImpl.doFinally();
	}
	
	public Connection getPublicConnection()
	throws JspException{
		return pubZapaTagImpl.getPublicConnection();
	}

	/** PubZapaTagImpl object for this class*/
	private PubZapaTagImpl pubZapaTagImpl;
}
