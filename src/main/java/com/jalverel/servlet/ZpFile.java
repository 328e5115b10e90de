/*
 * Stores and manages file and folder rows in the zp_file table, with file content kept as database
 * large objects handled through DBBlob. An instance is built by uploading a stream (blob stored,
 * then row inserted), by inserting a row for an existing blob number, or by loading a row by blob
 * number or by zp_file_id; the loaded fields then drive writeTo and delete. Static helpers create,
 * move and delete folder rows without an instance. Methods that change both blob and row turn
 * auto-commit off so both roll back together, then turn it back on.
 */
package com.jalverel.servlet;

import com.jalverel.db.DBBlob;
import com.jalverel.db.DBNull;
import com.jalverel.db.DBSelect;
import com.jalverel.db.DBTable;
import com.jalverel.db.DbException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.util.Hashtable;

public class ZpFile {
    /**
     * Chunk size for copying blob content in writeTo; each read asks for at most this many bytes.
     */
    static final int BUFSIZE = 8192;
    static final String tableName="zp_file";

    /**
     * Large object number of the content; -1 when the given text is null or not a number, and
     * delete refuses any value of zero or below.
     */
    int oid;
    int zp_file_id;
  int folder_oid;
    /**
     * -1 means no parent, both by default and when the stored column is null.
     */
    int parent = -1;
    boolean isFolder = false;
    String name;
    String created;
    String type;
    long size;
    Connection connection;

    /**
     * Finds the row by zp_file_id, then updates only its parent column to the destination folder
     * through DBTable on that row's oid.
     */
    public static void moveFile(Connection c, int file_id, int destination_folder_id) throws DbException{
      DBSelect dbsel = new DBSelect(c,
				    new StringBuffer("select oid from zp_file where zp_file_id=") 
				    .append("'")
				    .append(file_id) 
				    .append("'").toString());
      dbsel .getRow();
      DBTable table = new DBTable(c,tableName);
      Hashtable updateHash = new Hashtable(1);
      updateHash .put("parent", new Integer(destination_folder_id));
      table.update(dbsel.getCurrentOid(), updateHash);
    }

    /**
     * Deletes the row recorded in folder_oid, which only the zp_file_id constructor sets;
     * otherwise it stays 0.
     */
    public void deleteFolder() throws DbException{
	this.deleteFolderOid(connection, folder_oid);
    }

    public static void deleteFolder(Connection c, int zp_file_id) throws DbException{
      DBSelect dbsel = new DBSelect(c,
				    new StringBuffer("select oid from zp_file where zp_file_id=") 
				    .append("'")
				    .append(zp_file_id) 
				    .append("'").toString());
	dbsel.getRow();
	deleteFolderOid(c, dbsel.getCurrentOid());
    }

    /**
     * Deletes the first row whose name matches; an unknown name returns without deleting anything.
     */
    public static void deleteFolder(Connection c, String name) throws DbException{
      int folderOid;
      try {
	  PreparedStatement pstmt = c.prepareStatement("select oid from zp_file where name=?");
	  try {
	      pstmt.setString(1, name);
	      ResultSet rs = pstmt.executeQuery();
	      if (!rs.next())
		  return;
	      folderOid = rs.getInt(1);
	  } finally {
	      pstmt.close();
	  }
      } catch (SQLException except) {
	  throw new DbException(except);
      }
      deleteFolderOid(c, folderOid);
    }

    private final static void deleteFolderOid(Connection c, int oid) throws DbException{
	DBTable table = new DBTable(c,tableName);
	table.delete(oid);
    }

    /**
     * Inserts a folder row with lo_oid 0, size 0 and is_folder true, then selects it by the oid
     * the insert returned to read the zp_file_id the table assigned; if that row is not found a
     * DbException is thrown.
     */
    public static int createFolder(Connection c, String name, int parent_id)throws SQLException, DbException{

	DBTable dbTable=new DBTable(c,tableName);
	int oid;
	Hashtable params=new Hashtable(6);
	params.put("lo_oid", new Integer(0));
	params.put("name",name);
	params.put("type","folder");
	params.put("size", new Integer(0));
	params.put("parent", new Integer(parent_id));
	params.put("is_folder", new Boolean(true));
	oid=dbTable.insert(params);

	int zp_file_id = -1;

        DBSelect dbsel = new DBSelect(c,"select zp_file_id from zp_file where oid=" + oid);
        if(dbsel.getRow()){
	    zp_file_id = ((Integer)dbsel.singleRow[0]).intValue();
	} else {
	    throw new DbException("Could not create folder " + name + " with parent " + parent_id);
	}

       return zp_file_id;
    }

