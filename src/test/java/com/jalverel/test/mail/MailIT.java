/*
 * Starts a new GreenMail SMTP and IMAP server before each test, on the host and ports named by
 * system properties, and stops it after each test. testEmailTag requests a fixture JSP and checks
 * what the SMTP side received. The fetch tests work in four steps: deliver hand-built messages
 * straight into an IMAP user, log in through ToolTest, submit the tools Mail form with fetch, and
 * then read msgs, msgpart and zp_file through a direct JDBC connection. Each fetch is expected to
 * remove the messages from the server, so every test ends by checking that GreenMail holds none.
 */
package com.jalverel.test.mail;

import com.icegreen.greenmail.user.GreenMailUser;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import com.meterware.httpunit.WebConversation;
import com.meterware.httpunit.WebForm;
import com.meterware.httpunit.WebResponse;

import com.jalverel.test.Connect;
import com.jalverel.test.httpunit.ToolTest;
import com.jalverel.tools.MailIntoDb;

import java.net.URLEncoder;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import javax.activation.DataHandler;
import javax.mail.Message;
import javax.mail.Session;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.mail.util.ByteArrayDataSource;

import junit.framework.TestCase;

/**
 * The email tag sends through GreenMail; the mailbox page (tools/MailIntoDb) fetches into msgs.
 */
public class MailIT extends TestCase {
    /**
     * Paths such as "test/mail/email.jsp" are appended directly, so the property must end with a
     * slash.
     */
    static final String URL = System.getProperty("jalverel.test.url");
    static final String HOST = System.getProperty("mail.smtp.host");
    GreenMail greenMail;

    protected void setUp() {
        // Both servers bind to HOST; a missing port property makes Integer.parseInt throw
        // NumberFormatException before anything starts.
        greenMail = new GreenMail(new ServerSetup[] {
            new ServerSetup(Integer.parseInt(System.getProperty("mail.smtp.port")), HOST, "smtp"),
            new ServerSetup(Integer.parseInt(System.getProperty("mail.imap.port")), HOST, "imap") });
        greenMail.start();
    }

    protected void tearDown() {
        greenMail.stop();
    }

    public void testEmailTag() throws Exception {
        new WebConversation().getResponse(URL + "test/mail/email.jsp?to="
            + URLEncoder.encode("one@example.com, two@example.com", "UTF-8"));
        // Two addresses in the to parameter are expected to arrive as two received messages, one
        // per recipient, within 10000 ms.
        assertTrue(greenMail.waitForIncomingEmail(10000, 2));
        MimeMessage mail = greenMail.getReceivedMessages()[0];
        assertEquals("tag test", mail.getSubject());
        assertEquals("sender@example.com", mail.getFrom()[0].toString());
        // Each copy still lists both recipients in its To header.
        assertEquals(2, mail.getRecipients(Message.RecipientType.TO).length);
        assertEquals("email tag", mail.getHeader("X-Zp-Test")[0]);
        assertEquals("sent by the email tag", ((String) mail.getContent()).trim());
    }

    public void testFetchIntoDb() throws Exception {
        // The user name box and password secret are the values fetch submits in the form.
        GreenMailUser box = greenMail.setUser("box@example.com", "box", "secret");
        Session session = Session.getInstance(System.getProperties());
        MimeMessage plain = new MimeMessage(session);
        // The display name is expected to be dropped: sentfrom is asserted below as the bare
        // address.
        plain.setFrom(new javax.mail.internet.InternetAddress("Someone <someone@example.com>"));
        plain.setRecipients(Message.RecipientType.TO, "box@example.com");
        // The "[zid 7]" tag is expected to be taken out of the subject and stored as threadid 7,
        // leaving "Re: help".
        plain.setSubject("Re: [zid 7] help");
        plain.setText("plain body");
        plain.saveChanges();
        MimeMessage attached = new MimeMessage(session);
        attached.setFrom(new javax.mail.internet.InternetAddress("someone@example.com"));
        attached.setSubject("with attachment");
        MimeMultipart parts = new MimeMultipart();
        MimeBodyPart text = new MimeBodyPart();
        text.setText("see the file");
        MimeBodyPart file = new MimeBodyPart();
        // A three-byte binary part with a file name and an attachment disposition is expected to
        // be stored in zp_file and linked to the message through msgpart.
        file.setDataHandler(new DataHandler(new ByteArrayDataSource(new byte[] {1, 2, 3}, "application/octet-stream")));
        file.setFileName("data.bin");
        file.setDisposition("attachment");
        parts.addBodyPart(text);
        parts.addBodyPart(file);
        attached.setContent(parts);
        attached.saveChanges();
        box.deliver(plain);
        box.deliver(attached);
        // testLogin is called directly so that ToolTest's shared conversation is logged in before
        // fetch uses it.
        ToolTest tool = new ToolTest("testLogin");
        tool.testLogin();
        fetch(tool, false);

        // Results are read straight from the database, not through the web pages.
        Connection db = Connect.doConnect().getConnection();
        PreparedStatement msg = db.prepareStatement(
            "select sentfrom, sentto, subject, threadid, msgheaders, msgbody from msgs where msgid = ?");
        msg.setString(1, plain.getMessageID());
        ResultSet rs = msg.executeQuery();
        assertTrue(rs.next());
        assertEquals("someone@example.com", rs.getString(1));
        assertEquals("box@example.com", rs.getString(2));
        assertEquals("Re: help", rs.getString(3));
        assertEquals(7, rs.getInt(4));
        // msgheaders keeps the raw header text, so the Message-ID line written by saveChanges must
        // appear in it.
        assertTrue(rs.getString(5).indexOf("Message-ID: " + plain.getMessageID()) >= 0);
        assertEquals("plain body", rs.getString(6).trim());
        PreparedStatement part = db.prepareStatement("select f.name, f.type from msgpart p, zp_file f"
            + " where p.partoid = f.lo_oid and p.msgid = ?");
        part.setString(1, attached.getMessageID());
        rs = part.executeQuery();
        assertTrue(rs.next());
        assertEquals("data.bin", rs.getString(1));
        assertTrue(rs.getString(2).toLowerCase().startsWith("application/octet-stream"));
        // No messages left in GreenMail means the fetch removed both delivered messages from the
        // mailbox.
        assertEquals(0, greenMail.getReceivedMessages().length);

        // the same message again is not stored twice, and is deleted from the mailbox
        box.deliver(plain);
        // The same Message-ID is delivered a second time; the count below must stay at one row.
        fetch(tool, false);
        PreparedStatement count = db.prepareStatement("select count(*) from msgs where msgid = ?");
        count.setString(1, plain.getMessageID());
        rs = count.executeQuery();
        rs.next();
        assertEquals(1, rs.getInt(1));
        assertEquals(0, greenMail.getReceivedMessages().length);
        db.close();

        // the two-argument fetchmail takes host, user and password from the store URL
        assertTrue(new MailIntoDb().fetchmail("imap://box:secret@" + HOST + ":" + System.getProperty("mail.imap.port"), "INBOX"));
    }

