/*
 * Holds the display and validation settings of one database column, read from the zp_field_desc,
 * zp_enum_list and zp_type tables. The local connection is searched first, and Init's public
 * connection is used only when the local one has no matching row. When an enum name is set, the
 * constructors load value/label pairs into enumValues at once. Validation looks up a type's regex
 * and message and matches the data with a shared Perl5Util, so the error field keeps the last
 * result between validate and getError. Static helpers list enum and type names from the public
 * and local databases together.
 */
package com.jalverel.servlet;

import com.jalverel.db.DBNull;
import com.jalverel.db.DBSelect;
import com.jalverel.db.DbException;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.Vector;

import org.apache.oro.text.perl.Perl5Util;

/**
 * stores the properties for named fields displayed on a web site
 */
public class SmartColumn
{
   //this is the table the column belongs to
   String table;
   //column
   String col;
   //label of column for webpages - could be alternate name
   String colLabel;
   //a two dimensional array for enums, the first is the value stored in db
   // the second is the value displayed.  If there is no second
   // then the first is displayed and stored
   String[][] enumValues;
   //query for enums
   String query;
   //name of the enum in the enum list
   String enumName;
   //jalverel type
   String zpType;
   String description;
   Integer displayLength;
   Boolean required;
   //connection to the zp_xxxx tables
   Connection connection;
   // error message from validation
   String error;

   // regular expression for validation
   String regex;
   /**
    * One matcher is shared by every instance; applyRegex hands it the pattern wrapped as
    * "/regex/", the form Perl5Util expects.
    */
   static Perl5Util perl = new Perl5Util();
   /**
    * This is put in front of a type's regex with "|" when a field is not required, so empty input
    * also matches.
    */
   private static final String EMPTY_STRING_REGEX = "^$";

   // doubles single quotes so the value can sit inside a quoted SQL literal
   static String escapeSql(String value) {
      // "O'Brien" becomes "O''Brien"; null is returned as null so callers can pass absent values
      // through.
      return (value == null) ? null : value.replace("'", "''");
   }

   /**
    * Fills enumValues from the local connection, and tries the public connection only if that gave
    * nothing. findEnums appends value and label alternately, so rows (1,"Low"),(2,"High") give
    * [1,Low,2,High] and then {{1,Low},{2,High}}. If both lookups are empty, enumValues becomes a
    * zero-length array rather than null.
    */
   private final void addEnums(String enumName) throws DbException {
      Vector enums = new Vector();
      findEnums(enumName, connection, enums);
      if (enums.isEmpty()) {
         //value not in smart column enum query try the public db
         //and see if the value is there
         Connection pub = Init.getPublicConnection();
         findEnums(enumName, pub, enums);
         try {
            pub.close();
         } catch (SQLException sqle) {
            throw new DbException(sqle.getMessage());
         }
      }
      int enumIndex = 0;
      // findEnums always adds two entries per row, so the size is even and the loop below reads
      // whole pairs.
      enumValues = new String[enums.size()/2][2];
      for (Iterator enumIter = enums.iterator(); enumIter.hasNext(); ) {
         enumValues[enumIndex][0] = enumIter.next().toString();
         enumValues[enumIndex][1] = enumIter.next().toString();
         enumIndex++;
      }//for
   }

   /**
    * A two-step lookup: it reads the stored SQL text for the enum from zp_enum_list, then runs
    * that SQL on the same connection. If no row names the enum, enums is left unchanged; a null
    * query text throws. Results are appended, never replaced.
    */
   private final void findEnums(String enumName, Connection conn, Vector enums)
      throws DbException {
      String enumQuery = new StringBuffer().
         append("select enum_query from zp_enum_list where name='").
         append(escapeSql(enumName)).append("'").
         toString();
      DBSelect dbSelect = new DBSelect(conn, enumQuery);
      if (dbSelect.getRow()) {
         if (dbSelect.singleRow[0] == DBNull.INSTANCE) {
            throw new DbException(new StringBuffer().
                                  append("Query for enum ").
                                  append(enumName).
                                  append(" is null").
                                  toString());
         }
         else {
            dbSelect = new DBSelect(conn, (String) dbSelect.singleRow[0]);
            while (dbSelect.getRow()) {
               enums.add(dbSelect.singleRow[0].toString());

               // For a one-column query the value is also its own label, which keeps the
               // value/label pair layout.
               if (dbSelect.singleRow.length < 2) { // One-column result?
                  enums.add(dbSelect.singleRow
                            [0].        // The same
                            toString());
               }
               else {
                  enums.add(dbSelect.singleRow
                            [1].       // From the 2nd column
                            toString());
               }
            }
         }
      }
   }

