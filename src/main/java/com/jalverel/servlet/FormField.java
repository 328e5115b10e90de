package com.jalverel.servlet;

import com.jalverel.db.DbException;
import com.jalverel.util.Const;

import java.sql.Connection;
import java.sql.SQLException;

import org.jdom.Element;

/**
 * Describes one form input. getXMLFormRow renders it as a jdom "row" element for the page.
 */
public class FormField {
    String fieldName;
    String tableName;
    String defaultValue;
    String value;
    String label;

    String failedMessage;
    int length;
    int maxlength;
    int occurs;  // how many repetitons
    int explicitCols = -1; // -1: not set
    int explicitRows = -1;
    boolean hidden;
    boolean isBoolean;
    boolean isFile; // is a file input widget, not text
    boolean isPassword;
    boolean explicitLength;
    boolean noDb;      // not a real db field -- only in form (TODO: rename)

    // Object requird -- so can store as null (which is not in primative type)
    Boolean required; 
    Object [][] enum_;
    
    SmartColumn smartColumn;
    
    String type;

    Connection connection;

    ZpFile zpFile = null;
    
    /**
     * The order of the branches decides the widget: boolean, enum, file, textfield, then textarea.
     * A field matching several gets the first.
     */
    public Element getXMLFormRow() throws FormException {
	SmartColumn smartCol = this.getSmartCol();
	String colName = this.getName();
	String prevValue = this.getDefValue();

	int length = this.getDisplayLength();
	int maxlength = this.getMaxLength();

	Element row = new Element("row");
	// TODO: these should be members
	final String INPUT_TYPE = "input_type";
	final String NAME = "name";
	final String LABEL = "label";
	final String VALUE = "value";
	final String FAILEDMSG = "failedmsg";

	if (this.getBoolean() ) {
	    // Any previous value other than exactly "true", null included, renders unchecked.
	    String value = 
		(prevValue != null && prevValue.equals("true") ) ?
		prevValue : "false";
	    row.setAttribute(INPUT_TYPE, "checkbox");
	    row.addContent( new Element(LABEL).setText(label) );
	    row.addContent( new Element(NAME).setText(colName) );
	    row.addContent( new Element(VALUE).setText(value) );
	} else if ( (smartCol != null && smartCol.hasEnums()) 
		    || enum_ != null) {
	    int selected = -1; // -1 for none selected (can be 0)
	    Object [][] enumvals = null;
	    // Enums from the smart column take precedence over enum_.
	    if (smartCol != null && smartCol.hasEnums() ) {
		enumvals = smartCol.getEnums();
	    } else {
		enumvals = enum_;
	    }
	    row.setAttribute(INPUT_TYPE, "enum");
	    row.addContent( new Element(LABEL).setText(label) );
	    row.addContent( new Element(NAME).setText(colName) );
	    // An optional enum gets a leading empty choice, selected when the previous value is the
	    // empty string.
	    if (!this.getRequired() ) {
		// null (empty) if not required
		Element el = new Element(VALUE);
		el.setText("");
		el.setAttribute(VALUE, "");
		if (prevValue != null && prevValue.equals("")) {
		    el.setAttribute("selected","true");
		}
		row.addContent(el);
	    }
	    for (int i = 0; i < enumvals.length; i++ ) {
		Element el = new Element(VALUE);
		// Each enum row is {submitted value, display text}, as SmartColumn fills it. Only the value
		// column is compared with equals against the String previous value.
		el.setText(enumvals[i][1].toString());
		el.setAttribute(VALUE, enumvals[i][0].toString());
		if (enumvals[i][0].equals(prevValue)) {
		    el.setAttribute("selected","true");
		}
		row.addContent(el);
	    }
	} else if(isFile() ) {
	    row.setAttribute(INPUT_TYPE, "file");
	    row.addContent( new Element(LABEL).setText(label) );
	    row.addContent( new Element(NAME).setText(colName) );
	    row.addContent( new Element("size").setText( String.valueOf(length )));
	    row.addContent( new Element("maxlength").setText(String.valueOf(length)) );
	    // An empty previous value means there is no file: oid 0 and no lookup.
	    if (prevValue != null && prevValue.equals("") ) {
		// so not null string
		row.addContent( new Element("file_oid").setText("0"));
		row.addContent( new Element(VALUE).setText(prevValue));
	    } else {
		try {
		    // get filename according to oid passed
		    zpFile = new ZpFile(connection, prevValue);
		    prevValue = zpFile.getName();
		} catch (SQLException sqle) {
		    throw new FormException(sqle);
		} catch (DbException dbe) {
		    throw new FormException(dbe);
		}
		// If no name is found, the field renders as if there were no file: oid 0 and an empty
		// value.
		if (prevValue == null || prevValue.toString().equals("")) {
		    prevValue = "";
		    // take out oid in this case -- image "blank"
		    // will be displayed
		    row.addContent( new Element("file_oid").setText("0"));
		    row.addContent( new Element(VALUE).setText(prevValue));
		} else {
		    row.addContent( 
				   new Element("file_oid")
				   .setText(String.valueOf(zpFile.getOid()))
				   );
		    row.addContent(
				   new Element(VALUE)
				   .setText(prevValue)
				   );
		}
	    }
	} else if (explicitRows == -1 && explicitCols == -1 &&
		   length <= Const.LINE_DISPLAYLENGTH /* TODO: use config */ ) {
	    // Reached only when neither rows nor cols is set (-1) and the display length is at most
	    // 80.
	    row.setAttribute(INPUT_TYPE, "textfield");
 	    row.setAttribute("password", this.isPassword() ? "true" : "false");
	    row.addContent( new Element(LABEL).setText(label) );

	    row.addContent( 
		      new Element(NAME).setText(colName) );
	    row.addContent( new Element(VALUE).setText(prevValue) );
	    row.addContent( new Element("size").setText( String.valueOf(length )));
	    row.addContent( new Element("maxlength").setText( String.valueOf(maxlength))
);
	    row.addContent( new Element("type").setText(type));
	} else {
	    int rows = explicitRows;
	    if (rows == -1 ) {
		// Rows derive from length, e.g. 100 gives 1 and 1000 gives 12. Above 6 the count is capped
		// at 6 unless the length was explicit.
		rows = length / 81;
		if (rows > 6) {
		    if (!this.getExplicitLength() ) {
			// if we are maked explicitly (ie: <length>some long number</length>)
			// then we take the number of rows as correct
			rows = 6; /* TODO: don't hardcode this */
		    }
		}
	    }
	    int cols = explicitCols;
	    if (cols == -1 ) {
		// Without explicit cols the width is 80.
		cols = Const.LINE_DISPLAYLENGTH;
	    }
	    row.setAttribute(INPUT_TYPE, "textarea");

	    if (this.getRequired() ) {
		// The textarea also gets a "required" child element, besides the attribute every widget
		// gets below.
		row.addContent(new Element("required").setText("true") );
	    }
	    row.addContent( new Element(LABEL).setText(label) );
	    row.addContent( new Element(NAME).setText(colName) );
	    row.addContent( new Element(VALUE).setText(prevValue) ); 
	    row.addContent( new Element("rows").setText( String.valueOf(rows) ) );
	    row.addContent( new Element("cols").setText( String.valueOf(cols) ) );
	    row.addContent( new Element("maxlength").setText( String.valueOf(maxlength)) );
	}
	row.addContent( new Element(FAILEDMSG).setText(this.getFailedMessage()) );
	if (this.getRequired()) {
	    // The required attribute is set for every widget type.
	    row.setAttribute("required".intern(),"true".intern());
	}
	return row;
    }
    
