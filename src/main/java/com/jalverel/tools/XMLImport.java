package com.jalverel.tools;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.sql.SQLException;
import java.util.Vector;

public class XMLImport extends FileImportTools {

  protected BufferedReader br;
  protected char cDelimiter;
  protected boolean bHeaderSkipped = false;

  public void error( String s ){
  }

  protected void setInputStream( InputStream inputStream ){
    br = new BufferedReader(new InputStreamReader(inputStream));
  }

  /**
   * Runs at most once. The flag is set even when the read fails, so no retry is made.
   */
  public void skipHeader(){
    if ( !bHeaderSkipped ) {
      try{ getVectorForLine(); }
      catch( Exception e ){ error( new StringBuffer().append("could not skip header: ").append(e.getMessage()).toString() ); }
      bHeaderSkipped = true;
    }
  }

  public void done() throws SQLException{
    br = null;
  }

  /**
   * Blank names become "column" plus their index, and other names are trimmed. The blob is closed
   * even when reading throws.
   */
  public Vector getNewHeader() throws IOException, SQLException {
    Vector v = null;
    InputStream is = openBlob();
    try {
      br  = new BufferedReader(new InputStreamReader(is));
      v   = getVectorForLine();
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
   * One text type per header column; vHeader must already be set.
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

  public Vector getVectorForLine() throws IOException, SQLException {
    Vector v = new Vector();
    return v;
  }

}
