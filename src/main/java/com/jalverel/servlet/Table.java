package com.jalverel.servlet;

import com.jalverel.db.DBDate;
import com.jalverel.db.DBNull;
import com.jalverel.db.DBSelect;
import com.jalverel.db.DBTable;
import com.jalverel.db.DBTimeStamp;
import com.jalverel.db.DbException;
import com.jalverel.util.Const;
import com.jalverel.util.HtmlTable;
import com.jalverel.util.XMLTable;
import com.jalverel.util.XMLTableCell;
import com.jalverel.util.XMLTableRow;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

/**
 * wraps dbTable to connect smart fields with the fields in a DBTable if applicable
 */
public class Table extends DBTable {

    // The different Java types we support, mapped to their Java and
    // database code.  Taken from java.sql.Types
    private static Object[][] TYPES_ARRAY = {
        // Type, Code, regex
        { "char"           , new Integer(Types.CHAR)            , ""},
        { "varchar"        , new Integer(Types.VARCHAR)         , "" },
        { "longvarchar"    , new Integer(Types.LONGVARCHAR)     , "" },
        { "binary"         , new Integer(Types.BINARY)          , ""},
        { "varbinary"      , new Integer(Types.VARBINARY)       , "" },
        { "longvarbinary"  , new Integer(Types.LONGVARBINARY)   , "" },
        { "time"           , new Integer(Types.TIME)            , "^[0-9]+[0-9]+$" },
        { "bit"            , new Integer(Types.BIT)             , "" },
        { "boolean"        , new Integer(Types.BIT)             , "" },
        { "tinyint"        , new Integer(Types.TINYINT)         , "" },
        { "smallint"       , new Integer(Types.SMALLINT)        , "" },
        { "int"            , new Integer(Types.INTEGER)         , "" },
        { "integer"        , new Integer(Types.INTEGER)         , "" },
        { "bigint"         , new Integer(Types.BIGINT)          , "" },
        { "real"           , new Integer(Types.REAL)            , "" },
        { "float"          , new Integer(Types.FLOAT)           , "" },
        { "double"         , new Integer(Types.DOUBLE)          , "" },
        { "numeric"        , new Integer(Types.NUMERIC)         , "" },
        { "decimal"        , new Integer(Types.DECIMAL)         , "" },
        { "date"           , new Integer(Types.DATE)            , "" },
        { "timestamp"      , new Integer(Types.TIMESTAMP)       , "" }
    };

    // Create a static hash's
    // Map Types to JavaType, SQLType
    private static Hashtable TYPES_HASH = new Hashtable();

    /**
     * Keys are type names and values the whole row; validateNativeType reads index 1 as the
     * java.sql.Types code. "bit" and "boolean" both map to Types.BIT.
     */
    static
    {
	// Initialize all of the hash tables
	for (int i=0; i<TYPES_ARRAY.length; i++)
	{
	    TYPES_HASH.put( TYPES_ARRAY[i][0], TYPES_ARRAY[i] );
	}
    }

    public String info(){
		HtmlTable htmlTable = new HtmlTable(3);
		htmlTable.addCell("Column Name");
		htmlTable.addCell("Type");
		htmlTable.addCell("Size");
		for (int jj = 0; jj < getNumberColumns(); jj++) {
			htmlTable.addCell(columns[jj].getName());
			htmlTable.addCell(columns[jj].getTypeName());
			htmlTable.addCell(String.valueOf(columns[jj].getSize()));
		}
		return htmlTable.printTable();
    }
    
    public String xmlInfo() {
        XMLTable xmlTable = new XMLTable();
        String[] headers = {"Column Name", "Type", "Size"};
        xmlTable.setHeader(headers);
        for (int jj = 0; jj < getNumberColumns(); jj++) {
            XMLTableRow row = new XMLTableRow();
            row.addCell(new XMLTableCell("name", columns[jj].getName()));
            row.addCell(new XMLTableCell("type", columns[jj].getTypeName()));
            row.addCell(new XMLTableCell("size", String.valueOf(columns[jj].getSize())));
            xmlTable.addRow(row);
        }
        return xmlTable.toString();
    }
    
    /**
	 * connection to the zp_xxxx tables
	 */
	private Connection connection;
	/**
	 * name of the table in the database
	 */
	private String name;
	private int numberColumns;

	/**
	 * each col_name is associated with zero or one smart columns
	 */
	private Hashtable smartColsHash;
	private SmartColumn defaultSmartColumn; //placeholder for instance method - instances must be based on a column

