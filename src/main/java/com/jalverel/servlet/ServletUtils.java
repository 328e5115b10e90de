/*
 * Opens a form definition either as a database row or as a file under the web application's real
 * path, strips one parameter out of a query string, and flattens a form path into a single name.
 * Every getInputStreamReader overload ends in the four-argument one; the two-argument form chooses
 * the database when the name ends in ".dbform".
 */
package com.jalverel.servlet;

import com.jalverel.db.DbException;
import com.jalverel.util.Const;
import com.jalverel.util.HtmlUtils;
import com.jalverel.util.SQLUtils;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.sql.Connection;
import java.sql.SQLException;

import org.apache.oro.text.regex.Perl5Compiler;

/**
 * Utility functions that may be useful for doing generally useful java stuff in servlet code.
 */
public class ServletUtils {

    static String DB_FORM_EXTENSION = ".dbform";

    public static Reader getInputStreamReader (String formName, Connection conn)
	throws IOException, DbException {

	if (formName.endsWith(DB_FORM_EXTENSION)) {
	    return getInputStreamReader(formName, true, conn);
	} else {
	    return getInputStreamReader(formName, false, conn);
	}
    }

    public static Reader getInputStreamReader (String argFormName, boolean dbForm, 
					      Connection conn)
	throws IOException, DbException {

    	// A null fileTime tells the worker that the caller wants no modification time.
    	return getInputStreamReader(argFormName, dbForm, conn, null);
    }

    public static Reader getInputStreamReader (String argFormName, boolean dbForm, 
					       Connection conn, Long[] fileTime)
	throws IOException, DbException {
	Reader retval = null;
	
	String formName = argFormName;
	if (dbForm) {
 	    String basePath = "";
 	    String formString="";
 	    
	    // remove the real path so that the query will
	    // still work even on different drives/partitions
	    basePath = Init.getRealPath("");
	    // Removes the first occurrence of the real base path (no g flag); quotemeta makes
	    // characters in that path match literally.
	    formName = Init.perlUtil.substitute("s#" + Perl5Compiler.quotemeta(basePath) + "##", formName);
	    
	    String sQuery = SQLUtils.buildZpFormQuery(formName, Const.FORMVERSION);
	    Select zpFormSelect = new Select(conn, sQuery);
	    
	    try {
		// fetchLocalPublic reads the first column of the first row locally and falls back to the
		// public connection when the local query finds no row.
		formString = (String) zpFormSelect.fetchLocalPublic();	
	    } catch (SQLException sqle) {
		throw new DbException(sqle.getMessage());
	    }
	    
	    // No row in either database yields null, reported here as a DbException that names the
	    // form and base path.
	    if (formString == null) {
		throw new DbException("Form " + formName + 
				      " does not exist in the database, " + 
				      "basepath=" + basePath);
	    }
	    retval = new StringReader(formString);
	    if (fileTime != null && fileTime.length > 0) {
		// Database forms always report a modification time of 0.
		fileTime[0] = new Long(0); // Todo: read a timestamp?
	    }
	}
	else {
	    // not a database form, so try to get the file
	    String trueFile = Init.getRealPath(argFormName);
	    File file = new File(trueFile);
	    if (fileTime != null && fileTime.length > 0) {
		// File.lastModified gives 0 for a missing file; FileReader then throws
		// FileNotFoundException.
		fileTime[0] = new Long(file.lastModified());
	    }
	    retval = new FileReader(file);
	}
	return retval;
    } // end getInputStreamReader


    public static String getQueryParametersWithout(String queryParametersOrig, String param) {
	String queryParameters = queryParametersOrig;
	// Drops every occurrence of the parameter, with or without a value, at the start or after ? or
	// &, keeping the delimiter: "?a=1&b=2&c" without b becomes "?a=1&&c".
	queryParameters=HtmlUtils.perl5.substitute("s/(^|[?&])" + param + "(=[^&]*)?(?=&|$)/$1/g", 
						   queryParameters);
	// Collapses the doubled delimiter left behind, so "?a=1&&c" becomes "?a=1&c"; the next two
	// steps trim & from the ends.
	queryParameters=HtmlUtils.perl5.substitute("s/&&+/&/g", 
						   queryParameters);
	queryParameters=HtmlUtils.perl5.substitute("s/&+$//g", 
						   queryParameters);
	queryParameters=HtmlUtils.perl5.substitute("s/^&+//g", 
						   queryParameters);
	return queryParameters;
    }
    
    /**
     * Drops one leading separator, cuts at the first dot and turns separators into underscores, so
     * "forms/a.xml" becomes "forms_a" where the separator is "/"; a name without a dot makes
     * substring throw.
     */
    public static String normalizeFormName(String originalFormName) {
	String formName = originalFormName;
	if (formName.startsWith(File.separator)) {
	    formName = formName.substring(1);
	}
	// remove suffix
	formName=formName.substring(0 ,  formName.indexOf('.'));
	// substitute underscores for directory delimiters so that forms with
	// the same name in different directories stay distinct
	formName=formName.replace(File.separatorChar, '_');
	return formName;
    }

    /**
     * Command-line check of getQueryParametersWithout: the first argument is the query string, the
     * second the parameter name.
     */
    public static void main(String argv[]) {
	if (argv.length != 2)
	    System.err.println("test removing of parameter by giving two strings. example: " +
			       "?parameter1=bla&para2=foo&blubb para2");
	else 
	    System.out.println("result: '" + getQueryParametersWithout(argv[0], argv[1]) + "'");

    }
}
