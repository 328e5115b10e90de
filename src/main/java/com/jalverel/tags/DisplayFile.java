/*
 * Streams an uploaded file, looked up by oid, as the whole response. It reads from the public
 * connection or the regular one, sets the content type and a Content-Disposition filename from the
 * stored record, marks the user's response as binary, and writes the bytes.
 */
package com.jalverel.tags;

import com.jalverel.servlet.ZpFile;

import javax.servlet.ServletOutputStream;
import javax.servlet.jsp.JspException;

/** Displays an uploaded file. */
public class DisplayFile extends PubZapaTagSupport {
      private String sOid;
      private boolean display = true;

      private boolean bFromPublic = false;

      /**
       * The publicDB and fromPublic attributes both set the same flag.
       */
      public void setPublicDB (boolean pbPublicDB) {
         bFromPublic = pbPublicDB;
      }

      public void setFromPublic (boolean pbFromPublic) {
         bFromPublic = pbFromPublic;
      }

      public void setOid (String psOid) {
         sOid = psOid;
      }

      public int doStartTag () throws JspException {
         try {
            ZpFile f = null;
            if (bFromPublic) {
               f = new ZpFile (getPublicConnection (), sOid);
            }
            else {
               f = new ZpFile (connection, sOid);
            }
            // A null name means no file matched the oid; this JspException is caught below and
            // wrapped in another one.
            if (f.getName () == null) {
               throw new JspException ("No file with oid "+sOid);
            }
            ServletOutputStream outputStream = response.getOutputStream ();
            response.setContentType (f.getType ());
            response.setHeader ("Content-Disposition", "filename=\"" + f.getName () +"\"");
            user.setResponseBinary (true);
            f.writeTo (outputStream);
            outputStream.flush ();

            return SKIP_BODY;
         }
         catch (Exception except) {
            throw new JspException (except);
         }

      }


   }
