/*
 * Renders one single-line input field of an XML form as a row element. It has a size, a password
 * flag and a type, all set by the constructor. toString escapes label, name and value with xmlText
 * and writes the numbers as decimal text. It wraps the failed message in a CDATA section and
 * appends type as given.
 */
package com.jalverel.util;

public class XMLFormTextFieldRow implements XMLFormRow
{
	private static String TYPE 				= "textfield";
	private static String NAME 				= "name";
	private static String LABEL 			= "label";
	private static String VALUE 			= "value";
	private static String SIZE 				= "size";
	private static String MAXLENGTH 		= "maxlength";
	private static String TYPE_VALUE		= "type";
	
	private String label;
	private String name;
	private String value;
	private String failedMsg;
	private String type;

	int maxlength;
	int size;
	boolean password = false;
	
	

	public void setFailedMessage(String msg)
	{
		this.failedMsg = msg;
	}
	
	public String toString()
	{
		String returnString = "\t<row input_type=\"" 
								+ TYPE 
								+ "\" password=\""
								+ password 
								+ "\" >\n";
								
		returnString += "\t\t<"+LABEL+">"+xmlText(label)+"</"+LABEL+">\n";
		returnString += "\t\t<"+NAME+">"+xmlText(name)+"</"+NAME+">\n";
		returnString += "\t\t<"+VALUE+">"+xmlText(value)+"</"+VALUE+">\n";
		returnString += "\t\t<"+SIZE+">"+size+"</"+SIZE+">\n";
		returnString += "\t\t<"+MAXLENGTH+">"+maxlength+"</"+MAXLENGTH+">\n";
		// CDATA keeps any markup in the message as literal text; the constructor's empty default
		// gives an empty section.
		returnString += "\t\t<" + FAILEDMSG + "><![CDATA[" + failedMsg + "]]></" + FAILEDMSG + ">\n";
		// type is written as passed, not escaped; a null type prints as the text null.
		returnString += "\t\t<"+TYPE_VALUE+">"+type+"</"+TYPE_VALUE+">\n";
		returnString += "\t</row>\n";
		
		return returnString;
	}
	
	/**
	 * Turns each of & < > and " into its entity and copies every other char, so x"y becomes
	 * x&quot;y; null in gives null out.
	 */
	private static String xmlText(String s)
	{
		if (s == null)
			return null;
		StringBuffer sb = new StringBuffer(s.length());
		for (int i = 0; i < s.length(); i++)
		{
			char c = s.charAt(i);
			switch (c)
			{
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}
	
	
	/**
	 * password here is copied into the row's password attribute, unlike the textarea row.
	 */
	public XMLFormTextFieldRow(String label, String name, String value, 
								int maxlength, int size, boolean password, String type)
	{
		this.label = label;
		this.name = name;
		this.value = value;
		this.size = size;
		this.maxlength = maxlength;
		this.password = password;
		this.type = type;
		failedMsg = "";
	}
}
