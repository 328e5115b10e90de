package com.jalverel.db;

import com.jalverel.util.CommaList;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Statement;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.postgresql.jdbc2.AbstractJdbc2Statement;

/**
 * Wraps one table. Column metadata is read once, in the constructor, so a column added through
 * addColumn does not appear in columns or columnsHash until a new DBTable is built.
 */
public class DBTable {
  Connection connection = null;
  DatabaseMetaData    dbMetaData = null;

  protected String  tableName;

  int numberColumns = 0;

  public DBColumn columns[];
  public Hashtable columnsHash;

  Object rows[][];

  ResultSet result = null;
  Vector indexList;

  String insertClause = "";


/**
 * Retrieves information for this table from database.
 * @throws DbException if something goes wrong
 */

private final void getInfo() throws DbException {
  // Only the metadata of this query is used, so "limit 1" keeps it from fetching the whole table.
  String selectAll = "select * from " + tableName + " limit 1;";

  Statement statement = null;
  try {
    statement = connection.createStatement();
    ResultSet info = statement.executeQuery(selectAll);

    ResultSetMetaData tabMetaData = info.getMetaData();
    numberColumns = tabMetaData.getColumnCount();
    columns = new DBColumn[numberColumns];

    columnsHash = new Hashtable(numberColumns);

    ResultSet resultSet = dbMetaData.getColumns(null, null, tableName, "%");

    while (resultSet.next()) {
       resultSet.getString(4);
       resultSet.getString(6);
       resultSet.getInt(7);
    }
    resultSet.close();

    // JDBC column indexes start at 1 while the array starts at 0, hence jj-1.
    for (int jj = 1; jj <= numberColumns; jj++) {
      String name = tabMetaData.getColumnName(jj);

      String typeName = tabMetaData.getColumnTypeName(jj);
      int type = tabMetaData.getColumnType(jj); //returns int/byte along with java.sql.Types

      int size = tabMetaData.getColumnDisplaySize(jj);

      // A column whose nullability the driver reports as unknown is treated as not nullable.
      boolean colNull = tabMetaData.isNullable(jj) == ResultSetMetaData.columnNullable;
      DBColumn column = new DBColumn(name, type, typeName, size, tableName, colNull); //create DBColumn
      columns[jj-1] = column;//put column on the list
      // Keys are the names exactly as the driver reports them, so getColumn and insert/update
      // lookups are case-sensitive.
      columnsHash.put(name, column);
    }//for
  }//try
  catch (SQLException except) {
    throw new DbException(except);
  }//catch
  finally {
    // Closing the statement closes its result set too.
    try { if (statement != null) statement.close(); } catch (SQLException except) {}
  }
}//getInfo

/**
 * Constructs the list of value placeholders (" ? , ? , ...") with one entry per column.
 */
private final void buildInsertClause(){

  String comma = "";

  // Three columns give " ? , ? , ?": the separator is added before every entry but the first.
  for (int i = 0; i < numberColumns; i++) {
     insertClause += comma +" ?";

     if (comma.equals("") ) {
	comma = " , ";
     }
  }
}

public DBColumn getColumn(String colName){
  return (DBColumn)columnsHash.get(colName);
}

/**
 * Returns set of columns for this table
 */
public DBColumn[] getColumns(){
  return columns;
}


/**
 * Returns name of column with given position (place)
 * @param  i position (0 based)
 * @return name of column in i-th position
 */
public String getColumnName(int i){ return columns[i].name;}

/**
 * Get place (position) of column with given name
 * @param colName name of column
 * @return place of column (0 based) if column is found, -1 if column is not found
 */

public int getColPos(String colName){
  // Linear, case-sensitive scan.
  for (int i = 0; i < numberColumns; i++) {
     if (colName.equals(columns[i].name)) {
        return i;
     }
  }

  return -1;
}


/**
 * Returns number of columns this table has
 *
 **/
public int getNumberColumns() {
  return numberColumns;
}


/**
 * Inserts new row into table. Values are given as column name-value pairs.
 *
 * @param   items  name-value pairs to put into the affected columns
 * @return  oid of newly created row
 * @throws DbException if something goes wrong
 */
public int insert(Hashtable items) throws DbException
{
  int result = -1;
  String insertN =  "insert into " + tableName + " ( ";

  Enumeration keysEnum = items.keys();
  String column;
  CommaList commaList = new CommaList();
  // Every key must name a known column or nothing is sent. Names are double-quoted, so the
  // database matches them case-sensitively too.
  while (keysEnum.hasMoreElements()) {
    column = ( String ) keysEnum.nextElement();
    if (columnsHash.containsKey(column)) {
      commaList.add ("\"" + column + "\"");
    } else {
      throw new DbException("Column " + column + " does not exist in table " + tableName + ". Can't insert.");
    }
  }
  insertN +=  commaList.toString() + ") values (";

  commaList = new CommaList();
  // One "?" per item, matching the column list just built.
  for (int i = 0; i < items.size(); i ++) {
    commaList.add ("?");
  }
  insertN += commaList.toString() + ")";

 PreparedStatement pstmt = null;
 try {
   pstmt = connection.prepareStatement(insertN);
   int i = 1;
   // This second keys() pass must yield the same order as the first so that each value lands on
   // its own column's placeholder. The hashtable must not change in between.
   keysEnum = items.keys();
   while (keysEnum.hasMoreElements()) {
     pstmt.setObject(i, items.get(keysEnum.nextElement()) );
     ++i;
   }
   pstmt.execute();
   // The cast ties this method to the PostgreSQL driver, and the long OID is narrowed to int.
   result = (int) ((AbstractJdbc2Statement)pstmt).getLastOID();
   return result;
  }
  catch( SQLException except) {
    throw new DbException(except);
  }
  finally {
    try { if (pstmt != null) pstmt.close(); } catch (SQLException except) {}
  }

}//insert


/**
 * Updates values in given row
 *
 * @param   oid            integer id of of row to  update
 * @param   items           name-value pairs to be put into the set affected columns
 * @throws DbException if something goes wrong
 */
public int update(int oid, Hashtable items)  throws DbException {
  int result = -1;
  String updateN =  "update " + tableName + " set ";

  Enumeration keysEnum = items.keys();
  String column;
  CommaList commaList = new CommaList();
  while (keysEnum.hasMoreElements()) {
    column = ( String ) keysEnum.nextElement();
    if (columnsHash.containsKey(column)) {
      commaList.add("\"" + column + "\" = ? ");
    } else {
      throw new DbException("Column " + column + " does not exist in table " + tableName + ". Can't update.");
    }
  }
  // The oid placeholder comes last, as parameter items.size()+1.
  updateN +=  commaList.toString() + " where oid = ?";

  PreparedStatement pstmt = null;
  try {
    pstmt = connection.prepareStatement(updateN);

    keysEnum = items.keys();
    int i = 1;
    while (keysEnum.hasMoreElements()) {
      Object data = items.get( keysEnum.nextElement() );
      // An empty string is stored as SQL NULL. A Hashtable cannot hold null values, so this is the
      // only way to clear a column.
      if (data.equals("")) {//NULL
        pstmt.setObject(i, null);
      }//empty string
      else {//anything else ("true", '12/15/2003')
        pstmt.setObject(i, data );
      }
      ++i;
    }
    // Here i equals items.size()+1, the where placeholder.
    pstmt.setInt(i, oid);

    pstmt.execute();
    // 1 is returned whenever execute does not throw, even if no row has this oid.
    result = 1;
  }//try
  catch( SQLException except) {
    throw new DbException(except);
  }//catch
  finally {
    try { if (pstmt != null) pstmt.close(); } catch (SQLException except) {}
  }

  return result;
}//update


/**
 * Removes rows from table with matching oids
 * @return number of deleted rows
 * @throws DbException if something goes wrong
 */
public int delete( int  oid)  throws DbException {
  int result =  -1;
  PreparedStatement pstmt = null;
  try {


    // Rows are identified by the system oid column, so the table must carry OIDs.
    String  sqlStatement =  "delete from " + tableName
                           + " where oid = ?";


    pstmt = connection.prepareStatement( sqlStatement );


    pstmt.setInt (1, oid);

    pstmt.execute();
    result = 1;

    if (result != 1) {
      SQLWarning warning = pstmt.getWarnings();

      if (warning != null) {
        throw warning;
      }
    }//if
  }//try

  catch( SQLException except) {
    throw new DbException(except);
  }//catch
  finally {
    try { if (pstmt != null) pstmt.close(); } catch (SQLException except) {}
  }

  return result;
}//delete



/**
 * Adds column with given name and type. No size is given
 * @param columnName name of new column
 * @param type column type
 * @throws DbException if something goes wrong
 */
public void addColumn(String columnName, String type) throws DbException {
  addColumn(columnName, type, null);
}

/**
 * Adds column with given name and type
 * @param columnName name of new column
 * @param type type of new column
 * @param size size of new column, appended in parentheses after the type if given
 * @throws DbException if something goes wrong
 */
public void addColumn(String columnName, String type, String size) throws DbException {
  // Name, type and size go into the SQL text as given, without the quoting that insert and update
  // apply.
  String sqlStatement = "alter table " +  tableName + " add column " +  columnName +  " " + type;

  // A size of "10,2" with type "numeric" gives "numeric(10,2)".
  if (size != null && !size.equals("") )
  sqlStatement += "("  + size + ")";

  PreparedStatement pstmt = null;
  try {

    pstmt = connection.prepareStatement(sqlStatement);

    pstmt.execute();
  }//try
  catch(SQLException exc) {
    throw new DbException(exc);
  }//catch
  finally {
    try { if (pstmt != null) pstmt.close(); } catch (SQLException exc) {}
  }
}//addColumn


public String getTableName() {
  return tableName;
}

public DBTable(Connection c, String n) throws DbException {
  tableName = n;
  connection = c;

  try {
    dbMetaData = connection.getMetaData();
  } //try
  catch (SQLException except) {
    throw new DbException(except);
  } //catch

  // Must run before getInfo, which would otherwise build "select * from " with no table.
  if(tableName == null || tableName.equals("")) {
    throw new DbException("null or empty table name. Can't create table");
  }

  indexList = new Vector(32);
  // getInfo sets numberColumns, which buildInsertClause needs, so the order matters.
  getInfo();
  buildInsertClause();
}

class DBIndex {
  boolean unique;
  String name;
  String indexName;
  String columnName;


  short type;
  short position;

  /**
   * Fields are read by fixed position, so the result set must be on a row and have at least 9
   * columns.
   */
  DBIndex(ResultSet indexResult) throws SQLException {
     name = indexResult.getString(3); //name of column

     unique = indexResult.getBoolean(4); //is this column indexed in unique index

     indexName = indexResult.getString(6);

     type = indexResult.getShort(7);

     position = indexResult.getShort(8);

     columnName = indexResult.getString(9);
  }



}//DBIndex


}//DBTable
