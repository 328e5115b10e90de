package com.jalverel.test;

import com.bitmechanic.sql.ConnectionPool;
import com.jalverel.db.DBConnect;
import com.jalverel.db.DbException;

import junit.framework.Assert;
import junit.framework.TestCase;
import junit.framework.TestSuite;
import junit.textui.TestRunner;

/**
 * Test connecting to a database.
 * <br><br>
 * <em>
 * You must change the following to reflect your database.
 * </em>
 */
public class Single extends TestCase {
    // Change me!
    static String server   = System.getProperty("jalverel.test.server");
    static String db       = "otherdb";
    static String dbUser   = "otheruser";
    static String password = "changeme";

    protected DBConnect dbConnect;
    ConnectionPool pool = null;

    /**
     * Resolved by name on the first suite() call, then reused. AllTests does not include this
     * class.
     */
    private static Class singleClass;
    public static TestSuite suite() {
        return new TestSuite( (singleClass != null)
                ? singleClass
                : (singleClass = classForName("com.jalverel.test.Single")) 
        );
    }
    
    /**
     * passed is set true only in a catch. The test passes only if connecting with the configured
     * settings or listing tables throws DbException, and connecting to the database fakeDb throws
     * it too; passed is reset between the two checks.
     */
    public void testConnections() {
        boolean passed = false;

        try {
            dbConnect = new DBConnect (server, db, dbUser, password);
            dbConnect.getTables(dbConnect.getConnection());
        } catch (DbException except) {
            passed = true;
        }
        Assert.assertTrue(passed);

        // bad database
        passed = false;
        try {
            dbConnect = new DBConnect (server, "fakeDb", dbUser, password);
        } catch (DbException except) {
            passed = true;
        }
        Assert.assertTrue(passed);
    }

    /**
     * Runs only this class's tests with the text runner.
     */
    public static void main(String args[]) throws Exception {
        TestRunner.run(suite());
    }

    /**
     * Turns a missing class into an unchecked error, so suite() needs no throws clause.
     */
    static Class classForName(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException ex) {
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }

    public Single(String name) throws Exception {
        super(name);
    }
}
