/*
 * Runs the Reports tool end to end against a table of its own. setUp creates it_books with three
 * rows, and the test logs in through ToolTest, fills the create forms and follows the Generate
 * link. It then reads the generated report page and the report index.
 */
package com.jalverel.test.httpunit;

import com.meterware.httpunit.WebConversation;
import com.meterware.httpunit.WebForm;

import com.jalverel.test.Connect;

import java.sql.Connection;

import junit.framework.TestCase;

/**
 * The Reports tool (jalverel/tools/reports) in the running app: a report of a table of its own is
 * created and generated, and the generated page lists the rows of its SQL.
 */
public class ReportsIT extends TestCase {

    static final String URL = System.getProperty("jalverel.test.url");
    /**
     * CLEAN also runs at the start of setUp, so leftovers from an aborted run are removed before
     * the create table.
     */
    static final String CLEAN = "drop table if exists it_books; delete from zp_apps_reports where tablename = 'it_books'";

    Connection db;

    protected void setUp() throws Exception {
        db = Connect.doConnect().getConnection();
        db.createStatement().execute(CLEAN + "; create table it_books (title text, pages int4);"
            + " insert into it_books values ('Emma', 480); insert into it_books values ('Dune', 412);"
            + " insert into it_books values ('Candide', 96)");
    }

    protected void tearDown() throws Exception {
        db.createStatement().execute(CLEAN);
        db.close();
    }

    public void testCreateAndGenerate() throws Exception {
        ToolTest tool = new ToolTest("testLogin");
        tool.testLogin();
        WebConversation wc = tool.conversation;
        WebForm form = tool.followRedirects(wc.getResponse(URL + "jalverel/tools/reports/create.jsp")).getForms()[0];
        form.setParameter("Table", "it_books");
        // After a table is chosen, the report fields are on the page's second form, at index 1.
        form = tool.followRedirects(wc.getResponse(form.getRequest())).getForms()[1];
        form.setParameter("reportname", "long");
        form.setParameter("title", "Long books");
        form.setParameter("sql", "select title from it_books where pages > 400 order by title");
        // The Insert button is named jalverelAction plus the form name, and the Generate link on
        // the answer writes report_long.jsp.
        wc.getResponse(form.getRequest("jalverelAction" + form.getName(), "Insert"))
            .getLinkWith("Generate").click();

        String report = wc.getResponse(URL + "Apps/it_books/report_long.jsp").getText();
        // pages > 400 keeps Emma (480) and Dune (412), ordered by title so Dune comes first;
        // Candide (96) is left out.
        assertTrue(report, report.indexOf("Dune") >= 0 && report.indexOf("Emma") > report.indexOf("Dune"));
        assertTrue(report, report.indexOf("Candide") < 0);
        assertNotNull(wc.getResponse(URL + "Apps/it_books/reports.jsp").getLinkWith("report_long.jsp"));
    }
}
