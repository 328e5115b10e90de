/*
 * Stores free-text notes against a row of any table in zp_note and reads them back as an XML
 * table. addNote inserts one note keyed by table name and row oid. getNote selects every note for
 * that pair in update order and turns each row into an XMLTableRow. The two methods share only the
 * table layout (tablename, row_oid, note, updatedby, updated, file_oid).
 */
package com.jalverel.tools;

import com.jalverel.db.DBSelect;
import com.jalverel.db.DBTable;
import com.jalverel.db.DbException;
import com.jalverel.util.XMLTable;
import com.jalverel.util.XMLTableCell;
import com.jalverel.util.XMLTableRow;

import java.sql.Connection;
import java.util.Hashtable;

/**
 * General note manager.
 */
public class Note {

    public Note() {
    }

    /**
     * Builds a column-to-value Hashtable and lets DBTable insert it into zp_note, returning
     * DBTable.insert's int result; a DbException is rethrown unchanged.
     */
    public int addNote( Connection db, String row_table, String row_oid, String row_updatedby, String note ) throws DbException {
        Hashtable noteHash = new Hashtable();
        noteHash.put("tablename",row_table);
        noteHash.put("row_oid",row_oid);
        noteHash.put("note",note);
        noteHash.put("updatedby",row_updatedby);
        // The text NOW() is handed to DBTable as the updated value; any meaning it gets as SQL
        // comes from DBTable.
        noteHash.put("updated", "NOW()");
        DBTable noteTable = new DBTable(db, "zp_note");
        try {
            return noteTable.insert(noteHash);
        } catch( DbException insertErr ) {
            throw insertErr;
        }
    }

    /**
     * Oldest note first, since reverse is false.
     */
    public String getNote( Connection db,String  table,  String row_oid )
                           throws DbException
    {
      return getNote(db, table, row_oid, false);
    }

    public String getNote( Connection db,String  table,  String row_oid, boolean reverse)
                          throws DbException {
        // quote the table name and row oid for use inside the SQL string literals
        String safeTable = table == null ? null : table.replace("'", "''");
        // Doubling each quote keeps a value inside its SQL literal, e.g. O'Hara becomes O''Hara.
        String quotedRowOid = row_oid == null ? null : row_oid.replace("'", "''");
        String query = new StringBuffer().append("select oid as noid, file_oid, updatedby, updated, note from zp_note where tablename = '")
                .append(safeTable).append("' and row_oid = '").append(quotedRowOid).append("' order by updated").toString();
        // Appending desc to the order by clause puts the newest note first.
        if( reverse )
          query = new StringBuffer().append(query).append(" desc").toString();
        XMLTable xmlTable = new XMLTable();
        try {
          DBSelect noteRows = new DBSelect(db,query);
          while (noteRows.getRow() ) {
            XMLTableRow xmlRow = new XMLTableRow();
            String sFileOid = noteRows.getColValue("file_oid").toString();
            xmlRow.addCell( new XMLTableCell("oid", noteRows.getColValue("noid")) );
            xmlRow.addCell( new XMLTableCell("updatedby",noteRows.getColValue("updatedby")) );
            xmlRow.addCell( new XMLTableCell("updated",noteRows.getColValue("updated").toString()));
            xmlRow.addCell( new XMLTableCell("note",noteRows.getColValue("note")) );
            // A file_oid cell is added only when the note has a non-empty file_oid, so rows
            // without an attachment carry four cells.
            if( !sFileOid.equals("") )
              xmlRow.addCell( new XMLTableCell("file_oid",sFileOid) );
            xmlTable.addRow( xmlRow );
          }
        } catch( DbException f ) {
          throw f;
        }
        // With no matching notes, this is the string of an XMLTable holding no rows.
        return xmlTable.toString();
    }
}
