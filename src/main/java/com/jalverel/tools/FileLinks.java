/*
 * Renders each entry of one web-app directory as an HTML link line prefixed with a title. setPath
 * sets both the filesystem directory that is listed and the URL prefix the links use, and the
 * constructor points both at "Apps".
 */
package com.jalverel.tools;

import java.io.File;

public class FileLinks extends ZapaBean {

	protected String realPath=null, linkPath=null, sTitle = new String("");

	protected File f=null;

	public void setPath(final String pPath) {
		realPath = getRealPath(pPath);
		f = new File(realPath);
		// With context "shop" and pPath "Apps", every link starts with "/shop/Apps/" followed by
		// the entry name.
		linkPath = new StringBuffer().append("/").append(getContextName()).append("/").append(pPath).toString();
	}

	public void setTitle(final String psTitle) {
		sTitle = psTitle;
	}

	public String htmlLinks() {
	    if (f == null) {
	    	return new String("(setPath not called)");
	    }
		StringBuffer b = new StringBuffer();
		// If the path is not a listable directory, listFiles gives null, the loop throws, and the
		// method returns null rather than an empty string.
		try {
			File[] files = f.listFiles();
			for (int i = 0; i < files.length; i++) {
				b.append(htmlLink(files[i].getName(),sTitle));
			}
			return b.toString();
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * The parameter sTitle hides the field, so callers choose the prefix per link; each link ends
	 * in a line break.
	 */
	public String htmlLink(String sName, String sTitle) {
		return new String(new StringBuffer().append(sTitle).append(ZapaBean.getLinkHtml(new StringBuffer().append(linkPath).append("/").append(sName).toString(), sName)).append("<br>").toString());
	}

	public String htmlNewWindowJSLinks() {
	    if (f == null) {
	    	return new String("(setPath not called)");
	    }
		StringBuffer b = new StringBuffer();
		try {
			File[] files = f.listFiles();
			for (int i = 0; i < files.length; i++) {
				b.append(htmlNewWindowJSLink(files[i].getName(),sTitle));
			}
			return b.toString();
		} catch (Exception e) {
			return null;
		}
	}

	public String htmlNewWindowJSLink(String sName, String sTitle) {
		return new String(new StringBuffer().append(sTitle).append(ZapaBean.getLinkHtmlNewJSWindow(new StringBuffer().append(linkPath).append("/").append(sName).toString(), sName)).append("<br>").toString());
	}

	public FileLinks() {
		setPath("Apps");
	}
}
