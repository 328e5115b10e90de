package com.jalverel.test.httpunit;

import junit.framework.Test;
import junit.framework.TestSuite;

/**
 * The first three tests of the web suite (testCreateTable, testInsertFormNoSerial,
 * testDropTable) against the running web application at jalverel.test.url.
 */
public class WebSuiteIT {

    public static Test suite() {
        TestSuite all = (TestSuite) AllTests.suite(new String[] {System.getProperty("jalverel.test.url")});
        TestSuite suite = new TestSuite("WebSuiteIT");
        for (int i = 0; i < 3; i++)
            suite.addTest(all.testAt(i));
        return suite;
    }
}
