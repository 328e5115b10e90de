/*
 * Builds HTML forms for defining a new database table or adding a single column, validates the
 * submitted names and types, and runs the matching create table or alter table statement. Each run
 * also inserts one zp_field_desc row per column, in the same transaction as the DDL. The
 * constructors load two type lists through SmartColumn.getNames: the true list becomes the
 * zapaTypes name-to-size map, and the false list is appended to Const.NEW_SQLTYPES to form
 * typesEnum, which feeds the select options and type checks. checkType turns each requested type
 * into a SQL type, a size suffix and a field-description row. Validation and SQL failures roll
 * back, restore autocommit and throw a ValidationException carrying messages and the submitted
 * values. The display methods read saved-value and message arrays that only the request-taking
 * constructor fills.
 */
package com.jalverel.tools;

import com.jalverel.db.DBTable;
import com.jalverel.db.DbException;
import com.jalverel.servlet.Init;
import com.jalverel.servlet.SmartColumn;
import com.jalverel.servlet.ValidationException;
import com.jalverel.util.CommaList;
import com.jalverel.util.Const;
import com.jalverel.util.HtmlTable;
import com.jalverel.util.HtmlUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

public class CreateTable {

  /**
   * Form field names; columns use the prefixes below plus a zero-based index, e.g. col0, type0,
   * size0.
   */
  static final String TABLENAME = "Table Name";
  static final String COLUMNNAME = "Column Name";
  static final String COLUMNTYPE = "Column Type";
  static final String COLUMNSIZE = "Column Size";
  static final String COL = "col";
  static final String TYPE = "type";
  static final String SIZE = "size";
  static final String PK = "pk";

  /**
   * Pattern handed to Init.perlUtil.match; the table name check uses an identical pattern.
   */
  private static final String TABLE_COLUMN_REGEX = "/^[a-z]([0-9a-z_]*)$/";
  private static final String TABLE_NAME_REGEX = "/^[a-z]([0-9a-z_]*)$/";
  /**
   * Keys read from the saved_columns and validation_errors hashtables in the redisplay
   * constructor.
   */
  private static final String SAVEDCOLS_NAMES_ARRAY = "names";
  private static final String SAVEDCOLS_TYPES_ARRAY = "types";
  private static final String SAVEDCOLS_SIZES_ARRAY = "sizes";
  private static final String FAILEDCOLS_MSGS_ARRAY = "failedmsgs";
  private static final String SAVEDCOLS_TABLENAME = "tablename";
  private static final String FAILEDTABLENAME_MSG = "failedtablenamemsg";
  private static final String SQLEXCEPTION_MSG = "sqlexception";

  private static final String FORMNAME = "create";

  /**
   * Indexes into the two-element array that checkType returns.
   */
  private static final int ZPTYPE_COLTYPE = 0;
  private static final int ZPTYPE_COLSIZE = 1;

  /**
   * display_size values stored in zp_field_desc; zp types with a larger size are capped at the
   * line size.
   */
  private static final Integer LINE_DISPLAY_SIZE = new Integer(80);
  private static final Integer TEXT_DISPLAY_SIZE = new Integer(65535);
  private static final Integer NUMERIC_DISPLAY_SIZE = new Integer(20);
  private static final Integer TIMESTAMP_DISPLAY_SIZE = new Integer(20);

  /**
   * Redisplay state, one slot per form column; filled by the five-argument constructor only.
   */
  private String[] savedColumns_name;
  private String[] savedColumns_type;
  private String[] savedColumns_size;
  private String[] failedColumnMsgs;
  private String savedTableName;
  private String failedTableNameMsg;
  private String sqlExceptionMsg;
  private boolean failed = false;
  private int column_count;

  /**
   * Stays empty until createTable commits.
   */
  private String zp_create_tablename = "";

