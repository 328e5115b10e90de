package com.jalverel.util;

import com.jalverel.db.DbException;
import com.jalverel.servlet.ServletUtils;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.io.Writer;
import java.sql.Connection;
import java.util.Hashtable;

import javax.xml.transform.Source;
import javax.xml.transform.Templates;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

/**
 * XSLTransform is transformation utility for XML files. 
 * It uses XSLT transformation, and comes with cache feature. 
 */
public class XSLTransform {

    private static Hashtable xslTemplatesHash = new Hashtable();

    // Cache array consts for xslTemplatesHash cache.
    private static final int CACHE_ARRAY_LAST_MOD = 0;
    private static final int CACHE_ARRAY_TEMPLATE = 1;

    /**
     * Transform by using XSL transform style sheet. 
     * 
     * xml is string with valid XML content.
     * xslFile is file parameter, usually style sheet URL/
     * out is target Writer for result of transformation.
     */
    public static void xslTransform(String xml, String xslFile, Writer out,
                                    boolean fromDb, Connection connection)
	throws TransformerConfigurationException, javax.xml.transform.TransformerException, DbException {
    
        xslTransform(new StreamSource(new StringReader(xml)), xslFile, out,
                     fromDb, connection);
    
    }

    /**
     * Transform by using XSL transform style sheet. 
     * 
     * xml is source with valid XML content.
     * xslFile is file parameter, usually style sheet URL/
     * out is target Writer for result of transformation.
     */
    public static void xslTransform(Source xmlSource, String xslFile,
                                    Writer out, boolean fromDb,
                                    Connection connection)
	throws TransformerConfigurationException, javax.xml.transform.TransformerException, DbException {

        Long [] lastModified = new Long[1];
        Reader r = null;
        try {
            r = ServletUtils.getInputStreamReader(xslFile,
                                                  fromDb, connection, lastModified);
        } catch (java.io.IOException ioe) {
            throw new DbException(ioe.getMessage());
        }
        try {
            xslTransform(xmlSource, r, out,
                         lastModified[0], fromDb ? "db:" + xslFile : xslFile);
        } finally {
            try {
                r.close();
            } catch (IOException ioe) {
            }
        }
    }

    /**
     * Transform by using XSL transform style sheet specified in xslReader. 
     * 
     * xml is string with valid XML content.
     * xslFileName is the key under which the compiled style sheet is cached.
     * It would be usually the same as xslFile parameter
     * of xslTransform(String xml, String xslFile, Writer out, boolean fromDb, Connection connection).
     * lastModified is the time of last modification of style sheet passed in
     * xslReader. The cached style sheet is used only if lastModified is not null
     * and not newer than a time stored with the cached style sheet; otherwise
     * xslReader is compiled and cached.
     * out is target Writer for result of transformation.
     */
    public static void xslTransform(String xml, Reader xslReader, Writer out,
                                    Long lastModified, String xslFileName)
	throws TransformerConfigurationException, javax.xml.transform.TransformerException {
    
        xslTransform(new StreamSource(new StringReader(xml)), xslReader, out,
                     lastModified, xslFileName);
    
    }

    /**
     * Transform by using XSL transform style sheet specified in xslReader. 
     * 
     * xml is source with valid XML content.
     * xslFileName is the key under which the compiled style sheet is cached.
     * It would be usually the same as xslFile parameter
     * of xslTransform(Source xmlSource, String xslFile, Writer out, boolean fromDb, Connection connection).
     * lastModified is the time of last modification of style sheet passed in
     * xslReader. The cached style sheet is used only if lastModified is not null
     * and not newer than a time stored with the cached style sheet; otherwise
     * xslReader is compiled and cached.
     * out is target Writer for result of transformation.
     */
    public static void xslTransform(Source xml, Reader xslReader, Writer out,
                                    Long lastModified, String xslFileName)
	throws TransformerConfigurationException, javax.xml.transform.TransformerException {

        Object[] xslCacheArray = (Object[]) xslTemplatesHash.get(xslFileName);

        Templates xslTemplates = null;

        if (xslCacheArray != null && lastModified != null &&
            xslCacheArray[CACHE_ARRAY_LAST_MOD] != null &&
            lastModified <= (Long) xslCacheArray[CACHE_ARRAY_LAST_MOD]) {
            xslTemplates = (Templates) xslCacheArray[CACHE_ARRAY_TEMPLATE];
        } else {

            TransformerFactory transFact = TransformerFactory.newInstance();

            xslTemplates = transFact.newTemplates(new StreamSource(xslReader));
            
            // Cache [lastModified, Templates] under the style sheet name
            xslCacheArray = new Object[2];
            xslCacheArray[CACHE_ARRAY_LAST_MOD] = lastModified;
            xslCacheArray[CACHE_ARRAY_TEMPLATE] = xslTemplates;
            xslTemplatesHash.put(xslFileName, xslCacheArray);
        }
        
            transform(xml, xslTemplates, out);
    }

    private static final void transform(Source xmlSource, Templates xslt, Writer out) 
    throws TransformerConfigurationException,TransformerException {

	Transformer transformer = xslt.newTransformer();
	transformer.transform(xmlSource, new StreamResult(out));
    }
}
