package com.jalverel.util;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;

import org.jdom.Attribute;
import org.jdom.CDATA;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.output.XMLOutputter;
import org.jdom.transform.JDOMSource;

public class XMLForm {
	private static final short STATE_DOING_NONE = 0;
	private static final short STATE_DOING_BUTTON = 1;
	private static final short STATE_DOING_ROW = 2;
	private static String FORM_TAG = "xml_form";
	private static String TABLE_HEADER_TAG = "header";
	private static String INPUT_TAG = "button";
	private static String INPUT_NAME_TAG = "name";
	private static String ERROR_MSG_TAG = "error_msg";
	private static String ENCODING_TYPE_TAG = "enctype";
	private static String ELEMENT_TAG = "section";
	private String formName;
	private String fileName;
	private String buttonAction;
	private String encodingType;
	/**
	 * Whether or not this form validates with JavaScript on submit.
	 * By default this is true.
	 */
	private boolean bJavaScript = true;

	private Document formDoc;
	private Element buttonSection;
	private Element rowSection;
	private short state;
	/**
	 * Sets the multipart form enctype, which is needed
	 * to accept file uploads.
	 */
	public void setMultiPart(boolean multiPart) {
		if (multiPart) {
			encodingType = "multipart/form-data";
		}
	}
	public void addButton(String value) {

		//Start a new section when the previous one was of another type.
		if (state != STATE_DOING_BUTTON) { 
			if (state != STATE_DOING_NONE) {
				formDoc.getRootElement().addContent(rowSection);
			}
			buttonSection = new Element(ELEMENT_TAG);
			
			buttonSection.setAttribute("type", "button");
		} 
		
		Element el = new Element(INPUT_TAG);
		el.setAttribute(INPUT_NAME_TAG, buttonAction);
		
		el.setText(value);
		buttonSection.addContent(el);
		state = STATE_DOING_BUTTON;
	}
	public void addRow(XMLFormRow row) {
		Element el = new Element(XMLFormRow.ROW_TAG);
		
		//The row's XML string is escaped with HtmlUtils.htmlClean()
		//and wrapped in a CDATA entity.
		el.addContent(new CDATA(HtmlUtils.htmlClean(row.toString())));
		addRow(el);
	}
	public void addRow(Element el) {

		//Start a new section when the previous one was of another type.
		if (state != STATE_DOING_ROW) { 
			if (state != STATE_DOING_NONE) {
				formDoc.getRootElement().addContent(buttonSection);
			}
			rowSection = new Element(ELEMENT_TAG);
			rowSection.setAttribute("type", "row");
		} 

		rowSection.addContent(el);
		state = STATE_DOING_ROW;
	}
	/**
	 * Adds the open section, which it closes, and the enctype element, in place
	 * of an earlier one, to the form root.
	 * Called by <code>toString</code> and <code>getJDOMSource</code>.
	 */
	private final void finishForm() 
	{
		Element root = formDoc.getRootElement();
		if (state != STATE_DOING_NONE) {
			if (state == STATE_DOING_ROW) {
				root.addContent(rowSection);
			} else if (state == STATE_DOING_BUTTON) {
				root.addContent(buttonSection);
			}
			state = STATE_DOING_NONE;
		}
		root.removeChild(ENCODING_TYPE_TAG);
		Element el = new Element(ENCODING_TYPE_TAG);
		el.setText(encodingType);
		root.addContent(el);
	}
	public String toString() {
		
		finishForm();
        
        StringWriter writer = new StringWriter();

		try {
			new XMLOutputter().output(formDoc, writer);
		}
		catch(IOException ioe) {
            ioe.printStackTrace(new PrintWriter(writer));
		}
        
        return writer.toString();
    }
	
    /**
     * Retrieves XMLForm doc source to be used with transformations.
     */
    public JDOMSource getJDOMSource()
    {
        this.finishForm();
        return new JDOMSource(formDoc);
    }

	public static void main(String argv[]) {
		XMLTable xmltable = new XMLTable();
		
		int OID = 81162;
		String cellval = "foo cell val number ";

		String[] headers = {
			"Name",
			"Foo",
			"Bar",
			"Blah"
		};

		xmltable.setHeader(headers);       

		for(int i=OID; i<OID+6; i++) {
			XMLTableRow xmlrow = new XMLTableRow(String.valueOf(i));

			xmlrow.addCell(new XMLTableCell(headers[0], new String (cellval+i)));
			xmlrow.addCell(new XMLTableCell(headers[1], new String (cellval+i)));
			xmlrow.addCell(new XMLTableCell(headers[2], new String (cellval+i)));
			xmlrow.addCell(new XMLTableCell(headers[3], new String (cellval+i)));

			xmltable.addRow(xmlrow);
		}
		
		System.out.println(xmltable);
	}
	/**
	 * Create a new XMLForm using the default Form name, file, and buttonAction.
	 * All rows and buttons added to this object will be added to a single
	 * <code>xml_form</code> element.
	 *
	 */
	public XMLForm() {
		this("zapapage", "", Const.ACTION + "zapapage", "");
	}
	/**
	 * Create a new XMLForm.  All rows and buttons added to this object
	 * will be added to a single <code>xml_form</code> element.
	 *
	 * @param formName Used to write out the <code>name</code> attribute
	 *	      of the form element. 
	 * @param fileName Used to write out the <code>action</code> attribute
	 *	      of the form element.
	 * @param buttonAction The name of the action passed to <code>fileName</code>
	 * @param errorMsg The error message to be displayed in
	 *				<code>ERROR_MSG</code> before the form is rendered.
	 * @param pbJavaScript defines if the form output will be used with JavaScript
	 */
	public XMLForm(String formName, String fileName, String buttonAction,
			String errorMsg, boolean pbJavaScript) 
	{
	    bJavaScript = pbJavaScript;
	    
		this.formName = formName;
		this.fileName = fileName;
		this.buttonAction = buttonAction;
		encodingType = "";

		if(errorMsg == null) {
			errorMsg = "";
		}
		state = STATE_DOING_NONE;

		Element root = new Element(FORM_TAG);
		
		root.setAttribute(new Attribute("method", "post"));
		root.setAttribute(new Attribute("name", formName));
		root.setAttribute(new Attribute("action", fileName));
		if ( this.bJavaScript )
		    root.setAttribute(new Attribute("onsubmit", "return validateForm(this)"));
		
		Element el = new Element("input");
		el.setAttribute("name", com.jalverel.util.Const.TOKEN);
		el.setAttribute("value", formName + com.jalverel.util.Const.FORM_ID_TOKEN);
		el.setAttribute("type", "hidden");
		root.addContent(el);

		el = new Element(ERROR_MSG_TAG);
		el.addContent(new CDATA(errorMsg));
		
		root.addContent(el);

		formDoc = new Document(root);
	}
	/**
	 * Create a new XMLForm.  All rows and buttons added to this object
	 * will be added to a single <code>xml_form</code> element, JavaScript validation
	 * will be generated.
	 * <br><br>
	 * <b>Note:</b> For more info see {@link #XMLForm(String, String, String, String, boolean) }
	 *
	 */
	public XMLForm(String formName, String fileName, String buttonAction, String errorMsg) 
	{
	    this(formName, fileName, buttonAction, errorMsg, true);
	}
}
