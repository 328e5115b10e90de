/*
 * Reads an Excel workbook stored as a blob, one row per call, for FileImportTools. getNewHeader
 * must be called first: it opens the workbook from openBlob, picks sheet nSheetNumber, takes row 0
 * as the column names and counts the rows. getVectorForLine then returns the next row's cell
 * contents from row 1 on, and done closes the workbook.
 */
package com.jalverel.tools;

import java.io.IOException;
import java.io.InputStream;
import java.sql.SQLException;
import java.util.Vector;

import jxl.Cell;
import jxl.Sheet;
import jxl.Workbook;
import jxl.read.biff.BiffException;

public class XLSImport extends FileImportTools {

  protected Workbook wb;
  protected Sheet sheet;
  protected int nSheetNumber = 0;
  protected int nRowNumber  = 0;
  protected int nRows;

  /**
   * Left empty because the workbook is opened from the blob in getNewHeader.
   */
  protected void setInputStream( InputStream pis ) {
  }

  public void done() {
    // Close errors are ignored so release always clears the fields.
    try { wb.close(); } catch( Exception e ) {}
    wb     = null;
    sheet  = null;
  }

  public void release() {
    done();
  }

  /**
   * Returns null once all nRows rows are read; when abHeader is set, only columns inside its
   * length that isActive accepts are kept, e.g. with column 1 inactive, cells a,b,c give a,c.
   */
  public Vector getVectorForLine() throws IOException, SQLException {
    Vector v    = null;
    Object o    = null;
    int i       = -1;
    if( nRowNumber < nRows ) {
      v   = new Vector();
      Cell row[] = sheet.getRow( nRowNumber++ );
      if( row.length > 0 ) {
        for ( int k = 0; k < row.length; k++ ){
          o   = row[k].getContents();
          i++;
          if( abHeader == null )
            v.add(o);
          else if ( i < abHeader.length && isActive(i) ) {
            v.add(o);
          }
        }
      }
    }
    return v;
  }

  public Vector getNewHeader() throws IOException,SQLException {
    InputStream is = openBlob();
    Vector v       = null;
    try {
      // A BiffException means the blob is not a readable workbook and is reported as an
      // IOException.
      wb = Workbook.getWorkbook(is);
    }
    catch( BiffException be ){
      closeBlob();
      throw new IOException( "XLSImport.getNewHeader could not open spreadsheet workbook" );
    }
    int n = wb.getNumberOfSheets();
    if( n < nSheetNumber ) {
      closeBlob();
      throw new IOException( "XLSImport.getNewHeader did not find spreadsheet in file" );
    }
   // A sheet index outside the workbook is also reported as an IOException.
   try { sheet = wb.getSheet(nSheetNumber); }
    catch( ArrayIndexOutOfBoundsException aioob ){
      closeBlob();
      throw new IOException( "XLSImport.getNewHeader did not find table names in first row. check speadsheet file." );
    }
    nRows = sheet.getRows();
    v = new Vector();
    // Row 0 gives the column names; a blank third cell is named column2.
    Cell row[]   = sheet.getRow(0);
    if( row == null )
      throw new IOException( "XLSImport.getNewHeader - failed to get rows from sheet." );
    n  = row.length;
    for( int i=0; i<n; i++ ){
      Object o = row[i].getContents();
      if( ((String)o).equals("") )
        v.add( new StringBuffer().append("column").append(i).toString() );
      else
        v.add(o);
    }
    // The blob is closed here while wb stays open for reading the later rows.
    closeBlob();
    // Moving past row 0 makes data rows start at row 1, so skipHeader has nothing left to do.
    nRowNumber++;
    return v;
  }

 /**
  * Every column of row 0 is typed single line text.
  */
 public Vector getNewHeaderTypes() {
    Vector v = new Vector( vHeader.size() );
    Cell row[]   = sheet.getRow(0);
    int n = row.length;
    for ( int i = 0; i < n; i++ ) { v.add( "single line text" ); }
    return v;
  }

  public void skipHeader() {
  }

  public XLSImport() {
  }

  public XLSImport( String psOid ) {
    setZpFileOid(psOid);
  }

}
