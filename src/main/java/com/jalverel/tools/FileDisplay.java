/*
 * Renders a text file as HTML, writing each line escaped and followed by "<br>". setPath and
 * setFile, or setPathAndFile, fix a folder and a file name with slashes, percent signs and spaces
 * removed. dumpAsHtml joins them, checks by canonical path that the result lies inside the folder,
 * and streams the file to out. The joined path is stored on the first dump, so later setter calls
 * do not change which file is shown.
 */
package com.jalverel.tools;

import com.jalverel.servlet.Init;
import com.jalverel.util.HtmlUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

/**
 * Displays a text file in HTML format
 */
public class FileDisplay extends ZapaBean {
  protected String realPath;
  protected String linkPath;
  protected String sTitle;
  protected String sFileName;
  /**
   * Null until the first dumpAsHtml call resolves it; once it is set, the folder check is skipped.
   */
  protected String sPathAndFile = null;


  public FileDisplay(){
  }

  public void setFile( String psFileName ) {
    sFileName = cleanFileName( psFileName );
  }

  public void setPath( String pPath ){
    realPath = getRealPath( pPath ) + "/";
  }

  public String getFileName() {
    return sFileName;
  }

  /**
   * Set this library to show this whole file (with path)
   * @param pPathAndFile  including full file path  e.g. "c:/temp/test.txt"
   */
  public void setPathAndFile( String pPathAndFile ) {
    realPath = getRealPath( pPathAndFile );
    // Strips the last "/name" segment, so "c:/temp/test.txt" gives folder "c:/temp" while getName
    // gives "test.txt".
    String sPath = replace("s/\\/[^\\/]+$//g", pPathAndFile );
    String sName = new File( pPathAndFile ).getName();
    setPath( sPath );
    setFile( sName );
  }

  public void dumpAsHtml() throws IOException {
    String sLine;

    if( sPathAndFile==null ) {
      String sCandidate = realPath+"/"+sFileName;
      if( !isInsideFolder( String.valueOf( realPath ), sCandidate ) ) {
        out.write(new StringBuffer().append("file not found '").append(realPath).append(sFileName).toString() );
        return;
      }
      sPathAndFile = sCandidate;
    }

    BufferedReader br = null;
    try{
      br = new BufferedReader( new FileReader(sPathAndFile));
    }catch( FileNotFoundException fnfe ){
      out.write(new StringBuffer().append("file not found '").append(realPath).append(sFileName).toString() );
    }
    if( br==null ) return;

    sLine = br.readLine();
    while( sLine!=null ) {
      // If writing one line fails, the failure is ignored and reading continues with the next
      // line.
      try {
        out.write( HtmlUtils.htmlClean( sLine ) );
        out.write( "<br>" );
      }
      catch( Exception e) {}
      sLine = br.readLine();
    }
  }

  public void setTitle( String psTitle ) {
    sTitle = psTitle;
  }


  /**
   * Removes every slash, percent sign and space, so "../x y/z" becomes "..xyz" and cannot name a
   * subfolder.
   */
  public String cleanFileName( String s ){
    s = replace("s/\\/*//g", s );
    s = replace("s/%*//g", s );
    s = replace("s/\\ *//g", s );
    return s;
  }

  protected String replace( String sRegExp, String sSource ){
    return Init.perlUtil.substitute( sRegExp, sSource );
  }

  private static boolean isInsideFolder( String sFolder, String sPath ) throws IOException {
    String sBase = new File( sFolder ).getCanonicalPath();
    String sTarget = new File( sPath ).getCanonicalPath();
    // The trailing separator stops base "/data/docs" from accepting a sibling path such as
    // "/data/docs2/f.txt".
    if( !sBase.endsWith( File.separator ) ) {
      sBase = sBase + File.separator;
    }
    return sTarget.startsWith( sBase );
  }


}
