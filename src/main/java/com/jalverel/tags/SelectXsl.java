/*
 * Runs a SQL query through Select, turns the result table into an XML document, appends two meta
 * elements, and renders it with an XSL stylesheet read from a file or from the database. The
 * rendered text can be printed into the page, sent as a download, and stored as a page attribute
 * under the tag's id, in any combination. The setters fill fields that doStartTag consumes, and
 * doStartTag then calls tagInit so the next use starts from the defaults. When the page does not
 * set the start row or sort order, they come from the zpStartRow and zpSortBy request parameters.
 */
package com.jalverel.tags;

import com.jalverel.servlet.Select;
import com.jalverel.servlet.ServletUtils;
import com.jalverel.util.XSLTransform;

import java.io.File;
import java.io.Reader;
import java.io.StringWriter;

import javax.servlet.ServletOutputStream;
import javax.servlet.jsp.JspException;

import org.jdom.Element;
import org.jdom.transform.JDOMSource;

public class SelectXsl extends PubZapaTagSupport {
   /**
    * Used when no stylesheet attribute is given; doStartTag then also forces bFromDB on, so this
    * path is looked up through the database rather than as a file.
    */
   private static final String sDefaultStyleSheet =
      "/jalverel/defaults/stylesheets/multiple_select.xsl";

   private String sQuery;
   private String sFile;
   private String sSortBy;
   /**
    * Negative, as with the -1 set by tagInit, means the page gave no start row; doStartTag then
    * reads zpStartRow from the request, defaulting to 0.
    */
   private int nStartRow;
   /**
    * Any negative value selects the unpaged Select constructor; otherwise the page size plus two
    * is passed, so the default 30 requests 32.
    */
   private int nRowsPerPage;
   private boolean bFromDB;
   private boolean bPublicDB;
   private boolean bDisplay;
   private boolean bDisplayPager;
   /**
    * Non-null turns on the download branch and also supplies the file name sent in the
    * Content-Disposition header.
    */
   private String sDownload;
   private String sDownloadType;

   public void setDisplayPager (boolean pb) {
      this.bDisplayPager = pb;
   }

   public void setDisplay (boolean pb) {
      this.bDisplay = pb;
   }

   public void setPublicDB (boolean pb) {
      this.bPublicDB = pb;
   }

   public void setQuery (String psQuery) {
      this.sQuery = psQuery;
   }

   public void setSortBy (String psName) {
      this.sSortBy = psName;
   }

   /**
    * Parses the attribute text with Integer.valueOf, which throws NumberFormatException for
    * non-numeric input.
    */
   public void setStartRow (String psStartRow) {
      setStartRow ( Integer.valueOf ( psStartRow ).intValue() );
   }

   public void setStartRow (int pnStartRow) {
      this.nStartRow = pnStartRow;
   }

   public void setDownload (String psDownload) {
      this.sDownload = psDownload;
   }

   public void setDownloadType (String psDownloadType) {
      this.sDownloadType = psDownloadType;
   }

   public void setRowsPerPage (String psRowsPerPage) {
      setRowsPerPage ( Integer.valueOf ( psRowsPerPage ).intValue() );
   }

   public void setRowsPerPage (int pnRowsPerPage) {
      this.nRowsPerPage = pnRowsPerPage;
   }

   public void setFromDB (boolean pbFromDB) {
      this.bFromDB = pbFromDB;
   }

   public void setFile (String psFile) {
      this.sFile = psFile;
   }

   /**
    * Alias of setFile: both attributes write the same field, so whichever setter runs last wins.
    */
   public void setXsl (String ps) {
      this.sFile = ps;
   }

