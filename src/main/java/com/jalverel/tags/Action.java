/*
 * Registers an action with the enclosing form tag's ZpForm and, once the form has been made, runs
 * that action by its tag name. doStartTag finds the parent Form, passes the tag, type, param and
 * validate attributes to addAction, and then calls processAction only when user.getBefore() is
 * false. The body is included only when processAction returns true; every checked failure is
 * rethrown as a JspException.
 */
package com.jalverel.tags;

import com.jalverel.db.DbException;
import com.jalverel.servlet.FormException;
import com.jalverel.servlet.ValidationException;
import com.jalverel.servlet.ZpForm;

import javax.servlet.jsp.JspException;

/**
 * Execute an action, defined only with an action tag or a
 * column and an action tag.  
 */
public class Action extends ZapaBodyTagSupport {
   private String         tag;
   private String         type;
   private String         param;
   /**
    * Null stands for "validate attribute not given", and that null goes to addAction as it is.
    */
   private Boolean        validate   = null;

   public Action () {
   }

   public void setTag (String value) {
      tag = value;
   }

   public void setType (String value) {
      type = value;
   }

   public void setParam (String value) {
      param = value;
   }

   public void setValidate (boolean value) {
      validate = new Boolean(value);
   }
   public int doStartTag () throws JspException {
                      
      // Store action info in form until it is time to 
      // execute the action
      Form form = (Form) getParent ();
      if (form == null) {
         throw new JspException ("Action tags must be nested within <form> tags");
      }
      ZpForm zpform = form.getZpForm ();
      try {
         zpform.addAction (tag, type, param, validate);
      }
      catch (FormException fe) {
        throw new JspException (fe);
      }
      try {
         // While the form is not yet made, the action is only registered and the body is skipped.
         if (!user.getBefore ()) {
            if (zpform.processAction (tag)) {
               return EVAL_BODY_INCLUDE;
            }
         }
      }
       catch (ValidationException ve) {
          // The validation failure is kept as a request attribute so later code in the same
          // request can still read it after the tag fails.
          request.setAttribute ("com.jalverel.servlet.ValidationException", ve);
          throw new JspException (ve);
       }
       catch (DbException dbe) {
          throw new JspException (dbe);
       }
       catch (FormException fe) {
          throw new JspException (fe);
       }
       return SKIP_BODY;

   }


    public void release() {
   }
}