    /**
     * Inserts the row without parent or folder flag; when the count is not 1, a warning on the
     * statement is thrown, but with no warning the method returns normally.
     */
    public void store() throws SQLException {
	PreparedStatement pstmt;
	pstmt = connection.prepareStatement("insert into zp_file(lo_oid, name, type, size)  values (?,?,?,?)");
	pstmt.setInt(1,oid);
	pstmt.setString(2,name);
	pstmt.setString(3,type);
	pstmt.setLong(4,size);
	int rowsInserted = pstmt.executeUpdate();
	if (rowsInserted != 1) {
	    SQLWarning warning = pstmt.getWarnings();
	    if (warning != null) {
		throw warning;
	    }
	}
    }

    /**
     * Copies the blob to outputStream in BUFSIZE chunks until read returns zero or less, closing
     * the blob in every path; if opening fails, a close error is ignored so the original
     * SQLException reaches the caller. outputStream itself stays open.
     */
    public void writeTo(OutputStream outputStream) throws SQLException, IOException {
	byte buf[] = new byte[BUFSIZE];

	DBBlob blob = null;
	InputStream inputStream = null;
	try {
	    blob = new DBBlob(connection);
	    inputStream = blob.initRead(oid);
	} catch (SQLException sqle) {
	    try {
		if (blob != null)
		    blob.close();
	    } catch (SQLException sqle2) {
	    }
	    throw sqle;
	}
	
	int bytesRead;
	try {
	    while ((bytesRead = inputStream.read(buf, 0, BUFSIZE)) > 0)
		outputStream.write(buf, 0, bytesRead);
	} catch (IOException ioe) {
	    throw ioe;
	} finally {
	    blob.close();
	}
    }

    public String getName() {
	return name;
    }

    public int getParentId() {
	return parent;
    }

    public boolean isFolder() {
	return isFolder;
    }

    public void setParent(int parent) {
	this.parent = parent;
    }

    public void setFolder(boolean val) {
	isFolder = val;
    }

    public String getType() {
	return type;
    }

    public int getOid() {
	return oid;
    }

    /**
     * Removes the blob, then the row by zp_file_id, in one transaction: an SQLException rolls both
     * back and is rethrown as DbException, and finally turns auto-commit back on whatever the
     * outcome.
     */
    public void delete() throws DbException, SQLException {
	if (oid <= 0)
	    throw new DbException("Can't delete blob oid is:" + oid);
	     
	int rowsDeleted = -1;
	try {
	    
	    connection.setAutoCommit(false);

	    DBBlob blob = new DBBlob(connection);
	    blob.delete(oid);

	    String sqlStatement = "delete from zp_file where zp_file_id = ? ";
	    PreparedStatement pstmt;
	    pstmt = connection.prepareStatement(sqlStatement);
	    pstmt.setInt(1, zp_file_id);
	    rowsDeleted = pstmt.executeUpdate();
	    if (rowsDeleted != 1) {
		SQLWarning warning = pstmt.getWarnings();
		if (warning != null) {
		    throw warning;
		}
	    }
	} catch (SQLException except) {
	    // Rollback any database action in case of error
	    connection.rollback();
	    throw new DbException(except);
	} finally{
	    connection.setAutoCommit(true);
	}
    }

    /**
     * Reads the blob number from the given column of the row with this oid, deletes that file
     * through an instance loaded by blob number, then sets the column to null; no matching row
     * means nothing changes. Table and column names go into the SQL text as given.
     */
    public static void delete(Connection conn, String table, String column, String foid) throws SQLException, DbException{
	String query = new StringBuffer()
	    .append("select ")
	    .append(column).append(" from ")
	    .append(table).append(" where oid = ?").toString();
				
	PreparedStatement select = conn.prepareStatement(query);
	select.setString(1, foid);
	ResultSet rs = select.executeQuery();
	
	if (rs.next()){
	    String deleteOid = rs.getString(1);
	    ZpFile zpFile = new ZpFile(conn, deleteOid);
	    zpFile.delete();
	    // set table value to null
	    PreparedStatement pstmt;
	    String setToNull = new StringBuffer()
		.append("update ")
		.append(table).append(" set ")
		.append(column).append(" = null where oid = ?").toString();
	
	    pstmt = conn.prepareStatement(setToNull);
	    pstmt.setString(1, foid);
	    pstmt.executeUpdate();
	}
    }
    