   public int doStartTag ( ) throws JspException {

      String sID = this.getId();

      // Work is done only when the result has somewhere to go: a page attribute, the page output
      // or a download. With display off, no id and no download, the tag only resets itself.
      if ( sID != null || bDisplay ||
           sDownload != null ) {

         if (this.sFile == null) {
            this.sFile = SelectXsl.sDefaultStyleSheet;

            this.bFromDB = true;

         } else if (!this.sFile.startsWith(File.separator)) {
            // then prepend the path of the currently servlet path
            String servletDir =
               (new java.io.File(request.getServletPath())).getParent();
            // For servlet path /reports/list.jsp and file x.xsl the parent is /reports, giving
            // /reports/x.xsl; when the parent is the root separator itself no separator is added,
            // giving /x.xsl rather than //x.xsl.
            if (! servletDir.equals(File.separator))
               servletDir = servletDir + File.separator;
            sFile = servletDir + sFile;
         }

         // The request URL and query string are handed to the paged XML builder.
         String sURL = request.getRequestURL().toString();
         String sParameters = request.getQueryString();

         // A value of 0 or more set by the page is kept; only the unset marker falls back to the
         // request.
         if(nStartRow < 0){
            Object oStartRow = request.getParameter("zpStartRow");
            if(oStartRow == null)
               nStartRow = 0;
            else
               nStartRow = Integer.valueOf((String)oStartRow);
         }

         if(sSortBy == null){
            Object oSortBy = request.getParameter("zpSortBy");
            // only plain column names, optionally with a direction, are taken from the request
            if(oSortBy != null && oSortBy.toString().matches("[\\w.]+(\\s+(?i:asc|desc))?"))
               sSortBy = oSortBy.toString();
         }

         // Appended to the query text, e.g. select * from t with zpSortBy=name desc becomes select
         // * from t order by name desc.
         if(sSortBy != null){
            sQuery += " order by " + sSortBy;
         }

         try {

           // One-element holder that the reader lookup can fill; its first element is later passed
           // to the transform along with the stylesheet path.
           Long[] lastModified = new Long[1];
           Reader r = ServletUtils.getInputStreamReader(sFile, bFromDB, connection, lastModified);

           // A null reader skips the query and the transform, so nothing is written and no
           // attribute is set.
           if ( r != null ) {
               Select select;
               // bPublicDB picks getPublicConnection() over the request's connection for the query
               // only; the stylesheet is still read through the request connection.
               if(nRowsPerPage > -1){
                  select =
                     new Select ( bPublicDB ? getPublicConnection() : connection, sQuery, nStartRow, nRowsPerPage+2 );
               }else
                  select = new Select
                     ( bPublicDB ? getPublicConnection() : connection, sQuery );

               StringWriter writer = new StringWriter();
               JDOMSource xml = null;
               // The paged form receives the URL, the query string, the start row and the unpadded
               // page size.
               if(bDisplayPager)
                  xml = select.xmlTablePaged(sURL, sParameters, nStartRow, nRowsPerPage);
               else
                  xml = select.xmlTable();

               // Two meta children are appended to the root, jspname holding the request URI and
               // hasoid holding true or false from select.hasOid(), so the stylesheet can read
               // both.
               Element element = new Element("meta");
               element.setAttribute("name", "jspname");
               element.setText(request.getRequestURI());
               xml.getDocument().getRootElement().addContent(element);

               element = new Element("meta");
               element.setAttribute("name", "hasoid");
               element.setText(new Boolean(select.hasOid()).toString());
               xml.getDocument().getRootElement().addContent(element);

               // Renders into the in-memory writer; the resulting string then feeds display,
               // download and the page attribute, in that order.
               XSLTransform.xslTransform(xml, r, writer, lastModified[0], this.sFile);
               r.close();

               String sResult = writer.toString ( );

               if ( this.bDisplay )
                 this.out.println ( sResult );

               // The download writes the same text to the servlet output stream with the chosen
               // content type, and marks the user's response as binary through setResponseBinary.
               if ( this.sDownload != null ) {

                 ServletOutputStream outputStream =
                    this.response.getOutputStream ( );

                 this.response.setContentType(sDownloadType);

                 this.response.setHeader (
                   "Content-Disposition",
                   "attachement;filename=\"" + sDownload + "\""
                 );

                 this.user.setResponseBinary(true);
                 outputStream.print(sResult);
                 outputStream.flush(); 
                  
                  
               }

               // Stored as a String under the tag's id in page scope.
               if ( sID != null ) {
                 this.pageContext.setAttribute (
                   sID,
                   sResult
                 );

               }

            }

         } catch ( Exception except ) {
            // SQL, I/O and transform failures all reach the page as a JspException wrapping the
            // cause.
            throw new JspException ( except );
         } 
      }

      // Resets the attributes so a reused handler instance does not carry this use's values into
      // the next one.
      tagInit();

      return SKIP_BODY;

   }  //  End of method doStartTag().


   /**
    * Defaults: start row -1 (read from the request), 30 rows per page, file-based lookup, no file,
    * no download, text/html download type, request connection, no sort, display and pager on.
    * sQuery is not reset.
    */
   private final void tagInit ( ) {

      this.setStartRow ( -1 );

      this.setRowsPerPage ( 30 );

      this.setFromDB ( false );

      this.setFile ( null );

      this.setDownload ( null );

      this.setDownloadType ( "text/html" );
      
      this.setPublicDB ( false );

      this.setSortBy ( null );

      this.setDisplay ( true );

      this.setDisplayPager ( true );

   }


   /**
    * Applies the same defaults that are restored after each use.
    */
   public SelectXsl ( ) {

      tagInit();

   }

}
