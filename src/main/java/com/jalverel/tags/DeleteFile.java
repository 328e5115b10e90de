/*
 * Deletes a stored file by passing the connection, table name, column and oid to ZpFile.delete.
 * Any exception is wrapped in a JspException.
 */
package com.jalverel.tags;

import com.jalverel.servlet.ZpFile;

import javax.servlet.jsp.JspException;

   public class DeleteFile extends ZapaTagSupport {

      private   String tableName;
      private   String oid;
      private   String col;


      public void setTableName (String ptableName) {
         tableName = ptableName;
     }

     public void setOid (String poid) {
        oid = poid;
     }

     public void setCol (String pcol) {
        col = pcol;
     }


      public int doStartTag () throws JspException {

         try {
            ZpFile.delete (connection, tableName, col, oid);
            return SKIP_BODY;
         }
         catch (Exception except) {
            throw new JspException (except);
         }
      }

   }
