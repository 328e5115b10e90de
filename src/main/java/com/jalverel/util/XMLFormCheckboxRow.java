package com.jalverel.util;

public class XMLFormCheckboxRow implements XMLFormRow {
	private static String TYPE = "checkbox";
	private static String NAME = "name";
	private static String LABEL = "label";
	private static String VALUE = "value";
	private String label;
	private String name;
	private String failedMsg;
	private boolean value;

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
		String returnString = "\t<row input_type=\"" + TYPE + "\">\n";
		returnString += "\t\t<" + LABEL + ">" + HtmlUtils.htmlClean(label) + "</" + LABEL + ">\n";
		returnString += "\t\t<" + NAME + ">" + HtmlUtils.htmlClean(name) + "</" + NAME + ">\n";
		returnString += "\t\t<" + VALUE + ">" + value 
			+ "</" + VALUE + ">\n";
		returnString += "\t\t<failedmsg>" + failedMsg
			+ "</" + FAILEDMSG + ">\n";
		returnString += "\t</row>\n";
		return returnString;
	}
	public XMLFormCheckboxRow(String label, String name, boolean value) {
		this.label = label;
		this.name = name;
		this.value = value;
		failedMsg = "";
	}
}
