/*
 * Drives the pageparts pages through HttpUnit against the running application whose base URL comes
 * from the jalverel.test.url system property. Each test builds its own WebConversation, so cookies
 * and sessions never carry over from one test to another. testSessionCookiesAndLines uses one
 * extra conversation to start and then read the server's captured stderr, and a second
 * conversation to create and end a session between those two calls.
 */
package com.jalverel.test.httpunit;

import com.meterware.httpunit.PostMethodWebRequest;
import com.meterware.httpunit.WebConversation;
import com.meterware.httpunit.WebForm;
import com.meterware.httpunit.WebRequest;
import com.meterware.httpunit.WebResponse;

import java.util.Arrays;

import junit.framework.TestCase;

/**
 * The session cookies and lines (Controller, DomainSessionCookie, SessionReporter), the
 * Controller's error page, EnumProducer options and User's page variables, through the fixture
 * pages of src/test/webapp/pageparts (the filters' init-params: src/test/jetty/override-web.xml).
 */
public class PagePartsIT extends TestCase {

    /**
     * If the property is unset, string concatenation turns the prefix into "null" and every
     * request fails.
     */
    static final String BASE = System.getProperty("jalverel.test.url") + "pageparts/";

    public void testSessionCookiesAndLines() throws Exception {
        WebConversation log = new WebConversation();
        // Capture starts before the session exists, so the "session created" line falls inside it;
        // the same conversation reads the text back afterwards.
        log.getResponse(BASE + "stderr.jsp?start=1");
        String text;
        String cookies;
        String id;
        try {
            WebConversation wc = new WebConversation();
            WebResponse r = wc.getResponse(BASE + "vars.jsp?ns=a");
            // The whole header list becomes the assertion message, so a failure shows every
            // Set-Cookie header.
            cookies = Arrays.asList(r.getHeaderFields("Set-Cookie")).toString();
            id = r.getNewCookieValue("ZPSESSION");
            // logout=1 ends the session, which is what writes the "session destroyed" line.
            wc.getResponse(BASE + "vars.jsp?ns=a&logout=1");
        } finally {
            // In finally so the captured text is fetched even if a request above throws.
            text = log.getResponse(BASE + "stderr.jsp").getText();
        }
        // Both cookies must carry the same session id, Path=/ and Domain=localhost; the JSESSIONID
        // one also carries Expires.
        assertTrue(cookies, cookies.indexOf("ZPSESSION=" + id + "; Path=/; Domain=localhost") >= 0);
        assertTrue(cookies, cookies.indexOf("JSESSIONID=" + id + "; Path=/; Domain=localhost; Expires=") >= 0);
        assertTrue(cookies, cookies.indexOf("; Max-Age=86399") >= 0);
        // The test requires > 0, not >= 0, because each line has text before its bar.
        assertTrue(text, text.indexOf("|session created: " + id) > 0);
        assertTrue(text, text.indexOf("|session destroyed: " + id) > 0);
    }

    public void testIdleTimeoutAfterLogin() throws Exception {
        WebConversation wc = new WebConversation();
        // An anonymous session reports idle=300; after the form login below, the same
        // conversation's session must report 7200.
        assertTrue(wc.getResponse(BASE + "vars.jsp?ns=a").getText().indexOf("idle=300") >= 0);
        WebRequest login = new PostMethodWebRequest(
            System.getProperty("jalverel.test.url") + "jalverel/tools/admin/j_security_check");
        login.setParameter("j_username", ToolTest.TEST_ACCOUNT_USER);
        login.setParameter("j_password", ToolTest.TEST_ACCOUNT_PASSWORD);
        wc.getResponse(login);
        String text = wc.getResponse(BASE + "vars.jsp?ns=a").getText();
        assertTrue(text, text.indexOf("idle=7200") >= 0);
    }

    public void testErrorPageForShortStackTrace() throws Exception {
        WebConversation wc = new WebConversation();
        // Without this, HttpUnit throws on the 500 and the response body could not be inspected.
        wc.setExceptionsThrownOnErrorStatus(false);
        WebResponse r = wc.getResponse(BASE + "throw.jsp");
        assertEquals(500, r.getResponseCode());
        assertTrue(r.getText(), r.getText().indexOf("The server could not complete this request") >= 0);
        // The class name and message are joined by a colon with no space.
        assertTrue(r.getText(), r.getText().indexOf("java.lang.IllegalStateException:test page failed") >= 0);
    }

    /** a query with a stray "%" fails before the page; the Controller's connection goes back to the pool (50) */
    public void testConnectionFreedAfterBadQuery() throws Exception {
        WebConversation wc = new WebConversation();
        wc.setExceptionsThrownOnErrorStatus(false);
        // "100%" is a bad percent escape and gets 400. 51 is one more than the pool of 50, so
        // leaking one connection per request would drain the pool by the last request, and the
        // page check after the loop would fail.
        for (int i = 0; i < 51; i++) {
            assertEquals(400, wc.getResponse(BASE + "vars.jsp?ns=a&q=100%").getResponseCode());
        }
        assertTrue(wc.getResponse(BASE + "vars.jsp?ns=a").getText().indexOf("idle=") >= 0);
    }

    public void testEnumFromQuery() throws Exception {
        WebForm form = new WebConversation().getResponse(BASE + "enum.jsp").getFormWithName("colours");
        // The values are r and g; the first option shows the label Red, while the second's label
        // is its value g.
        assertEquals("[r, g]", Arrays.asList(form.getOptionValues("colour")).toString());
        assertEquals("[Red, g]", Arrays.asList(form.getOptions("colour")).toString());
    }

    public void testPageVariables() throws Exception {
        WebConversation wc = new WebConversation();
        // v=1 is set under namespace a; b sees no current value but the global 1, and a still has
        // current 1.
        wc.getResponse(BASE + "vars.jsp?ns=a&v=1");
        assertTrue(wc.getResponse(BASE + "vars.jsp?ns=b").getText().indexOf("current=null global=1") >= 0);
        assertTrue(wc.getResponse(BASE + "vars.jsp?ns=a").getText().indexOf("current=1 global=1") >= 0);
    }

    public PagePartsIT(String name) {
        super(name);
    }
}
