/*
 * Signals a form error with a text message, a wrapped exception or both. getMessage concatenates
 * "FORM ERROR:", the message and the cause's toString without separators, and toString returns the
 * same text.
 */
package com.jalverel.servlet;

import com.jalverel.exception.JalverelException;

public class FormException extends  JalverelException {

    private Exception oldException =  null;
    private String message = "";

    public String getMessage() {
	String temp = "FORM ERROR:";
	temp += message;
	if (oldException != null) {
	    temp += oldException.toString();
	}
	return temp;
    }

    public String toString() {
	return getMessage();
    }

    public static String htmlErr(String err) {
//         wrap the error message in red html font
// 	FIXME: this should be in seperate class
	return
	    "<p> <font color=\"red\"> " +
	    err +
	    " </font><p> ";	
    }

    public FormException(String m) {
	message = m;
    }

    public FormException(Exception e) {
	this(e, "");
    }
    
    /**
     * With the one-argument exception constructor the message is empty, so the output is just
     * "FORM ERROR:" plus the cause.
     */
    public FormException(Exception e, String m) {
	oldException = e;
	message = m;
    }
}
