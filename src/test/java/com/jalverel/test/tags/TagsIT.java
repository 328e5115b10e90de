/*
 * Each test drives fixture JSPs under URL through an HttpUnit conversation and checks page text,
 * Location headers and status codes. It also reads and writes the database directly to check what
 * the tags stored. setUp rebuilds tagtest with rows a, b and c and resets the enum, field, type,
 * user, group and note rows those pages read; tearDown closes that connection. The conversation
 * neither follows redirects nor throws on error statuses, so location() sees the raw redirect and
 * a 500 can be asserted. Tests that need an authenticated user call containerLogin in the same
 * conversation, and newConversation drops that login.
 */
package com.jalverel.test.tags;

import com.meterware.httpunit.PostMethodWebRequest;
import com.meterware.httpunit.WebConversation;
import com.meterware.httpunit.WebForm;
import com.meterware.httpunit.WebResponse;
import com.meterware.httpunit.protocol.UploadFileSpec;

import com.jalverel.db.DBConnect;
import com.jalverel.test.Connect;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.security.KeyStore;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import junit.framework.TestCase;

/**
 * The zp tags on the fixture pages of src/test/webapp/tags, one test per group of tags. A page
 * is asked for twice where a reused tag handler kept state of the first request.
 */
public class TagsIT extends TestCase {
    /**
     * APP must end with a slash, because "tags/" and "j_security_check" are appended directly.
     */
    static final String APP = System.getProperty("jalverel.test.url");
    static final String URL = APP + "tags/";
    WebConversation wc;
    Connection db;

    protected void setUp() throws Exception {
        db = Connect.doConnect().getConnection();
        db.createStatement().execute("drop table if exists tagtest;"
            + "create table tagtest (name text, n integer, owner text, doc integer, d date);"
            + "insert into tagtest values ('a', 1, 'tester@example.com', null, '2002-05-04'), ('b', 2, 'x', null, null), ('c', 3, 'x', null, null);"
            + "delete from zp_field_desc where table_name = 'tagtest';"
            + "insert into zp_field_desc (table_name, col_name, enum_name) values ('tagtest', 'owner', 'tagowners');"
            + "delete from zp_enum_list where name like 'tag%';"
            + "insert into zp_enum_list (name, enum_query) values ('tagowners', 'select ''x'', ''Owner X'''), ('tagsizes', 'select ''S''');"
            + "delete from zp_type where name = 'tagany'; insert into zp_type (name, size, xml, error) values ('tagany', 20, '', 'any');"
            + "delete from zp_user where username = 'taguser'; insert into zp_user values ('taguser', md5('pw1'));"
            + "delete from zp_group_member where group_name = 'taggroup'; delete from zp_note where tablename = 'tagtest'");
        newConversation();
    }

    void newConversation() {
        wc = new WebConversation();
        // Without this, location() would see the final page instead of the Location header.
        wc.getClientProperties().setAutoRedirect(false);
        // Error responses such as 500 come back as a WebResponse, so getResponseCode can be
        // asserted instead of catching an exception.
        wc.setExceptionsThrownOnErrorStatus(false);
    }

    protected void tearDown() throws Exception {
        db.close();
    }

    String get(String page) throws Exception {
        // page is relative to the tags folder and may carry a query string.
        return wc.getResponse(URL + page).getText();
    }

    String location(String page) throws Exception {
        return wc.getResponse(URL + page).getHeaderField("Location");
    }

    /** the first column of the first row, or null; a "?" in sql takes param */
    String one(String sql, String param) throws Exception {
        PreparedStatement ps = db.prepareStatement(sql);
        // The parameter is bound as an int, so a value like the lo oid "12345" binds as 12345; a
        // non-numeric param throws NumberFormatException.
        if (param != null) ps.setInt(1, Integer.parseInt(param));
        ResultSet rs = ps.executeQuery();
        return rs.next() ? rs.getString(1) : null;
    }

    String one(String sql) throws Exception {
        return one(sql, null);
    }

    /** clicks the form's button (HttpUnit 1.7's WebForm.submit sends the form twice) */
    WebResponse submit(WebForm form) throws Exception {
        form.getSubmitButtons()[0].click();
        // The response to the click becomes the conversation's current page.
        return wc.getCurrentPage();
    }

