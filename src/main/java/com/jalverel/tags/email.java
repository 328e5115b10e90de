/*
 * Passes the recipient, subject, message, sender and extra headers straight to a new SendMail
 * instance; the instance is not kept and nothing is written to the page.
 */
package com.jalverel.tags;

import com.jalverel.tools.SendMail;

import java.util.Hashtable;

import javax.servlet.jsp.JspException;

public class email extends ZapaTagSupport {
  private String recipient;
  private String subject;
  private String message;
  private String from;
  /**
   * Raw Hashtable handed to SendMail unchanged; null if never set.
   */
  private Hashtable headers;

  public void setRecipient ( String precipient ) {
    this.recipient = precipient;
  }

  public void setSubject ( String psubject ) {
    this.subject = psubject;
  }

  public void setMessage ( String pmessage ) {
    this.message = pmessage;
  }

  public void setFrom ( String pfrom ) {
    this.from = pfrom;
  }

  public void setHeaders ( Hashtable pheaders ) {
    this.headers = pheaders;
  }

  public int doStartTag ( )
                 throws JspException {
    try {
        new SendMail(this.recipient,this.subject,this.message,this.from,this.headers);
    } catch ( Exception except ) {
      // Any failure while constructing SendMail becomes a JspException and stops the page.
      throw new JspException ( except );
    }
    return SKIP_BODY;
  }
}
