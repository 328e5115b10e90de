package com.jalverel.db;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Date;
import java.util.Hashtable;

/*********************************************************************
 *** 
 *** Execute a select statement and get one row at a time
 ***   and get information about resulting columns.
 *** An oid column in the first position is kept apart from the
 ***   other columns; currentOid is -1 when there is none.
 *********************************************************************/
public class DBSelect
{
	protected Connection connection;
	public DBColumn[] columns = null;
	public DBColumn oidCol = null;

	public int numberColumns=0;
	int[] oids=null;
	ResultSet result=null; 	/* result set of the query */
	public int currentRow=0; /* number of rows fetched so far */
	String query; /* query being executed */
	private int rowsFetched;
	public Object[] singleRow;
	private int currentOid;
	public Hashtable columnsHash;
	
	public Object[] getRowValues()
	{
		return singleRow;
	}

	public Hashtable getRowHashtable() {
		return columnsHash;
	}

	/**
	 * Runs the query and builds the column info. An oid column at position 1 goes to oidCol and
	 * the others shift down one; for oid,name,age: columns[0]=name, columns[1]=age,
	 * numberColumns=2.
	 */
	void getInfo() throws DbException
	{
		try
		{
      Statement statement = connection.createStatement();
			this.result = statement.executeQuery(this.query);
			
			ResultSetMetaData tabMetaData=result.getMetaData();
			numberColumns = tabMetaData.getColumnCount();
			
			this.singleRow = new Object[this.numberColumns];
			// Sized with the full count, so when oid comes first the last slot stays null.
			columns=new DBColumn[this.numberColumns];
			
			columnsHash=new Hashtable(this.numberColumns);
			
			for (int jj=1; jj<=this.numberColumns; jj++)
			{
				String name=tabMetaData.getColumnName(jj);
				String typeName=tabMetaData.getColumnTypeName(jj);
				int type = tabMetaData.getColumnType(jj);
				int size = tabMetaData.getColumnDisplaySize(jj);
				String tableName=tabMetaData.getTableName(jj);
				boolean colNull = 
					(tabMetaData.isNullable(jj) == 
						ResultSetMetaData.columnNullable);
			
				DBColumn column = new DBColumn(name, type, typeName, size,
					tableName, colNull);
				// An oid column anywhere but first is placed in columns like any other column.
				if ( name.equals("oid") && jj == 1 ) {
					// Only set the OID in the first position.
					this.oidCol = column;
				}
				else
				{
					int pos = jj - 1;
					if ( this.oidCol != null )
						pos--;
					columns[pos] = column;
				}
			}
		}
		catch (SQLException e)
		{
			throw new DbException(e, query);
		}

		// The decrement comes after the loop because the loop indexes by the full column count.
		if ( this.oidCol != null )
			this.numberColumns--;
	}
	
	/**
	 * Returns false at the end of the result. Each call overwrites singleRow and columnsHash, so
	 * callers must copy any values they want to keep.
	 */
	public boolean getRow() throws DbException {
		try {
			if (!this.result.next()) {
				// Every row has been read, so the statement and its result are released.
				this.result.getStatement().close();
				return false;
			}
			else
			{
				if ( this.oidCol != null )
					this.currentOid = this.result.getInt(1);
				else {
					this.currentOid = -1;
				}
				
				for (int jj=0; jj<this.numberColumns; jj++)
				{
					// JDBC columns are 1-based, and the oid at position 1 is skipped.
					int colPosition = jj+1;
					if ( this.oidCol != null )
						colPosition++;
					
					// Binary and string columns are read as strings, CHAR values
					// are trimmed, dates and timestamps are wrapped; everything
					// else is read as an object.
					Object col;
					switch ( columns[jj].type ) {						
						case java.sql.Types.LONGVARBINARY:
						case java.sql.Types.VARBINARY:
						case java.sql.Types.BINARY:
						case java.sql.Types.LONGVARCHAR:
						case java.sql.Types.VARCHAR:
							col = this.result.getString(colPosition);
							break;

						case java.sql.Types.DATE:
							col = this.result.getDate(colPosition);
							if ( col != null ) {						
								col = new DBDate((Date)col);
							}
							break;
							
						case java.sql.Types.TIMESTAMP:
							col = this.result.getTimestamp(colPosition);
							if ( col != null ) {
								col = new DBTimeStamp((Date)col);
							}
							break;
							
						case java.sql.Types.CHAR:
							col = this.result.getString(colPosition);
							if ( col != null ) {
								col = ((String)col).trim();
							}
							break;
							
						default:						
							col = this.result.getObject(colPosition);
					}
					
					// SQL NULL is stored as DBNull.INSTANCE because Hashtable rejects null values.
					if ( col == null )
						col = DBNull.INSTANCE;

					this.singleRow[jj] = col;
					// When two columns share a name, the later one wins in the hash.
					this.columnsHash.put(columns[jj].name,col);
				}
				
				this.currentRow++;

				return true;
			}
		}
		catch (SQLException sqle) {
			throw new DbException(sqle);
		}
	}

	public Object getColValue(String colName)
	{
		return this.columnsHash.get(colName);
	}

	public boolean hasOid() {
		if ( this.oidCol != null )
			return true;
		else
			return false;
	}
	
	/**
	 * -1 marks "no oid column". Before the first getRow() the field is still 0, so 0 is returned.
	 */
	public int getCurrentOid() throws DbException {
		if ( this.currentOid == -1 ) {
			throw new DbException("No OID in select statement");
		} else {
			return this.currentOid;
		}
	}
	
	public DBSelect(Connection c, String q) throws DbException {
		this.query = q;
		this.connection = c;
		getInfo();
	}

	/**
	 * For example, nStartRow 20 and nRows 10 append " limit 10 offset 20", which skips 20 rows.
	 * The query must not already end in a limit or offset.
	 */
	public DBSelect(Connection c, String query, long nStartRow, long nRows) throws DbException {
		this.query=query+" limit "+nRows+" offset "+nStartRow;
		this.connection = c;
		getInfo();
	}
}
