/*
 * Carries a validation failure, either with tables of failed entries and columns or wrapping an
 * earlier exception; getMessage prefixes "VALIDATION ERROR: " to the message and appends the
 * wrapped exception's text, and toString returns the same string.
 */
package com.jalverel.servlet;

import com.jalverel.exception.JalverelException;

import java.util.Hashtable;

public class ValidationException extends JalverelException {
    private Exception oldException=null;
    private String message="";
    Hashtable failed;
    Hashtable columns;

    public String getMessage(){
	String string="VALIDATION ERROR: ";
	string += message;
	if (oldException!=null)
	    string += oldException.toString();
	return string;
    }

    public Hashtable getFailed() {
	return failed;
    }

    public Hashtable getColumns() {
	return columns;
    }

    public String toString() {
	return getMessage();
    }

    public ValidationException(String m, Hashtable f, Hashtable c) {
	message = m;
	failed = f;
	columns = c;	
    }

    public ValidationException(Exception except, String m){
	oldException=except;
	message = m;
    }
}