  Connection connection;
  HttpServletRequest request;
  /**
   * Maps each name from SmartColumn.getNames(c, true) to its Integer size; checkType uses it to
   * pick the varchar branch.
   */
  Hashtable zapaTypes;
  /**
   * Holds Object[2] pairs whose two elements are the same type name.
   */
  Vector typesEnum;

  public String getTableNameTag () {
    return TABLENAME;
  }

  public String getColumnNameTag (int i) {
    return COL+i;
  }

  public String getTypeNameTag (int i) {
    return TYPE+i;
  }

  /**
   * The primary key field holds a column index, so every column shares this one name and
   * createTable parses its value.
   */
  public String getColumnPKTag (int i) {
    return PK;
  }

  public String getColumnPKTag () {
    return PK;
  }

  /**
   * The label is the index in decimal, e.g. 3 gives "3".
   */
  public String getColumnLabel (int i) {
    return new Integer(i).toString();
  }

  public Vector getTypes() {
    return typesEnum;
  }

  /**
   * Each entry is Object[]{name, size}; a later duplicate name overwrites the earlier size.
   */
  private final Hashtable makeZapaTypesHash (Vector zapatypes) {
    Hashtable zpt = new Hashtable();

    Iterator iter = zapatypes.iterator();
    while (iter.hasNext()) {
      Object[] nameSize = (Object[]) iter.next();
      zpt.put(nameSize[0], nameSize[1]);
    }
    return zpt;
  }

  /**
   * Built-in SQL types come first, then the names from the second list, which sets the option
   * order in both forms.
   */
  private final Vector makeTypesEnum (Vector zapatypes) {
    // create a Vector with all the SQL / zp_enum data column types

    Vector te = new Vector(Const.NEW_SQLTYPES.length+zapatypes.size()+1);
    for (int type_count = 0; type_count < Const.NEW_SQLTYPES.length; type_count++) {
      Object[] type = new Object[2];
      type[0] = Const.NEW_SQLTYPES[type_count];
      type[1] = Const.NEW_SQLTYPES[type_count];
      te.add(type);
    }

    Iterator iter = zapatypes.iterator();
    while (iter.hasNext()) {
      Object[] type = new Object[2];
      // Only the name element of each entry is used.
      type[0] = ((Object[]) iter.next())[0];
      type[1] = type[0];
      te.add(type);
    }

    return te;
  }

  /**
   * Renders a single-column form from slot 0 of the saved arrays, so those arrays need at least
   * one entry.
   */
  public String displayAddColForm() {
    String         returnString = "";
    HtmlTable      htmlTable = null;

    if (! (sqlExceptionMsg.equals("")) )
      {
        returnString = "SQL Error : " + sqlExceptionMsg;
      }

    htmlTable = new HtmlTable(3);

    // Column Name

    htmlTable.addCell(COLUMNNAME);
    htmlTable.addCell("<INPUT NAME=\""+COL+0+"\" MAXLENGTH="+41+" SIZE="+40+" VALUE=\""+attrValue(savedColumns_name[0])+"\">");
    htmlTable.addCell(((failedColumnMsgs[0] != null) ? failedColumnMsgs[0] : ""));

    htmlTable.addCell(COLUMNTYPE);
    StringBuffer typeSelect = new StringBuffer("<SELECT NAME=\""+TYPE+0+"\">");
    // Lists every type without marking a saved choice as selected.
    for (int t = 0; t < typesEnum.size(); t++)
      typeSelect.append("<OPTION>").append(((Object[]) typesEnum.get(t))[0]).append("</OPTION>");
    htmlTable.addCell(typeSelect.append("</SELECT>"));
    htmlTable.addCell("");

    htmlTable.addCell(COLUMNSIZE);
    htmlTable.addCell("<INPUT NAME=\"size\" MAXLENGTH="+4+" SIZE="+3+" VALUE=\""+attrValue(savedColumns_size[0])+"\">");
    htmlTable.addCell("");

    returnString += htmlTable.printTable();
    return (returnString);
  }

