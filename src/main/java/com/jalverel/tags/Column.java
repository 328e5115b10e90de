/*
 * Registers one form field with the enclosing form's ZpForm. When no table is given, the field is
 * forced to nodb, and its length and type must then come from the tag because no database column
 * supplies them. After addField succeeds, every attribute is reset, and the same reset runs on
 * release, so a reused handler does not carry one column's settings into the next.
 */
package com.jalverel.tags;

import com.jalverel.servlet.FormException;
import com.jalverel.servlet.ZpForm;

import javax.servlet.jsp.JspException;

   /**
    * Create a form field from a database column.
    */
   public class Column extends ZapaTagSupport {
      private String         fieldName;
      private String         tableName;
      private String         type;
      private String label;
      private Object [][]         enum_;
      private Object         defaultValue;
      private boolean        isNodb;
      private boolean        isHidden;
      private boolean        isPassword;
      private boolean        isMultiPart;
      /**
       * Null means "required" was not given; this is passed through to addField unchanged.
       */
      private Boolean        isRequired  = null;
      private int            occurs      = 1;
      /**
       * A value of -1 in length, cols and rows marks the attribute as unset.
       */
      private int            length      = -1;
      private int             cols    = -1;
      private int             rows    =-1;



   public Column () {
   }

   public void setName (String value) {
      fieldName = value;
   }

   public void setTable (String value) {
      tableName = value;
   }

   public void setDefaultValue (Object value) {
      defaultValue = value;
   }

   public void setNodb (boolean value) {
      isNodb = value;
   }

   public void setType (String value) {
      type = value;
   }

   public void setRequired (boolean value) {
      isRequired = new Boolean(value);
   }

   public void setHidden (boolean value) {
      isHidden = value;
   }

   public void setPassword (boolean value) {
      isPassword = value;
   }

   public void setOccurs (int value) {
      occurs = value;
   }

   public void setLength (int value) {
      length = value;
   }

   public void setMultipart (boolean value) {
      isMultiPart = value;
   }

   public void setLabel (String value) {
      label = value;
   }

   public void setEnum (Object [][] value) {
      enum_ = value;
   }

   public void setCols (int value) {
      cols = value;
   }

   public void setRows (int value) {
      rows = value;
   }

   public int doStartTag () throws JspException {
                            
      // Store column info in form until it is time to 
      // retrieve the data
      Form form = (Form) getParent ();
      if (form == null) {
         throw new JspException ("Column tag with name "
                           + fieldName + ": "
                           + "Column tags must be nested within <form> tags");
      }
      ZpForm zpform = form.getZpForm ();

      // A column without a table has nothing to read a length or type from. For example,
      // name="note" with type set but no length fails with "length is required for nodb fields".
      if (tableName == null) {
      isNodb = true;
      if (length == -1) {
            throw new JspException ("Column tag with name "
                              + fieldName + ": "
                              + "length is required for nodb fields");
         }
      if (type == null) {
            throw new JspException ("Column tag with name "
                              + fieldName + ": "
                              + "type is required for nodb fields");
         }

      }
      try {
         zpform.addField (fieldName, tableName, defaultValue, isNodb, type, isRequired, isHidden, isPassword, occurs, length, isMultiPart, label, enum_, cols, rows);
      }
      catch (FormException fe) {
         throw new JspException (fe);
      }
      // The reset runs only after a successful add; if addField throws, the fields stay as set
      // until release.
      initTag ();
      return SKIP_BODY;
   }

   public void release () {
      initTag ();
   }

   /**
    * Initialize the tag.
    */
   private final void initTag () {
     fieldName   = null;
     tableName   = null;
     label      = null;
     type     = null;
     defaultValue = null;
     isNodb      = false;
     isRequired    = null;
     isHidden      = false;
     isPassword    = false;
     isMultiPart   = false;
     occurs      = 1;
     length      = -1;
     rows = -1;
     cols = -1;
   }
}