   /**
    * @return Returns the enums.
    */
   public String[][] getEnums()
   {
      return enumValues;
   }

   /**
    * This is true once addEnums has run, even if it found no rows.
    */
   public boolean hasEnums()
   {
      if (enumValues == null) {
         return false;
      }
      else {
         return true;
      }
   }

   /**
    * @return Returns the label.
    */
   public String getLabel()
   {
      return colLabel;
   }

   public String validate(String data, boolean required)
      throws DbException, SQLException {
      // Uses the column's own zp type; a null or empty zpType skips every check and returns null.
      return validate(data, zpType, required);
   }

   public String validate(String data, String type)
      throws DbException, SQLException {
      // Here the field is treated as required, so empty data must match the type's regex itself.
      return validate(data, type, true);
   }

   /**
    * Returns null when data passes, or else the message stored with the type in zp_type. The type
    * is looked up locally, then in the public database, and a type found in neither throws. A null
    * or empty type returns null. error is cleared first so a reused instance does not report an
    * older failure.
    */
   public String validate(String data, String type, boolean required)
      throws DbException, SQLException {
      boolean valid = false;
      String xml = null;
      error = null; //reset to null in case returning from error and attempting to reuse same instance
      if ( (type != null) && !type.equals("")) {
         String query = new StringBuffer().append(
            "select xml, error from zp_type where name = '")
            .append(escapeSql(type)).append("'").toString();
         DBSelect dbSelect = new DBSelect(connection, query);
         if (dbSelect.getRow()) {
            xml = dbSelect.singleRow[0].toString();
            // Column 0 of the zp_type row, read here as xml, is the regex that applyRegex uses.
            valid = applyRegex(data, xml, required);
         }
         else {
            Connection publicConnection = Init.getPublicConnection();
            dbSelect = new DBSelect(publicConnection, query);
            if (dbSelect.getRow()) {
               xml = dbSelect.singleRow[0].toString();
               valid = applyRegex(data, xml, required);
            }
            else {
               publicConnection.close();
               throw new DbException(new StringBuffer().
                                     append("Type ").
                                     append(type).
                                     append(
                  " does not exist in the local or public database").
                                     toString());
            }
            // The row has already been fetched into singleRow, and the message below is read from
            // it after this close.
            publicConnection.close();
         }
         if (!valid) {
            // Column 1 of the matched zp_type row is the text shown to the user on failure.
            error = dbSelect.singleRow[1].toString();
         }
         else {
            error = null;
         }
      }
      return error;
   }

   /**
    * A null or empty regex accepts any data. When the field is not required, "^[0-9]+$" becomes
    * "^$|^[0-9]+$", so both "" and "42" match. Perl5Util.match searches for a match anywhere in
    * the data, so only anchored patterns cover the whole value.
    */
   private final boolean applyRegex(String data, String regex, boolean required) {
      boolean valid = false;
      if ( (regex != null) && !regex.equals("")) {
         if (!required) {
            regex = new StringBuffer(EMPTY_STRING_REGEX).append("|").append(regex).toString();
         }
         if (perl.match(new StringBuffer().append("/").append(regex).
                        append("/").toString(), data)) {
            valid = true;
         }
         else {
            valid = false;
         }
      }
      else {
         //regex is null or empty string set valid to true
         valid = true;
      }
      return valid;
   }

   /**
    * Loads the regex and message for the column's own type without checking any data.
    */
   public void getValidationInfo() throws DbException, SQLException {
      getValidationInfo(zpType);
   }

