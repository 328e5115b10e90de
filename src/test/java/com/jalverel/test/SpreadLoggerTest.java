package com.jalverel.test;

import com.jalverel.catalina.SpreadLoggerExample;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import junit.framework.TestCase;

/**
 * SpreadLogger as its Tomcat host drives it: the line that reaches the spread stand-in, and the
 * LifecycleExceptions of a second start and of a stop before start.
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

    public SpreadLoggerTest(String name) {
        super(name);
    }
}
