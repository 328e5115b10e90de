/*
 * Copies every non-null value of one source-table row, found by its oid, into a target table, one
 * inserted row per value, all into a single named column. The setters (or the three-argument
 * constructor) must fill the row oid, target table and target column before go() runs; the
 * no-argument constructor presets only the source table.
 */
package com.jalverel.tools;

import com.jalverel.db.DBNull;
import com.jalverel.db.DBSelect;
import com.jalverel.db.DbException;

import java.sql.PreparedStatement;
import java.sql.SQLException;

import javax.servlet.jsp.JspException;

public class FilesUpload extends ZapaBean {

	protected String sSourceTableName = null;

	protected String sSourceRowOid = null;

	protected String sTargetTableName = null;

	protected String sTargetTableColumn = null;

	public void setSourceTable(final String psName) {
		sSourceTableName = psName;
	}

	public void setSourceRowOid(final String psName) {
		sSourceRowOid = psName;
	}

	public void setTargetTable(final String psName) {
		sTargetTableName = psName;
	}

	public void setTargetColumn(final String psName) {
		sTargetTableColumn = psName;
	}

	/**
	 * do any special tests on FileID object before performing the insert...
	 * customize to your own tastes...
	 */
	protected boolean checkForInsert(Object oFileID) {
		return true;
	}

	public void go() throws JspException {
		long nSourceRowOid;
		try {
			// String.valueOf turns a null oid into "null", which fails parsing and yields the
			// JspException; surrounding spaces are trimmed, so " 42 " becomes 42.
			nSourceRowOid = Long.parseLong(String.valueOf(sSourceRowOid).trim());
		} catch (NumberFormatException nfe) {
			throw new JspException(new StringBuffer().append(
					"FilesUpload.go() got an invalid row oid '")
					.append(sSourceRowOid).append("'").toString());
		}
		// The oid is spliced in only after parsing as a long, so the where clause gets digits
		// only; the table name is used as given.
		String sQueryRow = new StringBuffer().append("select * from ").append(
				sSourceTableName).append(" where oid=").append(nSourceRowOid)
				.toString();

		try {
			DBSelect dbs = new DBSelect(connection, sQueryRow);
			if (dbs.getRow()) {
				int nColumns = dbs.numberColumns;
				// The column name is double-quoted with inner quotes doubled; a null column name
				// becomes the text "null".
				String sInsert = new StringBuffer().append("insert into ")
						.append(sTargetTableName).append(" (\"").append(
								String.valueOf(sTargetTableColumn).replace("\"", "\"\"")).append(
								"\") values (?)").toString();
				PreparedStatement pstmt = connection.prepareStatement(sInsert);
				// this insert needs to start at columns 1,
				// in other words, not inserting "oid"
				Object oFile;
				// Index 0 is skipped. A row whose other columns hold three non-DBNull values that
				// pass checkForInsert produces three executed inserts with the same statement.
				for (int ii = 1; ii < nColumns; ii++) {
					oFile = dbs.singleRow[ii];
					if (!(oFile instanceof DBNull)) {
						if (checkForInsert(oFile)) {
							pstmt.setObject(1, oFile);
							pstmt.executeUpdate();
						}
					}
				}
				pstmt.close();
			} else {
				// A missing row raises a RuntimeException, which the catch clauses below do not
				// turn into a JspException.
				throw new RuntimeException(new StringBuffer().append(
						"FilesUpload.go() did not find row with query '")
						.append(sQueryRow).append("'").toString());
			}
		} catch (DbException dbe) {
			throw new JspException(dbe.getMessage());
		} catch (SQLException sqle) {
			throw new JspException(sqle.getMessage());
		}
	}

	public FilesUpload() {
		sSourceTableName = "zp_multifile";
	}

	/**
	 * Constructor that uses standard default zp_multifile as the sourceTable for
	 * multiple-file uploads...
	 */
	public FilesUpload(final String psTargetTable, final String psTargetColumn, final String psSourceRowOid) {
		setSourceTable("zp_multifile");
		setSourceRowOid(psSourceRowOid);
		setTargetTable(psTargetTable);
		setTargetColumn(psTargetColumn);
	}
}
