package com.jalverel.tags;

import com.jalverel.db.DbException;
import com.jalverel.servlet.Init;

import java.sql.Connection;
import java.sql.SQLException;

import javax.servlet.jsp.JspException;

/**
 * Implementation of the ability to delegate the PubZapaTag 
 * interface to a contained PubZapaTagImpl
 * 
 */
public class PubZapaTagImpl implements PubZapaTag{

	public void doCatch(Throwable t) throws Throwable{
		throw t;
	}

	public void doFinally(){
		if (pub != null){
			try{
				pub.close();
			}
			catch (SQLException sqle)
			{}
			pub = null;
		}
	}

	public Connection getPublicConnection()
	throws JspException{
		if (pub == null){
			try{
				pub = Init.getPublicConnection();
			}
			catch (DbException dbe){
				throw new JspException(dbe);
			}
		}
		return pub;
	}

	/** Cached connection to the public database */
	private Connection pub;

}
