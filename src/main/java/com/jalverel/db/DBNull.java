package com.jalverel.db;

/**************************************************************
 ***
 *** Placeholder legal values in the Hashtable so we can
 *** differentiate between empty values and no value
 ***
 **************************************************************/
public class DBNull
{
	public static final String NULL = "";
	/**
	 * Prints as an empty string, so output cannot tell a SQL NULL from an empty value.
	 */
	public String toString() { return NULL; }
	/**
	 * One shared instance; compare by identity or instanceof.
	 */
	public static DBNull INSTANCE = new DBNull();
}
