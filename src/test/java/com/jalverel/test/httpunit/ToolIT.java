package com.jalverel.test.httpunit;

import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;

/**
 * The tools against the running app: login, the menu and the Groups tool.
 */
public class ToolIT extends TestCase {

    public static Test suite() {
        TestSuite suite = new TestSuite();
        suite.addTest(new ToolTest("testLogin"));
        suite.addTest(new ToolTest("testMenu"));
        suite.addTest(GroupToolTest.suite());
        return suite;
    }
}
