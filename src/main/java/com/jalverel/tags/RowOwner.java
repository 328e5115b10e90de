package com.jalverel.tags;

import com.jalverel.db.DBSelect;

import javax.servlet.jsp.JspException;

/**
 * Verify that a given user owns a given row.
 * 
 */
public class RowOwner extends PubZapaTagSupport
{
	private String sTable,
		sColumn,
		sOid,
		sRedirect;
	private String sUserName = "";
	private boolean bFromPublic = false;
	private boolean bRedirected = false;
	
   /*
    * Table name of the row
    */

   public void setTable(String psTable)
   {
      sTable = psTable;
   } // public void setTable(String psTable)

   /*
    * Oid of the row
    */

   public void setOid(String psOid)
   {
      sOid = psOid;
   } // public void setOid(String psOid)

   /*
    * Name of the column containing the owner
    */

   public void setColumn(String psColumn)
   {
      sColumn = psColumn;
   } // public void setColumn(String psColumn)

   /*
    * User name which we should match
    */

   public void setUser(String psUserName)
   {
      sUserName = psUserName;
   } // public void setUser(String psUserName)

   /*
    * Tells the tag to perform the query on the public database
    */

   public void setPublicDB(boolean pbPublicDB)
   {
      bFromPublic = pbPublicDB;
   } // public void setPublicDB(boolean pbPublicDB)
   	
   /*
    * Redirect to this location if the given user does not own the specified row
    */

   public void setRedirect(String psRedirect)
   {
      sRedirect = psRedirect;
   } // public void setRedirect(String psRedirect)

   /*
    * Escapes single quotes for use inside an SQL string literal
    */

   private static String quoteLiteral(String value)
   {
      return value == null ? null : value.replace("'", "''");
   } // private static String quoteLiteral(String value)

   public int doStartTag() throws JspException
   {
      bRedirected = false;
   	String sUserName = this.sUserName;
   	if (sUserName.equals("")) {
   		sUserName = this.user.getUserName();
   	}
      String sQuery =
         "select \"" + sColumn + "\" "
         + "from " + sTable
         + " where \"" + sColumn + "\" = '" + quoteLiteral(sUserName) + "' and "
         + "oid='" + quoteLiteral(sOid) + "'"
         ;

      try
      {
         // Get the results of the query
         DBSelect dbSelect = null;

         if ( bFromPublic )
         {
            dbSelect = new DBSelect( getPublicConnection(), sQuery );
         } // if ( bFromPublic )
         else
         {
            dbSelect = new DBSelect( connection, sQuery );
         } // else if ( bFromPublic )

         // Should be only a single column in one row
         // so we should be only getting a single row
         // from a resulting row.
         int cols = dbSelect.numberColumns;
         if ( cols != 1)
         {
            throw new RuntimeException( "zp:RowOwner dbSelect returned " + cols + " instead of the expected one column" );
         } // non-1 columns
         
         if ( !dbSelect.getRow() )
         {
            // user doesn't own the row
            response.sendRedirect(sRedirect);
            bRedirected = true;
            return SKIP_BODY;
         } // if ( !dbSelect.getRow() )

         // a second row means the oid matched more than once
         if ( dbSelect.getRow() )
         {
            throw new RuntimeException( "zp:RowOwner: more than one row found for oid?" );
         }
      } // try
      catch(Exception except)
      { throw new JspException(except); }
      return SKIP_BODY;
   } // public int doStartTag() throws JspException

   public int doEndTag() throws JspException
   {
      if (bRedirected)
      {
         bRedirected = false;
         return SKIP_PAGE;
      }
      return EVAL_PAGE;
   } // public int doEndTag() throws JspException
}
