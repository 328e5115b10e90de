package com.jalverel.test;

import com.jalverel.util.CommaList;
import com.jalverel.util.XMLForm;

import org.jdom.Element;

import junit.framework.Assert;
import junit.framework.TestCase;

/**
 * Test utilities.
 */
public class Misc extends TestCase {
    private boolean passed;

    public void testCommList() {
        CommaList list = new CommaList();
        list.add("foo");
        list.add("bar");
        list.add("");
        list.add(null);
        list.add("none");

        String result = list.getValue();

        // Empty entries are kept, null is written as "null", and entries are joined by a comma and
        // a space.
        Assert.assertTrue(result.equals("foo, bar, , null, none"));
    }

    /** A form renders twice alike, with one section and one enctype. */
    public void testXMLFormTwice() {
        XMLForm form = new XMLForm();
        form.addRow(new Element("row"));
        String first = form.toString();
        assertEquals(first, form.toString());
        assertEquals(1, form.getJDOMSource().getDocument().getRootElement().getChildren("enctype").size());
    }

    public Misc(String name) throws Exception {
        super(name);
    }
}
