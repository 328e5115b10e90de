package com.jalverel.servlet;

import com.jalverel.db.DBSelect;

import java.sql.Connection;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Holds field name to Field entries, loaded once from field_xml when constructed and never
 * refreshed.
 */
public class DbFields {
    
    static final String XML_TYPE = "XMLtype";  /* what we store in db is not direct
                           xml element -- but rather some arguments
			   for methods which will generate it */
    
    Connection connection;
    
    Hashtable xmlFields = new Hashtable();
    
    public Field get(String name) {
//         get field
	return (Field) xmlFields.get(name);
    }

    /**
     * Unlike get, an unknown name throws NullPointerException here rather than returning null.
     */
    public int getSize(String name) {
//         get field's length
	return ((Field) xmlFields.get(name)).size;
    }

    public Enumeration keys() {
//         get all fields we know about
	return xmlFields.keys();
    }

    
    public DbFields(Connection c)  throws Exception {
//         get xml and length of field from special table which
// 	defines default structure of a field according to the db
// 	(ie: if db defines char(14) then that is the fields length
	
	connection = c;
	String query = 
	    "select name, size, xml from field_xml";
	DBSelect dbSelect;
	try {
	    dbSelect = new DBSelect( connection, query );
	} catch (Exception sqlExcept) {
	    // The query text is added to the message. The original exception survives only as text.
	    throw new Exception( sqlExcept + " in query " +
				 "-" + query + "-");
	}

  	// get fields like this:
	while ( dbSelect.getRow() ) {
	    // A duplicate name overwrites the earlier row. The size column must arrive as an Integer,
	    // or the cast fails.
	    xmlFields.put( 
			  dbSelect.singleRow[0],  // name
			  new Field (
				     ((Integer) dbSelect.singleRow[1]), // size
				     (String) dbSelect.singleRow[2] // xml
				     )
			  );
	}
    }
}
