package com.jalverel.util.cewolf;

/**
 * Parent exception for Cewolf related errors.
 */
public class CewolfException extends Exception implements CewolfValues {
	
	/**
	 * Default constructor.
	 */
	public CewolfException() {
		// No message is set, so getMessage returns null.
		super();
		
	}

	/**
	 * Creates the exception with the given message.
	 * @param msg The error message.
	 */
	public CewolfException(String msg) {
		super (msg);
	}

}
