package com.jalverel.tags;

import com.jalverel.db.DBSelect;

import java.util.Vector;

import javax.servlet.jsp.JspException;

/**
 * Perform a query with results displayed as HTML text on the page.
 * 
 */
public class Query extends PubZapaTagSupport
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
             dbSelect = new DBSelect(connection,query) ;
          } // else if ( bFromPublic )

          int nCols = dbSelect.numberColumns;
          Vector v = new Vector();

          while (dbSelect.getRow())
          {
             v.add(dbSelect.getRowValues().clone());
          }

          if (display)
          {
             int nSize = v.size();
             for (int nRow = 0; nRow < nSize; nRow++)
             {
                Object[] rowValues = (Object[])v.get(nRow);
                for (int nCol = 0; nCol < nCols; nCol++)
                {
                   out.print(rowValues[nCol].toString());
                }
                out.println();
             }
          }
          return SKIP_BODY;
       }
       catch(Exception except)
       { throw new JspException(except); }
	}
}
