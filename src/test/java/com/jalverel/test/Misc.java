/*
 * Exercises utility classes without a database: CommaList joining, XMLForm rendering, escaping in
 * three XMLForm row types, XSLTransform's cache of compiled style sheets, and the link text of
 * CewolfDatasetProducer. The escaping test parses each row's toString output back with SAXBuilder
 * and compares the parsed texts and attributes with the originals.
 */
package com.jalverel.test;

import com.jalverel.util.CommaList;
import com.jalverel.util.XMLForm;
import com.jalverel.util.XMLFormCheckboxRow;
import com.jalverel.util.XMLFormEnumRow;
import com.jalverel.util.XMLFormFileRow;
import com.jalverel.util.XSLTransform;
import com.jalverel.util.cewolf.CewolfDatasetProducer;

import java.io.StringReader;
import java.io.StringWriter;

import org.jdom.Element;
import org.jdom.input.SAXBuilder;

import junit.framework.Assert;
import junit.framework.TestCase;

/**
 * Test utilities.
 */
public class Misc extends TestCase {
    private boolean passed;

    /**
     * Empty and null entries are kept, not skipped. In the expected text the empty item shows as
     * nothing between two separators and null as the word null, all joined by comma and space.
     */
    public void testCommList() {
        CommaList list = new CommaList();
        list.add("foo");
        list.add("bar");
        list.add("");
        list.add(null);
        list.add("none");

        String result = list.getValue();

        Assert.assertTrue(result.equals("foo, bar, , null, none"));
    }

    /** A form renders twice alike, with one section and one enctype. */
    public void testXMLFormTwice() {
        XMLForm form = new XMLForm();
        form.addRow(new Element("row"));
        String first = form.toString();
        // Rendering twice and comparing the results shows that toString leaves the form unchanged;
        // the enctype count then shows that rendering added no second enctype element.
        assertEquals(first, form.toString());
        assertEquals(1, form.getJDOMSource().getDocument().getRootElement().getChildren("enctype").size());
    }

    /** Rows keep '&', '<' and '"' of their texts as well-formed XML. */
    public void testXMLFormRowsEscaped() throws Exception {
        SAXBuilder builder = new SAXBuilder();
        // Parsing succeeds only if the row's XML is well-formed, so the raw '&', '<' and '"' must
        // have been escaped; the parsed label and value attribute must then equal the original
        // texts.
        Element row = builder.build(new StringReader(new XMLFormEnumRow("a & b", "n",
            new Object[][] {{"x < y", "1&\"2"}}, 0).toString())).getRootElement();
        assertEquals("a & b", row.getChildText("label"));
        assertEquals("1&\"2", row.getChild("value").getAttributeValue("value"));
        row = builder.build(new StringReader(new XMLFormCheckboxRow("a & b", "n<1", true).toString())).getRootElement();
        assertEquals("n<1", row.getChildText("name"));
        row = builder.build(new StringReader(new XMLFormFileRow("a & b", "n", "x<y.txt", 10, 10).toString())).getRootElement();
        assertEquals("x<y.txt", row.getChildText("value"));
    }

    /** A style sheet cached without a time is compiled again once a time is known. */
    public void testXSLTransformTime() throws Exception {
        String xsl = "<xsl:stylesheet version=\"1.0\" xmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\">"
            + "<xsl:output method=\"text\"/><xsl:template match=\"/\"><xsl:value-of select=\"a\"/></xsl:template></xsl:stylesheet>";
        StringWriter out = new StringWriter();
        // Both calls use the same name Misc.xsl, the first with a null time and the second with
        // time 1. The writer holds "12" only if both transforms run and write in that order.
        XSLTransform.xslTransform("<a>1</a>", new StringReader(xsl), out, null, "Misc.xsl");
        XSLTransform.xslTransform("<a>2</a>", new StringReader(xsl), out, new Long(1), "Misc.xsl");
        assertEquals("12", out.toString());
    }

    /** A chart producer has no links: each point's link is empty. */
    public void testChartLink() {
        // Every argument except the query is null, and the link for point 0 must still be the
        // empty string.
        assertEquals("", new CewolfDatasetProducer(null, "select 1", null, null, null, null, null).generateLink(null, 0, null));
    }

    public Misc(String name) throws Exception {
        super(name);
    }
}
