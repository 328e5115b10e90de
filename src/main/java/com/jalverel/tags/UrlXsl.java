/*
 * Fetches an XML document from a URL and renders it with an XSL stylesheet taken from a file or
 * the database, printing the result and optionally storing it under the tag's id. The stylesheet
 * path is resolved as in SelectXsl: absent means a default read from the database, and a relative
 * name is taken relative to the servlet path's directory. After each use tagInit restores the
 * defaults.
 */
package com.jalverel.tags;

import com.jalverel.servlet.ServletUtils;
import com.jalverel.util.XSLTransform;

import java.io.File;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.net.URL;
import java.net.URLConnection;

import javax.servlet.jsp.JspException;
import javax.xml.transform.stream.StreamSource;

public class UrlXsl extends PubZapaTagSupport {
   /**
    * Used when no stylesheet is set, with bFromDB forced on.
    */
   private static final String sDefaultStyleSheet =
      "/jalverel/defaults/stylesheets/rdf2html.xsl";

   /**
    * tagInit does not reset it, so a reused handler keeps the last URL until the page sets a new
    * one.
    */
   private String sUrl;
   private String sFile;
   private boolean bFromDB;
   private boolean bPublicDB;
   private boolean bDisplay;

   public void setDisplay (boolean pb) {
      this.bDisplay = pb;
   }

   public void setPublicDB (boolean pb) {
      this.bPublicDB = pb;
   }

   public void setUrl (String ps) {
      this.sUrl = ps;
   }

   public void setFromDB (boolean pbFromDB) {
      this.bFromDB = pbFromDB;
   }

   public void setFile (String psFile) {
      this.sFile = psFile;
   }

   public void setXsl (String psFile) {
      this.sFile = psFile;
   }

   public int doStartTag ( ) 
           throws JspException {

      if (this.sFile == null) {
         this.sFile = UrlXsl.sDefaultStyleSheet;

         this.bFromDB = true;

      } else if (!this.sFile.startsWith(File.separator)) {
         // then prepend the path of the currently servlet path
         String servletDir =
            (new java.io.File(request.getServletPath())).getParent();
         // With servlet path /docs/view.jsp and file rdf.xsl this yields /docs/rdf.xsl; a root
         // parent avoids a doubled separator.
         if (! servletDir.equals(File.separator))
            servletDir = servletDir + File.separator;
         sFile = servletDir + sFile;
      }

      Reader r = null;
      Reader urlReader = null;
      try {
          // One-element holder filled by the reader lookup and passed on to the transform.
          Long[] lastModified = new Long[1];
          r =
                  ServletUtils.getInputStreamReader(sFile, bFromDB,
                                                 this.connection, lastModified);

          if ( r != null ) {
             // The document is fetched only after a stylesheet reader was obtained; a null or
             // malformed sUrl makes java.net.URL throw, which becomes a JspException.
             URL url = new URL(this.sUrl);
             URLConnection urlConnection = url.openConnection();

             urlReader = new InputStreamReader(urlConnection.getInputStream ( ) );
             // Giving sUrl as the system id lets relative references inside the fetched document
             // resolve against its own URL.
             StreamSource in = 
               new StreamSource(urlReader, 
                                this.sUrl);

             StringWriter writer = new StringWriter();
             XSLTransform.xslTransform(in, r, writer, lastModified[0], this.sFile);
             
             String sResult = writer.toString ( );

             if ( this.bDisplay )
               this.out.println ( sResult );

             if ( this.getId() != null ) {
               this.pageContext.setAttribute (
                 this.getId(),
                 sResult
               );

             }

          } else {
            // Without a stylesheet reader the tag writes a short message into the page instead of
            // the rendered output.
            this.out.write("could not get reader for " + sFile +
                            (bFromDB?"from DB":"from file"));
          }

      } catch ( Exception except ) {
         throw new JspException ( except );
      } finally {
         // the document's and the stylesheet's readers are closed however the transform ended
         try {
            if ( urlReader != null ) urlReader.close ( );
            // Errors from closing are swallowed so they never replace the exception thrown in the
            // try block.
            if ( r != null ) r.close ( );
         } catch ( java.io.IOException except ) { }
      }

      tagInit();

      return SKIP_BODY;
   }

   /**
    * Restores the defaults: file lookup, default stylesheet, request connection and display on;
    * sUrl is kept.
    */
   private final void tagInit ( ) {

      this.setFromDB ( false );

      this.setFile ( null );

      this.setPublicDB ( false );

      this.setDisplay ( true );

   }

   public UrlXsl ( ) {

      tagInit();

   }

}
