package com.jalverel.test.httpunit;

import junit.framework.Test;
import junit.framework.TestSuite;

/**
 * The whole web suite, AllTests.suite (the form test scripts, then ToolTest.suite: login, menu,
 * GroupToolTest and AppsToolTest, then testDropTable), against the running web application at
 * jalverel.test.url; the application that AppsToolTest generates is used (GeneratedAppTest)
 * before the table is dropped.
 */
public class WebSuiteIT {

    public static Test suite() {
        TestSuite all = (TestSuite) AllTests.suite(new String[] {System.getProperty("jalverel.test.url")});
        TestSuite suite = new TestSuite("WebSuiteIT");
        for (int i = 0; i < all.testCount() - 1; i++)
            suite.addTest(all.testAt(i));
        suite.addTest(new GeneratedAppTest("testRowThroughPages"));
        suite.addTest(all.testAt(all.testCount() - 1));
        return suite;
    }
}
