/*
 * Collects header names and rows and renders them as one table element. toString writes a header
 * element for each name, then each row's own text followed by a newline, then the closing tag.
 * Rows keep the order of addRow calls. Headers are left out when setHeader was never called.
 */
package com.jalverel.util;

import java.util.Iterator;
import java.util.Vector;

public class XMLTable {
	
    private static String sTABLE_TAG_START="<table>";
    private static String sTABLE_TAG_END="</table>\n";

    private static String sTABLE_HEADER_TAG_START="<header>";
    private static String sTABLE_HEADER_TAG_END="</header>\n";

    private Vector xmltablerows; 
    private String[] xmltableheaders;

    public XMLTable () {
	super ();
	this.xmltablerows = new Vector ();
    }
    
    /**
     * Copies the array, so later changes to the caller's array do not change the headers; a null
     * array throws NullPointerException when its length is read.
     */
    public void setHeader (String[] headers) {
	this.xmltableheaders = new String [headers.length];
	for (int i = 0; i < headers.length; i++) {
	    xmltableheaders[i] = headers[i];
	}
    }

    public void addRow (XMLTableRow row) {
	xmltablerows.add (row);
    }
    
    public String toString () {
	StringBuffer returnString = new StringBuffer ();
	returnString.append (sTABLE_TAG_START);
	if (xmltableheaders != null) {
	    for (int i=0; i < xmltableheaders.length; i++) {
		returnString.append (sTABLE_HEADER_TAG_START);
		// Header names are appended as given, without escaping.
		returnString.append (xmltableheaders[i]);
		returnString.append (sTABLE_HEADER_TAG_END);
	    }
	}
	Iterator rows = xmltablerows.iterator ();
	while (rows.hasNext ()) {
	    // The cast holds because addRow only accepts XMLTableRow.
	    returnString.append (((XMLTableRow)rows.next ()).toString ());
	    returnString.append ("\n");
	}
	returnString.append (sTABLE_TAG_END);
	return returnString.toString ();
    }    
    
    /**
     * Demo: sets four headers and adds six rows whose oids count up from OID, each with four cells
     * named after the headers, then prints the table.
     */
    public static void main (String[] argv) {
	XMLTable xmltable = new XMLTable ();
	int OID = 81162;
	String cellval = "foo cell val number ";
	String headers[] = {"Name", "Foo", "Bar", "Blah"};
	xmltable.setHeader (headers);

	XMLTableRow xmlrow;
	for (int i=OID; i < OID + 6; i++) {
	    xmlrow = new XMLTableRow (String.valueOf(i));
	    xmlrow.addCell (new XMLTableCell (headers[0], new String (cellval + i)));
	    xmlrow.addCell (new XMLTableCell (headers[1], new String (cellval + i)));
	    xmlrow.addCell (new XMLTableCell (headers[2], new String (cellval + i)));
	    xmlrow.addCell (new XMLTableCell (headers[3], new String (cellval + i)));
	    xmltable.addRow (xmlrow);
	}
	    
	System.out.println (xmltable);
    }
}
