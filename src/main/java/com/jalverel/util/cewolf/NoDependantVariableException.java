package com.jalverel.util.cewolf;

/**
 * Should be thrown when Cewolf does not find any data for the dependant variable.
 */
public class NoDependantVariableException extends CewolfException {
	/**
	 * Creates a NoDependantVariableException with the reason of 'NO_DEPENDANT_VARIABLE_MSG'.
	 */
	public NoDependantVariableException(String sql) {
		// The message is the SQL framed by the dependant PRE and POST texts.
		super(PRE_NO_DEPENDANT_VARIABLE_MSG +
			sql +
			POST_NO_DEPENDANT_VARIABLE_MSG);
		
	}
}
