/*
 * Imports rows from an XML file for FileImportTools, in the table, row, col layout read by
 * getVectorForLine. The whole document is parsed on the first read and kept in rows; nRow tracks
 * the position, starting at -1 for the header. getNewHeader opens the blob and takes the names;
 * later calls return row values until null.
 */
package com.jalverel.tools;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.sql.SQLException;
import java.util.List;
import java.util.Vector;

import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

public class XMLImport extends FileImportTools {

  protected BufferedReader br;
  protected char cDelimiter;
  protected boolean bHeaderSkipped = false;
  protected List rows;
  protected int nRow;

  public void error( String s ){
  }

  /**
   * Dropping rows makes the next read parse the new stream from the start.
   */
  protected void setInputStream( InputStream inputStream ){
    br = new BufferedReader(new InputStreamReader(inputStream));
    rows = null;
  }

  /**
   * Runs at most once; failures go to error, which does nothing, and the flag is still set.
   */
  public void skipHeader(){
    if ( !bHeaderSkipped ) {
      try{ getVectorForLine(); }
      catch( Exception e ){ error( new StringBuffer().append("could not skip header: ").append(e.getMessage()).toString() ); }
      bHeaderSkipped = true;
    }
  }

  /**
   * Only the reader is dropped; rows and nRow keep their values.
   */
  public void done() throws SQLException{
    br = null;
  }

  /**
   * Names are trimmed, and a blank name at position 2 becomes column2.
   */
  public Vector getNewHeader() throws IOException, SQLException {
    Vector v = null;
    InputStream is = openBlob();
    try {
      br  = new BufferedReader(new InputStreamReader(is));
      v   = getVectorForLine();
      if ( v == null )
        throw new IOException("XMLImport.getNewHeader found no row, the file is empty");
      int n  = v.size();
      for( int i=0; i<n; i++ ){
        String s = ((String)v.get(i)).trim();
        if( s.equals("") )
          v.set(i,new StringBuffer().append("column").append(i).toString());
        else
        v.set(i, s);
      }
      return v;
    }
    finally {
      closeBlob();
    }
  }

  /**
   * Every header column is typed single line text.
   */
  public Vector getNewHeaderTypes() {
    int n = vHeader.size();
    Vector v = new Vector( n );
    for ( int i = 0; i < n; i++ ) { v.add( "single line text" ); }
    return v;
  }

  public void release() throws SQLException{
    done();
  }

  /**
   * Reads util/XMLTable's format, <table><row><col name="...">value</col></row></table>:
   * the first call on a stream gives the first row's column names (the header), each later
   * call the values of the next row, null after the last row.
   */
  public Vector getVectorForLine() throws IOException, SQLException {
    if ( rows == null ) {
      try { rows = new SAXBuilder().build(br).getRootElement().getChildren("row"); }
      catch( JDOMException je ){ throw new IOException( je.getMessage() ); }
      // -1 marks that the next call returns names rather than values.
      nRow = -1;
    }
    if ( rows.isEmpty() || nRow >= rows.size() )
      return null;
    // Math.max makes the header call read the first row's names; with two rows, calls return
    // names, row 0 values, row 1 values, then null.
    List cols = ((Element)rows.get( Math.max(nRow, 0) )).getChildren("col");
    Vector v = new Vector();
    for( int i=0; i<cols.size(); i++ ){
      Element col = (Element)cols.get(i);
      // Without abHeader every column is kept; otherwise only columns inside its length that
      // isActive accepts.
      if ( abHeader == null || ( i < abHeader.length && isActive(i) ) )
        v.add( nRow < 0 ? col.getAttributeValue("name") : col.getText() );
    }
    nRow++;
    return v;
  }

}