  /**
   * Uses the request parameters; success returns an empty string, and every failure is thrown.
   */
  public String addTableCol(String tableName)
    throws DbException, ValidationException, SQLException
  {
    addTableCol(tableName, requestValues());
    return "";
  }

  public void addTableCol(String tableName, Hashtable values)
    throws DbException, ValidationException, SQLException
  {

    boolean          validColumns = true;
    // Only the index-0 fields are read, matching the single-column form.
    String  colName = (String) values.get("col"+"0");
    String  colType = (String) values.get("type"+"0");
    String  colSize = "";
    Hashtable failedValues = new Hashtable(1);
    Hashtable columnValues = values;
    Hashtable [] zpFieldData = new Hashtable[1];
    String failedColumnValue;

    // Autocommit is turned off so the alter statement and the zp_field_desc insert commit or roll
    // back together; each exit path turns it back on.
    connection.setAutoCommit(false);

    // A null name fails before the pattern match is reached.
    if ( tableName == null ||
         !Init.perlUtil.match(TABLE_NAME_REGEX, tableName) )
      {
        failedValues.put(TABLENAME, "invalid table name");
        validColumns = false;
      }

    if ((failedColumnValue = validateColumnName(colName)) != null)
      {
        failedValues.put("col"+"0",
                        failedColumnValue
                        );
        validColumns = false;
      };

    // The type must be a zapaTypes key or a typesEnum name.
    if ((colType == null) || (colType.equals("")) || !isKnownType(colType))
      {
        failedValues.put("col"+"0", "Please specify a correct type");
        validColumns = false;
      }

    if (validColumns)
      {
        zpFieldData[0] = new Hashtable();
        // checkType replaces the requested type, e.g. a zapaTypes name becomes "varchar" with size
        // "(1024) ".
        String[]         zp_typecheck = checkType(tableName, colName, colType, zpFieldData[0]);

        colType = zp_typecheck[ZPTYPE_COLTYPE];
        colSize = zp_typecheck[ZPTYPE_COLSIZE];

        try{
          PreparedStatement pstmt;
          // For table orders, column note and type text this builds: alter table orders add column
          // "note" text.
          String statement = "alter table " + tableName + " add column " + "\"" + colName +"\" " + colType + colSize;
          pstmt = connection.prepareStatement(statement);

          pstmt.executeUpdate();
          // Runs after the column exists because updateZpFields may read the new column's size
          // back from the table.
          updateZpFields(connection, tableName, zpFieldData);

          connection.commit();
          connection.setAutoCommit(true);
          return;
        }
        catch (SQLException sqle){
          // Kept so a later display shows the SQL error.
          sqlExceptionMsg = sqle.getMessage();
          connection.rollback();
          connection.setAutoCommit(true);
          throw new ValidationException("SQL Error :"+ sqle.getMessage(), failedValues, columnValues);
        }
      }
    else
      {
        connection.rollback();
        connection.setAutoCommit(true);
        throw new ValidationException("Validation Error", failedValues, columnValues);
      }
  }

