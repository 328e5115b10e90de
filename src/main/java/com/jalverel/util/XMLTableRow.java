/*
 * Holds an optional oid and an ordered list of cells and renders them as one tab-indented row
 * element, with each cell's own text between the tags.
 */
package com.jalverel.util;

import java.util.Iterator;
import java.util.Vector;

public class XMLTableRow {
	
    private static String ROW_TAG = "row";
    private static String sROW_TAG_START_P = "<" + ROW_TAG + " oid=\"";
    private static String sROW_TAG_START = "<" + ROW_TAG + ">";
    private static String sROW_TAG_END = "</" + ROW_TAG + ">\n";
    private String oid;

    private Vector xmltablecells;

    public XMLTableRow () {
	super ();
	xmltablecells = new Vector ();	
    }

    public XMLTableRow (String oid) {
	this ();
	this.oid = oid;
    }

    public void addCell (XMLTableCell cell) {
	xmltablecells.add (cell);
    }
	
    public String toString () {
	StringBuffer sb = new StringBuffer ("\t");
	// Without an oid the start tag is a plain row tag with no newline after it. With an oid it
	// carries an oid attribute holding the unescaped oid and is followed by a newline.
	if (oid == null) {
	    sb.append (sROW_TAG_START);
	}
	else {
	    sb.append (sROW_TAG_START_P);
	    sb.append (oid);
	    sb.append ("\">\n");
	}
	Iterator cells = xmltablecells.iterator ();
	while (cells.hasNext ()) {
	    // append(Object) writes the cell's toString text into the buffer.
	    sb.append ((XMLTableCell)cells.next ()).toString ();
	}
	sb.append ("\t");
	sb.append (sROW_TAG_END);
	return sb.toString ();
    }
}
