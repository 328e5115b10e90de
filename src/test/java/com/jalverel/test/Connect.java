/*
 * Tests DBConnect against a live database named by the jalverel.test system properties: listing
 * tables, handing out pooled connections, and raising DbException for a bad user or database.
 * setUp makes a DBConnect only when the field is null, and several tests replace it with their own
 * instance. doConnect lets Select connect with the same settings.
 */
package com.jalverel.test;

import com.bitmechanic.sql.ConnectionPool;
import com.jalverel.db.DBConnect;
import com.jalverel.db.DbException;

import java.sql.Connection;
import java.sql.SQLException;

import junit.framework.Assert;
import junit.framework.TestCase;
import junit.framework.TestSuite;

/**
 * Test connecting to a database.
 * Tests: connections to database, pooled connections, and exception throwing.
 * <br><br>
 * <em>
 * The database comes from the system properties jalverel.test.server, db, dbUser and password.
 * </em>
 */
public class Connect extends TestCase {
    /**
     * Read once when the class loads; an unset property gives null, which is passed to DBConnect
     * unchanged.
     */
    static String server   = System.getProperty("jalverel.test.server");
    static String db       = System.getProperty("jalverel.test.db");
    static String dbUser   = System.getProperty("jalverel.test.dbUser");
    static String password = System.getProperty("jalverel.test.password");

    protected DBConnect dbConnect;
    ConnectionPool pool = null;

    protected void setUp() throws DbException {
        // JUnit 3 builds a fresh instance for each test method, so the field is normally null here
        // and each test starts with a new DBConnect.
        if (dbConnect == null) {
           dbConnect = new DBConnect (server, db, dbUser, password);
        }
    }

    private static Class connectClass;
    public static TestSuite suite() {
        return new TestSuite( (connectClass != null)
                ? connectClass
                : (connectClass = classForName("com.jalverel.test.Connect")) 
        );
    }
    
    /**
     * Passes only if building the connection and listing the tables both finish without a
     * DbException.
     */
    public void testShowTables() {
        boolean passed = true;
        try {
            dbConnect = new DBConnect (server, db, dbUser, password);
            dbConnect.getTables(dbConnect.getConnection());
        } catch (DbException except) {
            passed = false;
        }
        Assert.assertTrue(passed);
    }

    /**
     * Uses the DBConnect made in setUp. The first loop takes ten connections and never closes
     * them; the second takes ten more and closes each one. Any exception in either loop sets
     * passed to false.
     */
    public void testDbPool() {
        boolean passed = true;
        
        // check that the connection pool can be obtained
        try {
            pool = dbConnect.getConnectionPool();
        } catch (SQLException except) {
            passed = false;
        }
        
        // request many connections, then request and close them again
        try {
            for (int ii = 0; ii < 10; ii++) {
                dbConnect.getConnection();
            }
            Connection connection = null;
            for (int ii = 0; ii < 10; ii++) {
                connection = dbConnect.getConnection();
                connection.close();
            }
        } catch (Exception except) {
            passed = false;
        }
        Assert.assertTrue(passed);
    }

    /**
     * passed starts false and is set true only inside a catch. For the bad user, a DbException
     * from either the constructor or getTables counts as a pass.
     */
    public void testConnections() {
        boolean passed = false;

        // bad username
        try {
            dbConnect = new DBConnect (server, db, "fakeuser", password);
            dbConnect.getTables(dbConnect.getConnection());
        } catch (DbException except) {
            passed = true;
        }
        Assert.assertTrue(passed);

        // bad db
        try {
            dbConnect = new DBConnect (server, "fakeDb", dbUser, password);
        } catch (DbException except) {
            passed = true;
        }
        Assert.assertTrue(passed);
    }

    /**
     * Passes only if constructing a DBConnect for the database name fakeDb throws DbException.
     */
    public void testException() {
        boolean passed = false;

        try {
            dbConnect = new DBConnect (server, "fakeDb", dbUser, password);
        } catch (DbException except) {
            passed = true;
        }
        Assert.assertTrue(passed);
    }
    
    /**
     * Utility method to return a non-pooled DBConnect object.
     */
    public static DBConnect doConnect()
      throws DbException
    {
        // Called by Select.setUp; each call builds a new DBConnect from the same system
        // properties.
        return (new DBConnect (server, db, dbUser, password));
    }
    
    /**
     * Same lookup as in AllTests: a missing class becomes a NoClassDefFoundError.
     */
    static Class classForName(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException ex) {
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }

    /**
     * JUnit 3 constructor; TestSuite passes the test method name, which selects the method to run.
     */
    public Connect(String name) throws Exception {
        super(name);
    }
}
