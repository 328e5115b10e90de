package com.jalverel.util;

/**
 * Interface to be used with XMLForm rows.  Will force 
 * an implementation of the <code>toString</code> method
 */
public interface XMLFormRow {
	public static final String ROW_TAG = "row";
	public static final String FAILEDMSG = "failedmsg";
	/**
	 * Creates the XML string for the Object.
	 *
	 * @return A string representing this object in <code>xml</code>.
	 */
	public String toString();
	/**
	 * Sets a error message for this row.  This message will be
	 * shown to the user when the XMLForm is generated if the row
	 * is not correct.
	 *
	 * @param msg The error message for the row if it is incorrect.
	 */
	public void setFailedMessage(String msg);
}