	/**
	 * getColInfo
	 *
	 * @throws DbException
	 */
	private final void getColInfo()
		throws DbException {
		String query = new StringBuffer().
		  append(
			 "select col_name, col_label, enum_name, zp_type_name, description, display_size, required  from zp_field_desc where table_name = '").
			 append(SmartColumn.escapeSql(tableName)).append("'").
		  toString();
		DBSelect dbSelect = new DBSelect(connection, query);
		SmartColumn smartCol;
		while (dbSelect.getRow()) {
			smartCol = new SmartColumn(
			  tableName,
			  dbSelect.singleRow[0].toString(), // Col_name
			  ( (dbSelect.singleRow[1] instanceof DBNull) ? dbSelect.singleRow[0]. // Col_name
			  toString() : (String) dbSelect.singleRow[1]), // Label
			  dbSelect.singleRow[2].toString(), // enum_name
			  dbSelect.singleRow[3].toString(), // zp_type_name
			  dbSelect.singleRow[4].toString(), // description
			  ( (dbSelect.singleRow[5] == DBNull.INSTANCE) ? null :
	        (Integer)dbSelect.singleRow[5]), //display size
				(dbSelect.singleRow[6] == DBNull.INSTANCE) ? null :
                (Boolean)dbSelect.singleRow[6], // required
			  connection);
			smartColsHash.put(dbSelect.singleRow[0], smartCol);
		}
	}

	// delete row
	public String deleteRow(int oid)
		throws DbException {
		return deleteRow(String.valueOf(oid));
	}

	/**
	 * A non-numeric oid raises NumberFormatException. Only exactly one deleted row counts as
	 * success.
	 */
	public String deleteRow(String stringOid)
		throws DbException {
		int oid = new Integer(stringOid).intValue();
		int rowsDeleted = delete(oid);
		if (rowsDeleted != 1) {
			return "Failed delete";
		}
		else {
			return "Row deleted";
		}
	}

	public String getColLabel(int colPosition) {
		String cn = getColName(colPosition);
		SmartColumn sc = (SmartColumn)smartColsHash.get(cn);
		return (sc != null) ? sc.getLabel() : null;
	}

	public String getColName(int colPosition) {
		return columns[colPosition].getName();
	}

	/**
	 * for the column check if a smart column exists and set the display size
	 * Side Effect sets isBoolean to true if the type is bit or boolean.  Works weird
	 * @param formField
	 * @throws DbException
	 */
	public void getFieldInfo(FormField formField)
		throws DbException {
		String colName = formField.getName();
		int colPosition = getColPos(colName);
		if (colPosition == -1) {
			throw new DbException(new StringBuffer().append("no column ").
								  append(colName).append(" in table ").append(
				name).toString());
		}
		else {
			if (columns[colPosition].getType() == Types.BIT) {
				formField.setBoolean(true);
			}
			formField.setType(columns[colPosition].getTypeName());
			SmartColumn smartCol = (SmartColumn) smartColsHash.get(colName);
			int maxlength = -1;
			// A timestamp gets a fixed 32 character limit instead of the column size.
			if (columns[colPosition].getType() == Types.TIMESTAMP)
				maxlength = Const.TIMESTAMP_LENGTH;
			else
				maxlength = columns[colPosition].getSize();
			int length = formField.getDisplayLength();
			// Display length comes from the form field if set, else from the smart column, else
			// the max length; -1 means unset at each step. The assignment in the condition runs
			// only when a smart column exists.
			if (length == -1 && (smartCol == null ||
					(length = smartCol.getDisplayLength()) == -1)) {
				length = maxlength;
			}
			formField.setDisplayLength(length);
			formField.setMaxLength(maxlength);
			formField.setSmartCol(smartCol);
			return;
		}
	}

	// will handle the case of the smartColumn not being set but still uses the
	// local type and object instance
	// there is no way to limit the size no matter what and validation is limited to
	// 2 basic kinds regular or boolean
	private final void setColValue(PreparedStatement pstmt, int position,
								   String colValue)
		throws Exception {
		// JDBC parameters are 1-based, hence position + 1. For BIT, any value, even "false", sets
		// true and only null sets false. Other null values leave the parameter unbound.
		if (columns[position].getType() == Types.BIT) {
			if (colValue == null) {
				pstmt.setBoolean(position + 1, false);
			}
			else {
				pstmt.setBoolean(position + 1, true);
			}
		}
		else {
			if (colValue != null) {
				pstmt.setString(position + 1, colValue);
			}
		}
	}

	public String valid(String colName, String data, boolean required)
		throws DbException, SQLException {
		return valid(colName, data, required, null);
	}

	/**
	 * Order of checks: a smart column with a type uses that type's pattern; a type name outside
	 * TYPES_HASH is looked up in zp_type through defaultSmartColumn; otherwise an empty value
	 * fails only if required, and other values get the native check.
	 */
	public String valid(String colName, String data, boolean required,
						String type) throws SQLException, DbException {
		String valid = null;
		SmartColumn smartCol = (SmartColumn) smartColsHash.get(colName);
		if ( (smartCol != null) && !smartCol.getType().equals("")) {
			valid = smartCol.validate(data, required);
		}
		else if ( (type != null) && !TYPES_HASH.containsKey(type)) {
			valid = defaultSmartColumn.validate(data, type, required);
		}
		else {
			if (data.equals("")) {
				if (required) {
					valid = "required field";
				}
				else {
					valid = null;
				}
			}
			else {
				valid = validateNativeType(colName, data, type);
			}
		}
		return valid;
	}

