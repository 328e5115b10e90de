/*
 * Renders an HTML dropdown through HtmlDropDown. Its options appear in this order: an optional
 * blank entry, then the fixed enumValues, then the rows of a query. The query comes either from
 * the query attribute or from the enum_query column of the zp_enum_list row named by the enum
 * attribute. The finished HTML is printed when display is true, and it is stored in page scope
 * under the tag's id.
 */
package com.jalverel.tags;

import com.jalverel.db.DBSelect;
import com.jalverel.util.HtmlDropDown;
import com.jalverel.util.HtmlUtils;

import java.sql.Connection;

import javax.servlet.jsp.JspException;

   /**
    * This is a tool that will provide a dropdown of choices for a
    * user.  Clicking "select" will go to the url this refers to.
    */
   public class EnumChooser extends PubZapaBodyTagSupport {
      private String          sEnumName;
      private String          sButtonName;
      private String          sAction;
      private boolean         display     = true;
      private String             sDefault    = null;

      /**
       * Stays true until setPublicDB is called; while true, a failed lookup on the tag's own
       * connection is retried on the public connection.
       */
      private boolean bFromBoth = true;
      private boolean bFromPublic = false;

      private boolean         bRequired   = false;
      private String          sQuery          = null;
      private HtmlDropDown htmlDropDown        = null;
      private String[]      asValues;

      public void setPublicDB (boolean pbPublicDB) {
         bFromPublic = pbPublicDB;
         bFromBoth = false;
      }
      public void setDefault (String psName) {
         sDefault = psName;
      }

      public void setEnumValues (String [] values) {
         asValues = values;
      }

      public void setQuery (String psQuery) {
         sQuery = psQuery;
      }

      public void setButtonName (String psName) {
         sButtonName = psName;
      }

      public void setUrl (String psUrl) {
         sAction = psUrl;
      }

      public void setEnum (String psName) {
         sEnumName = psName;
      }

      public void setRequired (boolean b) {
         bRequired = b;
      }

      public void setDisplay (boolean display) {
         this.display = display;
      }

      public EnumChooser () {
         sQuery = null;
         sAction = null;
         sButtonName = "Select";
         sEnumName = "Select";
         asValues = null;
      }

      public int doStartTag () throws JspException {
         DBSelect dbSelect = null;
         // Locals shadow the fields so per-request defaults, such as the request URL, are never
         // written back into a reused handler.
         String sQuery = this.sQuery;
         String sAction = this.sAction;

         Connection enumCon = bFromPublic ? getPublicConnection () : connection;
         int cols = -1;
         if (sAction == null) {
            // Without a url attribute, selecting submits to the current page.
            sAction = request.getRequestURL().toString ();
         }
         htmlDropDown = new HtmlDropDown (sAction, sEnumName, sButtonName);
         if (sQuery == null) {
            try {
				// escape quotes so the enum name stays a single SQL literal
				String safeEnumName = sEnumName == null ? null : sEnumName.replace ("'", "''");
				String query = "select enum_query from zp_enum_list where name='"
            +safeEnumName+"'";
				// Only the first row of the lookup is read.
				dbSelect = new DBSelect (enumCon, query);
				boolean bFound = dbSelect.getRow ();
				if (!bFound && bFromBoth) {
				// enumCon is switched as well, so the enum_query found in the public database also
				// runs against the public database.
				enumCon = getPublicConnection ();
				dbSelect = new DBSelect (enumCon, query);
				bFound = dbSelect.getRow ();
				}
            // If neither lookup finds the name, sQuery stays null and only the blank and fixed
            // entries are rendered.
            if (bFound)
              sQuery = (String)dbSelect.singleRow [0];

            }
            catch (Exception except) {
               throw new JspException (except);
            }
         }
      
         // Unless the tag is required, an empty first entry lets the user choose nothing; it is
         // preselected when the default is the empty string.
         if (!bRequired) {
            if (sDefault != null && sDefault.equals ("")) {
               htmlDropDown.addSelected ("", "");
            }
            else {
               htmlDropDown.add ("", "");
            }
         }

         if (asValues != null) {
            // Each fixed value serves as both option value and label.
            for (int i=0; i<asValues.length; i++) {
               if (sDefault != null && sDefault.equals (asValues[i])) {
                  htmlDropDown.addSelected (asValues [i], asValues [i]);
               }
               else {
                  htmlDropDown.add (asValues [i], asValues [i]);
               }
            }
         }

         if (sQuery != null) {
            try {
               dbSelect = new DBSelect (enumCon, sQuery);
               cols = dbSelect.numberColumns;
               // A one-column result uses each value as both id and label; a two-column result
               // takes the id from the first column and the label from the second.
               if (cols >= 1  && cols <= 2) {
                  String sValue;
                  String sId;
                  String sSelected = "";

                  while (dbSelect.getRow ()) {
                     Object o = dbSelect.singleRow [0];
                     sId = null;
                     // Integer ids become decimal strings; other types are cast to String, and a
                     // failed cast is wrapped by the catch below.
                     if (o instanceof java.lang.Integer) {
                        sId = ""+ ((Integer)o).intValue ();
                     }
                     else {
                        sId = (String)o;
                     }
                     sValue = sId;
                     if (cols == 2) {
                        sValue = (String)dbSelect.singleRow [1];
                     }
                     // The default is compared with the label, not the id. With the row (3,
                     // "Red"), the default "Red" selects it but "3" does not.
                     if (sDefault != null && sDefault.equals (sValue)) {
                        // Only the label is passed through HtmlUtils.htmlClean; the id is used as
                        // it is.
                        htmlDropDown.addSelected (sId, HtmlUtils.htmlClean (sValue));
                     }
                     else {
                        htmlDropDown.add (sId, HtmlUtils.htmlClean (sValue));
                     }
                  }
               }
               else {
                  // A result with the wrong column count is reported inline on the page instead of
                  // as an exception.
                  out.print ("query has "+cols +" columns but should have 1 or two");
               }
            }
            catch (Exception except) {
               throw new JspException (except);
            }
         }

         String sChooser = htmlDropDown.toString ();
          try {
            if (display) {
               out.print (sChooser);
            }
         }
         catch (Exception e) {
            throw new JspException (e);
         }

         String sId = getId ();
         if (sId != null) {
            // The HTML is stored even when display is false, so the page can place it elsewhere.
            pageContext.setAttribute (sId, sChooser);
         }

         return EVAL_BODY_BUFFERED;
      }

    }
