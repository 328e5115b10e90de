package com.jalverel.db;

import com.jalverel.common.DBManager;

import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.logging.Logger;

import javax.sql.DataSource;

/**
 * This class is an implementation of the DataSource interface for returning
 * connections of one alias from a DBManager.
 */
public class DBDataSource implements DataSource {

  /**
   * The single DBManager that this DataSource encapsulates
   */
  private DBManager dbManager = null;

  /**
   * The alias that this DataSource encapsulates
   */
  private String alias;

  /**
   * No log writer is kept; setLogWriter ignores its argument.
   */
  public PrintWriter getLogWriter() {
    return null;
  }

  public void setLogWriter(PrintWriter out) {
  }

  /**
   * Always reports 60, whatever was passed to setLoginTimeout.
   */
  public int getLoginTimeout() {
    return 60;
  }

  public void setLoginTimeout(int seconds) {
  }

  /**
   * The username and password are ignored; every connection comes from the alias given at
   * construction.
   */
  public Connection getConnection(String username, String password)
    throws SQLException {
    return getConnection();
  }

  public Connection getConnection()
    throws SQLException {
    return dbManager.getConnection(this.alias);
  }
  
  public Logger getParentLogger() throws SQLFeatureNotSupportedException {
    throw new SQLFeatureNotSupportedException();
  }

  public Object unwrap(Class iface) throws SQLException {
    throw new SQLException("Not a wrapper");
  }

  public boolean isWrapperFor(Class iface) {
    return false;
  }

  /**
   * Class constructor; takes a dbManager instance and alias that this
   * DataSource instance encapsulates.
   *
   * @param dbm   a DBManager
   * @param a     an alias
   */
  public DBDataSource(DBManager dbm, String a) {
    this.dbManager = dbm;
    this.alias = a;
  }

}
