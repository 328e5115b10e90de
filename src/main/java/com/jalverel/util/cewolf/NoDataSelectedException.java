package com.jalverel.util.cewolf;

/**
 * Should be thrown when Cewolf does not find any data for the query.
 */
public class NoDataSelectedException extends CewolfException {
	/**
	 * Creates a NoDataSelectedException with the reason of 'NO_DATA_SELECTED_MSG'.
	 */
	public NoDataSelectedException(String sql) {
		// The message is the SQL framed by the PRE and POST texts.
		super(PRE_NO_DATA_SELECTED_MSG +
			sql +
			POST_NO_DATA_SELECTED_MSG);
	}
}
