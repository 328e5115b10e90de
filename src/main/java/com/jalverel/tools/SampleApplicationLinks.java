/*
 * Lists each entry of a web-app folder, Apps by default, as a link to that entry's index.jsp.
 * setPath resolves the folder both on disk (for listing) and as a URL under the context name (for
 * links), and htmlLinks builds one link per entry through htmlLink. setPath must run before
 * htmlLinks; the constructor does this.
 */
package com.jalverel.tools;

import java.io.File;

/**
 * Builds links to sample applications.
 *
 */
public class SampleApplicationLinks extends ZapaBean {

    protected String realPath = null;
    protected String linkPath = null;
    protected File f = null;

    /**
     * For context zapa and path Apps, linkPath becomes /zapa/Apps, while realPath is the disk
     * folder that getRealPath returns.
     */
    public void setPath( String pPath ) {
        realPath = getRealPath(pPath);
        f = new File(realPath);
        linkPath = new StringBuffer().append("/").append(getContextName()).append("/").append(pPath).toString();
    }

    /**
     * Generates html links for files in the path in a loop.
     */
    public String htmlLinks() {
        // Every entry is linked, files as well as folders, and a failed listing returns an error
        // text naming the path.
        StringBuffer b = new StringBuffer();
        if ( f == null )
            return new String("(SampleApplicationLinks.htmlLinks: setPath not called)");
        try {
            File[] files = f.listFiles();
            for ( int i=0; i<files.length; i++ )
                b.append(htmlLink(files[i].getName()));
             return b.toString();
        }
        catch( Exception e ) {
            return new String(new StringBuffer().append("(error reading path ").append(f.getPath()).append(")").toString());
       }
    }

    /**
     * Generates html link to file specified by name.
     */
    public String htmlLink( String sName ) {
        // The entry name is used both in the URL linkPath/name/index.jsp and as the visible link
        // text.
        return new String(new StringBuffer().append("Sample Application for table ").append(ZapaBean.getLinkHtml(new StringBuffer().append(linkPath).append("/").append(sName).append("/index.jsp").toString(),sName)).append(".<br>").toString());
    }

    public SampleApplicationLinks() {
        super();
        // Defaults the listing to the Apps folder.
        setPath("Apps");
    }

}
