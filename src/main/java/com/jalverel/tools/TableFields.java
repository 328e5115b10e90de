/*
 * Gives a table's column count, names and labels by building a com.jalverel.servlet.Table on first
 * use. setTableName resets the ready flag, and checkReady builds the Table from the name and the
 * bean's connection when one of the getters needs it.
 */
package com.jalverel.tools;

import com.jalverel.db.DbException;
import com.jalverel.servlet.Table;

/**
 * Gives access to the fields of a table.
 *
 */
public class TableFields extends ZapaBean {

    protected String sTableName = null;
    protected Table table;
    protected boolean bReady = false;

    public void setTableName( String psTableName ) {
        sTableName = psTableName;
        // Clearing the flag makes the next getter build a Table for the new name.
        bReady = false;
    }

    public String getTableName() {
        return sTableName;
    }

    /**
     * A DbException leaves bReady false, so the next call tries again.
     */
    public boolean checkReady() {
        if ( bReady )
            return true;
        if ( sTableName != null && connection != null ) {
            try {
                table = new Table( sTableName, connection );
                bReady = true;
            } catch (DbException e) {
                bReady = false;
            }
            return bReady;
        }
        return false;
    }

    public int getFieldCount() {
        if ( !checkReady() )
            return 0;
        // Returns 0 when no table name or connection is available.
        return table.getNumberColumns();
    }

    public String getFieldName( int n ) {
        if ( !checkReady() )
            return "(not ready)";
        // Returns the text (not ready) instead of a name when the table could not be loaded.
        return table.getColumnName( n );
    }

    public String getFieldLabel( int n ) {
        if ( !checkReady() )
            return "(not ready)";
        return table.getColLabel( n );
    }

}
