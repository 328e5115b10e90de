package com.jalverel.tools;

import com.jalverel.db.DBNull;
import com.jalverel.db.DBSelect;
import com.jalverel.db.DbException;

import java.sql.Connection;
import java.util.Vector;

/**
 * class EnumProducer is used to create data strings for {@link com.jalverel.utils.EnumBean}
 * to create select and multiple pull down field values.
 * <p>Java developer has to define SQL query that returns two parameter strings. First string is value-column and
 * second one is descriptio-column. When EnumProducer is written to HTML generation, value tirns in pull down value
 * parameter and description string comes to visible pull down value parameter (that is visible to end user).
 * <p>Here is an example:
 * <p>, query e.g. "SELECT qual value, description FROM table"
 * Query will return two parameters: "Qual value" tirns in pull down value and "description" turns in visible pull down value.
 * <p>Note. If description (the second column's value) is null, value is used also as description.
 * If value (the first column's value) is null, an exception is thrown.
 * <p>Note 2. Some databases returns empty string as "null" so beware.
 * <p>Note 3. Sometimes this may cause misbehaviour (when you for example store date strings into column type of "text"
 * and provide input field with pull down), since aenum values get always 'as is' -- so they would have to be 'html-clean-up'
 * in query execution time.
 * <p>Here is implementation of "html-clean-up":
 * <PRE>
    StringBuffer sbRemover = new StringBuffer();
    sbRemover.append("regexp_replace(")
        .append(fieldName)
        .append(",'<[^>]+>&?','','g')")
    ;
 * </PRE>
 * @see com.jalverel.utils.EnumBean
 */
public class EnumProducer {

    /**
     * Package-private, so classes in this package can replace the connection or query without the
     * setters.
     */
    Connection connection = null;

    String query = null;

    /**
     * Sets the database connection, which elements are retrived from.
     * @param c db connection
     */
    public void setConnection( Connection c ){
        this.connection = c;
    }

    public String getQuery(){
        return this.query;
    }

    /**
     * Sets the database select query that return values.
     * @param sQuery SELECT -query
     */
    public void setQuery( String sQuery ){
        this.query = sQuery;
    }


    /**
     * Executes defined sql query that returns a resultset of values:
     *  value1, value2
     * where for example value1 defines value, and value2 defines
     * "description" text that is shown to user
     * Note. Values beware; it has to return at least a value -value.
     * @return vector of values [[x,x]]
     */
    private final Vector getEnumValues() throws DbException{
        Vector values = new Vector();

        DBSelect select = new DBSelect(connection, query);
        while (select.getRow()) {
            // The query must return at least two columns, and both are cast to String; any other
            // column type fails with a ClassCastException. DBSelect gives SQL NULL as DBNull.
            Object value = select.singleRow[0];
            Object description = select.singleRow[1];
            // A null value stops the whole read with an exception, so no partial list is returned.
            if (value == DBNull.INSTANCE){
                throw new DbException("1. Couldn't get values for query" + query);
            }
            // A null description falls back to the value, so the user sees the raw value.
            if (description == DBNull.INSTANCE) {
                description = value;
            }
            values.add(new Object[]{(String)value,(String)description});
        }
        return values;
    }


    /**
     * Gets enum values.
     * @return array of enum values
     */
    public Object[][] getEnum() throws DbException {
        // Each row is {value, description}. A query returning no rows gives a zero-length array.
        return (Object[][])getEnumValues().toArray(new Object[0][0]);
    }

    /**
     * Both values can also be replaced later with setConnection and setQuery; getEnum uses
     * whatever is set at call time.
     */
    public EnumProducer( Connection connection, String sQuery ){
        this.connection = connection;
        this.query = sQuery;
    }


}
