/*
 * Database failures carry optional text and a cause; getMessage, which toString also returns,
 * joins "DATABASE ERROR:", that text and the cause's toString.
 */
package com.jalverel.db;

import com.jalverel.exception.JalverelException;

import java.io.PrintWriter;
import java.io.StringWriter;

public class DbException extends JalverelException {
  private Exception originalException = null;
  private String			message = "";

public String getMessage() {
  String result = "DATABASE ERROR:";
  result += message;

  if ( originalException != null ) {
    result += originalException.toString();
  }

  return result;
}


public String toString() {
  return getMessage();
}

public Exception getOriginal() {
  return originalException;
}

public DbException(String m) {
  super();
  message = m;
  StringWriter stringWriter = new StringWriter();

  if (originalException != null) {
    originalException.printStackTrace(new PrintWriter(stringWriter));
  }
}

/**
 * With the empty message, the cause's text follows the prefix directly.
 */
public DbException (Exception except) {
  this(except, "");
}

/**
 * except must be non-null, since its stack trace is printed here.
 */
public DbException(Exception except, String m) {
  super();
  originalException = except;
  message = m;
  StringWriter stringWriter = new StringWriter();
  originalException.printStackTrace(new PrintWriter(stringWriter));
}

}//DbException