    void containerLogin() throws Exception {
        PostMethodWebRequest login = new PostMethodWebRequest(APP + "j_security_check");
        login.setParameter("j_username", "tester@example.com");
        login.setParameter("j_password", "TEST_PASSWORD_PLACEHOLDER");
        wc.getResponse(login);
    }

    /** SelectXsl, query, queryOne, htmlSelect, htmlSelectOne, urlXsl and JSTL's sql tags */
    public void testQueries() throws Exception {
        // Sorting by n descending puts c and b on the first page. The next link adds zpStartRow=2
        // and leads to the one remaining row, a.
        WebResponse r = wc.getResponse(URL + "queries.jsp?x=1&zpSortBy=n+desc");
        String s = r.getText();
        assertTrue(s, s.indexOf("<tr><td>c</td><td>3</td></tr><tr><td>b</td><td>2</td></tr></table>") > 0);
        assertEquals(URL + "queries.jsp?x=1&zpSortBy=n+desc&zpStartRow=2", r.getLinkWith("next").getURLString());
        assertTrue(r.getLinkWith("next").click().getText().indexOf("<tr><td>a</td><td>1</td></tr></table>") > 0);
        assertTrue(s, s.indexOf("query:a1\nb2\nc3") > 0);
        assertTrue(s.indexOf("queryOne:3") > 0);
        assertTrue(s.indexOf("<td>a</td>") > 0 && s.indexOf("<td>n</td>\n\t\t<td>2</td>") > 0);
        assertTrue(s.indexOf("<li><a href=\"http://localhost/1\">First item</a></li>") > 0);
        assertTrue(s.indexOf("sql:3") > 0 && s.matches("(?s).*pub:\\d+.*"));
        assertTrue(get("queries.jsp").matches("(?s).*pub:\\d+.*"));
        // With dl, the page answers as a download named by dl, and its body leaves out the query:
        // section, as asserted.
        r = wc.getResponse(URL + "queries.jsp?dl=rows.html");
        assertEquals("attachement;filename=\"rows.html\"", r.getHeaderField("Content-Disposition"));
        assertTrue(r.getText().indexOf("query:") < 0);
        // Markup stored in a name must come out escaped, both in the table and in the one-row
        // name/value view.
        db.createStatement().execute("update tagtest set name = '<i>b</i>' where n = 2");
        s = get("queries.jsp");
        assertTrue(s, s.indexOf("<tr>\n\t\t<td>&lt;i&gt;b&lt;/i&gt;</td>") > 0 && s.indexOf("<td>name</td>\n\t\t<td>&lt;i&gt;b&lt;/i&gt;</td>") > 0);
    }

    /** RowOwner, dBExecSql, deleteRow */
    public void testRows() throws Exception {
        String a = one("select oid from tagtest where name = 'a'");
        // Without a login, rows.jsp redirects to rest.jsp for row a.
        assertEquals(URL + "rest.jsp", location("rows.jsp?oid=" + a));
        containerLogin();
        // Once logged in as its owner, the page runs its statements: row a is deleted and a row d
        // with n 4 is added.
        assertTrue(get("rows.jsp?oid=" + a).indexOf("owner\n\ndeleted") > 0);
        assertNull(one("select name from tagtest where name = 'a'"));
        assertEquals("4", one("select n from tagtest where name = 'd'"));
        // b now has the same owner, but newConversation drops the login, so the redirect is
        // expected again.
        db.createStatement().execute("update tagtest set owner = 'tester@example.com' where name = 'b'");
        newConversation();
        assertEquals(URL + "rest.jsp", location("rows.jsp?oid=" + one("select oid from tagtest where name = 'b'")));
    }

