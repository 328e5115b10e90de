package com.jalverel.db;

import java.sql.Date;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;

/**
 * This class is a wrapper around java.sql.Date that will allow
 * for simpler input/output converstion. <BR>
 * toString() formats the date as MM/DD/YYYY. Use toSql() or pass the
 * raw instance to queries.
 */
public class DBDate extends java.sql.Date 
{

	public static final DateFormat DATE_FORMAT = new SimpleDateFormat("MM/dd/yyyy");
	static {
		// Non-lenient, so an out-of-range field such as month 13 is rejected instead of rolling
		// into the next year.
		DATE_FORMAT.setLenient(false);
	}
	
	/**
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		// The shared format is not thread-safe, so each use holds its lock.
		synchronized (DATE_FORMAT) {
			return DATE_FORMAT.format(this);
		}
	}

	/**
	 * Returns a java.util.Date from MM/DD/YYYY
	 */
	public static java.util.Date parseString(String str) throws ParseException {
		ParsePosition pp = new ParsePosition(0);
		java.util.Date d;
		synchronized (DATE_FORMAT) {
			d = DATE_FORMAT.parse(str,pp);
		}
		// If the parse wasnt done to the end, then we shouldnt return
		// a date object.
		if ( pp.getIndex() != str.length() ) {
			d = null;
		}
		return d;
	}
	
	/**
	 * Plain java.sql.Date copy, whose toString() gives yyyy-mm-dd instead of MM/dd/yyyy.
	 */
	public java.sql.Date toSql() {
		return new java.sql.Date(getTime());
	}
	
	DBDate(java.util.Date date) {
		super(date.getTime());
	}
	
}
