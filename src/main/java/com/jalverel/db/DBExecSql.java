/*
 * Runs one update statement as soon as it is constructed and keeps the affected row count.
 */
package com.jalverel.db;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

/*********************************************************************
 *** Execute an SQL statement with no return values
 *********************************************************************/
public class DBExecSql 
{
	int numRowsUpdate;

	public int getNumRows() {
		return this.numRowsUpdate;
	}
	
	public DBExecSql(Connection c, String sql) throws SQLException 
	{
		PreparedStatement pstmt = c.prepareStatement(sql);
		try {
			this.numRowsUpdate = pstmt.executeUpdate();
		} finally {
			pstmt.close();
		}
	}
}