    /** column of a file type, displayFile, deleteFile; the form's script runs on submit */
    public void testFiles() throws Exception {
        WebForm form = wc.getResponse(URL + "files.jsp").getFormWithName("up");
        form.setParameter("name", "z");
        // The uploaded file's large object oid lands in the doc column and keys its zp_file row.
        form.setParameter("doc", new UploadFileSpec[] {
            new UploadFileSpec("hello.txt", new ByteArrayInputStream("hello file".getBytes()), "text/plain") });
        submit(form);
        String lo = one("select doc from tagtest where name = 'z'");
        assertEquals("hello.txt", one("select name from zp_file where lo_oid = ?", lo));
        WebResponse r = wc.getResponse(URL + "files.jsp?show=" + lo);
        assertEquals("text/plain", r.getContentType());
        assertEquals("filename=\"hello.txt\"", r.getHeaderField("Content-Disposition"));
        assertEquals("hello file", r.getText());
        assertTrue(get("files.jsp?del=" + one("select oid from tagtest where name = 'z'")).indexOf("deleted") > 0);
        assertNull(one("select doc from tagtest where name = 'z'"));
        assertNull(one("select name from zp_file where lo_oid = ?", lo));
        // After deleteFile removes the zp_file row and the large object, showing it again gives a
        // 500.
        assertEquals(500, wc.getResponse(URL + "files.jsp?show=" + lo).getResponseCode());
    }

    /** a search form: numbers and dates by their type, an enum's stored value and label */
    public void testSearch() throws Exception {
        WebForm form = wc.getResponse(URL + "search.jsp").getFormWithName("find");
        // The label Owner X and the stored value x come from the two columns of the tagowners
        // query.
        assertEquals("Owner X", form.getOptions("owner")[1]);
        assertEquals("x", form.getOptionValues("owner")[1]);
        form.setParameter("n", "2");
        assertTrue(submit(form).getText().indexOf("found:b") > 0);
        form = wc.getResponse(URL + "search.jsp").getFormWithName("find");
        // The partial date 2002-05 matches row a's 2002-05-04, so search is by the column's date
        // type, not by text.
        form.setParameter("d", "2002-05");
        assertTrue(submit(form).getText().indexOf("found:a") > 0);
    }

    /** login, checkAuth, checkAdmin, logout, getLoginURL, getLogoutURL, the local login page,
        getLocalUserName, getUserName, addToGroup, inZpGroup */
    public void testUsers() throws Exception {
        String s = get("users.jsp");
        assertTrue(s.indexOf("local:\nuser:\ngroup:false") > 0);
        // The login URL carries the current page, URL-encoded, as its url parameter.
        assertTrue(s.indexOf("login:https://localhost/zadmin/servlet/go?url=https%3A%2F%2Flocalhost%2Fjalverel%2Ftags%2Fusers.jsp") > 0);
        assertTrue(s.indexOf("logout:https://localhost/zadmin/logout.jsp?url=" + java.net.URLEncoder.encode(URL, "UTF-8") + "users.jsp") > 0);
        // checkAuth sends an anonymous user to the login URL, and the return url keeps the t=auth
        // query; checkAdmin sends them to noauth.
        assertEquals("https://localhost/zadmin/servlet/go?url=https%3A%2F%2Flocalhost%2Fjalverel%2Ftags%2Fusers.jsp%3Ft%3Dauth", location("users.jsp?t=auth"));
        assertEquals("https://localhost/zadmin/servlet/noauth", location("users.jsp?t=admin"));
        assertTrue(get("users.jsp?t=logout").indexOf("You are not currently logged in") > 0);

        // the login tag sends to https on the default port; the build's self-signed key is trusted here
        KeyStore key = KeyStore.getInstance("PKCS12");
        // The keystore file and its password come from the build.
        key.load(new FileInputStream("target/keystore.p12"), "jalverel".toCharArray());
        TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trust.init(key);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(null, trust.getTrustManagers(), null);
        // This replaces the default socket factory for every later HttpsURLConnection in the JVM,
        // not only this test's.
        HttpsURLConnection.setDefaultSSLSocketFactory(ssl.getSocketFactory());
        // The redirect target of t=login is the local login page; its first form is the user name
        // and password form.
        WebForm form = wc.getResponse(location("users.jsp?t=login")).getForms()[0];
        form.setParameter("username", "taguser");
        form.setParameter("password", "bad");
        assertTrue(submit(form).getText().indexOf("Wrong user name or password") > 0);
        form.setParameter("password", "pw1");
        // A correct password answers with a redirect whose target shows the local page.
        assertTrue(wc.getResponse(submit(form).getHeaderField("Location")).getText().indexOf("local page") > 0);
        assertTrue(get("users.jsp?t=add&g=taggroup&name=taguser").indexOf("added") > 0);
        assertTrue(get("users.jsp?t=in&g=taggroup&name=taguser").indexOf("in group") > 0);
        // A user who is not in the group is redirected to t=out.
        assertEquals(URL + "users.jsp?t=out", location("users.jsp?t=in&g=taggroup&name=nobody"));

        // After the container login, the local user taguser and the container user are reported
        // separately, as the local: and user: lines show.
        containerLogin();
        get("users.jsp?t=add&g=taggroup&name=tester@example.com");
        assertTrue(get("users.jsp?g=taggroup").indexOf("local:taguser\nuser:tester@example.com\ngroup:true") > 0);
        assertTrue(get("users.jsp?t=auth").indexOf("hello tester@example.com end") > 0);
        assertTrue(get("users.jsp?t=admin").indexOf("admin page") > 0);
        // When logged in through the container, logout redirects to the Logout servlet with
        // url=back.
        assertEquals("https://localhost/zadmin/servlet/Logout?url=back", location("users.jsp?t=logout"));
    }

