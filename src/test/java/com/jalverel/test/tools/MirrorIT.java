/*
 * Sets up zp_form so that a row named /mirrorit_newer.form exists with changed 1000 and no row
 * exists for mirrorit_missing.form. It then writes both files into a new temp folder and runs
 * Mirror in a child JVM, with that folder as working directory and the test URL as argument. The
 * test checks the child's exit code and combined output. Reading the table back must show only the
 * newer row, holding the file's text and a changed time no earlier than the file's modification
 * time.
 */
package com.jalverel.test.tools;

import com.jalverel.test.Connect;

import java.io.File;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.ByteArrayOutputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import junit.framework.TestCase;

/**
 * tools/Mirror run as a user runs it (a java command in a folder of .form files) against the
 * local Jetty: a file newer than its zp_form row updates the row, one not in zp_form is reported.
 */
public class MirrorIT extends TestCase {

    private static final String NEWER = "mirrorit_newer.form";
    private static final String MISSING = "mirrorit_missing.form";

    public void testMirror() throws Exception {
        Class.forName("org.postgresql.Driver");
        Connection conn = Connect.doConnect().getConnection();
        // Clearing both names first makes the run repeatable after an earlier run stored either
        // one.
        PreparedStatement st = conn.prepareStatement("delete from zp_form where name in (?, ?)");
        st.setString(1, "/" + NEWER);
        st.setString(2, "/" + MISSING);
        st.executeUpdate();
        // changed 1000 is one second after the epoch in milliseconds, so any freshly written file
        // is newer.
        st = conn.prepareStatement("insert into zp_form (name, version, data, changed) values (?, 4, 'old text', 1000)");
        st.setString(1, "/" + NEWER);
        st.executeUpdate();

        // The time suffix gives each run its own folder.
        File dir = new File(System.getProperty("java.io.tmpdir"), "mirrorit" + System.currentTimeMillis());
        dir.mkdirs();
        write(new File(dir, NEWER), "new <b>text</b>\n");
        write(new File(dir, MISSING), "not on the server\n");

        // The child uses the same java binary and class path as the test, so Mirror and its
        // dependencies are found.
        Process p = new ProcessBuilder(new String[] {
                System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"),
                "com.jalverel.tools.Mirror", System.getProperty("jalverel.test.url") })
            .directory(dir).redirectErrorStream(true).start();
        InputStream in = p.getInputStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        // The output is read to its end before waitFor, so the child cannot block on a full pipe.
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        String output = out.toString();
        // The output is the failure message, so a failed run shows what Mirror printed.
        assertEquals(output, 0, p.waitFor());
        assertTrue(output, output.indexOf(MISSING + " is not in the db") >= 0);
        assertTrue(output, output.indexOf("Updated /" + NEWER) >= 0);

        st = conn.prepareStatement("select name, data, changed from zp_form where name in (?, ?)");
        st.setString(1, "/" + NEWER);
        st.setString(2, "/" + MISSING);
        ResultSet rs = st.executeQuery();
        assertTrue(rs.next());
        assertEquals("/" + NEWER, rs.getString(1));
        assertEquals("new <b>text</b>\n", rs.getString(2));
        assertTrue(rs.getLong(3) >= new File(dir, NEWER).lastModified());
        // No row may exist for the missing file; Mirror only reports it.
        assertFalse(rs.next());
        conn.close();
    }

    private static void write(File file, String text) throws Exception {
        FileWriter w = new FileWriter(file);
        w.write(text);
        w.close();
    }
}
