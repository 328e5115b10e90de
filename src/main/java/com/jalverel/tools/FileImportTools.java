package com.jalverel.tools;

import com.jalverel.db.DBBlob;
import com.jalverel.db.DBTable;
import com.jalverel.servlet.Init;

import java.io.IOException;
import java.io.InputStream;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Vector;

import javax.servlet.jsp.JspException;

public abstract class FileImportTools extends ZapaBean {

	protected DBBlob file_blob;

	protected InputStream file_is;

	protected int file_oid = -1;

	protected Vector vHeader = null, vColumnTypes = null, vColumnNames=null;

	protected boolean[] abHeader=null;

	protected int[] aiHeader=null;

	protected boolean bDefaultActive = true;

	protected String sFileName;

	protected String sTableName;

	protected long nLineNumber=0;

	// ///////////////////
	// Abstract methods

	public abstract void skipHeader();

	public abstract Vector getVectorForLine() throws IOException, SQLException;

	protected abstract Vector getNewHeader() throws IOException, SQLException;

	protected abstract Vector getNewHeaderTypes();

	protected abstract void setInputStream(InputStream is);

	public abstract void done() throws SQLException;

	// ////////////////
	// Debugging methods

	public void debug(final String sMsg) {
	};

	public void error(final String sMsg) {
	};

	// ///////////////
	// non-abstract methods

	public void setZpFileOid(final String psOid) {
		try {
			file_oid = Integer.parseInt(psOid);
		} catch (NumberFormatException nfe) {
			file_oid = -1;
		}
	}

	public InputStream openBlob() throws SQLException {
		if (file_blob == null) {
			file_blob = new DBBlob(connection);
			file_is = file_blob.initRead(file_oid);
		} else {
			error("openBlob: blob already open, close first.");
		}
		return file_is;
	}

	public void closeBlob() {
		if (file_blob != null) {
			try {
				file_blob.close();
			} catch (Exception e) {
				error("could not close blob after closing its input stream?");
			} finally {
				file_blob = null;
			}
		} else {
			error("closeBlob: blob not open, cannot close");
		}
	}

	public void setFileName(final String psFileName) {
		sFileName = psFileName;
	}

	public String getFileName() {
		return sFileName;
	}

	public void checkHeader() throws IOException, SQLException {
		if (vHeader == null) {
			vHeader = getNewHeader();
			vColumnTypes = getNewHeaderTypes();
			vColumnNames = new Vector(vHeader);
			abHeader = new boolean[vHeader.size()];
			aiHeader = null;
			for (int i = 0; i < abHeader.length; i++) {
				abHeader[i] = bDefaultActive;
			}
		}
	}

	public long getLineNumbers() {
		return nLineNumber;
	}

	Vector getHeader() throws IOException, SQLException {
		checkHeader();
		return vHeader;
	}

	public void setInActive(final int i) throws IOException, SQLException {
		checkHeader();
		abHeader[i] = false;
		aiHeader = null;
	}

	public void setActive(final int i) throws IOException, SQLException {
		checkHeader();
		abHeader[i] = true;
		aiHeader = null;
	}

	public boolean isActive(final int i) throws IOException, SQLException {
		checkHeader();
		return abHeader[i];
	}

	/**
	 * Set the table name to be inserted into without calling the "insert"
	 * method.
	 * 
	 * @param psTableName
	 *            - the name of the table
	 */
	public void setTableName(final String psTableName) {
		sTableName = psTableName;
	}

	public void insert(final String psTableName) throws SQLException,
			JspException, IOException {

		setTableName(psTableName);

		StringBuffer sb = new StringBuffer("insert into ");
		sb.append(sTableName);
		sb.append(" ( ");
		final int nFields = getFieldCount();
		int nActive = 0;
		Object oData = null;

		for (int i = 0; i < nFields; i++) {
			if (isActive(i)) {
				nActive++;
				sb.append("\"");
				sb.append(getColumnName(i).toString().replace("\"", "\"\""));
				sb.append("\", ");
			}
		}

		sb = new StringBuffer(Init.perlUtil.substitute("s/, $/) values (/", sb
				.toString()));

		for (int i = 1; i < nActive; i++) {
			sb.append("?,");
		}
		sb.append("?)");

		String sInsert = sb.toString();

		try {
			setInputStream(openBlob());
			// skip the header (field names)
			skipHeader();
			Vector v = getVectorForLine();
			if (v != null) {
				PreparedStatement pstmt = connection.prepareStatement(sInsert);
				while (v != null) {
					int nVar = 1;
					for (int i = 0; i < nFields; i++) {
						if (isActive(i)) {
							try {
								oData = v.get(nVar - 1);
								// blank strings are inserted as NULL
								if ((oData != null) && (oData instanceof String)) {
									if (((String) oData).trim().equals("")) { oData = null; }
								}
								pstmt.setObject(nVar, oData);

								nVar++;
							} catch (ArrayIndexOutOfBoundsException aioobe) {
								error(new StringBuffer(
										".insert arrayindexoutofbounds: ")
										.append(aioobe.getMessage()).toString());
								for (int j = nVar; j <= nActive; j++) {
									pstmt.setObject(j, null);
								}
								break;
							}
						}
					}
					pstmt.executeUpdate();
					v = getVectorForLine();
				}
			}
		} catch (Exception e) {
			throw new JspException(new StringBuffer(
					"FileImportTools insert statement failed with ").append(
					e.getMessage()).toString());
		} finally {
			// close the blob
			closeBlob();
		}		
	}

