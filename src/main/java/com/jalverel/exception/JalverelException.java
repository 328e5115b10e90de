package com.jalverel.exception;

import org.apache.oro.text.perl.Perl5Util;

/**
 * Any exception thrown should be subclass of JalverelException
 */
public class JalverelException extends Exception {

static Perl5Util perl5 = new Perl5Util();

public JalverelException ( ) {
	super();
}

public JalverelException (String msg) {
	super(msg);
}


//****  Static procedures

/**
 * Replaces symbols & < > in given string
 *
 **/
public static String htmlClean (String text) {

 // Null becomes an empty string, so callers can pass any message.
 if (text == null ) {
   return "";
 }

 // & must be replaced first; otherwise the & in the &lt; and &gt; produced below would be escaped
 // again.
 String result = perl5.substitute("s/&/&amp;/g", text);

 result = perl5.substitute("s/</&lt;/g", result);
 result = perl5.substitute("s/>/&gt;/g", result);

 return result;
}//htmlClean



/**
 * Fills server exception information template with
 * values
 **/

public static String exceptionDetails( String returnedErrorMsg, String exceptionTextStackTrace) {
      // Both parts are escaped because they end up inside an HTML page. The trace section appears
      // only when a trace is given.
      String result = "";

      result += "\n" + htmlClean(returnedErrorMsg) + "\n";

      if (exceptionTextStackTrace != null) {
        result += "<h4>------------start of original exception stack trace-------</h4>";
        result += "\n" + htmlClean(exceptionTextStackTrace)  + "\n";
        result += "<h4>--------------end of original exception stack trace-------</h4>";

      }
      result += "\n";



      return result;
}//exceptionDetails

}//JalverelException