    // so need getter methods...
    
    public String getTable() {
// 	return the table
	return tableName;
    }

    public String getFailedMessage() {
// 	return failedMessage
// 	maybe we should by default put something in failed message too?
// 	(ie: <message>Reales is a required field</required>)
// 	so user still gets some kind of feedback?
	return failedMessage;
    }

    public String getDefValue() {
// 	return defaultValue
	return defaultValue;
    }

    public String getValue() {
	return value;
    }

    public String getName() {
// 	return frieldName
	return fieldName;
    }
    
    public void setMaxLength(int length) {
	this.maxlength = length;
    }

    /**
     * Stays 0 unless setMaxLength is called or the noDb path of the long constructor copies
     * length.
     */
    public int getMaxLength() {
// 	return length (usually chopped down)
	return maxlength;
    }

    public int getLength() {
	return  length;
    }

    /**
     * setLength and setDisplayLength write the same field.
     */
    public void setLength(int l) {
	this.length = l;
    }

    public int getDisplayLength() {
// 	return length (usually not chopped down)
	return length;
    }

    public void setDisplayLength(int l) {
	this.length = l;
    }

    public int getOccurs() {
// 	return occurs
// 	number of repetitions (ex: dateother2 and dateother3 are both
// 	actually this same field with occurs of 2, -- since most dates 
// 	in the database are only single cardinality, having occurs be 2
// 	as default is wasteful, so that is an "extra" field (eg: dateother1)
	return occurs;
    }

