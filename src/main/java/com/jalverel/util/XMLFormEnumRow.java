package com.jalverel.util;

public class XMLFormEnumRow implements XMLFormRow {
	private static String TYPE = "enum";
	private static String NAME = "name";
	private static String LABEL = "label";
	private static String VALUE = "value";
	private String label;
	private String name;
	private String failedMsg;
	int selected = -1;
	private Object[][] values;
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
		//Each value becomes its own element; index 1 is the value, index 0 the label.
		
		for (int i=0; i<values.length; i++) {
			returnString += "\t\t<" + VALUE 
				+ " value=\"" + HtmlUtils.perl5.substitute("s/\"/&quot;/g", HtmlUtils.htmlClean(values[i][1].toString())) + "\"" 
				+ " selected=\"" + ((selected == i) ? "true" : "false") + "\">"
				+ HtmlUtils.htmlClean(values[i][0].toString()) 
				+ "</" + VALUE + ">\n";
		}
		
		returnString += "\t\t<failedmsg><![CDATA[" + failedMsg
			+ "]]></" + FAILEDMSG + ">\n";
		returnString += "\t</row>\n";
		return returnString;
	}
	public XMLFormEnumRow(String label, String name, Object[][] values, int selected) {
		this.label = label;
		this.name = name;
		this.values = values;
		this.selected = selected;
		failedMsg = "";
	}
}