   /**
    * Looks up the same zp_type row as validate (local first, then public) and stores it in regex
    * and error instead of matching. A null regex column leaves regex as it was.
    */
   public void getValidationInfo(String type) throws DbException, SQLException {
      if ( (type != null) && !type.equals("")) {
         String query = new StringBuffer().append(
            "select xml, error from zp_type where name = '")
            .append(escapeSql(type)).append("'").toString();
         DBSelect dbSelect = new DBSelect(connection, query);
         if (dbSelect.getRow()) {
            if (dbSelect.singleRow[0] != DBNull.INSTANCE)
               regex = dbSelect.singleRow[0].toString();
            error = dbSelect.singleRow[1].toString();
         }
         else {
            Connection publicConnection = Init.getPublicConnection();
            dbSelect = new DBSelect(publicConnection, query);
            if (dbSelect.getRow()) {
               if (dbSelect.singleRow[0] != DBNull.INSTANCE)
                  regex = dbSelect.singleRow[0].toString();
               error = dbSelect.singleRow[1].toString();
            }
            else {
               publicConnection.close();
               throw new DbException(new StringBuffer().
                                     append("Type ").
                                     append(type).
                                     append(
                  " does not exist in the local or public database").
                                     toString());
            }
            publicConnection.close();
         }
      }
   }

   public String getRegex() {
      // Defaults to required, so the plain regex is returned.
      return getRegex(true);
   }

   /**
    * Builds the same "^$|" form as applyRegex, so a pattern read from here accepts the same input
    * as validate. A null or empty regex is returned unchanged.
    */
   public String getRegex(boolean required) {
      String returnRegex = regex;
      if ( (regex != null) && !regex.equals("")) {
         if (!required) {
            returnRegex = new StringBuffer(EMPTY_STRING_REGEX).append("|").append(regex).toString();
         }
      }
      return returnRegex;
   }

   public String getError() {
      return error;
   }

   public String getType() {
      return zpType;
   }

   /**
    * -1 means no display size was recorded; Table.getFieldInfo reads -1 as "use the column size
    * instead".
    */
   public int getDisplayLength() {
	   if (displayLength == null)
	      return -1;
	   else
		   return displayLength.intValue();
   }

   public Boolean getRequired() {
	   return required;
   }

   public static Vector getEnumNames(Connection local) throws DbException, SQLException
   {
       return getEnumNames(local, false);
   }

   /**
    * Runs the query on the public connection and then on the caller's, putting the results one
    * after the other, so a name in both appears twice. Each entry is a String[2] holding the name
    * as both value and label. Rows flagged internal are skipped unless showInternal is set, and a
    * null flag counts as not internal. Only the public connection is closed here.
    */
   public static Vector getEnumNames(Connection local, boolean showInternal) throws DbException, SQLException
   {
	   Vector enums = new Vector();
	   String query = "select name, internal from zp_enum_list order by name";
	   Connection [] connections = {Init.getPublicConnection(), local};
	   for(int ii=0; ii<connections.length; ii++){
		   DBSelect dbSelect = new DBSelect(connections[ii], query);
	       while (dbSelect.getRow())
	       {
	   		// Skip NULL row
	           if (dbSelect.singleRow[0] != DBNull.INSTANCE
					&& (dbSelect.singleRow[1] == DBNull.INSTANCE 
						|| ((Boolean)dbSelect.singleRow[1]).booleanValue() == false || showInternal))
	           {
			   // A String array rejects other objects at run time, so the name column must come
			   // back as a String.
			   Object [] enumRow = new String[2];
			   enumRow[0] = dbSelect.singleRow[0];
			   enumRow[1] = dbSelect.singleRow[0];
	               enums.add (enumRow);
			   }                 
			}
	   }
	   connections[0].close();
		return enums;                                       
	}

   public static Vector getNames(Connection local) throws DbException, SQLException
   {
       return getNames(local, false);
   }

