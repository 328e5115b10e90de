package com.jalverel.tags;

import java.sql.Connection;

import javax.servlet.jsp.JspException;

/**
       * A base class for tag handler classes which have a body, which
       * also allows the public database connection to be accessed
       * 
       */
public class PubZapaBodyTagSupport extends ZapaBodyTagSupport implements PubZapaTag{
	/** Constructor - create PubZapaTagImpl object for this class*/
	public PubZapaBodyTagSupport(){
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
