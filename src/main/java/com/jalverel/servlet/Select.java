package com.jalverel.servlet;

import com.jalverel.db.DBSelect;
import com.jalverel.db.DbException;
import com.jalverel.util.HtmlTable;
import com.jalverel.util.HtmlUtils;
import com.jalverel.util.XMLPager;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Hashtable;

import javax.servlet.http.HttpServletRequest;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.transform.JDOMSource;

/*
 * Class to perform a select, and easily produce a table using that select.
 */
public class Select extends DBSelect{

    String queryString;
    long lastRowCount;
    long nRowsMax;

    static long nRowsDefault=500;
    static long nStartRowDefault=0;

    /**
     * Get a value with the local database. If it is not found locally use
     * the public connection.
     */
    public Object fetchLocalPublic() throws DbException, SQLException{
    	Object retval=null;

    	// First search localy for the value
    	if (getRow()){
    		retval=singleRow[0];
      }else{
        Connection conn = Init.getPublicConnection();
        try {
    		DBSelect publicSelect=new DBSelect(conn, queryString);
    		if (publicSelect.getRow())
    			retval=publicSelect.singleRow[0];
        } finally {
        conn.close();
        }
    	}
	return retval;
    }

    public String htmlTable() throws DbException {
	return htmlTable(null, null);
    }

    public String htmlTable(HttpServletRequest req, String col, String action) throws DbException {
	Hashtable action_cols = new Hashtable();
	action_cols.put(col, action);
	return htmlTable (req, action_cols);
    }

    /**
     * Outputs an html table for a select. If action_cols is not null, then it is assumed that
     * the hash maps column names to actions, and that the hash maps these column names with action for href.
     * HTML code is produced like:
     * <A HREF="req URL?action=parametr from action_cols&amp;oid=oid for this row">value in that cell</A>
     * 
     * @param req Request for url (if null the links have no url before the query)
     * @param action_cols Hashtable; if not null - maps columns names to actions for href
     * @return html table for select
     */
    public String htmlTable(HttpServletRequest req, Hashtable action_cols) throws DbException{
	HtmlTable htmlTable = new HtmlTable(numberColumns);
	String cell = null;
	String url = "";
	String action = null;
	String col = null;

	if (req != null) // need url to make href's
	    url = req.getRequestURL().toString();

	// Print column names
	for (int i = 0; i < numberColumns; i++) {
	    htmlTable.addCell(columns[i].getName());
	}

	// Print the values
	while (getRow()){
	    for (int i = 0; i < numberColumns; i++) {
		cell=HtmlUtils.htmlClean(singleRow[i].toString());
		String value = cell;

		col = columns[i].getName();
		
		if (action_cols != null) // need action to know what open (find filename, <a href>...)
		    action = (String) action_cols.get(col);
		else // no action - no <a href>'s
		    action = null;

		if (action != null) { // it must be a link
		    // <A HREF="req URL?action=parametr from action_cols&amp;oid=oid for this row">value in that cell</A>
		    cell = "<A HREF=\"" + url + "?action=" + action + "&amp;oid=" + getCurrentOid() + "\">" + value + "</A>";
		}
		htmlTable.addCell(cell);
	    }
	}
	return htmlTable.printTable();
    }


    /**
     * Outputs an html table using the first output as the labels for the columns.
     */
    public String htmlTableOne() throws Exception{
	HtmlTable htmlTable = new HtmlTable(2);

	if (getRow()){
	    for (int i = 0; i < numberColumns; i++) {
		htmlTable.addCell(columns[i].getName());
		htmlTable.addCell(HtmlUtils.htmlClean(singleRow[i].toString()));
	    }
	}
	return htmlTable.printTable();
    }

    /**
     * Outputs the entire query as an XML table.
     * Example XML: <table><row> <col name="column 1">column 1 value</col></row>...</table>
     * 
     * @return JDOMSource of the table element.
     */
    public JDOMSource xmlTable() throws DbException{
	int nRows = 0;
	boolean doOid = hasOid();
	Element formEl = new Element("table");
	String[] cols = new String[numberColumns];
	// Print the columns
	for(int i = 0; i < numberColumns; i++) {
	    cols[i] = columns[i].getName();
	    formEl.addContent(new Element("header").setText(cols[i]));
	}
	Element rowEl = null;
	Element colEl = null;
	while (getRow()){ // iterate for each row
	    nRows++;
	    rowEl = new Element("row");
	    if(doOid)
		rowEl.setAttribute("oid", String.valueOf(getCurrentOid()));
	    for (int i = 0; i < numberColumns; i++) { // iterate for each column
		colEl = new Element("col");
		colEl.setAttribute("name", cols[i])
		    .setText(HtmlUtils.htmlClean(singleRow[i].toString()));
		rowEl.addContent(colEl);
	    } // end column for
	    formEl.addContent(rowEl);
	} // end row while
	lastRowCount = nRows;
	Document formDoc = new Document(formEl);
	return new JDOMSource(formDoc);
    }

    /**
     * Outputs members of query as an XML table with pager.
     * Example XML: <zpTableAndPager><table><row> <col name="column 1">column 1 value</col></row></table>
     * pager element</zpTableAndPager>
     * A next button is set if maxRows members were written and we can still call getRow.
     * 
     * @return JDOMSource of the table and pagerElement elements.
     */
    public JDOMSource xmlTablePaged(String pageURL, String qParams,
				    long startRow, long maxRows) throws DbException{
	int nRows = 0;
	boolean doOid = hasOid();
	XMLPager Pager = new XMLPager(pageURL, qParams, startRow, maxRows);
	Element combinedEl = new Element("zpTableAndPager");
	Element formEl = new Element("table");
	String[] cols = new String[numberColumns];
	// Print the columns
	for(int i = 0; i < numberColumns; i++) {
	    cols[i] = columns[i].getName();
	    formEl.addContent(new Element("header").setText(cols[i]));
	}
	Element rowEl = null;
	Element colEl = null;
	// Stop after maxRows members, regardless of how many rows the query returned

	while (nRows < maxRows && getRow()){ // iterate for each row
	    nRows++;
	    rowEl = new Element("row");
	    if(doOid)
		rowEl.setAttribute("oid", String.valueOf(getCurrentOid()));
	    for (int i = 0; i < numberColumns; i++) { // iterate for each column
		colEl = new Element("col");
		colEl.setAttribute("name", cols[i])
		    .setText(singleRow[i].toString());
		rowEl.addContent(colEl);
	    } // end column for
	    formEl.addContent(rowEl);
	} // end row while
	lastRowCount = nRows;

	combinedEl.addContent(formEl);

	// Print our next/prev urls if any
	if (nRows == maxRows && getRow())
	    Pager.setNextButton();

	Element pagerEl = Pager.getPagerElement();
	if (pagerEl != null)
	    combinedEl.addContent(pagerEl);
	Document formDoc = new Document(combinedEl);
	return new JDOMSource(formDoc);
    } // end xmlTablePaged


    public Select(Connection conn, String queryString) throws DbException{
	super(conn, queryString, nStartRowDefault, nRowsDefault);
	this.queryString=queryString;
	this.lastRowCount = 0;
	this.nRowsMax=nRowsDefault;
    }

    public Select(Connection conn, String queryString, long nStartRow, 
		  long nRows) throws DbException{
	super(conn, queryString, nStartRow, nRows);
	this.queryString=queryString;
	this.lastRowCount = 0;
	this.nRowsMax=nRows;
    }
}
