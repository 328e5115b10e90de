/*
 * Adds a note through Note.addNote, using the request's connection and the table, noteoid,
 * updatedby and note attributes, then publishes the returned oid under the tag's id.
 */
package com.jalverel.tags;

import com.jalverel.tools.Note;

import javax.servlet.jsp.JspException;

public class addNote extends ZapaTagSupport {
  private String table;
  private String noteoid;
  private String updatedby;
  private String note;

  public void setTable ( String ptable ) {
    this.table = ptable;
  }

  public void setNoteoid ( String pnoteoid ) {
    this.noteoid = pnoteoid;
  }

  public void setUpdatedby ( String pupdatedby ) {
    this.updatedby = pupdatedby;
  }

  public void setNote ( String pnote ) {
    this.note = pnote;
  }

  public int doStartTag ( )
                 throws JspException {
    try {
        Note mynote = new Note();
        int oid =  mynote.addNote(this.connection,table,noteoid,updatedby,note);
        String id = this.getId();
        if (id !=null){
          // Stored as a String, so the page sees e.g. "42" rather than an Integer.
          pageContext.setAttribute( id,String.valueOf(oid));
        }
    } catch ( Exception except ) {
      // Failures raised by Note reach the page as a JspException.
      throw new JspException ( except );
    }
    return SKIP_BODY;
  }
}
