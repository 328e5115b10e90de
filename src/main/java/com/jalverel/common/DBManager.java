package com.jalverel.common;

import com.jalverel.db.DBConnect;
import com.jalverel.db.DbException;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Hashtable;

/**
 * Keeps the application's connection pools, one DBConnect for each alias.
 */
public class DBManager {
  private static DBManager instance = null;

  private Hashtable pools = new Hashtable();

  public static synchronized DBManager getInstance() {
    if (instance == null) instance = new DBManager();
    return instance;
  }

  /**
   * Sets up a pool for the database and returns its alias. The flag tells a public pool from a
   * local one; both are pooled the same way.
   */
  public synchronized String initPool(String server, String db, String user, String password,
                                      boolean isPublic) throws DbException {
    String alias = (isPublic ? "public:" : "local:") + user + "@" + server + "/" + db;
    if (pools.get(alias) == null) {
      pools.put(alias, new DBConnect(server, db, user, password));
    }
    return alias;
  }

  public Connection getConnection(String alias) throws SQLException {
    try {
      return getPool(alias).getConnection();
    } catch (DbException except) {
      throw new SQLException(except.getMessage());
    }
  }

  public String getPoolStats(String alias) throws SQLException {
    return getPool(alias).getPoolStats();
  }

  public synchronized void stopPool(String alias) throws SQLException {
    getPool(alias).getConnectionPool().removeAllConnections();
    pools.remove(alias);
  }

  private DBConnect getPool(String alias) throws SQLException {
    DBConnect dbConnect = (DBConnect) pools.get(alias);
    if (dbConnect == null) throw new SQLException("No pool for alias " + alias);
    return dbConnect;
  }
}