  /**
   * Renders the table-name row, then column_count rows; ii is the one-based label and i the
   * zero-based field index.
   */
  public String displayForm() {
    String         returnString = "";
    HtmlTable      htmlTable = null;
    int        ii = 1;
    int        i = 0;

    if (! (sqlExceptionMsg.equals("")) )
      {
        returnString = "SQL Error : " + sqlExceptionMsg;
      }

    htmlTable = new HtmlTable(3);

    // Table Name

    htmlTable.addCell(TABLENAME);
    htmlTable.addCell("<INPUT NAME=\""+TABLENAME+"\" MAXLENGTH="+41+" SIZE="+40+" VALUE=\""+attrValue(savedTableName)+"\">");
    htmlTable.addCell(failedTableNameMsg);

    returnString += htmlTable.printTable();
    htmlTable = new HtmlTable(5);
    htmlTable.addCell("");
    htmlTable.addCell(COLUMNNAME);
    htmlTable.addCell(COLUMNTYPE);
    htmlTable.addCell(COLUMNSIZE);
    htmlTable.addCell("");

    // The saved arrays must hold at least column_count entries or indexing past their end throws.
    while (ii <= column_count)
      {
        htmlTable.addCell(new Integer(ii));
        htmlTable.addCell("<INPUT NAME=\""+COL+i+"\" MAXLENGTH="+41+" SIZE="+40+" VALUE=\""+attrValue(savedColumns_name[i])+"\">");
        StringBuffer select = new StringBuffer("<SELECT NAME=\""+TYPE+i+"\">");
        Iterator iter = typesEnum.iterator();
        while (iter.hasNext()) {
          Object type = ((Object[]) iter.next())[0];
          // A saved type equal to an option marks it SELECTED; a null saved type marks none.
          select.append("<OPTION"+(type.equals(savedColumns_type[i]) ? " SELECTED" : "")+">"+type+"</OPTION>");
        }
        htmlTable.addCell(select.append("</SELECT>"));
        htmlTable.addCell("<INPUT NAME=\""+SIZE+i+"\" MAXLENGTH="+4+" SIZE="+3+" VALUE=\""+attrValue(savedColumns_size[i])+"\">");
        htmlTable.addCell(((failedColumnMsgs[i] != null) ? failedColumnMsgs[i] : ""));
        ii++;
        i++;
      }

    returnString += htmlTable.printTable();
    return (returnString);
  }

  /**
   * Uses the request parameters.
   */
  public void createTable() throws DbException, ValidationException, SQLException {
    createTable(requestValues());
  }

  // last create statement built by createTable
  private String statement;
  /**
   * Set just before execution, only when validation passed.
   */
  public String getStatement() {
    return this.statement;
  }