    public String getType() {
	return type;
    }

    public void setType(String t) {
        this.type = t;
    }

    public boolean isHidden() {
// 	return hidden;
// 	really not a db field -- but something we want to ensure always
// 	get this in the database! (used esp with time stamp which is created
// 	when the record is created, and we don't want user changing that time on
// 	us)
	return hidden;
    }

    public void setBoolean(boolean b) {
	isBoolean = b;
    }

    public boolean getBoolean() {
	return isBoolean;
    }

    public boolean getExplicitLength() {
	return explicitLength;
    }

    public boolean isNoDb() {
//         not real field -- just used for form (eg: password field in
// 	form)
	return noDb;
    }
    
    public boolean isPassword() {
// 	return isPassword
// 	true if this is a password field
// 	field (ie: jsps will display as password entry (*'s))
	return isPassword;
    }

    /**
     * Precedence: explicit flag, then smart column, then false. The Element constructor always
     * sets the flag, so only the other constructors reach the smart column.
     */
    public boolean getRequired() {
	if (required != null) {
	    return required.booleanValue();
	}
	if (smartColumn != null) {
	    Boolean r = smartColumn.getRequired();
	    if (r != null) {
		return r.booleanValue();
	    }
	}
	return false;
    }

    public void setMessage(String m) {
	failedMessage = m;
    }

    public void setSmartCol (SmartColumn sc) {
	smartColumn = sc;
    }

    public SmartColumn getSmartCol() {
	return smartColumn;
    }

    public void setDefValue (String v) {
	defaultValue = v;
    }

    public void setValue(String v) {
	value = v;
    }

    /**
     * True if multiPart was set or the smart column's type is "file".
     */
    public boolean isFile() {
// 	return isFile
// 	true if this field should be displayed as a file upload field
// 	(and the data for it probably visually stored on the disk accessed
// 	through links in the db)
        if (this.isFile) {
            return true;
        }
	if (smartColumn == null) {
	    return false;
	}
	if (smartColumn.getType().equals("file") ) {
	    return true;
	}
	return false;
    }

    public ZpFile getZpFile() {
// 	use only when isFile true
	return zpFile;
    }

    public void setZpFile(ZpFile z) {
	zpFile = z;
    }