	/**
	 * Inserts the file data into the columns of a table, mapping each table
	 * column to the file field named for it in the form values.
	 * 
	 * @param psTableName -
	 *            the table to insert the data into
	 * @param table -
	 *            the table whose columns are mapped
	 * @param formValues -
	 *            maps table column names to file field names
	 */
	public void insert2table(final String psTableName,
			final DBTable table,
			final Hashtable formValues
							) throws SQLException,
			JspException, IOException {

		setTableName(psTableName);

		StringBuffer sb = new StringBuffer("insert into ");
		sb.append(sTableName);
		sb.append(" ( ");
		int nActive = 0; // the specified number of fields from the form to
							// insert (if not null)
		int nFields = table.getNumberColumns(); // the number of fields in the
												// table
		int nCandidateFields = getFieldCount(); // the number of form/file
												// fields available...

		int[] anActive = new int[nFields];

		// Map the field names from the table into the Hash that describes
		// the fields on the file
		for (int ii = 0; ii < nFields; ii++) {

			// get the column name from the table
			String sColumnName = table.columns[ii].getName();
			String sInputName = (String) formValues.get(sColumnName);
			anActive[ii] = -1;
			

			// check for a valid name found
			if (sInputName != null && !sInputName.equals("")) {
				// find the input name so that you can get it's index
				// among the active fields, the only ones a line holds
				for (int jj = 0, nPos = 0; jj < nCandidateFields; jj++) {
					if (!isActive(jj))
						continue;
					if (sInputName.equals(getFieldName(jj))) {
						anActive[ii] = nPos;
						break;
					}
					nPos++;
				}

				if (anActive[ii] == -1) {
					error(new StringBuffer()
							.append("FileImportTools.insert2table got a fieldname (")
							.append(sInputName).append(
									") that does not exist").toString());
				} else {
					// The column name is a valid input name
					// so add it to the insert statement
					nActive++;
					sb.append("\"");
					sb.append(sColumnName.replace("\"", "\"\""));
					sb.append("\", ");
				}
			}
		}

		// complete the insert statement
		// add the field names and the values clause
		// then add the available fields to map to...
		sb = new StringBuffer(Init.perlUtil.substitute("s/, $/) values (/", sb
				.toString()));

		// just add as many "?" fields as there are INPUT fields
		for (int i = 0; i < nFields; i++) {
			if (anActive[i] != -1) {
				sb.append("?,");
			}
		}

		String sInsert = Init.perlUtil.substitute("s/,$/)/", sb.toString());

		try {
			setInputStream(openBlob());
			// skip the header (field names)
			skipHeader();
			Vector v = getVectorForLine();
			if (v != null) {
				PreparedStatement pstmt = connection.prepareStatement(sInsert);
				while (v != null) {
					int nVar = 1;
					for (int ii = 0; ii < nFields; ii++) {
						try {
							if (anActive[ii] != -1) {
								pstmt.setObject(nVar, v
										.get(anActive[ii]));
								nVar++;
							}
						} catch (ArrayIndexOutOfBoundsException aioobe) {
							error(new StringBuffer(
									".insert arrayindexoutofbounds: ").append(
									aioobe.getMessage()).toString());
							debug(".insert setting rest of pstmt variables to NULL before insert.");
							for (int j = nVar; j <= nActive; j++) {
								pstmt.setObject(j, null);
							}
							break;
						}
					}
					pstmt.executeUpdate();
					v = getVectorForLine();
				}
			}
		} catch (Exception e1) {
			error(new StringBuffer("m1x:  exception in while loop: ").append(
					e1.getMessage()).toString());
			throw new JspException(new StringBuffer(
					"FileImportTools insert statement failed with ").append(
					e1.getMessage()).toString()); 
		} finally {
			// close the blob
			closeBlob();
		}
	}

	public int getFieldCount() throws IOException, SQLException {
		checkHeader();
		return vHeader.size();
	}

	public String getFieldColumnType(int i) {
		return (String) vColumnTypes.get(i);
	}

	public String getColumnName(final int i) {
		return (String) vColumnNames.get(i);
	}

	public String getFieldName(final int i) {
		return (String) vHeader.get(i);
	}

	/**
	 * Set new column name for an active field...
	 * 
	 * @param n
	 *            index among the active fields (begin with 0)
	 * @param ps
	 *            column name
	 */
	public void setColumnName(final int n, final String ps) throws JspException, IOException, SQLException {
		checkHeader();
		
		if (aiHeader == null) {
			int nActive = 0;
			for (int i = 0; i < abHeader.length; i++) {
				if (abHeader[i]) nActive++;
			}
			aiHeader = new int[nActive];
			int i = 0;
			for (int j = 0; j < abHeader.length; j++) {
				if (abHeader[j]) {
					aiHeader[i] = j;
					i++;
				}
			}
		}
		vColumnNames.set(aiHeader[n], ps);
	}
}
