package com.jalverel.util;

import com.jalverel.servlet.Init;
import com.jalverel.servlet.ServletUtils;

import org.jdom.Element;

/**
 * Builds previous/next page links for a listing of records.
 */
public class XMLPager {
    final static String csParameterName = "zpStartRow";
    
    /**
     * Base url of page with listed records.
     */
    private String sPageUrl;

    /**
     * Url parameters as passed to servlet.
     */
    private String sPageParameters;

    /**
     * Url of previous page, calculated.
     */
    private String sPreviousUrl;

    /**
     * Url of next page, calculated.
     */
    private String sNextUrl;

    /**
     * Starting record of this page.
     */
    private long nStartRow;

    /**
     * Rows to display per page.
     */
    private long nRowsPerPage;

    public void setNextButton() {
	sNextUrl = sPageUrl
	    + sPageParameters
	    + csParameterName
	    + "="
	    + (nStartRow + nRowsPerPage);
    }

    public String toString() {
	String s = "";
	if (sPreviousUrl != null || sNextUrl != null) {
	    s = "<zpPager>\n";	
	    if (sPreviousUrl != null) {
		s += "<previous url=\"" + sPreviousUrl + "\"/>\n";
	    }
	    if (sNextUrl != null) {
		s += "<next url=\"" + sNextUrl + "\"/>\n";
	    }
	    s += "</zpPager>\n";
	}
	return s;
    }

    public Element getPagerElement() {
	Element pager = null;
	if (sPreviousUrl != null || sNextUrl != null) {
	    pager = new Element("zpPager");	
	    if (sPreviousUrl != null) {
		pager.addContent(new Element("previous").setAttribute("url", sPreviousUrl));	    
	    }
	    if (sNextUrl != null) {
		pager.addContent(new Element("next").setAttribute("url", sNextUrl));	    
	    }
	}
	return pager;
    }

    /**
     * Just a test.
     */
    public static void main(String [] argv) {
	XMLPager xmlPager = new XMLPager("http://www.bla.org/super", null, 10, 10);
	xmlPager.setNextButton();
	System.out.println(xmlPager);
    }

    protected String substitute(String sRegExp, String sSource) {
	return Init.perlUtil.substitute(sRegExp, sSource);
    }

    /**
     * Constructor, sets up pager for records.
     */
    public XMLPager(String psPageUrl, String psPageParameters, long pnStartRow, long pnRowsPerPage) {
	sPageUrl = psPageUrl;
	sPageParameters = psPageParameters;
	nStartRow = pnStartRow;
	nRowsPerPage = pnRowsPerPage;

	if (sPageParameters != null && !sPageParameters.equals("")) {
	    // There are some page parameters, fill in them first
	    String s = ServletUtils.getQueryParametersWithout(sPageParameters, csParameterName);
	    if (s.equals("")) {
		sPageParameters = "?";	
	    }
	    else {
		sPageParameters =
		    "?"
		    + s 
		    + "&";
	    }
	}
	else {
	    // No page parameters, just prepare for using zpStartRow
	    sPageParameters = "?";
	}
	if (nStartRow == 0) {
	    sPreviousUrl = null;
	}
	else {
	    if (nRowsPerPage >= nStartRow) {
		sPreviousUrl = sPageUrl
		    + substitute ("s/\\?$//g" ,sPageParameters);
	    }
	    else {
		sPreviousUrl = sPageUrl
		    + sPageParameters
		    + csParameterName
		    + "="
		    + (nStartRow - nRowsPerPage);
	    }
	}
	sNextUrl = null;
    }
}