    /** With the spam filter on, a new message from an unknown sender is spam, a reply to it is not. */
    public void testFilterSpam() throws Exception {
        // A new user is set up here because each test gets its own GreenMail instance from setUp.
        GreenMailUser box = greenMail.setUser("box@example.com", "box", "secret");
        Session session = Session.getInstance(System.getProperties());
        MimeMessage first = new MimeMessage(session);
        first.setFrom(new javax.mail.internet.InternetAddress("stranger@example.org"));
        first.setSubject("first");
        first.setText("first");
        first.saveChanges();
        box.deliver(first);
        ToolTest tool = new ToolTest("testLogin");
        tool.testLogin();
        // first is fetched on its own so that it is already in msgs when the reply that points to
        // it is fetched.
        fetch(tool, true);
        MimeMessage reply = new MimeMessage(session);
        reply.setFrom(new javax.mail.internet.InternetAddress("stranger@example.org"));
        // The zid number does not fit in an int (limit 2147483647), and the test expects threadid
        // 0 for it, while In-Reply-To links the reply to first.
        reply.setSubject("Re: [zid 99999999999] first");
        reply.setHeader("In-Reply-To", first.getMessageID());
        reply.setText("reply");
        reply.saveChanges();
        // No From is set, and this message is expected to be classed as spam.
        MimeMessage noFrom = new MimeMessage(session);
        noFrom.setSubject("no sender");
        noFrom.setText("no sender");
        noFrom.saveChanges();
        box.deliver(reply);
        box.deliver(noFrom);
        fetch(tool, true);

        Connection db = Connect.doConnect().getConnection();
        PreparedStatement msg = db.prepareStatement("select category, threadid from msgs where msgid = ?");
        msg.setString(1, first.getMessageID());
        ResultSet rs = msg.executeQuery();
        assertTrue(rs.next());
        assertEquals("spam", rs.getString(1));
        msg.setString(1, reply.getMessageID());
        rs = msg.executeQuery();
        assertTrue(rs.next());
        // A null category is how a message that is not spam shows up.
        assertNull(rs.getString(1));
        // getInt returns 0 for SQL NULL as well, so this holds whether threadid is 0 or null.
        assertEquals(0, rs.getInt(2));
        msg.setString(1, noFrom.getMessageID());
        rs = msg.executeQuery();
        assertTrue(rs.next());
        assertEquals("spam", rs.getString(1));
        assertEquals(0, greenMail.getReceivedMessages().length);
        db.close();
    }

    /** Opens the mailbox page from the tools menu in ToolTest's logged-in session and submits its form for box@example.com, with or without the spam filter. */
    private void fetch(ToolTest tool, boolean filterSpam) throws Exception {
        // The page is reached through the tools menu and its "Mail" link, so the test also fails
        // if the menu loses that link.
        WebResponse page = tool.followRedirects(ToolTest.getConversation().getResponse(URL + "jalverel/tools/index.jsp"));
        page = tool.followRedirects(page.getLinkWith("Mail").click());
        WebForm form = page.getForms()[0];
        // storeurl carries no credentials here; host, user and password go in their own fields.
        form.setParameter("storeurl", "imap://" + HOST + ":" + System.getProperty("mail.imap.port"));
        form.setParameter("folder", "INBOX");
        form.setParameter("host", HOST);
        form.setParameter("user", "box");
        form.setParameter("password", "secret");
        form.setCheckbox("filterSpam", filterSpam);
        // Success is judged only by "Fetched." appearing in the final page after redirects.
        assertTrue(tool.followRedirects(form.submit()).getText().indexOf("Fetched.") >= 0);
    }
}
