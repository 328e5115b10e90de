/*
 * Holds shared constants for request parameter names, action names, SQL column type labels, field
 * lengths and session timeouts; XMLForm and SQLUtils read several of them directly.
 */
package com.jalverel.util;

public class Const {
	/**
	 * XMLForm writes a hidden input with this name, whose value is the form name followed by
	 * FORM_ID_TOKEN.
	 */
	public static final String TOKEN = "jalverelToken";
	public static final String FORM_ID_TOKEN = "123456";
	/**
	 * XMLForm's default constructor appends "zapapage" to this, giving the button name
	 * "jalverelActionzapapage".
	 */
	public static final String ACTION = "jalverelAction";
	public static final String REQUEST_CONNECTION = "com.jalverel.servlet.Connection";
	public static final String INSERTACTION = "insert";
	public static final String UPDATEACTION = "update";
	public static final String CREATEACTION = "create";
	public static final String ADDCOLACTION = "addcol";
	public static final String SEARCHACTION = "search";
	public static final String DB_ACTION_TYPE = "db";
	public static final String JAVA_ACTION_TYPE = "java";

	/**
	 * These parameter values match the INSERTACTION to SEARCHACTION strings one for one, and
	 * DB_ACTION_PARAMETERS lists them in that order.
	 */
	public static final String DB_ACTION_PARAMETER_INSERT = "insert";
	public static final String DB_ACTION_PARAMETER_UPDATE = "update";
	public static final String DB_ACTION_PARAMETER_CREATE = "create";
	public static final String DB_ACTION_PARAMETER_ADDCOL = "addcol";
	public static final String DB_ACTION_PARAMETER_SEARCH = "search";
	public static final String[] ACTION_TYPES = {DB_ACTION_TYPE, JAVA_ACTION_TYPE};
	public static final String[] DB_ACTION_PARAMETERS = 
	{DB_ACTION_PARAMETER_INSERT, DB_ACTION_PARAMETER_UPDATE, 
	DB_ACTION_PARAMETER_CREATE, DB_ACTION_PARAMETER_ADDCOL, DB_ACTION_PARAMETER_SEARCH
	};

	// The context to use for root.
	public static final String ROOT_CONTEXT = "/root";

	public static final String[] NEW_SQLTYPES = 
	{"single line text", "multiple line text", "boolean", "date", 
	"float", "integer", "numeric", "time", "timestamp", "serial"};

	/**
	 * Each index picks its label from NEW_SQLTYPES, for example SQLTYPE_DATE 3 gives "date" and
	 * SQLTYPE_SERIAL 9 gives "serial"; they do not line up with SQLTYPES, whose entry 3 is
	 * "float".
	 */
	public static final int SQLTYPE_LINE = 0;
	public static final int SQLTYPE_TEXT = 1;
	public static final int SQLTYPE_BOOLEAN = 2;
	public static final int SQLTYPE_DATE = 3;
	public static final int SQLTYPE_FLOAT = 4;
	public static final int SQLTYPE_INT = 5;
	public static final int SQLTYPE_NUMERIC = 6;
	public static final int SQLTYPE_TIME = 7;
	public static final int SQLTYPE_TIMESTAMP = 8;
	public static final int SQLTYPE_SERIAL = 9;

	public static final int SQL_LINELENGTH = 1024;
	public static final int LINE_DISPLAYLENGTH = 80;
	public static final int TEXT_DISPLAYLENGTH = 65535;
	public static final String[] SQLTYPES = {"boolean", "char", "date", "float", "integer", "money", "numeric", "text", "serial", "time", "timestamp", "varchar"};
	public static final String FILE = "file";
	public static final int FILE_LENGTH = 40;
	public static final String SQL_LIKE = "like";
	public static final String SQL_ILIKE = "ilike";
	public static final String SQL_EQUALS = "=";
	public static final int TIMESTAMP_LENGTH = 32;
	public static final int CREATE_TABLE_COLS = 30;
	public static final String SMTP_SERVER = "smtp.mail.example";
	public static final String HTML_FOOTER= "</HTML>\n";
	public static final String VERSION = "0.54";
	/**
	 * SQLUtils.buildZpFormQuery uses this as the highest zp_form version it will select.
	 */
	public static final String FORMVERSION = "4";
	/**
	 * Default maximum size of uploaded files.
	 */
	public static final int DEFAULT_MAX_POST_SIZE = 10 * 1024 * 1024; // 10 mb

	/**
	 * Define the allowed boundaries for session timeout
	 */
	public static final int MIN_IDLE_TIMEOUT = 60;   // 60 seconds
	/**
	 * All timeouts here are in seconds: the bounds run from 60 to 86400, and both defaults, 300
	 * and 3600, fall inside them.
	 */
	public static final int MAX_IDLE_TIMEOUT = 24 * 3600;  // 24 hours

	public static final int DEFAULT_IDLE_TIMEOUT 		   = 5 * 60; // 5 minutes
	public static final int DEFAULT_AUTHENTICATED_IDLE_TIMEOUT = 60 * 60; // 60 minutes

	/**
	 * Default XSL stylesheet path.
	 */
	public static final String DEFAULT_XSL_STYLESHEET = "/jalverel/defaults/stylesheets/zapapage_form.xsl";
	 
	/**
     * Default value of the required parameter check.
     */
	public static final boolean DEFAULT_REQUIRED_PARAM = false; // false - do not check.
}
