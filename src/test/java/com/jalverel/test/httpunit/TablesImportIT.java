/*
 * Runs the Tables and Import tools in the running application and then checks the results directly
 * in the database through a second connection. setUp drops every it_ object left from earlier runs
 * and logs in through ToolTest, and each test then uses that logged-in conversation. Tests leave
 * their tables behind; the next setUp removes them, while tearDown only closes the connection.
 * rows() flattens query results into a string, so one assertEquals checks a whole table.
 */
package com.jalverel.test.httpunit;

import com.meterware.httpunit.WebConversation;
import com.meterware.httpunit.WebForm;
import com.meterware.httpunit.WebLink;
import com.meterware.httpunit.WebResponse;

import com.jalverel.test.Connect;

import java.io.File;
import java.io.FileWriter;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

import jxl.Workbook;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

import junit.framework.TestCase;

/**
 * The Tables and Import tools (jalverel/tools/tables, jalverel/tools/import) in the running app,
 * checked in the database.
 */
public class TablesImportIT extends TestCase {

    static final String TOOLS = System.getProperty("jalverel.test.url") + "jalverel/tools/";

    /** ToolTest's login, and its following of the 303 redirects that HttpUnit does not follow. */
    ToolTest tool = new ToolTest("testLogin");
    WebConversation wc;
    Connection db;
    Statement st;

    protected void setUp() throws Exception {
        db = Connect.doConnect().getConnection();
        st = db.createStatement();
        // The view's zp_it_view_* functions and the it_ field descriptions are dropped too, so no
        // earlier view or table metadata can collide with a new create.
        st.execute("drop view if exists it_view; drop table if exists it_people, it_cities, it_orders, it_items;"
            + " drop function if exists zp_it_view_insert, zp_it_view_update, zp_it_view_delete;"
            + " delete from zp_field_desc where table_name like 'it_%'");
        // Logs in again for each test, so wc carries a fresh authenticated session.
        tool.testLogin();
        wc = tool.conversation;
    }

    protected void tearDown() throws Exception {
        db.close();
    }

    WebResponse get(String page) throws Exception {
        // Every tools page goes through followRedirects, because the tools answer with 303
        // redirects.
        return tool.followRedirects(wc.getResponse(TOOLS + page));
    }