  public void createTable(Hashtable values)
    throws DbException, ValidationException, SQLException {

    CommaList      fieldList = new CommaList();
    // -1 means no primary key; a missing or non-numeric pk value also leaves -1.
    int        pkey = -1;

    if(values.containsKey(PK))
      try {
        pkey = Integer.parseInt((String) values.get(PK));
      } catch (NumberFormatException nfe) {
        pkey = -1;
      }

    Hashtable failedValues = new Hashtable(column_count);
    Hashtable columnValues = values;
    Vector   zpFieldData = new Vector();

    boolean validColumns = true;
    boolean validTableName = true;
    boolean validPrimaryKey = true;

    connection.setAutoCommit(false);

    // Table Name
    String tableName = (String) values.get(TABLENAME);
    // Saved before validation so a redisplay shows what was typed.
    savedTableName = tableName;
    if ( tableName == null ||
      !(validTableName = Init.perlUtil.match(TABLE_NAME_REGEX, tableName)) )
      {
        validTableName = false;
        failedValues.put(TABLENAME, "invalid table name");
      }

    // Fields (Cols)
    for (int ii = 0; ii < column_count; ii++)
      {
        String colValue = (String) values.get(COL + (ii));
        String typeValue = (String) values.get(TYPE + (ii));

        String sizeValue;
        String failedMsg;

        // Blank column names are skipped, but if the primary key points at one the whole create
        // fails.
        if ( (colValue == null) || (colValue.equals("")) )
          {
            // no value specified
            if ( pkey == ii ) {
              validPrimaryKey = false;
              failedValues.put(PK, "Primary column is null");
            }
          }
        else
          {
            if ((failedMsg = validateColumnName(colValue)) != null)
              {
                // Specified column name failed validation
                validColumns = false;
                failedValues.put(TYPE + (ii), failedMsg);
              }
            if ( (typeValue == null) || (typeValue.equals("")) || !isKnownType(typeValue) )
              {
                failedValues.put("col"+"0", "Please specify a correct type");
                validColumns = false;
              }
            // validColumns is cumulative, so after any column fails, later columns skip checkType
            // and the statement is never built.
            if (validTableName && validColumns) {
              Hashtable data = new Hashtable();
              String[] zp_typecheck = checkType(tableName, colValue, typeValue, data);

              zpFieldData.add(data);

              typeValue = zp_typecheck[ZPTYPE_COLTYPE];
              sizeValue = zp_typecheck[ZPTYPE_COLSIZE];
              // For column id with a zapaTypes type this gives "id" varchar (1024) ; with pkey 0 "
              // PRIMARY KEY " is appended.
              String columnString = "\"" +colValue + "\"" + " "+ typeValue + " "+ sizeValue;

              if (pkey == ii)
                columnString += " PRIMARY KEY ";

              fieldList.add(columnString);
            }
          }
      }

    if (validTableName && validColumns && validPrimaryKey) {
      try {
        statement = "create table " + tableName + " ( " + fieldList.toString() + " );";

        PreparedStatement pstmt = connection.prepareStatement(statement);
        pstmt.executeUpdate();
        // One description row per accepted column, in column order.
        updateZpFields(connection, tableName, (Hashtable [])(zpFieldData.toArray(new Hashtable[0])));
        connection.commit();
        // Set only after commit, so getTableName returns "" until a create succeeds.
        zp_create_tablename = tableName;
        return;
      } catch (SQLException sqle) {
        sqlExceptionMsg = sqle.getMessage();
        connection.rollback();
        throw new ValidationException("SQL Error :" + sqle.getMessage(), failedValues, columnValues);
      } finally {
        // Restores autocommit on both the success and SQL-error paths.
        connection.setAutoCommit(true);
      }
    } else {
      String msg;

      // The primary-key message is chosen only when names and types passed; any name or type
      // failure gives the naming-rules message.
      if (validTableName && validColumns) {
        if (!validPrimaryKey)
          msg = "Validation Error: primary key must be assigned to a non-null column<br/>\n";
        else
          msg = "Validation Error:";
      }
      else
          msg = "Validation Error: Invalid table or column name<p>\n"
          + "A valid table/column name uses all lowercase alpha numeric characters"
          + " (a-z and 0-9) and underscores ('_') and starts with a letter";

      connection.rollback();
      connection.setAutoCommit(true);
      throw new ValidationException(msg, failedValues, columnValues);
    }
  }

  public String getTableName()
  {
    return zp_create_tablename;
  }

  // the parameters of the request, for the forms' own submit
  private final Hashtable requestValues () {
    // getParameter gives the first value of a repeated parameter.
    Hashtable values = new Hashtable();
    for (Enumeration e = request.getParameterNames(); e.hasMoreElements(); ) {
      String name = (String) e.nextElement();
      values.put(name, request.getParameter(name));
    }
    return values;
  }

  // a redisplayed value, escaped for an HTML attribute
  private static final String attrValue (String value) {
    // Double quotes are replaced after HtmlUtils.htmlClean so a value cannot close the VALUE
    // attribute it is written into.
    return HtmlUtils.htmlClean(value).replace("\"", "&quot;");
  }

  private final String validateColumnName (String colValue) {
    if ( ! Init.perlUtil.match(TABLE_COLUMN_REGEX, colValue) )
      return "invalid column name";
    else
      return null;
  }

  /**
   * zapaTypes names are checked first, then the names in typesEnum.
   */
  private final boolean isKnownType (String typeValue) {
    if (zapaTypes.containsKey(typeValue))
      return true;
    Iterator iter = typesEnum.iterator();
    while (iter.hasNext()) {
      if (typeValue.equals(((Object[]) iter.next())[0]))
        return true;
    }
    return false;
  }

