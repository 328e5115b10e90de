/*
 * Moves mail from a store folder into database rows, and deletes each message once it is stored or
 * judged not worth keeping. fetchmail connects with the given URL and credentials, opens the
 * folder read-write and loads the sender whitelist once. For each message it then fills a
 * Hashtable of column values and inserts it into the msgs table. dumpPart walks the MIME tree to
 * build the stored body text, saving non-text parts as files linked to the message id in msgpart.
 * cleanAddress turns header addresses into bare address strings for both, and delete flags set in
 * the loop take effect only when the folder is closed with expunge.
 */
package com.jalverel.tools;

import com.jalverel.db.DBTable;
import com.jalverel.db.DbException;
import com.jalverel.servlet.Init;
import com.jalverel.servlet.ZpFile;
import com.jalverel.util.CommaList;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Properties;

import javax.mail.Address;
import javax.mail.AuthenticationFailedException;
import javax.mail.Flags;
import javax.mail.Folder;
import javax.mail.Header;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.Part;
import javax.mail.Session;
import javax.mail.Store;
import javax.mail.URLName;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;

/**
 * Holds no fields, so one instance can run fetchmail any number of times.
 */
public class MailIntoDb
	{



	private final String cleanAddress(Address address) 
		{
		try
			{
			InternetAddress inetaddr = new InternetAddress(address.toString());
			return inetaddr.getAddress();
			} catch (AddressException ae) 
				{
				System.err.println("Could not parse address: "+ae);
				return "";
			}
		}

	/** 
	* Joins the cleaned addresses into a comma list of at most 255 chars.
	*/
	private final String cleanAddress(Address address[]) 
		{
		CommaList commaAddr = new CommaList();
		// Stops at the first address that would push the list past 255 characters, so that address
		// and every later one are dropped, even shorter ones.
		for (int j=0, q=address.length; j < q; ++j)
			{
			int len = cleanAddress(address[j]).length();
			// Only the next address's length is added to the current list length: a 250-character
			// list and a 10-character address give 260, which ends the loop.
			if ((commaAddr.getValue().length() + len) > 255)
				break;
			commaAddr.add (cleanAddress(address[j]));
			}
		return commaAddr.getValue();
		}

	/** 
	* Collects the text of a part, recursing into nested parts and
	* saving non-text parts to the database.
	*/
	private final String dumpPart(Connection db,String msgid, Part p) throws Exception 
		{

		// Gathers banner lines plus the text of this part and of any nested parts, and returns it
		// for the caller to concatenate.
		String content = "";

		String partType = p.getContentType();
		System.err.println("dumpPart toplevel partType is: "+partType);

		String disposition = p.getDisposition();
		String fileName = p.getFileName();
		// A missing file name gets "noname.txt" for the banner only; the saving branch reads
		// getFileName again, so the stored part can still have a null name.
		if (fileName == null){
			fileName = "noname.txt";
		}

		// A missing disposition becomes "Unspecified" so the string comparisons below never see
		// null.
		if (disposition == null) {
			disposition = "Unspecified";
		}

		if (disposition.equals("attachment")){
			content+="\n----\n Attachment: "+fileName+"\n----\n";
		}

		// A part with no disposition that isn't plain text, such as an inline image, is announced
		// like an attachment.
		if (disposition.equals("Unspecified") && !p.isMimeType("text/plain")){
			content+="\n----\n Attachment: "+fileName+"\n----\n";
		}


		/** if not an attachment then assume that it is meant to be viewable inline **/


		if ( p.isMimeType("text/plain") && !disposition.equals("attachment")){
			// A text/plain part marked as an attachment misses this branch and falls through to
			// the last one, where it is saved as a file instead of inlined.
			System.err.println("dumpPart matched text/plain");
			try{

				// Plain text content comes back as a String; any failure other than an unknown
				// charset is only logged, and this part adds no text.
				content+=(String) p.getContent();

			} catch (UnsupportedEncodingException uex){ // Can't read encoding, skip this document
				content+="\n---- Ignoring text: unsupported character set ----\n"; 

			} catch (Exception ex){
				System.err.println("Caught an exception while attempting p.getContent():\n\t" +
						ex.toString());
			} 


		} else if ( p.isMimeType("multipart/*") ){

			System.err.println("dumpPart matched multipart/* so recursing");
			Multipart mp = (Multipart) p.getContent();
			int count = mp.getCount();
			// Each child is recursed into with the same connection and msgid; a failure in one
			// child is logged and the other children still contribute.
			for (int i=0; i < count; i++){
				System.err.println("dumpPart iterating over parts: "+i);
				try {
					content+=dumpPart(db,msgid,mp.getBodyPart(i));
				} catch (Exception itex){
					System.err.println("Caught an exception while iterating over multipart/*\n\t" +
							itex.toString());
				}
			}
			// Returns here, so a multipart never gets the closing "End attachment" marker.
			return content;

		} else if (p.isMimeType("message/rfc822") ){

			System.err.println("dumpPart matched message/rfc822 so recursing");
			try {
				// An embedded message is walked as a Part, just like the top-level message.
				content+=(dumpPart(db,msgid,(Part) p.getContent()));
			} catch (Exception itex){
				System.err.println("Caught an exception while iterating over message/rfc822");
				System.err.println(itex.toString());
			}

		} else { 

			// any other type is saved to the database as a file part

			System.err.println("dumpPart matched unknown type so saving as an attachment");
			try{
				InputStream inputStream = p.getInputStream();
				String partName = p.getFileName();
				System.err.println("saving part "+partName+" of type "+partType);

				try {
					// ZpFile stores the stream through db, and its oid is linked to the message by
					// a msgpart row keyed by msgid and partoid.
					ZpFile file = new ZpFile(db, inputStream, partName, partType);
					Integer fileOid = new Integer(file.getOid());
					Hashtable partHash = new Hashtable();
					partHash.put("msgid",msgid);
					partHash.put("partoid", fileOid);
					DBTable partTable = new DBTable(db, "msgpart");
					int rowsInserted = 0;
					try {
						rowsInserted = partTable.insert(partHash);
						content+="\n\n---- Saved part or attachment of type "+partType+" ----\n\n";
					} catch (DbException insertErr){
						// A unique-index violation means this msgid is already linked to this
						// part, so it is skipped without an error note in the body.
						if (Init.perlUtil.match("/.*Cannot insert a duplicate key into unique index.*/",insertErr.toString() )){
							System.err.println("Oops, already have that part, skipping");
						} else {
							System.err.println(insertErr);
							content+="\n\n---- ERROR saving part or attachment of type "+partType+" - skipping ---- \n\n";
						}
					}
				} catch (SQLException sqle){
					System.err.println(sqle); 
					content+="\n\n---- ERROR saving part or attachment of type "+partType+" - skipping ---- \n\n";
				}
				// Closes the banner written at the top for attachment or unspecified dispositions.
				if (disposition.equals("attachment") || disposition.equals("Unspecified")){
					content+="\n----\n End attachment\n----\n";
				}

			} catch (Exception ie) { 
				System.err.println(ie);
				content+="\n\n---- ERROR getting an InputStream of part or attachment of type "+partType+" - skipping ---- \n\n";
			}
		}
		
		return content;
		}
		
	/**
	* wrapper 
	*/
	public boolean fetchmail (String storeurl,String folder) 
			throws 
			MessagingException {
		try {
			// Passes null host, user and password; any failure is rethrown, wrapped with a fixed
			// message.
			return fetchmail (storeurl,folder,null,null,null);
		} catch (MessagingException m) {
			throw new MessagingException("Could not fetch messages: ",m);
		}
	}


	/**
	* wrapper simply calls the other fetchmail()
	*/
	public boolean fetchmail 
		(String storeurl, String myFolder,String host,String username, String password) 
			throws 	MessagingException {
				// Spam filtering is off in this form.
				return fetchmail(storeurl,myFolder,host,username,password,false);
			}

	/**
	* Reads all messages of the folder into the msgs table and marks
	* the stored ones for deletion.
	*/
	public boolean fetchmail 
		(String storeurl, String myFolder,String host,String username, String password, boolean filterSpam) 
			throws 	MessagingException {


		// Empty properties: the store is chosen by the URL alone.
		Properties props = new Properties();
		Session session = Session.getInstance(props, null);




		int maxTOfieldLength = 256;// size of the TO field
		int maxCCfieldLength = 256; // size of the CC field
		URLName url = new URLName(storeurl);
		// A null or empty folder name defaults to "new".
		if (myFolder == null || myFolder.equals("")) { myFolder = "new"; }

		Store store = null;
		try {

			store = session.getStore(url);
			store.connect (host, username, password);
			Folder folder = store.getFolder (myFolder);

			// A missing folder propagates as a MessagingException after the finally block closes
			// the store.
			if (!folder.exists()) throw new MessagingException(folder.getFullName()+
				" (" + folder.getName() +
				") does not exist!");                      


			 // Read/write so we can delete       

			 folder.open (Folder.READ_WRITE);                           


			 // An empty folder skips the database entirely; the folder is still closed below.
			 int nummsg = folder.getMessageCount();
			 if (nummsg > 0) {
				Connection db = null;
				try {
					// Get a connection from the pool 

					db = Init.getConnection();
					if (db == null) {
						System.err.println("ERROR: failed to get database connection");
						throw new MessagingException("failed to get database connection");
					}

					// read the whitelist once per run

					HashSet address_whitelist = new HashSet();
					HashSet suffix_whitelist = new HashSet();

					// A whitelist read failure is only logged and leaves both sets empty, so no
					// sender counts as whitelisted.
					try {
						// read it
						ResultSet rs = db.createStatement().executeQuery("select address, type from msgs_whitelist");
						while (rs.next()) {
							String type = rs.getString(2);

							// Rows of type "suffix" match the domain after '@'; any other type is
							// an exact address.
							if (type.equals("suffix")) {
								suffix_whitelist.add(rs.getString(1));
							} else {
								// defaults to exact address match
								address_whitelist.add(rs.getString(1));
							}
						}
					} catch (SQLException sqle){
						System.err.println("Error reading address whitelist: "+sqle);
					}




				 	  // Get directory       

				 	  Message message[] = folder.getMessages(); 
				 
				 	  // Loop over all messages      
				 	
					 	  for (int i=0, n=message.length; i<n; i++) { 
	
							// Stays true unless the sender matches a whitelist, and only then is
							// the spam check skipped.
							boolean checkForThread = true; // check to see if in db by thread/msgid

							Hashtable msgHash = new Hashtable();

							// A message without a Message-ID goes to the else branch and is
							// flagged deleted without being stored.
							if (message[i].getHeader("Message-ID") != null) { 
								   String msgid   = message[i].getHeader("Message-ID")[0].toString();

							// skip the thread check if the sender is whitelisted

							try {
								if (message[i].getFrom() != null) {
									String sentfrom = cleanAddress(message[i].getFrom()[0]);
									String suffix = sentfrom.substring(sentfrom.indexOf('@') + 1);

									if (address_whitelist.contains(sentfrom) || suffix_whitelist.contains(suffix)) {
										checkForThread = false; // dont check for threadid-- 
									}

								}

							} catch (AddressException ae) {
		
							}


							// Runs only with filterSpam on and a sender not on either whitelist.
							// If no stored row has the msgid that its In-Reply-To names, the
							// message is stored with category "spam".
							if (filterSpam && checkForThread) {
								String inThreadQuery = "select threadid from msgs where msgid = ? limit 1";

								try {
									PreparedStatement stmnt = db.prepareStatement (inThreadQuery);
									String[] replyTo = message[i].getHeader("In-Reply-To");
									// Keeps only the angle-bracketed id, so "foo <a@b> bar"
									// becomes "<a@b>". With no In-Reply-To header, null is bound,
									// and msgid = null matches no row in SQL, so the message is
									// marked spam.
									stmnt.setString(1,replyTo == null ? null : Init.perlUtil.substitute("s#.*(<.*>).*#$1#",replyTo[0]));
									ResultSet rs = stmnt.executeQuery();




			
									// A reply to a stored message passes; anything else gets
									// category spam but is still stored.
									if (!rs.next()){
										// thread id not found !
										System.err.println("category=SPAM: msg from  "+(message[i].getFrom() == null ? "" : cleanAddress(message[i].getFrom()[0]))+" with msg ID="+msgid);
										// set category to spam
										msgHash.put("category","spam");
									}
								} catch (SQLException sqle){
									System.err.println("Error reading msgid: "+sqle);
								}
							}

							// check for a message with the same message id

								String msgidQuery = "select id from msgs where msgid = ? limit 1";

								try {
									PreparedStatement lns = db.prepareStatement (msgidQuery);
									lns.setString(1,msgid);
									ResultSet rs = lns.executeQuery();



									// A stored row with the same msgid means the message was
									// already taken in: it is flagged deleted and skipped without
									// an insert.
									if (rs.next()){
										System.err.println("Duplicate message, msgid "+msgid+" already exists in the database, throwing away this message");
										message[i].setFlags(new Flags(Flags.Flag.DELETED), true);
										continue;
									} else {
										msgHash.put("msgid",msgid);
									}
								} catch (SQLException sqle){
									System.err.println("Error reading msgid: "+sqle);
									// On a lookup error the message is stored anyway, and the
									// insert's duplicate handling below catches a repeat.
									msgHash.put("msgid",msgid);
								}

							} else { 
								System.err.println("Could not get Message-ID of message, deleting");
								message[i].setFlags(new Flags(Flags.Flag.DELETED), true);
			                  			continue;
							}
				 
							try {
								if (message[i].getFrom() != null) {
									String sentfrom = cleanAddress(message[i].getFrom()[0]);
									msgHash.put("sentfrom",sentfrom);
								}
							} catch (AddressException ae) {
								System.err.println("Could not parse from address: "+ae);
								// cleanAddress catches its own parse errors, so this catch sees
								// only failures from getFrom; such a message is deleted unstored.
								message[i].setFlags(new Flags(Flags.Flag.DELETED), true);
								continue;
							}

							// A sent date becomes a Timestamp; without one, the literal "NOW()" is
							// passed as the date value.
							if (message[i].getSentDate() != null){	

							   Date adate = message[i].getSentDate();
							   long time     = adate.getTime();

							   Timestamp date = new Timestamp (time);
							   if (date != null)
								msgHash.put("date",date);
							   else
								msgHash.put("date","NOW()");
							} else {
								msgHash.put("date","NOW()");
							}
							
							try {
								if (message[i].getRecipients(javax.mail.Message.RecipientType.TO) != null) {
									// The array form of cleanAddress already caps the joined list
									// near 255 characters; this check only logs and trims again.
									String sentto = cleanAddress(message[i].getRecipients(javax.mail.Message.RecipientType.TO));
									System.err.println("Message was sentto: "+sentto);
									if (sentto.length() >= maxTOfieldLength){
										System.err.println("sentto is longer than "+maxTOfieldLength+" chars, truncating");
										sentto = sentto.substring(0,255);
									}
									msgHash.put("sentto",sentto);	
								}
							} catch (AddressException ae) {
								System.err.println("Could not parse recipients TO address(es): "+ae);
							}

							try {
								if (message[i].getRecipients(javax.mail.Message.RecipientType.CC) != null) {
									String sentcc = cleanAddress(message[i].getRecipients(javax.mail.Message.RecipientType.CC));
									System.err.println("Message was cc'd to: "+sentcc);
									if (sentcc.length() >= maxCCfieldLength){
										System.err.println("sentcc is longer than "+maxCCfieldLength+" chars, truncating");
										sentcc = sentcc.substring(0,255);
									}
									msgHash.put("cc",sentcc);	
								}
							} catch (AddressException ae) {
								System.err.println("Could not parse recipients CC address(es): "+ae);
							}


							try {
								if (message[i].getReplyTo() != null) {
									// Only the first Reply-To address is kept.
									String replyto = cleanAddress(message[i].getReplyTo()[0]);
									msgHash.put("replyto",replyto);	
								}
							} catch (AddressException ae) {
								System.err.println("Could not parse replyto address: "+ae);
							}

				 			if (message[i].getHeader("In-Reply-To") != null) { 
								   String inreplyto   = message[i].getHeader("In-Reply-To")[0].toString();
								   // Uses the same reduction as the spam check, so inreplyto is in
								   // the same form the spam check looks up in the msgid column.
								   inreplyto = Init.perlUtil.substitute("s#.*(<.*>).*#$1#",inreplyto);
						 		msgHash.put("inreplyto",inreplyto);
							}


							if (message[i].getSubject() != null) { 
								   String subject   = message[i].getSubject().toString();

								   // A "[zid N]" tag in the subject carries the thread id: "Re:
								   // [zid 42] Printer down" yields "42". Without a tag the
								   // substitution leaves the subject unchanged, and the next test
								   // reads that as no tag, so threadid stays 0.
								   String threadidstring = Init.perlUtil.substitute("s#.*\\[zid (\\d+)\\].*#$1#",subject);
								   Integer threadid = new Integer(0);
								   if (!(threadidstring.equals(subject))){
									System.err.println("threadidstring: "+threadidstring);
									int threadidint = 0;
									try {
										threadidint = Integer.parseInt(threadidstring);
									} catch (NumberFormatException nfe) {
										// too large for an int: threadid stays 0
									}
					            	            	// A tag of 0 also leaves threadid at 0.
					            	            	if (threadidint > 0 ){ 
										threadid = new Integer(threadidint);
									}
								   }
								   msgHash.put("threadid",threadid);
								   System.err.println(" Threadid: "+threadid.toString());

								   // Removes the tag and the space after it, so "Re: [zid 42]
								   // Printer down" is stored as "Re: Printer down".
								   subject = Init.perlUtil.substitute("s#\\[zid \\d+\\] ##",subject);

						 		msgHash.put("subject",subject);
								   System.err.println("Subject: "+subject);
							}

		
							try {
								// Headers are joined in message order as "Name: value" lines.
								Enumeration en = message[i].getAllHeaders();
								String allheaders = "";
								while (en.hasMoreElements()) {
									Header thisheader = (Header) en.nextElement();
									String headerName = thisheader.getName();
									String headerValue = thisheader.getValue();
									allheaders+=headerName+": "+headerValue+"\n";
								}
								msgHash.put("msgheaders",allheaders);
							} catch (MessagingException mesex) {
								System.err.println("MessagingException while trying to read message headers: "+mesex);
							}



							try {

							if (message[i].getContent() != null) {
								String contentType = message[i].getContentType();
								System.err.println("Main message content has content type: "+contentType);
								String textcontent = "";

							
								try {
									// msgid is present here, because every path that reaches this
									// point has put it into msgHash.
									textcontent += dumpPart(db,msgHash.get("msgid").toString(),message[i]);
								} catch (Exception ex) {
									System.err.println(ex);
									textcontent += "ERROR: Could not retrieve message body";
								}

								msgHash.put("msgbody",textcontent);
							}


							} catch (IOException io) {
								System.err.println("IOexception while trying to read message content: "+io);
							}
							msgHash.put("updated","NOW()");
							msgHash.put("updatedby","jslurp");

							DBTable msgTable = new DBTable(db, "msgs");
							System.err.println("created DBTable object successfully; attempting insert");
	
							int rowsInserted = 0;
							int forceDelete = 0;
							try {
								rowsInserted = msgTable.insert(msgHash);
							} catch (DbException insertErr){
								// A duplicate key means the row exists, so the message is still
								// deleted; any other insert error leaves the message in the folder
								// for a later run.
								if (Init.perlUtil.match("/.*Cannot insert a duplicate key into unique index.*/",insertErr.toString() )){
									// already stored, so the message can still be deleted
									forceDelete=1;
								} else {
									System.err.println(insertErr);
									continue;
								}
							}
							System.err.println("Number of rows inserted is: "+rowsInserted);

							// The message is flagged only on a reported insert or a known
							// duplicate; zero rows leaves it in place.
							if (rowsInserted > 0 || forceDelete > 0) {
								message[i].setFlags(new Flags(Flags.Flag.DELETED), true);
							} else { 
								System.err.println("ERROR: insertion failed");
							}


				  }

			} catch (DbException d){
				// A DbException not caught inside the loop ends processing of the remaining
				// messages, but flags already set still take effect when the folder closes.
				System.err.println(d);
			} finally {
				try {
					if (db != null) {
						// Runs on every exit from the block, including a thrown
						// MessagingException.
						db.close();
						System.err.println("Closed database connection");
					}
				} catch (SQLException sqle){
					System.err.println(sqle);
				}
			}
	 		}



     			 // Close folder,true=expunge deleted messages     

     			 try {
				// Expunging on close removes every message flagged deleted in this run; a close
				// failure is only logged.
				folder.close (true);   
			 } catch (MessagingException m) {
				System.err.println(m);
			 }


				   // Close connection                                      
				    store.close();

		} catch (AuthenticationFailedException authfail){
			System.err.println(authfail);
			// A failed login returns false instead of throwing; other MessagingExceptions
			// propagate to the caller.
			return false;
		} finally {
			// Closes the store, and with it the open folder, when a failure skipped the close above.
			try {
				if (store != null && store.isConnected()) store.close();
			} catch (MessagingException m) {
				System.err.println(m);
			}
		}
		// true means the folder was processed, even if some messages could not be stored.
		return true;
	}

}
