package com.jalverel.util;

/**
* Note that this class does not compute the size and maximum length
* itself; they are passed in by the caller.
*/

public class XMLFormFileRow implements XMLFormRow {
	private static String TYPE = "file";
	private static String NAME = "name";
	private static String LABEL = "label";
	private static String VALUE = "value";
	private static String SIZE = "size";
	private static String MAXLENGTH = "maxlength";
	private static String FILE_OID = "file_oid";
	private String label;
	private String name;
	private String value;
	private String failedMsg;
	int maxlength;
	int size;
	int oid;
	boolean password = false;
	/**
	 * Sets a error message for this row.  This message will be
	 * shown to the user when the XMLForm is generated if the row
	 * is not correct.
	 *
	 * @param msg The error message for the row if it is incorrect.
	 */
	public void setFailedMessage(String msg)
	{
		failedMsg = msg;
	}
	public String toString() {
		String returnString = "\t<row input_type=\"" + TYPE + "\" >\n";
		returnString += "\t\t<" + LABEL + ">" + HtmlUtils.htmlClean(label) + "</" + LABEL + ">\n";
		returnString += "\t\t<" + NAME + ">" + HtmlUtils.htmlClean(name) + "</" + NAME + ">\n";
		returnString += "\t\t<" + VALUE + ">" + HtmlUtils.htmlClean(value) 
			+ "</" + VALUE + ">\n";
		returnString += "\t\t<" + SIZE + ">" + size 
			+ "</" + SIZE + ">\n";
		returnString += "\t\t<" + MAXLENGTH + ">" + maxlength 
			+ "</" + MAXLENGTH + ">\n";
		returnString += "\t\t<failedmsg>" + failedMsg
			+ "</" + FAILEDMSG + ">\n";
		returnString += "\t\t<" + FILE_OID + ">" + oid 
			+ "</" + FILE_OID + ">\n";
		returnString += "\t</row>\n";
		return returnString;
	}
	public XMLFormFileRow(String label, String name, String value, int maxlength, int size) {
		this(label, name, value, maxlength, size, 0);
	}
	public XMLFormFileRow(String label, String name, String value, int maxlength, int size, int oid) {
		this.label = label;
		this.name = name;
		this.value = value;
		this.size = size;
		this.maxlength = maxlength;
		this.oid = oid;
		failedMsg = "";
	}
}