  /**
   * varchar and char need an integer size; any other type must have an empty size. E.g.
   * ("varchar", "") gives "requires a size" and ("int", "10") gives "no size for this type".
   */
  private final String validateColumnSize (String typeValue, String sizeValue) {
    String failedMsg = null;
    if ( (typeValue.equals("varchar")) ||
         (typeValue.equals("char")) ) {
      if (sizeValue.equals(""))
        failedMsg = " type '" + typeValue + "' requires a size";
      else
        try {
          Integer.parseInt(sizeValue);
        } catch (NumberFormatException nfe) {
          failedMsg = "invalid number";
        }
    } else if ( ! sizeValue.equals("")) {
      failedMsg = "no size for this type";
    }
    return failedMsg;
  }

  private final String[] checkType(String tableName, String colValue,
                                   String typeValue, Hashtable insertHash)
    throws DbException {
    String[]   type = new String[2];
    // A non-null size means a zapaTypes name, stored as varchar(1024).
    Integer zpSize = (Integer) zapaTypes.get(typeValue);

    if (zpSize != null) {
      insertHash.put("zp_type_name", typeValue);
      type[ZPTYPE_COLSIZE] = "(1024) ";
      type[ZPTYPE_COLTYPE] = "varchar";
      // Display size is the smaller of the type size and 80, e.g. 200 gives 80 and 30 gives 30.
      if (zpSize.intValue() > LINE_DISPLAY_SIZE.intValue())
        insertHash.put("display_size", LINE_DISPLAY_SIZE);
      else
        insertHash.put("display_size", zpSize);
    } else {
      insertHash.put("zp_type_name", "");
      // The line type becomes varchar (1024) shown at 80; the text type becomes text shown at
      // 65535.
      if (typeValue.equals(Const.NEW_SQLTYPES[Const.SQLTYPE_LINE])) {
        insertHash.put("display_size", LINE_DISPLAY_SIZE);
        type[ZPTYPE_COLSIZE] = "( 1024 )";
        type[ZPTYPE_COLTYPE] = "varchar";
      } else if (typeValue.equals(Const.NEW_SQLTYPES[Const.SQLTYPE_TEXT])) {
        insertHash.put("display_size", TEXT_DISPLAY_SIZE);
        type[ZPTYPE_COLSIZE] = "";
        type[ZPTYPE_COLTYPE] = "text";
      } else {
        // Other types pass through unchanged with no size; only numeric and timestamp get a
        // display size here, and the rest are filled in by updateZpFields.
        type[ZPTYPE_COLSIZE] = "";
        type[ZPTYPE_COLTYPE] = typeValue;
        if (typeValue.equals(Const.NEW_SQLTYPES[Const.SQLTYPE_NUMERIC]))
          insertHash.put("display_size", NUMERIC_DISPLAY_SIZE);
        else if (typeValue.equals(Const.NEW_SQLTYPES[Const.SQLTYPE_TIMESTAMP]))
          insertHash.put("display_size", TIMESTAMP_DISPLAY_SIZE);
      }
    }
    // Fields common to every zp_field_desc row.
    insertHash.put("required", new Boolean(false));
    insertHash.put("table_name", tableName);
    insertHash.put("col_name", colValue);
    insertHash.put("enum_name", "");
    insertHash.put("description", "");
    return type;
  }

