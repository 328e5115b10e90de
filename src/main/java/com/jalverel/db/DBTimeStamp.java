/*
 * Formats timestamps as "MM/dd/yyyy HH:mm:ss" text and parses text in that form or in the same
 * form without seconds, returning null when neither fits. Both formats are shared statics that are
 * locked during each use. For example, "12/15/2003 10:30" fails the strict parse, is reparsed from
 * index 0 without seconds, and is kept because all 16 characters were consumed.
 */
package com.jalverel.db;

import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Extension of java.sql.Timestamp that have string formatting method 
 * Date is formated as "MM/dd/yyyy HH:mm:ss"
 */

public class DBTimeStamp extends Timestamp {

  /**
   * Non-lenient, so out-of-range fields such as month 13 make a parse fail instead of rolling over
   * into the next year.
   */
  private static final DateFormat DATE_FORMAT_STRICT = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
  private static final DateFormat DATE_FORMAT_LENIENT = new SimpleDateFormat("MM/dd/yyyy HH:mm");

  static {
    DATE_FORMAT_STRICT.setLenient(false);
    DATE_FORMAT_LENIENT.setLenient(false);
  }

  public String toString() {
     // The shared formats are not thread-safe, so each use holds its lock.
     synchronized (DATE_FORMAT_STRICT) {
       return DATE_FORMAT_STRICT.format(this);
     }
  }
    
  public static Date parseString(String text) throws ParseException {
    ParsePosition pos = new ParsePosition(0);
    Date date;

    synchronized (DATE_FORMAT_STRICT) {
      date = DATE_FORMAT_STRICT.parse(text, pos);
    }

    if (date == null) {
      
      pos.setIndex(0);
      synchronized (DATE_FORMAT_LENIENT) {
        date = DATE_FORMAT_LENIENT.parse(text, pos);
      }

      // Without seconds the whole text must be consumed, or null is returned.
      if (pos.getIndex() != text.length()) {
        date = null;
      }
    }
    
    return date; 
  }
    
  public java.sql.Date toSql() {
    return new java.sql.Date(this.getTime());
  }
 
  DBTimeStamp(Date timestamp) {
    super (timestamp.getTime());
  }
}//DBTimeStamp
