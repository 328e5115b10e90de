/*
 * Sends each log line as a reliable Spread multicast to one group instead of writing it locally,
 * and runs as a Tomcat lifecycle component. start opens the single Spread connection, log
 * multicasts over it, and stop disconnects it, so log depends on start having run first. The
 * setters fire property-change events through the support object inherited from LoggerBase. Each
 * message carries an optional second-precision timestamp and ends with the container id between
 * bars.
 */
package com.jalverel.catalina;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.sql.Timestamp;

import org.apache.catalina.Lifecycle;
import org.apache.catalina.LifecycleException;
import org.apache.catalina.LifecycleListener;
import org.apache.catalina.logger.LoggerBase;
import org.apache.catalina.util.LifecycleSupport;
import org.apache.catalina.util.StringManager;

import spread.SpreadConnection;
import spread.SpreadException;
import spread.SpreadMessage;

public class SpreadLogger 
  extends LoggerBase
  implements Lifecycle {
  /**
   * One connection per logger, opened in start and closed in stop; log multicasts over whatever
   * state it is in.
   */
  private SpreadConnection connection = new SpreadConnection();
  private String spreadGroup = "errorlogs";
  private String hostname    = "localhost";
  private String spreadName  = "flsp-six";
  private String containerId = "setThisContainerId";
  /**
   * Holds the listeners that the add, find and remove methods manage and that start and stop
   * notify.
   */
  protected LifecycleSupport lifecycle = new LifecycleSupport(this);
  private boolean timestamp = true;
	/**
	 * Used only to look up the already-started and not-started messages.
	 */
	private StringManager sm = 
    StringManager.getManager("org.apache.catalina.logger");
  private boolean started = false;
  
  public String getContainerId() { return containerId; }
  
  /**
   * Each setter records the old value before assigning, so the event carries both old and new
   * values.
   */
  public void setContainerId(String cid) {
    String oldValue = containerId;
    containerId = cid;
    super.support.firePropertyChange("containerId", oldValue, 
      this.containerId);
  }

  public String getSpreadGroup() { return spreadGroup; }

  public void setSpreadGroup(String spreadGroup) {
    String oldSpreadGroup = this.spreadGroup;
    this.spreadGroup = spreadGroup;
    super.support.firePropertyChange("spreadGroup", oldSpreadGroup, 
      this.spreadGroup);
  }

  public String getSpreadName() { return spreadName; }

  public void setSpreadName(String spreadName) {
    String oldSpreadName = this.spreadName;
    this.spreadName = spreadName;
    super.support.firePropertyChange("spreadName", oldSpreadName, 
      this.spreadName);
  }

  public String getHostname() { return hostname; }

  public void setHostname(String hostname) {
    String oldHostname = this.hostname;
    this.hostname = hostname;
    super.support.firePropertyChange("hostname", oldHostname, this.hostname);
  }

  public boolean getTimestamp() { return timestamp; }

  public void setTimestamp(boolean timestamp) {
    boolean oldTimestamp = this.timestamp;
    this.timestamp = timestamp;
    super.support.firePropertyChange("timestamp", new Boolean(oldTimestamp),
      new Boolean(this.timestamp));
  }

  
  public void log(String msg) {
    Timestamp ts = new Timestamp(System.currentTimeMillis());
    // Timestamp.toString gives "yyyy-mm-dd hh:mm:ss.f...", and the first 19 characters keep the
    // date and time to whole seconds, dropping the fraction.
    String strRightNow = ts.toString().substring(0,19);
    strRightNow.substring(0,10);
    
    String strMessage;
    try {
      SpreadMessage m = new SpreadMessage();
      m.setReliable();
      m.addGroup(spreadGroup);
      // With timestamp on, msg "disk full" and containerId "web1" give "<time> disk full |web1|"
      // plus a newline.
      if (timestamp)
        strMessage = strRightNow + " " + msg + " |" + containerId + "|\n";
      else
        strMessage = msg + " |" + containerId + "|\n";
      // getBytes uses the platform default charset.
      m.setData(strMessage.getBytes());
      connection.multicast(m);
    } catch (SpreadException e) {
      // A Spread failure is only printed, so log returns normally and that message is not
      // delivered.
      e.printStackTrace();
    }
  }

  /** Add a lifecycle event listener to this component. */
  public void addLifecycleListener(LifecycleListener listener) {
    lifecycle.addLifecycleListener(listener);
  }
	public LifecycleListener[] findLifecycleListeners() {
    return lifecycle.findLifecycleListeners();
  }
  
  /** Remove a lifecycle event listener from this component.  */
	public void removeLifecycleListener(LifecycleListener listener) {
    lifecycle.removeLifecycleListener(listener);
  }

  public void start() throws LifecycleException {
    // A second start without an intervening stop throws.
    if (started)
      throw new LifecycleException(
        sm.getString("fileLogger.alreadyStarted"));
    // Notify our interested LifecycleListeners
   lifecycle.fireLifecycleEvent(Lifecycle.START_EVENT, null);
	  // The flag is set before connecting, so it stays true even when connecting fails.
	  started = true;

    try {
      // Connects with port 0, spreadName as the private name, and the priority and
      // group-membership flags off.
      connection.connect(InetAddress.getByName(hostname), 0, spreadName, false, false);
    } catch (SpreadException e) {
      // A Spread error is printed and start still returns normally.
      e.printStackTrace();
    } catch (UnknownHostException e) {
      System.out.println("FATAL: Error getting spread connection to "+
        hostname);
      // An unresolvable hostname fails the start; the host reports it.
      throw new LifecycleException("Error getting spread connection to " + hostname, e);
    }
  }

  public void stop() throws LifecycleException {
    if (!started)
      throw new LifecycleException(
        sm.getString("fileLogger.notStarted"));
    // Listeners hear the stop event before the connection is dropped.
    lifecycle.fireLifecycleEvent(Lifecycle.STOP_EVENT, null);
    started = false;

    try {
      connection.disconnect();
    } catch (SpreadException e) {
      e.printStackTrace();
    } 
  }
}
