package com.jalverel.tags;

import com.jalverel.db.DbException;
import com.jalverel.servlet.Table;

import javax.servlet.jsp.JspException;

   /**
      Deletes the row with the given oid from the table.

      After deleting the row, use a redirect to refresh the page.
   */
   public class DeleteRow extends ZapaTagSupport {         
      private String tableName;
      private int    oid;

      public DeleteRow () {
      }

      public void setTableName (String table) {
         tableName = table;
      }

      /**
       * The oid is parsed when the attribute is set. A non-numeric oid therefore throws
       * NumberFormatException from this setter, not from doStartTag.
       */
      public void setOid (String oidString) {
         oid = Integer.parseInt (oidString);
      }

      public int doStartTag () throws JspException {

         try {
            Table table = new Table (tableName, this.connection, this.request);
            // Only DbException is wrapped; runtime errors pass through unchanged.
            table.deleteRow (oid);
            return SKIP_BODY;
         }
         catch (DbException except) {
            throw new JspException (except);
         }
      }

   }
