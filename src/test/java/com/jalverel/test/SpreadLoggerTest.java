package com.jalverel.test;

import com.jalverel.catalina.SpreadLogger;
import com.jalverel.catalina.SpreadLoggerExample;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import junit.framework.TestCase;

import org.apache.catalina.LifecycleException;

/**
 * SpreadLogger as its Tomcat host drives it: the line that reaches the spread stand-in, and the
 * LifecycleExceptions of a second start, of a stop before start and of a start on a host name
 * that does not resolve.
 */
public class SpreadLoggerTest extends TestCase {

    public void testLogLine() throws Exception {
        ByteArrayOutputStream err = new ByteArrayOutputStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintStream oldErr = System.err, oldOut = System.out;
        System.setErr(new PrintStream(err, true));
        System.setOut(new PrintStream(out, true));
        try {
            SpreadLoggerExample.main(new String[] {"disk full"});
        } finally {
            System.setErr(oldErr);
            System.setOut(oldOut);
        }
        String line = err.toString().trim();
        assertTrue(line, line.matches(
            "spread errorlogs: \\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d disk full \\|example-host\\|"));
        assertTrue(out.toString(), out.toString().indexOf("second start: File Logger has already") >= 0);
        assertTrue(out.toString(), out.toString().indexOf("stop before start: File Logger has not") >= 0);
    }

    public void testUnknownHost() throws Exception {
        SpreadLogger logger = new SpreadLogger();
        logger.setHostname("no-such-host.invalid");
        try {
            logger.start();
            fail("started");
        } catch (LifecycleException e) {
            assertEquals("Error getting spread connection to no-such-host.invalid", e.getMessage());
        }
    }

    public SpreadLoggerTest(String name) {
        super(name);
    }
}
