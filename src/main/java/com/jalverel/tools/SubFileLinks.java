/*
 * Links each subfolder of the FileLinks path that contains an index.jsp file, using the shared
 * sTitle for every link. Folders without index.jsp and plain files are skipped.
 */
package com.jalverel.tools;

import java.io.File;

/**
 * Builds links to sub directories that include an index.jsp file.
 */
public class SubFileLinks extends FileLinks {

    /**
     * Links are appended back to back with no separator; a placeholder text is returned when
     * setPath was not called, and null when listing fails.
     */
    public String htmlLinks() {
        StringBuffer b = new StringBuffer();
        if ( f == null )
            return new String("(setPath not called)");
        try {
            File[] files = f.listFiles();
            for ( int i=0; i<files.length; i++ ) {
                File file = files[i];
                if ( file.isDirectory() ) {
                    String sDirName = file.getName();
                    file = new File(new StringBuffer().append(file.getAbsolutePath()).append("/index.jsp").toString());
                    if ( file.exists() )
                        b.append(htmlLink(sDirName,sTitle));
                }
            }
            return b.toString();
        }
        catch( Exception e ) {
return null;
        }
    }

}