    public FormField(Connection c, Element element)  throws FormException {

	connection = c;

	fieldName = element.getAttributeValue("name");
	tableName = element.getAttributeValue("table");
	// Only the exact value "yes" marks a field as not stored in the db.
	String string = element.getAttributeValue("noDb");
	if (string != null) {
	    if (string.equals("yes")) {
		noDb = true;
	    } else {
		noDb = false;
	    }
	} else {
	    noDb = false;
	}
	if (!noDb) {
	    if (tableName == null || fieldName == null ) {
		throw new FormException( "need both table name and field name :" +
					 tableName  + " " + fieldName );
	    }
	}
	// A field is required unless the attribute is exactly "no". An absent attribute means
	// required.
	string = element.getAttributeValue("required");
	if (string != null) {
	    if (string.equals("no")) {
		required = new Boolean(false);
	    } else {
		required = new Boolean(true);
	    }
	} else {
	    required = new Boolean(true); // by defualt, all fields required
	}
	string = element.getAttributeValue("password");
	if (string != null) {
	    if (string.equals("yes")) {
		isPassword = true;
	    } else {
		isPassword = false;
	    }
	} else {
	    isPassword = false;
	}
	String hiddenString = element.getAttributeValue("hidden");
	if (hiddenString != null) {
	    if (hiddenString.equals("yes")) {
		hidden = true;
	    } else {
		hidden = false;
	    }
	} else {
	    hidden = false;
	}
	String lengthString = element.getAttributeValue("length");
 	if (lengthString != null) {
 	    try {
		length = Integer.parseInt(lengthString);
	    } catch ( NumberFormatException  nfe ) {
		throw new FormException(lengthString + " is not a valid number for 'length' in field '" +
					fieldName + "'");
	    }
	    // An explicit length lifts the 6-row cap on textareas.
	    explicitLength = true;
	} else {
	    explicitLength = false;
	    // -1 marks the length as unset.
	    length = -1;
	}
	final String occursString = element.getAttributeValue("occurs");
	if (occursString == null) {
	    occurs = 1;
	} else {
	    try {
		occurs = Integer.parseInt( occursString );
	    } catch ( NumberFormatException  nfe ) {
		throw new FormException(occursString +
					" is not a valid number for 'occurs' in field '" +
				fieldName + "'");
	    }
	}
        
	// Only type "boolean" sets isBoolean. No type ever clears it.
	type = element.getAttributeValue("type");
	if (type != null && type.equals("boolean") ) {
	    isBoolean = true;
	}

	// noDb fields must carry both length and type, or construction fails.
	if (noDb) {
	    if (length == -1) {
		throw new  FormException(
					 "When using noDb need know length of field " +
					 fieldName);
	    }
	    if (type == null) {
		throw new  FormException(
					 "When using noDb need know type of field " +
					 fieldName);
	    }
	}
	string = element.getAttributeValue("multiPart");
	if (string != null) {
	    if (string.equals("yes")) {
		isFile = true;
            }
            else {
	    	isFile = false;
            }
	} else {
	    isFile = false;
	}
	if (this.label == null ) {
	    // The label is not read from the element, so here it is always the field name.
	    this.label = fieldName; /* TODO: have better default */
	}
    }

    public FormField(Connection c, String colName,String tableName)
            throws FormException {
	// A db field with required left null (so the smart column or false decides), length unset,
	// occurs 1 and no explicit rows or cols.
	this(c, colName, tableName, false, null, null, false, false, false,
	     -1, 1, null, null, -1, -1);
    }

    public FormField(
		     Connection c, String fieldName, String tableName,
		     boolean noDb, String type, Boolean required,
		     boolean hidden, boolean multiPart, boolean password,
		     int length, int occurs, String label, Object [][] enum_,
		     int cols, int rows
		     ) throws FormException{
	this.label = label;
	if (this.label == null ) {
	    this.label = fieldName; /* TODO: have better default */
	}
//       TODO: make enum real object really out of arrays
//       and should do more error checking
	this.enum_ = enum_;

	connection = c;
	this.fieldName = fieldName;
	this.tableName = tableName;
	this.noDb = noDb;
	if (!noDb) {
	    if (tableName == null || fieldName == null ) {
		throw new FormException( "need both table name and field name :" +
					 tableName  + " " + fieldName );
	    }
	}
	this.required = required;
	this.isPassword = password;
	this.hidden = hidden;
	this.length = length;
	// -1 marks the length as unset. Any other value counts as explicit.
	if (length == -1) {
	    explicitLength = false;
	} else {
	    explicitLength = true;
	}
	this.occurs = occurs;
        
	this.type = type;
	if (type != null && type.equals("boolean") ) {
	    isBoolean = true;
	}

	if (noDb) {
	    if (length == -1) {
		throw new  FormException(
					 "When using noDb need know length of field " +
					 fieldName);
	    }
	    if (type == null) {
		throw new  FormException(
					 "When using noDb need know type of field " +
					 fieldName);
	    }
	    // Only noDb fields get maxlength from length. Db fields keep 0 until setMaxLength.
	    maxlength = length; // for now, might change later
	}
	this.isFile = multiPart;
	explicitCols = cols;
	explicitRows = rows;
    }
}
