/*
 * Builds a query for the data of the named zp_form row whose version is the highest one not above
 * Const.FORMVERSION.
 */
package com.jalverel.util;

public class SQLUtils
{
    public static String buildZpFormQuery( String formName, String version )
    {
        // Double single quotes so the name stays inside the SQL literal
        String safeName = formName == null ? null : formName.replace( "'", "''" );
		// A name like O'Neil goes in as 'O''Neil'; a null name is appended as the text null.
		return new StringBuffer()
            .append( "select data" )
            .append( " from zp_form where name = '" )
            .append( safeName )
            .append( "' and version = " )
            .append( "(select max(version) from zp_form" )
            .append( " where name = '" )
            .append( safeName ).append( "'" )
            .append( " and version <= " )
            .append( com.jalverel.util.Const.FORMVERSION )
            .append( ")" )
            .toString();
    }
}