	/**
	 * return the associated smart column
	 * @param name
	 * @return
	 */
	public SmartColumn getSmartColumn(String name) {
		return (SmartColumn) smartColsHash.get(name);
	}

	private final String validateNativeType(String colName, String data,
											String type) throws DbException {
		int dbtype;
		// No type means the column's declared type. An unknown name falls back to LONGVARCHAR,
		// which accepts any text.
		if (type == null) {
			dbtype = getColumn(colName).getType();
		}
		else if (TYPES_HASH.containsKey(type)) {
			dbtype = ( (Integer) ( (Object[]) TYPES_HASH.get(type))[1]).intValue();
		}
		else {
			//the type parameter is not a built in type
			// so set dbtype to basic unlimited char
			dbtype = Types.LONGVARCHAR;
		}
		return validateNativeType(colName, data, dbtype);
	}

	/**
	 * validates the data field for type returns null if valid
	 * otherwise returns error string
	 * checks compatibility with java native types
	 * all non basic java native time checks need to be handled outside this call
	 *
	 * @return
	 * @param data
	 * @param type
	 */
   private final String validateNativeType(String colName, String data, int type)
	   throws DbException {
	   String error = null;
	   NumberFormat numberFormat = NumberFormat.getInstance();
	   ParsePosition position = new ParsePosition(0);

	   Date d;
	   try {
		   switch (type) {
			   case Types.BIT:
			   case Types.LONGVARBINARY:
			   case Types.VARBINARY:
			   case Types.BINARY:
			   case Types.LONGVARCHAR:
			   case Types.CHAR:
			   case Types.VARCHAR:
			   case Types.TIME:
				   //time is assumed to be stored as a long
				   // and not a java Time object
				   error = null;
				   break;
			   case Types.SMALLINT:
			   case Types.INTEGER:
			   case Types.BIGINT:
			   case Types.TINYINT:
				   if (data.equals("")) {
					   data = "0";
				   }
				   // NumberFormat follows the default locale, reads whole numbers only and stops at
				   // the first character it cannot use; the whole string must be consumed, so
				   // "12abc" stops at index 2 and "1.5" at index 1, and both fail.
				   numberFormat.setParseIntegerOnly(true);
				   numberFormat.parse(data, position);
				   if (position.getIndex() != data.length()) {
					   error = "Invalid number format";
				   }
				   break;
			   case Types.REAL:
			   case Types.FLOAT:
			   case Types.DOUBLE:
			   case Types.NUMERIC:
			   case Types.DECIMAL:
				   if (data.equals("")) {
					   data = "0.0";
				   }
				   // Only the parse matters; a bad value throws NumberFormatException, and its
				   // text becomes the error.
				   new Double(data);
				   break;
			   //hasn't been able to get the properly formatted string in by hand to validate
				   //or method that will return a date so I am using
				   // DBDate
			   case Types.DATE:
				   // The literal "now" is accepted for dates and timestamps without parsing.
				   if (!data.equals("now")) {
					   d = DBDate.parseString(data);
					   if (d == null) {
						   error = "Date valid format is mm/dd/yyyy.  For instance 08/03/2002";
					   }
				   }
				   break;
			   case Types.TIMESTAMP:
				   if (!data.equals("now")) {
					   d = DBTimeStamp.parseString(data);
					   if (d == null) {
						   error = "Timestamp valid format is mm/dd/yyyy hh:mm[:ss]. For instance 01/31/2002 15:34:00";
					   }
				   }
				   break;
			   default:
				   // A type code outside the cases above raises DbException instead of returning
				   // an error string.
				   throw new DbException(new StringBuffer("Unkown type:").append(type).toString());
		   }
	   }
	   catch (ParseException except) {
		   error = except.toString();
	   }
	   catch (NumberFormatException except) {
		   error = except.toString();
	   }
	   return error;
   }

	public static String tableList(Connection connection) throws DbException {
		// A one-column table: the header cell, then one cell per table name.
		HtmlTable tableList = new HtmlTable(1);
		Vector list = Init.getTables(connection);
		tableList.addCell("Table List");
		for (int ii = 0; ii < list.size(); ii++) {
			tableList.addCell(list.get(ii));
		}
		return tableList.printTable();
	}

	/**
	 * @param tableName
	 * @param c
	 * @param request HttpServletRequest, not used
	 * @throws DbException
	 */
	public Table(String tableName, Connection c, HttpServletRequest request) throws DbException {
		this(tableName,c);
	}
	
	public Table(String tableName, Connection c) throws DbException {
		super(c, tableName);
		name = tableName;
		connection = c;
		// The hash must exist before getColInfo fills it. The default SmartColumn shares this
		// connection so that type names can be checked without a column.
		smartColsHash = new Hashtable();
		defaultSmartColumn = new SmartColumn(connection);
		getColInfo();
	}

}
