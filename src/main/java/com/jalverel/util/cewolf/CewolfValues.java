/*
 * Message text shared by every class implementing this interface; each No...Exception builds its
 * message as a PRE constant, then the SQL query, then the matching POST constant.
 */
package com.jalverel.util.cewolf;

/**
 * Value interface for the other Cewolf classes.
 */
public interface CewolfValues {
	public final String EMPTY_STRING = "";
	
	/**
	 * Ends in a newline and a tab, so the query text starts indented on its own line.
	 */
	public final String PRE_NO_DATA_SELECTED_MSG = 
		"Your SQL query :" + "\n" + "\t";
	/**
	 * Starts with a newline, so the advice begins on the line after the query.
	 */
	public final String POST_NO_DATA_SELECTED_MSG = 
		"\n" +
		"Did not return any results.  Please check the query and try again";	
		
	public final String PRE_NO_INDEPENDANT_VARIABLE_MSG = 	
		"Your SQL query :" + "\n" + "\t";
	public final String POST_NO_INDEPENDANT_VARIABLE_MSG = 	
		"\n" +
		"Did not return an independant variable.  Please check the query and try again";	
		
	public final String PRE_NO_DEPENDANT_VARIABLE_MSG = 	
		"Your SQL query :" + "\n" + "\t";
	public final String POST_NO_DEPENDANT_VARIABLE_MSG = 	
		"\n" +
		"Did not return a dependant variable.  Please check the query and try again";		
		
	public final String NOT_BOTH_MSG = 
		"Please specify either an 'independentVariable' or a 'dependantVariable' attribute, not both";


}
