/*
 * Tests DBSelect on the table test, which setUp drops and recreates through Table.createTable,
 * using a connection from Connect.doConnect. rowCount runs a count query and reads the first
 * column of the fetched row; testSelect calls it before and after ten inserts.
 */
package com.jalverel.test;

import com.jalverel.db.DBConnect;
import com.jalverel.db.DBSelect;
import com.jalverel.db.DBTable;
import com.jalverel.db.DbException;

import java.sql.Connection;
import java.util.Hashtable;

import junit.framework.Assert;
import junit.framework.TestCase;

/**
 * Test DBSelect.
 */
public class Select extends TestCase {
    protected Connection connection;
    boolean createdTable = false;
    DBTable table;
    private boolean passed;

    /**
     * A fresh instance per test means connection is null here, so every test recreates the table
     * and starts with it empty; testSelect relies on this to expect zero rows.
     */
    protected void setUp() throws DbException {
        if (connection == null) {
            DBConnect dbConnect = Connect.doConnect();
            connection = dbConnect.getConnection();
            Table.createTable(connection);
            table = new DBTable(connection, "test");
        }
    }


    public void testSelect() throws DbException {
        // A result of -1 would mean the count query returned no row at all.
        Assert.assertTrue(rowCount() == 0);

        Hashtable columns = new Hashtable();
        columns.put("first", "joe ");
        columns.put("last", "blow");
        columns.put("age",   new Integer(17));
        // The same Hashtable is reused for all ten inserts, giving ten identical rows, so the
        // count goes from 0 to 10.
        for (int ii = 0; ii < 10; ii++) {
            table.insert(columns);
        }
        Assert.assertTrue(rowCount() == 10);
    }

    /**
     * Returns -1 if the count query yields no row. The count comes as a bigint, read as a Number.
     */
    public int rowCount()
        throws DbException
    {
        DBSelect select = new DBSelect(connection, "select count(*) from test");
        if (select.getRow()) {
            Number rows = (Number) select.singleRow[0];
            return (rows.intValue());
        } else {
            return (-1);
        }
    }

    public void testColValue() throws DbException {
        Hashtable columns = new Hashtable();
        columns.put("first", "joe ");
        columns.put("last", "blow");
        columns.put("age",   new Integer(17));
        table.insert(columns);
        DBSelect select = new DBSelect(connection, 
                "select * from test where last = 'blow'");
        if (select.getRow()) {
            String first = (String) select.getColValue("first");
            // The column is char(20) and "joe " was stored; the test expects getColValue to return
            // it without the trailing blanks.
            Assert.assertTrue( first.equals("joe") );
        } else {
            // Reached when the where clause matches no row, which fails the test.
            Assert.assertTrue(false);
        }
        // An oid column after the first position is read as an ordinary column.
        select = new DBSelect(connection, "select first, oid from test where last = 'blow'");
        Assert.assertTrue(select.getRow());
        Assert.assertEquals("joe", select.getColValue("first"));
        Assert.assertTrue(select.getColValue("oid") instanceof Number);
    }

    public Select(String name) throws Exception {
        super(name);
    }
}