    /** addNote, showNotes */
    public void testNotes() throws Exception {
        get("notes.jsp?oid=7&note=first+%3Cnote%3E");
        // The regex expects a note number, the second note listed before the first, and the first
        // note's angle brackets escaped.
        String s = get("notes.jsp?oid=7&note=second");
        assertTrue(s, s.matches("(?s).*note \\d+.*<td>tester</td><td>[^<]+</td><td>second</td>.*<td>first &lt;note&gt;</td>.*"));
        // A non-numeric oid gives a 500.
        assertEquals(500, wc.getResponse(URL + "notes.jsp?oid=seven&note=x").getResponseCode());
    }

    /** enumChooser, getCurrentPath, timestamp, htmlClean, redirect, popPath, checkParam */
    public void testRest() throws Exception {
        String s = get("rest.jsp?e=tagowners&s=%3Cb%3E");
        assertTrue(s.indexOf("<option value=''></option><option value='x'>x</option><option selected value='y'>y</option>") > 0);
        assertTrue(s.indexOf("'Pick'") > 0 && s.indexOf("<select name='Select' class='dropdown'>\n<option value='1'>a</option>") > 0);
        assertTrue(s.indexOf("<option value='x'>Owner X</option>") > 0);
        assertTrue(s.indexOf("path:" + URL + "rest.jsp?e=tagowners&s=%3Cb%3E") > 0);
        // The timestamp is expected as yyyy-MM-dd hh:mm:ss with AM or PM and UTC.
        assertTrue(s.matches("(?s).*time:\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d [AP]M UTC.*"));
        assertTrue(s.indexOf("<pre>&lt;b&gt;</pre>") > 0);
        s = get("rest.jsp?e=tagsizes");
        assertTrue(s.indexOf("<option value='S'>S</option>") > 0 && s.indexOf("Owner X") < 0);
        // popPath redirects to the path recorded by the previous request in this conversation,
        // rest.jsp?e=tagsizes.
        assertEquals(URL + "rest.jsp?e=tagsizes", location("rest.jsp?t=pop"));
        assertEquals(URL + "queries.jsp", location("rest.jsp?t=redirect&url=queries.jsp"));
        // With need missing, checkParam redirects to t=none; with need present, the page goes on.
        assertEquals(URL + "rest.jsp?t=none", location("rest.jsp?t=param"));
        assertTrue(get("rest.jsp?t=param&need=1").indexOf("need 1") > 0);
        // The enum row is written through a second connection as zppublic, and rest.jsp is then
        // expected to list it.
        Connection pub = new DBConnect(System.getProperty("jalverel.test.server"), "zppublic", "zppublic", "").getConnection();
        pub.createStatement().execute("delete from zp_enum_list where name = 'tagpublic';"
            + "insert into zp_enum_list (name, enum_query) values ('tagpublic', 'select ''P''')");
        pub.close();
        assertTrue(get("rest.jsp?e=tagpublic").indexOf("<option value='P'>P</option>") > 0);
    }
}
