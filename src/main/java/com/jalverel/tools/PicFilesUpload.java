/*
 * Extends FilesUpload so that each candidate file ID is printed through htmlPrint as a found
 * picture and always accepted for insertion.
 */
package com.jalverel.tools;

import java.awt.Image;
import java.awt.Toolkit;

/**
 * Uploads pictures.
 */
public class PicFilesUpload extends FilesUpload {
    private Image image;
    private Toolkit toolkit = null;

    protected boolean checkForInsert( Object oFileID ){
        htmlPrint(new StringBuffer().append("found picture ").append((String)oFileID).toString());
        return true;
    }

}
