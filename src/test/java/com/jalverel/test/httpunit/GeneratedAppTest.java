package com.jalverel.test.httpunit;

import com.meterware.httpunit.WebConversation;
import com.meterware.httpunit.WebForm;
import com.meterware.httpunit.WebLink;
import com.meterware.httpunit.WebResponse;
import com.meterware.httpunit.WebTable;

import junit.framework.TestCase;

/**
 * Uses the application that AppsToolTest generates for httpunit_test (all pages, no security,
 * default value 10 for testinteger), in WebSuiteIT between the tools tests and
 * AllTests.testDropTable: a row is inserted, found in the index, updated in display.jsp (its own
 * testinteger kept), found by search.jsp as it opens and deleted.
 */
public class GeneratedAppTest extends TestCase implements TestConstants {

    private WebConversation conversation = new WebConversation();
    private String app = System.getProperty("jalverel.test.url") + "Apps/" + TESTTABLE + "/";

    public GeneratedAppTest(String name) { super(name); }

    public void testRowThroughPages() throws Exception {
        WebForm form = conversation.getResponse(app + "insert.jsp").getForms()[0];
        assertEquals("10", form.getParameterValue("testinteger"));
        for (int i = 0; i < TT_FIELDNAMES.length; i++)
            if (i != TT_SERIALFIELD && !TT_FIELDNAMES[i].equals("testfile"))
                form.setParameter(TT_FIELDNAMES[i], TT_FIELDVALUES[i]);
        form.setParameter("testline", "generated row");
        assertContains("Row inserted.", submit(form, "Insert"));

        form = conversation.getResponse(displayLink("generated row").getRequest()).getForms()[0];
        assertEquals("generated row", form.getParameterValue("testline"));
        assertEquals("128", form.getParameterValue("testinteger"));
        form.setParameter("testline", "generated row 2");
        assertContains("Row updated.", submit(form, "Update"));

        form = conversation.getResponse(app + "search.jsp").getForms()[0];
        form.setParameter("testline", "row 2");
        WebTable found = submit(form, "Search").getTables()[0];
        assertEquals(2, found.getRowCount());
        assertEquals("generated row 2", found.getCellAsText(1, 1));
        assertEquals("128", found.getCellAsText(1, 4));

        form = conversation.getResponse(displayLink("generated row 2").getRequest()).getForms()[0];
        assertContains("Row deleted.", submit(form, "Delete"));
        assertNull(displayLink("generated row 2"));
    }

    /** the Display link of the index row whose testline is the given text, or null */
    private WebLink displayLink(String testline) throws Exception {
        WebTable index = conversation.getResponse(app + "index.jsp").getTables()[0];
        for (int row = 1; row < index.getRowCount(); row++)
            if (index.getCellAsText(row, 1).equals(testline))
                return index.getTableCell(row, index.getColumnCount() - 1).getLinks()[0];
        return null;
    }

    private WebResponse submit(WebForm form, String button) throws Exception {
        return conversation.getResponse(form.getRequest("jalverelAction" + form.getName(), button));
    }

    private static void assertContains(String text, WebResponse response) throws Exception {
        assertTrue(response.getText(), response.getText().indexOf(text) >= 0);
    }
}
