package com.jalverel.db;

/**************************************************************
 ***
 *** Placeholder legal values in the Hashtable so we can
 *** differentiate between empty values and no value
 ***
 **************************************************************/
public class DBNoResult extends DBNull
{
	/**
	 * Subclass of DBNull, so an instanceof DBNull check also matches this value, and it prints as
	 * an empty string.
	 */
	public static DBNoResult INSTANCE = new DBNoResult();
}
