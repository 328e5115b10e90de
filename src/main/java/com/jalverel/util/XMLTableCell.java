/*
 * Renders one named cell as a col element: name fills the name attribute and value.toString(),
 * passed through HtmlUtils.htmlClean, is the element text.
 */
package com.jalverel.util;

public class XMLTableCell {
	
    private static String CELL_TAG = "col";
    private static String CELL_NAME_ATTRIBUTE = "name";
    private Object value;
    private String name;

    public String toString () {
	StringBuffer sb = new StringBuffer("\t\t<" + CELL_TAG + " " + CELL_NAME_ATTRIBUTE + "=\"");
	sb.append(name);
	sb.append("\">");
	// value must not be null, since toString is called on it.
	sb.append(HtmlUtils.htmlClean(value.toString ()));
	sb.append("</" + CELL_TAG + ">\n");
	return sb.toString ();
    }

    public XMLTableCell (String name, Object value) {
	super ();
	this.value = value;
	this.name = name;
    }
}
