/*
 * Stand-in for the bitmechanic connection pool (com.bitmechanic.sql), which no registry serves.
 * A JDBC driver for the URLs URL_PREFIX + alias: each alias names a ConnectionPool.
 */
package com.bitmechanic.sql;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Hashtable;
import java.util.Properties;
import java.util.logging.Logger;

public class ConnectionPoolManager implements Driver {
  public static final String URL_PREFIX = "jdbc:bitmechanic:pool:";

  private Hashtable pools = new Hashtable();
  private boolean tracing = false;

  /**
   * The interval of the original's idle-connection monitor is not used here.
   */
  public ConnectionPoolManager(int monitorIntervalSeconds) throws SQLException {
    DriverManager.registerDriver(this);
  }

  public void addAlias(String alias, String driver, String url, String user, String password,
                       int maxConn, int idleTimeoutSeconds, int checkoutTimeoutSeconds,
                       int maxCheckout, boolean cacheStatements)
    throws ClassNotFoundException, InstantiationException, IllegalAccessException, SQLException {
    Driver d = (Driver) Class.forName(driver).newInstance();
    // In this stub idleTimeoutSeconds, maxCheckout and cacheStatements are passed to no pool and
    // have no effect, unlike in the bitmechanic library, where they govern how the pool handles
    // its connections and statements.
    ConnectionPool pool = new ConnectionPool(d, url, user, password, maxConn, checkoutTimeoutSeconds);
    // A first connection is opened at once, so that a wrong database or account fails here.
    pool.getConnection().close();
    pools.put(alias, pool);
  }

  public void removeAlias(String alias) throws SQLException {
    ConnectionPool pool = (ConnectionPool) pools.remove(alias);
    if (pool != null) pool.removeAllConnections();
  }

  public ConnectionPool getPool(String alias) throws SQLException {
    ConnectionPool pool = (ConnectionPool) pools.get(alias);
    if (pool == null) throw new SQLException("No pool for alias " + alias);
    return pool;
  }

  public void setTracing(boolean tracing) {
    this.tracing = tracing;
  }

  public Connection connect(String url, Properties info) throws SQLException {
    if (!acceptsURL(url)) return null;
    Connection c = getPool(url.substring(URL_PREFIX.length())).getConnection();
    if (tracing) System.err.println("ConnectionPoolManager: checked out " + url);
    return c;
  }

  public boolean acceptsURL(String url) {
    return url.startsWith(URL_PREFIX) && pools.containsKey(url.substring(URL_PREFIX.length()));
  }

  public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
    return new DriverPropertyInfo[0];
  }

  public int getMajorVersion() { return 1; }
  public int getMinorVersion() { return 0; }
  public boolean jdbcCompliant() { return false; }

  public Logger getParentLogger() throws SQLFeatureNotSupportedException {
    throw new SQLFeatureNotSupportedException();
  }
}