    String rows(String query) throws Exception {
        ResultSet rs = st.executeQuery(query);
        StringBuffer sb = new StringBuffer();
        while (rs.next())
            for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++)
                sb.append(rs.getString(i)).append(i < rs.getMetaData().getColumnCount() ? "," : ";");
        return sb.toString();
    }

    /** A table is created, is listed, and gets a column. */
    public void testCreateTableAndAddColumn() throws Exception {
        // Columns=2 asks for two column rows; pk=0 makes col0 (id) the primary key, and col1 keeps
        // its default type.
        WebForm form = get("tables/create.jsp?Columns=2").getForms()[0];
        form.setParameter("Table Name", "it_people");
        form.setParameter("col0", "id");
        form.setParameter("type0", "integer");
        form.setParameter("pk", "0");
        form.setParameter("col1", "name");
        String text = wc.getResponse(form.getRequest()).getText();
        assertTrue(text, text.indexOf("Table it_people created.") >= 0);
        // Follows the first index link whose URL contains addcol.jsp?table=it_people.
        form = get("tables/index.jsp").getFirstMatchingLink(WebLink.MATCH_URL_STRING, "addcol.jsp?table=it_people")
            .click().getForms()[0];
        form.setParameter("col0", "age");
        form.setParameter("type0", "integer");
        wc.getResponse(form.getRequest());
        // Ordering by ordinal_position shows that age was appended after id and name.
        assertEquals("id;name;age;", rows("select column_name from information_schema.columns"
            + " where table_name = 'it_people' order by ordinal_position"));
        assertTrue(get("tables/fields.jsp?table=it_people").getText().indexOf("<td>age</td>") >= 0);
    }

    /** A view over two tables, its primary key not the first column, takes an insert through its rule. */
    public void testViewTakesInsert() throws Exception {
        // id is the second column of it_orders, so the view's key is not its first column.
        st.execute("create table it_orders (name text, id integer); create table it_items (order_id integer, qty integer)");
        WebForm form = get("tables/view.jsp").getForms()[0];
        form.setParameter("view", "it_view");
        // col is multi-valued; all three columns are sent together.
        form.setParameter("col", new String[] {"it_orders.id", "it_orders.name", "it_items.qty"});
        form.setParameter("pk", "it_orders.id");
        form.setParameter("fk", "it_items.order_id");
        assertTrue(wc.getResponse(form.getRequest("create")).getText().indexOf("View it_view created.") >= 0);
        // The view's insert must split the row between both tables, so it_orders gets ("seven", 7)
        // in its own column order and it_items gets (7, 3).
        st.execute("insert into it_view (id, name, qty) values (7, 'seven', 3)");
        assertEquals("seven,7;", rows("select * from it_orders"));
        assertEquals("7,3;", rows("select * from it_items"));
    }

    /** A view of one table with a primary key and no foreign key, then one with no key, takes an insert. */
    public void testViewWithoutForeignKey() throws Exception {
        st.execute("create table it_orders (name text, id integer)");
        // The empty string makes the second pass a view with no primary key.
        String[] pks = {"it_orders.id", ""};
        for (int i = 0; i < pks.length; i++) {
            // Dropped before each pass, so the second create does not hit the first view or its
            // functions.
            st.execute("drop view if exists it_view; drop function if exists zp_it_view_insert, zp_it_view_update, zp_it_view_delete");
            WebForm form = get("tables/view.jsp").getForms()[0];
            form.setParameter("view", "it_view");
            form.setParameter("col", new String[] {"it_orders.id", "it_orders.name"});
            form.setParameter("pk", pks[i]);
            String text = wc.getResponse(form.getRequest("create")).getText();
            assertTrue(text, text.indexOf("View it_view created.") >= 0);
            // Pass i inserts id i and name rowi, giving row0/0 and row1/1.
            st.execute("insert into it_view (id, name) values (" + i + ", 'row" + i + "')");
        }
        assertEquals("row0,0;row1,1;", rows("select * from it_orders order by id"));
    }

    /** An empty CSV file is refused on its import page with an I/O error, not a NullPointerException. */
    public void testImportEmptyFile() throws Exception {
        WebForm form = get("import/index.jsp").getForms()[0];
        // createTempFile leaves the file empty, and that empty file is what gets uploaded.
        form.setParameter("file1", File.createTempFile("import", ".csv"));
        wc.getResponse(form.getRequest());
        // Takes file1 of the newest upload row; the substring below strips the ";" that rows()
        // appends.
        String oid = rows("select file1 from zp_multifile order by id desc limit 1");
        // Lets the error page come back as a response whose text can be searched.
        wc.setExceptionsThrownOnErrorStatus(false);
        String text = get("import/import.jsp?type=csv&oid=" + oid.substring(0, oid.length() - 1)).getText();
        assertTrue(text, text.indexOf("java.io.IOException") >= 0 && text.indexOf("NullPointerException") < 0);
    }

    /** A CSV, an XLS and an XML file are uploaded and land as rows; one field is switched off. */
    public void testImportFiles() throws Exception {
        st.execute("create table it_people (id integer, name text, email text, age integer)");
        File csv = File.createTempFile("import", ".csv"), xml = File.createTempFile("import", ".xml"),
            xls = File.createTempFile("import", ".xls");
        FileWriter w = new FileWriter(csv);
        // The header is followed by a row with a quoted field holding a comma, and a short row
        // "3,Cy" with only two fields.
        w.write("id,name,email,age\n1,\"Ann, A\",ann@example.com,30\n3,Cy\n");
        w.close();
        w = new FileWriter(xml);
        // The &amp; entity must land as a plain & in the name column.
        w.write("<table><row oid=\"1\"><col name=\"id\">2</col><col name=\"name\">Bob &amp; Co</col>"
            + "<col name=\"email\">bob@example.com</col><col name=\"age\">41</col></row></table>");
        w.close();
        // Label takes column, row and text, so row 0 is the header; write() must come before
        // close().
        WritableWorkbook wb = Workbook.createWorkbook(xls);
        WritableSheet sheet = wb.createSheet("cities", 0);
        String[][] cells = {{"city", "zip", "state"}, {"Hayward", "94544", "CA"}, {"Berkeley", "94704", "CA"}};
        for (int r = 0; r < cells.length; r++)
            for (int c = 0; c < 3; c++)
                sheet.addCell(new Label(c, r, cells[r][c]));
        wb.write();
        wb.close();

        WebForm form = get("import/index.jsp").getForms()[0];
        form.setParameter("file1", csv);
        form.setParameter("file2", xml);
        form.setParameter("file3", xls);
        wc.getResponse(form.getRequest());
        String upload = rows("select file1, file2, file3 from zp_multifile order by id desc limit 1");
        // Strip the trailing ";" and split to get the three oids in the order file1, file2, file3.
        String[] oids = upload.substring(0, upload.length() - 1).split(",");

        // into the existing table: the CSV without its email field (a short line's missing fields
        // are NULL), the XML with all
        form = get("import/import.jsp?type=csv&table=it_people&oid=" + oids[0]).getForms()[0];
        // Fields count from 0 (id, name, email), so on2 is the email field, and its mapping is
        // cleared as well.
        form.setCheckbox("on2", false);
        form.setParameter("map.email", "");
        wc.getResponse(form.getRequest("action", "Import"));
        form = get("import/import.jsp?type=xml&table=it_people&oid=" + oids[1]).getForms()[0];
        wc.getResponse(form.getRequest("action", "Import"));
        // Ann's email is null because that field was off, and her quoted comma survives; Cy's
        // missing fields are null; Bob comes from the XML with every field.
        assertEquals("1,Ann, A,null,30;2,Bob & Co,bob@example.com,41;3,Cy,null,null;", rows("select * from it_people order by id"));

        // into a new table from the spreadsheet's header, its zip field switched off
        form = get("import/import.jsp?type=xls&oid=" + oids[2]).getForms()[0];
        // on1 switches off zip, the second header field, and col2 renames the state column to st.
        form.setCheckbox("on1", false);
        form.setParameter("col2", "st");
        form.setParameter("newtable", "it_cities");
        wc.getResponse(form.getRequest("action", "Create and Import"));
        // it_cities then has city and st but no zip column.
        assertEquals("Hayward,CA;Berkeley,CA;", rows("select city, st from it_cities"));
    }
}
