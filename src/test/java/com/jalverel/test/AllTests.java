/*
 * Builds one JUnit suite from the Connect, Table, Select and Misc test classes, in that order, and
 * main runs it with the text runner. Each class is looked up by name once and kept in a static
 * field, so later calls to suite reuse the loaded class.
 */
package com.jalverel.test;

import junit.framework.Test;
import junit.framework.TestSuite;
import junit.textui.TestRunner;

/**
 * Test suite for database package.
 */
public class AllTests {

    /**
     * Each is null until suite first resolves its name; after that the cached Class goes straight
     * to the TestSuite constructor.
     */
    private static Class connectClass,
        tableClass,
        selectClass,
        miscClass;
        
    public static void main( String args[] ) throws Exception {
        TestRunner.run( suite() );
    }

    public static Test suite() {
        TestSuite suite = new TestSuite("All Jalverel Database Tests");

        suite.addTest(
            new TestSuite( (connectClass != null)
              ? connectClass
              : (connectClass = classForName("com.jalverel.test.Connect")) 
            ));

        suite.addTest(
          new TestSuite( (tableClass != null)
              ? tableClass
              : (tableClass = classForName("com.jalverel.test.Table")) 
            ));

        suite.addTest(
          new TestSuite( (selectClass != null)
              ? selectClass
              : (selectClass = classForName("com.jalverel.test.Select")) 
            ));


        suite.addTest(
          new TestSuite( (miscClass != null)
              ? miscClass
              : (miscClass = classForName("com.jalverel.test.Misc")) 
            ));

        return suite;
    }

    /**
     * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError, so suite
     * needs no throws clause; a misspelled class name makes the whole suite fail to build.
     */
    static Class classForName(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException ex) {
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }
}