   /**
    * Lists zp_type names from the public and then the local database as {name, Integer size}
    * pairs. Rows with a null size are skipped. By operator precedence, internal types are skipped
    * unless showInternal is set, and size-0 types are always skipped, even when it is.
    */
   public static Vector getNames(Connection local, boolean showInternal)
      throws DbException, SQLException
   {
	   Vector names = new Vector();
	   String query = "select name, size, internal from zp_type order by name";
		Connection [] connections = {Init.getPublicConnection(), local};
		for(int ii=0; ii<connections.length; ii++){
		    DBSelect dbSelect = new DBSelect(connections[ii], query);
		       while (dbSelect.getRow())
		       {
		   		// Skip NULL row
		           if (dbSelect.singleRow[1] != DBNull.INSTANCE) {
		           	Integer size = (Integer)dbSelect.singleRow[1];
		           // skip internal types unless asked for, and types without size
		           if (dbSelect.singleRow[2] != DBNull.INSTANCE
						&& ((Boolean)dbSelect.singleRow[2]).booleanValue() && !showInternal
		           	|| size.intValue() == 0)
						continue;
				  												 
			  	 Object [] name_size = { dbSelect.singleRow[0], size };
		  								
		               names.add (name_size);
		       			}                 
		    		}
		}
	   connections[0].close();
		return names;                                       
}


   /**
    * The label is set to the column name. Enums are loaded at once, so conn must already be
    * usable.
    */
   public SmartColumn(String i_table,
                      String i_col,
                      String i_enum,
                      String i_zp_type,
                      String i_description,
                      Integer i_displayLength,
                      Boolean i_required,
                      Connection conn) throws DbException
   {
      table = i_table;
      col = i_col;
      colLabel = i_col;
      connection = conn;
      enumName = i_enum;
      zpType = i_zp_type;
      description = i_description;
      displayLength = i_displayLength;
      required = i_required;
      if ( (enumName != null) && !(enumName.equals(""))) {
         addEnums(enumName);
      }
   }

   /**
    * Same as the constructor above, but with a caller-supplied label.
    */
   public SmartColumn(String i_table, String i_col, String i_colLabel, String i_enum, String i_zp_type,
                      String i_description, Integer i_displayLength, Boolean i_required, Connection conn)
                      throws DbException {
       table = i_table;
       col = i_col;
       colLabel = i_colLabel;
       connection = conn;
       enumName = i_enum;
       zpType = i_zp_type;
       description = i_description;
       displayLength = i_displayLength;
       required = i_required;
       if ((enumName != null) && !(enumName.equals(""))) {
           addEnums(enumName);
       }
   }
   
   /**
    * Reads the settings from the zp_field_desc row for this table and column. If there is no such
    * row, only table, col and connection are set, and label, type and enums stay null. A null
    * display_size or required field becomes null, and a null col_label falls back to the column
    * name.
    */
   public SmartColumn(String i_table, String i_col, Connection conn)
      throws DbException
   {
      table = i_table;
      col = i_col;
      connection = conn;
      String query = new StringBuffer().
         append(
         "select enum_name, zp_type_name, description, display_size, required, col_label from zp_field_desc where table_name = '").
         append(escapeSql(table)).append("' and col_name = '").append(escapeSql(col)).append("';").
         toString();
      Object tempDBObject = null;
      DBSelect dbSelect = new DBSelect(connection, query);
      if (dbSelect.getRow()) {
         enumName = dbSelect.singleRow[0].toString();
         zpType = dbSelect.singleRow[1].toString();
         description = dbSelect.singleRow[2].toString();
         tempDBObject = dbSelect.singleRow[3];
         if (tempDBObject == DBNull.INSTANCE) {
        	displayLength = null;
         }
         else {
            displayLength = (Integer)tempDBObject;
         }
         tempDBObject = dbSelect.singleRow[4];
         if (tempDBObject == DBNull.INSTANCE) {
        	 required = null;
          }
          else {
             required = (Boolean)tempDBObject;
          }
         tempDBObject = dbSelect.singleRow[5];
         if (tempDBObject == DBNull.INSTANCE) {
        	 colLabel = col;
          }
          else {
        	  colLabel = (String)tempDBObject;
          }
         if ( (enumName != null) && !(enumName.equals(""))) {
            addEnums(enumName);
         }
      }
   }

   /**
    * this constructor should be used for access to the validate methods
    * and functions
    * @param conn
    * @throws DbException
    */
   public SmartColumn(Connection conn) throws DbException
   {
      // Only the connection is set, so zpType is null and validate(data, required) returns null
      // unless a type is passed in.
      connection = conn;
   }
}
