package com.jalverel.util.cewolf;

/**
 * Should be thrown when Cewolf does not find any data for the independant variable.
 */
public class NoIndependentVariableException extends CewolfException {
	/**
	 * Creates a NoIndependentVariableException with the reason of 'NO_INDEPENDANT_VARIABLE_MSG'.
	 */
	public NoIndependentVariableException(String sql) {
		// The message is the SQL framed by the independant PRE and POST texts.
		super(PRE_NO_INDEPENDANT_VARIABLE_MSG +
			sql +
			POST_NO_INDEPENDANT_VARIABLE_MSG);
		
	}
}
