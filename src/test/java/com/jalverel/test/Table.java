/*
 * Tests DBTable construction, insert and update against the database given by the jalverel.test
 * properties. setUp opens a connection and calls createTable, which drops the table if it exists
 * and creates it with the columns first, last and age; Select also calls createTable. testUpdate
 * first calls testInsert so a row exists, then reads that row's oid with DBSelect and updates the
 * row by oid.
 */
package com.jalverel.test;

import com.jalverel.db.DBConnect;
import com.jalverel.db.DBSelect;
import com.jalverel.db.DBTable;
import com.jalverel.db.DbException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Hashtable;

import junit.framework.Assert;
import junit.framework.TestCase;

/**
 * Test DBTable.
 * Tests: create, insert and update.
 * <em> The database comes from the jalverel.test.* system properties, as for Connect </em>
 */
public class Table extends TestCase {
    /**
     * Select connects through Connect, not through these.
     */
    static final String server   = System.getProperty("jalverel.test.server");
    static final String db       = System.getProperty("jalverel.test.db");
    static final String dbUser   = System.getProperty("jalverel.test.dbUser");
    static final String password = System.getProperty("jalverel.test.password");
    
    /**
     * Select writes the literal name test in its queries, so it depends on this value staying the
     * same.
     */
    static final String tableName = "test";

    protected Connection connection;
    private boolean passed;

    /**
     * The connection is null in each new instance, so every test gets its own connection and a
     * freshly emptied table.
     */
    protected void setUp() throws DbException {
        if (connection == null) {
            DBConnect dbConnect = 
                new DBConnect (server, db, dbUser, password);
            connection = dbConnect.getConnection();
            createTable(connection);
        }
    }

    public void testNewTable() throws DbException {
        // The first construction must succeed for the real table; the second, for a table name
        // that does not exist, must throw DbException.
        DBTable table = new DBTable(connection, tableName);

        try {
            table = new DBTable(connection, "badTableName1234");
            passed = false;
        } catch (DbException except) {
            passed = true; 
        }

        Assert.assertTrue(passed);
    }

    public void testInsert() throws DbException {
        // passed is an instance field, so it is reset here; testUpdate also calls this method.
        passed = false;
        try {
            DBTable table = new DBTable(connection, tableName);
            Hashtable columns = new Hashtable();
            columns.put("first", "joe ");
            columns.put("last", "blow");
            columns.put("age",   new Integer(17));
            table.insert(columns);   // insert takes a Hashtable
            passed = true;
        } catch (DbException except) {
            passed = false;
        }
        Assert.assertTrue(passed);
    }

    /**
     * Allow to be called externally.
     */
    public static void createTable(Connection connection) throws DbException {
        String statement = "create table " + tableName +
            "(first char(20), last char(40), age int);";
        // Drop errors are ignored so the create step still runs on the first run, when the table
        // does not exist yet.
        try {
            PreparedStatement pstmt = 
                connection.prepareStatement("drop table " + tableName);
            pstmt.executeUpdate();
        } catch (SQLException except) {
            // the table may not exist yet
        }
        try {
            PreparedStatement pstmt = connection.prepareStatement(statement);
            pstmt.executeUpdate();
        } catch (SQLException except) {
            // A failure of the create statement is wrapped in DbException, so setUp fails and the
            // test does not run.
            throw new DbException(except);
        }
    }

    public void testUpdate() throws DbException {
        testInsert(); // need a row to update
        // oid is selected as the first column, which getCurrentOid relies on; Select shows that an
        // oid placed later is read as an ordinary column.
        DBSelect select = new DBSelect(connection, 
                "select oid, * from " + tableName);
        int rowsUpdated;

        if (select.getRow()) {
            int oid = select.getCurrentOid();
            try {
                DBTable table = new DBTable(connection, tableName);
                Hashtable columns = new Hashtable();
                columns.put("first", "jane ");
                columns.put("last", "wolb");
                columns.put("age",   new Integer(88));
                // The update must report exactly one changed row; a DbException sets rowsUpdated
                // to -1 so the assertion fails.
                rowsUpdated = table.update(oid, columns);
                passed = true;
            } catch (DbException except) {
                rowsUpdated = -1;
            }

            Assert.assertTrue((rowsUpdated == 1));
        } else {
            // No row means the insert before this query left nothing in the table.
            Assert.assertTrue(false);
        }
    }

    public Table(String name) throws Exception {
        super(name);
    }
}