  /**
   * Hashtable rejects null values, so null slots are first replaced by "" in the arrays
   * themselves; saved values get one-based keys (col1...) while messages get zero-based size keys.
   */
  private final ValidationException buildValidationException (String msg) {
    Hashtable c = new Hashtable(4);
    Hashtable f = new Hashtable(2);

    for (int i=0; i < savedColumns_name.length ; i++) {
      if (savedColumns_name[i] == null)
        savedColumns_name[i] = "";
      c.put(COL+(i+1), savedColumns_name[i]);
    }

    for (int i=0; i < savedColumns_type.length ; i++) {
      if (savedColumns_type[i] == null)
          savedColumns_type[i] = "";
      c.put(TYPE+(i+1), savedColumns_type[i]);
    }

    for (int i=0; i < savedColumns_size.length ; i++) {
      if (savedColumns_size[i] == null)
        savedColumns_size[i] = "";
      c.put(SIZE+(i+1), savedColumns_size[i]);
    }

    c.put(TABLENAME, savedTableName);


    // Field column size error messages.
    for (int i=0; i < failedColumnMsgs.length; i++) {
      if (failedColumnMsgs[i] == null)
        failedColumnMsgs[i] = "";
      f.put(SIZE+(i), failedColumnMsgs[i]);
    }
    // Table name error message.
    f.put(TABLENAME, failedTableNameMsg);
    f.put(SQLEXCEPTION_MSG, sqlExceptionMsg);

    return new ValidationException(msg, f, c);
  }

  /**
   * Inserts one zp_field_desc row per hash, in array order.
   */
  private final void updateZpFields (Connection connection, String tableName, Hashtable [] updateHashes)
    throws DbException {
    // update zp_field_desc
    DBTable zpFieldDesc = new DBTable(connection, "zp_field_desc");
    DBTable table = new DBTable(connection, tableName);
    for (int ii = 0; ii < updateHashes.length; ii++) {

      // A missing display size is read from the just-created column, looked up by its lowercased
      // name, so this must run after the DDL in the same connection.
      if (updateHashes[ii].get("display_size") == null) {
        String colName = ((String) updateHashes[ii].get("col_name")).toLowerCase();
        updateHashes[ii].put("display_size",
                             new Integer(table.getColumn(colName).getSize()));
      }
      zpFieldDesc.insert( updateHashes[ii] );
    }
  }

  public CreateTable (Connection c) throws SQLException, DbException {
    // Builds a single-column instance without request or redisplay state.
    this(c, 1);
  }

  public CreateTable(Connection c,
                     int columns)
    throws SQLException, DbException {

    connection = c;
    column_count = columns;

    // The true list supplies the zapaTypes sizes, and the false list is appended to the built-in
    // SQL types.
    Vector zp = SmartColumn.getNames(c, true);
    zapaTypes = makeZapaTypesHash(zp);
    typesEnum = makeTypesEnum(SmartColumn.getNames(c, false));
  }

  public CreateTable (Connection c, HttpServletRequest r, int columns, Hashtable saved_columns, Hashtable validation_errors)
    throws DbException, SQLException {

    connection = c;
    request = r;
    column_count = columns;

    Vector zp = SmartColumn.getNames(c, true);
    zapaTypes = makeZapaTypesHash(zp);
    typesEnum = makeTypesEnum(SmartColumn.getNames(c, false));

    // Redisplay needs both hashtables; if either is null, empty arrays sized to column_count are
    // used instead.
    if ((saved_columns != null) && (validation_errors != null)) {

      savedColumns_name = (String[]) saved_columns.get(SAVEDCOLS_NAMES_ARRAY);
      savedColumns_type = (String[]) saved_columns.get(SAVEDCOLS_TYPES_ARRAY);
      savedColumns_size = (String[]) saved_columns.get(SAVEDCOLS_SIZES_ARRAY);
      failedColumnMsgs = (String[]) validation_errors.get(FAILEDCOLS_MSGS_ARRAY);
      savedTableName = (String) saved_columns.get(SAVEDCOLS_TABLENAME);
      failedTableNameMsg = (String) validation_errors.get(FAILEDTABLENAME_MSG);
      sqlExceptionMsg = (String) validation_errors.get(SQLEXCEPTION_MSG);
      failed = true;
    } else {
      savedColumns_name = new String[column_count];
      savedColumns_type = new String[column_count];
      savedColumns_size = new String[column_count];
      failedColumnMsgs = new String[column_count];
      savedTableName = "";
      failedTableNameMsg = "";
      sqlExceptionMsg = "";
      failed = false;
    }
  }
}
