/*
 * Lists the generated report pages in the folder set through FileLinks.setPath as HTML links, one
 * per line. Only entries whose names begin with report_ are linked, in the order listFiles returns
 * them.
 */
package com.jalverel.tools;

import java.io.File;

/**
 * Builds links to generated reports.
 */
public class ReportLinks extends FileLinks {

    /**
     * Returns a placeholder text when setPath has not set f, and null when listing fails, for
     * example when listFiles gives null for a path that is not a directory.
     */
    public String htmlLinks() {
        StringBuffer b = new StringBuffer();
        if ( f == null )
            return new String("(setPath not called)");
        try {
            File[] files = f.listFiles();
            for ( int i=0; i<files.length; i++ ) {
                File file = files[i];
                String sName = file.getName();
                if ( sName.startsWith("report_") ) { // limit to reports.
                    b.append(htmlLink(sName,""));
                    b.append("<br>");
                }
            }
            return b.toString();
        }
        catch( Exception e ) {
return null;
       }
    }

    /**
     * Same as htmlLinks() but uses htmlNewWindowJSLink for each report.
     */
    public String htmlNewWindowJSLinks() {
        // Each report link is built by htmlNewWindowJSLink and followed by a br tag.
        StringBuffer b = new StringBuffer();
        if ( f == null )
            return new String("(setPath not called)");
        try {
            File[] files = f.listFiles();
            for ( int i=0; i<files.length; i++ ) {
                File file = files[i];
                String sName = file.getName();
                if ( sName.startsWith("report_") ) { // limit to reports.
                    b.append(htmlNewWindowJSLink(sName,""));
                    b.append("<br>");
                }
            }
            return b.toString();
        }
        catch( Exception e ) {
return null;
       }
    }

}
