/*
 * Runs the query attribute by constructing com.jalverel.db.DBExecSql with the connection and the
 * query. The instance is then dropped, so any work is done by its constructor.
 */
package com.jalverel.tags;

import javax.servlet.jsp.JspException;

   public class DBExecSql extends ZapaTagSupport {   

      private String sQuery;

      public void setQuery (String psQuery) {
         sQuery = psQuery;
      }

      public int doStartTag () throws JspException {

         try {
            new com.jalverel.db.DBExecSql (connection, sQuery);
            return SKIP_BODY;
         }
         catch (Exception except){
         throw new JspException (except);
      }
      }
   }
