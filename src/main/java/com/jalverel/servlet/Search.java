/*
 * Builds the text of an SQL WHERE clause from a table of FormField objects, one condition per
 * field with a non-empty value, joined by " and ". The field's boolean flag and then its type pick
 * the comparison: exact match for booleans and integer-like types, a case-insensitive substring
 * match for dates and everything else. The constructor stores the result in the user's current
 * variable "zpQueryResult".
 */
package com.jalverel.servlet;

import com.jalverel.util.CommaList;

import java.util.Enumeration;
import java.util.Hashtable;

public class Search {

  /**
   * Creates the search string.
   */
  public static String getWhereString(Hashtable formFields) {

  	// The empty separator before the first condition keeps a leading " and " out of the result.
  	String and  = "";
  	String whereSearch = "";

    // Hashtable key order is unspecified, so the order of the conditions can vary between calls.
    Enumeration keysEnum = formFields.keys();
    CommaList CL = new CommaList();
    while (keysEnum.hasMoreElements()) {
      String column = (String) keysEnum.nextElement();
      CL.add(column);
      FormField formField = (FormField) formFields.get(column);
      String colValue = formField.getValue();
      String colName = formField.getName();
      String colType = formField.getType();

      // Empty fields add nothing; if every field is empty the result is "".
      if (colValue == null || colValue.equals(""))
        continue;

      if (formField.getBoolean()) {
      	// A boolean field whose value is "false" adds no condition at all rather than one matching
      	// false.
      	if (!colValue.equals("false")) {
          colValue=quoteLiteral(colValue);
	        whereSearch += (and + " ( \"" + colName + "\" " + "=    '" + colValue +"')");
	        and = " and ";
        }
      } else if (colType.matches("integer|int[248]|numeric|serial")) {
        colValue=quoteLiteral(colValue);
        whereSearch += (and + " ( \"" + colName + "\" " + "=    '" + colValue +"')");
        and = " and ";
      } else if (colType.matches("date|timestamp|timestamptz")) {
      	// Slashes become dashes, then a d1-d2-yyyy shape is moved to yyyy-d1-d2, so "1/2/2000"
      	// becomes "2000-1-2".
      	String sDateString = Init.perlUtil.substitute("s/\\//-/g", colValue.trim());
        sDateString=Init.perlUtil.substitute("s/([0-9]{1,2}-[0-9]{1,2})-([0-9]{4})/$2-$1/g", sDateString);
        sDateString=quoteLiteral(sDateString);
        // The column is cast to text and wrapped in % on both sides, so a partial date matches.
        whereSearch += (and + " ( \"" + colName + "\"::text " + "ilike" + "    '%" + sDateString +"%')");
        and = " and ";
      } else {
        colValue=quoteLiteral(colValue);
        // Runs after quoteLiteral, so a user's % becomes \% and matches literally: "50%" turns
        // into "50\%".
        colValue=Init.perlUtil.substitute("s/%/\\\\%/g", colValue);
        // Search a string
        whereSearch += (and + " ( \"" + colName + "\" " + "ilike" + "    '%" + colValue +"%')");
        and = " and ";
      }
    }
    return whereSearch;
  } // end getWhereString()

  /**
   * Escapes backslashes and single quotes for use inside a quoted SQL literal.
   */
  private static String quoteLiteral(String value) {
    // Backslashes are doubled, then quotes: "O'Brien" becomes "O''Brien".
    return value.replace("\\", "\\\\").replace("'", "''");
  }

    public Search(Hashtable formFields, User user) {
      	String whereString = getWhereString(formFields);
        user.setCurrentVar("zpQueryResult", whereString);
    }
}
