/*
 * Sends a plain-text JavaMail message as soon as a SendMail is constructed. Each constructor
 * normalises its recipients into an array and calls send, which builds a Session from the system
 * properties, sets sender, recipients, subject, body and any extra headers, and hands the message
 * to Transport. A comma-separated recipient string is split only in the overloads that also take
 * headers.
 */
package com.jalverel.tools;

import com.jalverel.servlet.Init;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

public class SendMail {

	/**
	 * Sends a plain text mail to the given recipients, adding the optional headers.
	 */
	private final void send(String[] recipients, String subject, String message, String from, Hashtable header) throws MessagingException {
		// The host is the setting mail.smtp.host (a system property), with a fixed fallback when
		// it is not set.
		Properties props=new Properties();
		// The properties are copied, so the fallback host below does not change the system
		// properties.
		props.putAll(System.getProperties());
		
		String smtpserver=(String)props.get("mail.smtp.host");
		// An empty value or the text null counts as no host set.
		if (smtpserver == null || smtpserver.equals("") || smtpserver.equals("null")) {
			props.put("mail.smtp.host", "mailhost.example");
		}
		
		Session session = Session.getInstance(props, null);
		session.setDebug(false);
		// create a message
		Message msg = new MimeMessage(session);
		// set the from and to address
		InternetAddress addressFrom = new InternetAddress(from);
		msg.setFrom(addressFrom);
		
		// now add the 'to's'
		InternetAddress[] addressTo = new InternetAddress[recipients.length];
		// Each address is parsed by InternetAddress, which throws for an address it cannot parse,
		// so no message is sent.
		for (int ii = 0; ii < recipients.length; ii++) {
			addressTo[ii] = new InternetAddress(recipients[ii]);
		}
		msg.setRecipients(Message.RecipientType.TO, addressTo);
		
		// Setting the Subject and Content Type
		msg.setSubject(subject);
		msg.setContent(message, "text/plain");
		// add headers
		if (header != null) {
			// addHeader adds to any existing value rather than replacing it.
			Enumeration enumeration=header.keys();
			while (enumeration.hasMoreElements()) {
				String key=(String)enumeration.nextElement();
				String value=(String)header.get(key);
				msg.addHeader(key, value);
			}
		}
		Transport.send(msg);
	}
	
	/**
	 * Sends one test message to a fixed recipient.
	 */
	public static void main(String[] args) throws Exception {
		String[] recipients=new String[1];
		recipients[0]="recipient@mailhost.example";
		new SendMail(recipients,"test", "this is a test", "sender@mailhost.example");
	}
	
	public SendMail(String[] recipients, String subject, String message, String from, Hashtable headers) throws MessagingException {
		send(recipients, subject, message, from, headers);
	}
	
	public SendMail(String recipient, String subject, String message, String from, Hashtable headers) throws MessagingException {
		Vector v=new Vector();
		Init.perlUtil.split(v, "/,\\s?/", recipient);
		String[] to=(String[])v.toArray(new String[0]);
		send(to,subject, message, from, headers);
	}
	
	public SendMail(String[] recipients, String subject, String message, String from) throws MessagingException {
		send(recipients, subject, message, from, null);
	}
	
	/**
	 * The string is used as one address without splitting.
	 */
	public SendMail(String recipient, String subject, String message, String from) throws MessagingException {
		String[] to=new String[1];
		to[0]=recipient;
		send(to, subject, message, from, null);
	}
	
}
