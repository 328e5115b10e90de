package com.jalverel.test.httpunit;

import com.meterware.httpunit.WebConversation;
import com.meterware.httpunit.WebImage;
import com.meterware.httpunit.WebResponse;

import com.jalverel.test.Connect;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.Statement;
import java.util.Arrays;

import junit.framework.TestCase;

/**
 * The chart tag's producer draws rows of a table through cewolf (fixture pages chart.jsp and
 * chart_refused.jsp).
 */
public class ChartIT extends TestCase {

    private static final String URL = System.getProperty("jalverel.test.url");

    private WebConversation conversation = new WebConversation();

    protected void setUp() throws Exception {
        sql("drop table if exists chart_test; create table chart_test (name text, amount int, x int);"
            + " insert into chart_test values ('apples', 3, 1), ('pears', 5, 2), ('plums', 2, 3)");
    }

    protected void tearDown() throws Exception {
        sql("drop table chart_test");
    }

    private void sql(String statements) throws Exception {
        Connection c = Connect.doConnect().getConnection();
        Statement s = c.createStatement();
        s.execute(statements);
        c.close();
    }

    /** Returns the image's PNG bytes, after checking that it is a PNG of its tag's size. */
    private byte[] png(WebImage image) throws Exception {
        WebResponse r = conversation.getResponse(image.getRequest());
        assertEquals("image/png", r.getContentType());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        InputStream in = r.getInputStream();
        for (int b = in.read(); b != -1; b = in.read()) out.write(b);
        byte[] bytes = out.toByteArray();
        assertEquals("IHDR", new String(bytes, 12, 4));
        DataInputStream size = new DataInputStream(new ByteArrayInputStream(bytes, 16, 8));
        assertEquals(image.getAttribute("width"), "" + size.readInt());
        assertEquals(image.getAttribute("height"), "" + size.readInt());
        return bytes;
    }

    /**
     * A bar, a pie and an XY chart come as PNGs in the image requests, after the page's connection
     * was closed; a change to the table shows in the next page's image.
     */
    public void testChartsDrawTheTable() throws Exception {
        WebImage[] images = conversation.getResponse(URL + "chart.jsp").getImages();
        assertEquals(3, images.length);
        byte[] bar = png(images[0]);
        png(images[1]);
        png(images[2]);

        sql("update chart_test set amount = 9 where name = 'plums'");
        images = conversation.getResponse(URL + "chart.jsp").getImages();
        assertFalse(Arrays.equals(bar, png(images[0])));
    }

    /** The refused pie's image request answers cewolf's error image, a JPEG, not a 500. */
    public void testPieOverTextIsRefused() throws Exception {
        WebImage image = conversation.getResponse(URL + "chart_refused.jsp").getImages()[0];
        WebResponse r = conversation.getResponse(image.getRequest());
        assertEquals("image/jpg", r.getContentType());
        InputStream in = r.getInputStream();
        assertEquals(0xFF, in.read());
        assertEquals(0xD8, in.read());
    }
}
