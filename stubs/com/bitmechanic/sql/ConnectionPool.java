/*
 * Stand-in for the bitmechanic connection pool (com.bitmechanic.sql), which no registry serves.
 * One pool of connections to one database, with the counts that DBConnect reports.
 */
package com.bitmechanic.sql;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.SQLException;
import java.util.Properties;
import java.util.Vector;

public class ConnectionPool {
  private Driver driver;
  private String url;
  private Properties info = new Properties();
  private int maxConn;
  private long checkoutTimeout;
  private Vector idle = new Vector();
  private int size = 0;
  private int numRequests = 0;
  private int numWaits = 0;
  private int numCheckoutTimeouts = 0;

  ConnectionPool(Driver driver, String url, String user, String password,
                 int maxConn, int checkoutTimeoutSeconds) {
    this.driver = driver;
    this.url = url;
    if (user != null) info.setProperty("user", user);
    if (password != null) info.setProperty("password", password);
    this.maxConn = maxConn;
    this.checkoutTimeout = checkoutTimeoutSeconds * 1000L;
  }

  public synchronized int size() { return size; }
  public int getMaxConn() { return maxConn; }
  public synchronized int getNumRequests() { return numRequests; }
  public synchronized int getNumWaits() { return numWaits; }
  public synchronized int getNumCheckoutTimeouts() { return numCheckoutTimeouts; }

  synchronized PooledConnection getConnection() throws SQLException {
    numRequests++;
    if (idle.isEmpty() && size >= maxConn) {
      numWaits++;
      long end = System.currentTimeMillis() + checkoutTimeout;
      while (idle.isEmpty() && size >= maxConn && System.currentTimeMillis() < end) {
        try {
          wait(end - System.currentTimeMillis());
        } catch (InterruptedException e) {
          break;
        }
      }
      if (idle.isEmpty() && size >= maxConn) {
        numCheckoutTimeouts++;
        throw new SQLException("No connection free in the pool for " + url);
      }
    }
    Connection c;
    if (idle.isEmpty()) {
      c = driver.connect(url, info);
      size++;
    } else {
      c = (Connection) idle.remove(idle.size() - 1);
    }
    return wrap(c);
  }

  synchronized void returnConnection(Connection c) {
    try {
      if (c.isClosed()) {
        size--;
      } else {
        if (!c.getAutoCommit()) {
          c.rollback();
          c.setAutoCommit(true);
        }
        idle.add(c);
      }
    } catch (SQLException e) {
      size--;
    }
    notifyAll();
  }

  /**
   * Closes the idle connections and forgets them; connections still out are closed when they
   * come back.
   */
  public synchronized void removeAllConnections() {
    for (int i = 0; i < idle.size(); i++) {
      try {
        ((Connection) idle.get(i)).close();
      } catch (SQLException e) {
      }
    }
    size -= idle.size();
    idle.clear();
    maxConn = 0;
  }

  private PooledConnection wrap(final Connection c) {
    InvocationHandler handler = new InvocationHandler() {
      private boolean closed = false;
      public Object invoke(Object proxy, Method m, Object[] args) throws Throwable {
        String name = m.getName();
        if (name.equals("getNativeConnection")) return c;
        if (name.equals("isClosed")) return new Boolean(closed || c.isClosed());
        if (name.equals("close")) {
          if (!closed) {
            closed = true;
            returnConnection(c);
          }
          return null;
        }
        if (closed) throw new SQLException("Connection is closed");
        try {
          return m.invoke(c, args);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
    };
    return (PooledConnection) Proxy.newProxyInstance(PooledConnection.class.getClassLoader(),
      new Class[] { PooledConnection.class }, handler);
  }
}
