/*
 * Adds a member to a group by inserting one row, with name and group_name columns, into
 * zp_group_member through DBTable on the tag's connection.
 */
package com.jalverel.tags;

import com.jalverel.db.DBTable;

import java.util.Hashtable;

import javax.servlet.jsp.JspException;

   public class AddToGroup extends ZapaTagSupport  {

      private String groupname;
      private String name;


      public void setGroupname (String pgroupname) {
         groupname = pgroupname;
      }

      public void setName (String pname) {
         name = pname;
      }

      public int doStartTag ()  throws JspException {

         try {
            Hashtable member = new Hashtable ();
            // Hashtable rejects null values, so a missing name or groupname attribute fails here,
            // and the catch below reports it as a JspException.
            member.put ("name", name);
            member.put ("group_name", groupname);
            DBTable groupTable = new DBTable (connection, "zp_group_member");
            groupTable.insert (member);
            return SKIP_BODY;
         }
         catch (Exception except) {
            throw new JspException (except);
         }

      }
   }
