package com.jalverel.tags;

import com.jalverel.db.DBNoResult;
import com.jalverel.db.DBSelect;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * Perform a query which expects only one row and one column
 * as a result, and whose value should be accessible through 
 * the page scope.  The result of the query is also displayed
 * as HTML text on the page, unless display is set to false.
 * 
 */
public class QueryOne extends PubZapaBodyTagSupport
{
	private String query;
	private boolean display = true;
	private boolean bFromPublic = false;

	/*
    * Tells the tag to perform the query on the public database
    */

	public void setPublicDB(boolean pbPublicDB)
	{
		bFromPublic = pbPublicDB;
	} // public void setPublicDB(boolean pbPublicDB)

	/*
    * Tells the tag to perform the query on the public database
    * @see setPublicDB
    */

	public void setFromPublic(boolean pbFromPublic)
	{
		bFromPublic = pbFromPublic;
	} // public void setFromPublic(boolean pbFromPublic)

	public void setQuery(String query)
	{
		this.query = query;
	}

	public void setDisplay(boolean display)
	{
		this.display = display;
	}

	public int doStartTag() throws JspException
	{
       try
       {
          DBSelect dbSelect = null ;
          
          if ( bFromPublic )
          {
             dbSelect = new DBSelect(getPublicConnection(), query) ;
             
          } // if ( bFromPublic )
          else
          {
             dbSelect = new DBSelect(connection, query) ;
          } // else if ( bFromPublic )
          
          int cols = dbSelect.numberColumns;
          if (cols > 1)
          {
             throw new RuntimeException("Query returned more than one column");
          }

          Object result = null ;
          if (dbSelect.getRow())
          {
             result = dbSelect.singleRow[0] ;
          }
          else
          {
             result = DBNoResult.INSTANCE ;
          }

          pageContext.setAttribute(getId(), result);
	       
          if (display)
          {
             out.print(result);
          }
          return EVAL_BODY_BUFFERED;
       }
       catch(Exception except)
       { throw new JspException(except); }
	}
}
