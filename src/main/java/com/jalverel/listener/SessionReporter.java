/*
 * Traces the session lifecycle and session attribute changes. Creation and destruction go to
 * standard error as an epoch-millisecond timestamp, a "|" and the session id. Attribute and
 * binding events build a text message and pass it to log, which writes it to the servlet context
 * log instead. Under the servlet API, the attribute and lifecycle callbacks fire when the class is
 * registered as a listener. The valueBound and valueUnbound callbacks fire only when an instance
 * is itself stored as a session attribute value.
 */
package com.jalverel.listener;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionAttributeListener;
import javax.servlet.http.HttpSessionBindingEvent;
import javax.servlet.http.HttpSessionBindingListener;
import javax.servlet.http.HttpSessionEvent;
import javax.servlet.http.HttpSessionListener;

/**
 *  This HttpSessionListener is used for trace sessions lifetime
 */
public class SessionReporter implements HttpSessionListener,
         HttpSessionAttributeListener, HttpSessionBindingListener {

/* -------------Implementation of HttpSessionListener interface begin--------- */
    public void sessionCreated(HttpSessionEvent event) {
        HttpSession session = event.getSession();
        // The timestamp comes first and "|" separates it from the text, so lines can be sorted or
        // split on that character.
        System.err.println(System.currentTimeMillis() + "|" +
                "session created: " +session.getId());
    }

    public void sessionDestroyed(HttpSessionEvent event) {
        // The session is still reachable here, so its id can be logged even as it is being
        // invalidated or timed out.
        HttpSession session = event.getSession();

        System.err.println(System.currentTimeMillis() + "|" +
                "session destroyed: " +session.getId());
    }
/* -------------Implementation of HttpSessionListener interface end ---------- */

/* -------------Implementation of HttpSessionAttributeListener interface begin- */
    public void attributeAdded(HttpSessionBindingEvent event){
        // For an added attribute, getValue is the newly stored value, and the value's toString is
        // written in full.
        String msg = "Atrribute added " + event.getName()+" = " + event.getValue();
        log(event, msg);
    }

    public void attributeRemoved(HttpSessionBindingEvent event){
        String msg = "Attribute removed " + event.getName()+" = " + event.getValue();
        log(event, msg);
    }

    public void attributeReplaced(HttpSessionBindingEvent event){
        // In a replace event the servlet API reports the old value, so the logged value is what
        // was overwritten, not the new one.
        String msg = "Attribute replaced " + event.getName()+" = " + event.getValue();
        log(event, msg);
    }
/* -------------Implementation of HttpSessionAttributeListener interface end -- */

/* -------------Implementation of HttpSessionBindingListener interface begin--- */
    public void valueBound(HttpSessionBindingEvent event) {
        // The name here is the attribute key under which this reporter instance itself was stored,
        // and the value is the reporter.
        String msg = "Value bound " + event.getName()+" = " + event.getValue();
        log(event, msg);
    }

    public void valueUnbound(HttpSessionBindingEvent event) {
        String msg = "Value unbound " + event.getName()+" = " + event.getValue();
        log(event, msg);
    }
/* -------------Implementation of HttpSessionBindingListener interface end ---- */

     private final void log(HttpSessionBindingEvent event, String message) {
        // The context comes from the event's session, so each web application writes to its own
        // log, with the session id as the first field.
        HttpSession session = event.getSession();
        ServletContext context = session.getServletContext();
        context.log(session.getId() + "|" + message);
    }


}
