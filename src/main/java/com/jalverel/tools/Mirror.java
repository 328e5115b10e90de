/*
 * Compares each local .form file in the working directory with its stored copy on a web server,
 * and uploads the local file when it is newer. main stores the base URL in the static rootPath,
 * then the constructor does all the work: it creates a WebConversation, lists the directory and
 * calls getFile for each matching file. getFile looks the name up through get.form and calls
 * putFile when the local modification time is later; putFile submits the file's text through
 * update.form. rootPath must be set before construction, because every request is built from it.
 */
package com.jalverel.tools;

import com.meterware.httpunit.HttpUnitOptions;
import com.meterware.httpunit.PostMethodWebRequest;
import com.meterware.httpunit.WebConversation;
import com.meterware.httpunit.WebForm;
import com.meterware.httpunit.WebRequest;
import com.meterware.httpunit.WebResponse;
import com.meterware.httpunit.WebTable;

import java.io.File;
import java.io.FileInputStream;
import java.util.Date;

/** Uploads local .form files that are newer than their copies on the server.
 */

public class Mirror {
	
	private static final  String LOCALDIR="."; //current directory for java process
	private static final String FORMEXTENTION=".form";
	private static final String GETFORM="get.form";
	private static final String PUTFORM="update.form";
	private static String rootPath ;
	private WebRequest request;
	private WebResponse response;
	private WebConversation conversation;
	private File dir;

	private final void initTest(String formName) throws Exception
	{
		// Posts to the base URL plus the form name; the response carries the form that getFile and
		// putFile fill in.
		request = new PostMethodWebRequest( rootPath + formName);
		if (request == null) throw new Exception("No reponse from form:" + rootPath +GETFORM);
		response = conversation.getResponse( request);
	}

	private static final void setPaths (String remotePath)
	{
		// Ensures rootPath ends with a slash so form names can be appended directly.
		if (!remotePath.endsWith("/")) remotePath += "/"; 
		rootPath    = remotePath;
	}	

	public void putFile(String formName, String oid) throws Exception
	{
		// The oid from the lookup is passed as a query parameter, so the server updates that
		// stored row.
		String URL = PUTFORM + "?oid=" + oid;
		 initTest(URL);

		File file = new File(formName);

		FileInputStream fileStream = new FileInputStream(file);
		int length = fileStream.available();
		byte[] data = new byte[length];
		fileStream.read(data,0,length);
		fileStream.close();
		// Stored names carry a leading slash, matching the name used in getFile's lookup.
		formName = "/" + formName;
		
		WebResponse response = conversation.getResponse(request);	
		WebForm form = response.getForms()[0];
		form.setParameter("name",formName);
		form.setParameter("data",new String(data));
		long now = new Date().getTime();
		// changed is set to the upload time, not the file's modification time, so the stored time
		// ends up later and the next run skips the file until it is edited again.
		form.setParameter("changed",Long.toString(now));
		WebRequest setvar_req = form.getRequest( 
				form.getSubmitButtons()[0].getName() );

		// submit the update
		response = conversation.getResponse(setvar_req);

		// A page with anything other than one form counts as a failure and is printed raw.
		if (response.getForms().length != 1) {
			System.out.println(response.getText());
			return;
		}
		WebTable table = response.getTables()[0];
		// The server's reply shows "updated row" in the first cell of the first table when the
		// update was accepted.
		if (table.getTableCell(0,0).asText().equals("updated row")) {
				System.out.println("Updated " + formName);
		} else {
				System.out.println("Failed Update " + formName);
				System.out.println(response.getText());
		}
	}

	public void getFile(String formName,long localModified) throws Exception
	{
		 initTest(GETFORM);
		WebResponse response = conversation.getResponse(request);	
		WebForm form = response.getForms()[0];
		form.setParameter("name","/" + formName);
		WebRequest setvar_req = form.getRequest( 
				form.getSubmitButtons()[0].getName() );

		// look up the stored form
		response = conversation.getResponse(setvar_req);	
		// Row 0 of the first table holds the stored name, the change time in milliseconds and the
		// oid, in columns 0 to 2.
		WebTable table = response.getTables()[0];
		int rows = table.getRowCount();
		if (rows > 0) {
			String current = table.getTableCell(0,0).asText();
			String stringDate = table.getTableCell(0,1).asText();
			String oid = table.getTableCell(0,2).asText();
			long date = Long.parseLong(stringDate);
			System.out.println(formName + " local " + localModified + " db " + date);
			// Local 2000 against stored 1500 triggers an upload; equal times do not.
			if (localModified > date) {
				putFile(formName,oid);
			}
		}
		else {
			// Files the server doesn't know are never uploaded, since putFile needs an existing
			// oid.
			System.out.println(formName + " is not in the db" );
		}
	}

	protected void setUp()
	{
		HttpUnitOptions.setParserWarningsEnabled( true );
		conversation = new WebConversation();
	}


	public static void main (String args[]) throws Exception {
		// Exits with -1 when no base URL is given.
		if (args.length < 1 ) {
			System.err.println("provide a server and context where test forms are found!");	
			System.exit(-1);
		}
		setPaths (args[0]);	
		new Mirror();
	} 


	public Mirror () throws Exception
	{
		setUp();

		dir = new File( LOCALDIR );
		if (!dir.isDirectory()) {
			throw new Exception("Local directory:" + LOCALDIR + " is invalid");
			}
			File[] files=dir.listFiles(); 
			// Only names ending in ".form" are checked, and subdirectories are not entered.
			for (int ii=0; ii < files.length; ii++) {
				File file = files[ii];
				String fileName = file.getName();	
				if (fileName.endsWith(FORMEXTENTION)) 
					getFile(fileName,file.lastModified());	
			}
	}
}
