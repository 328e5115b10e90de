/*
 * Fetches the notes for a table and noteoid through Note.getNote, optionally in reverse order,
 * renders that XML string with an XSL stylesheet and prints the result. The stylesheet path
 * follows the same rules as the other XSL tags: none means the default, read from the database,
 * and a relative name is resolved against the servlet's directory.
 */
package com.jalverel.tags;

import com.jalverel.tools.Note;
import com.jalverel.util.XSLTransform;

import java.io.File;
import java.io.StringWriter;

import javax.servlet.jsp.JspException;

public class showNotes extends ZapaTagSupport {
  private static final String defaultStyleSheet =
     "/jalverel/defaults/stylesheets/multiple_select.xsl";

  private String table;
  private String noteoid;
  private boolean reverse;
  private String xslFileName;
  private boolean fromDb;

  public void setTable ( String ptable ) {
    this.table = ptable;
  }

  public void setNoteoid ( String pnoteoid ) {
    this.noteoid = pnoteoid;
  }

  public void setReverse ( boolean preverse ) {
    this.reverse = preverse;
  }

  public void setXslFileName ( String pxslFileName ) {
    this.xslFileName = pxslFileName;
  }

  public void setFromDb ( boolean pfromDb ) {
    this.fromDb = pfromDb;
  }

  public int doStartTag ( )
                 throws JspException {
      // Choosing the default also switches fromDb on, overriding whatever the page set.
      if (this.xslFileName == null) {
         this.xslFileName = showNotes.defaultStyleSheet;
         this.fromDb = true;
      } else if (!this.xslFileName.startsWith(File.separator)) {
         // then prepend the path of the currently servlet path
         String servletDir = (new java.io.File( request.getServletPath() )).getParent();
         // E.g. servlet path /notes/list.jsp and notes.xsl give /notes/notes.xsl.
         if (! servletDir.equals(File.separator))
            servletDir = servletDir + File.separator;
         this.xslFileName = servletDir + this.xslFileName;
      }

    try {

    Note mynote = new Note();

    String notes = mynote.getNote( super.connection, this.table, this.noteoid, this.reverse );

    StringWriter writer = new StringWriter();
    // This overload takes the stylesheet name together with fromDb and the connection, and
    // performs the stylesheet lookup itself.
    XSLTransform.xslTransform(notes, this.xslFileName, writer, fromDb, super.connection);

    super.out.print(writer.toString());

    } catch ( Exception except ) {
      throw new JspException ( except );
    }
    return SKIP_BODY;
  }
}