   /**
    * Stores the stream as a new blob and inserts its row in one transaction; on SQL or IO failure
    * it rolls back, restores auto-commit and rethrows. size is never set here, so the row records
    * 0.
    */
   public ZpFile(Connection c, InputStream inputStream, String n, String t) throws SQLException, IOException {
	connection = c;
	connection.setAutoCommit(false);
	try {
	    DBBlob blob = new DBBlob(connection);
	    oid = blob.store(inputStream);

	    name = n;
	    type = t;

	    store();
	    connection.setAutoCommit(true);
	} catch (SQLException sqlException) {
	    connection.rollback();
	    connection.setAutoCommit(true);
	    throw sqlException;
	} catch (IOException ioException) {
	    connection.rollback();
	    connection.setAutoCommit(true);
	    throw ioException;
	}
    }

    /**
     * Inserts a row for an already stored blob; null oidString gives oid -1, while non-numeric
     * text throws NumberFormatException. Auto-commit is left as the caller set it.
     */
    public ZpFile(Connection c, String oidString, String n, String t, long s) throws SQLException {
	connection = c;

	if (oidString == null)
	    oid = -1;
	else 
	    oid = Integer.parseInt(oidString);

	name = n;
	type = t;
	size = s;
	store();
    }

    /**
     * Loads by blob number, with unreadable text becoming -1. With no matching row, name is null
     * and the other fields keep their defaults, so callers can test getName for null; null parent,
     * folder flag or zp_file_id become -1, false and -1.
     */
    public ZpFile(Connection c, String oidString) throws SQLException, DbException {
	connection = c;
	try{
	    oid = Integer.parseInt(oidString);
	} catch (NumberFormatException nfe){
	    oid = -1;
	}


	String query = new StringBuffer()
		.append("select name, created, type, parent, is_folder, zp_file_id from ")
		.append(tableName)
		.append(" where lo_oid =")
		.append(oid).toString();
				
	DBSelect dbSelect=new DBSelect(connection,query);	
	if (dbSelect.getRow()){
		name=dbSelect.singleRow[0].toString();
		created=dbSelect.singleRow[1].toString();
		type=dbSelect.singleRow[2].toString();
		if(dbSelect.singleRow[3] == DBNull.INSTANCE){
		    parent = -1;
		}else{
		    parent = ((Integer)dbSelect.singleRow[3]).intValue();
		}
		if(dbSelect.singleRow[4] == DBNull.INSTANCE){
		    isFolder = false;
		}else{
		    isFolder = ((Boolean)dbSelect.singleRow[4]).booleanValue();
		}
		if(dbSelect.singleRow[5] == DBNull.INSTANCE){
		    zp_file_id = -1;
		}else{
		    zp_file_id = ((Integer)dbSelect.singleRow[5]).intValue();
		}
	}else{
	    name = null;
	}

    }



    /**
     * Loads by zp_file_id and throws DbException when no row matches; folder_oid comes from the
     * fetched row so deleteFolder can remove it later.
     */
    public ZpFile(Connection c, int id) throws SQLException, DbException {
	connection = c;
	zp_file_id = id;

	String query = new StringBuffer()
	    .append("select oid, name, created, type, size, parent, is_folder, lo_oid")
	    .append(" from ").append(tableName).append(" where zp_file_id='")
	    .append(zp_file_id).append("'").toString();
				
	DBSelect dbSelect=new DBSelect(c,query);	
	if (dbSelect.getRow()){
		name=dbSelect.singleRow[0].toString();
		created=dbSelect.singleRow[1].toString();
		type=dbSelect.singleRow[2].toString();
		folder_oid = dbSelect.getCurrentOid();
		if(dbSelect.singleRow[6] == DBNull.INSTANCE){
		    oid = -1;
		}else{
		    oid = ((Integer)dbSelect.singleRow[6]).intValue();
		}
		if(dbSelect.singleRow[4] == DBNull.INSTANCE){
		    parent = -1;
		}else{
		    parent = ((Integer)dbSelect.singleRow[4]).intValue();
		}
		if(dbSelect.singleRow[5] == DBNull.INSTANCE){
		    isFolder = false;
		}else{
		    isFolder = ((Boolean)dbSelect.singleRow[5]).booleanValue();
		}

	}else{
	    throw new DbException("No such file or folder with zp_file_id " + zp_file_id);
	}

    }

}
