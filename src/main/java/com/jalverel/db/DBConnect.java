package com.jalverel.db;

import com.bitmechanic.sql.ConnectionPool;
import com.bitmechanic.sql.ConnectionPoolManager;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Random;
import java.util.Vector;

/**************************************************************
 *** This Class is used to hold the connection to the database and
 *** the information related to the Database (tables).
 **************************************************************/

public class DBConnect
{
  static final String postgresDriver = "org.postgresql.Driver";
  public static final String postgresURL = "jdbc:postgresql";

	private String hostName; 
	private String databaseName;
	private String userName;
	private String passwordValue;
	private String startURL;		// e.g. "jdbc:postgresql"
	private String urlPass;			// connection URL including the password
	private String alias;

	/**
	 * Pool of database connections.
	 */
	private ConnectionPoolManager poolManager;
	private static final String MY_ALIAS = "MYALIAS";

	/**
	 * Return the names of all tables in the database
	 **/
	public Vector getTables(Connection connection) throws DbException {
		// Only plain tables are listed; views and system tables are left out.
		String[] tableTypes={"TABLE"};
		Vector tableList = new Vector(32);
		
		try {
			DatabaseMetaData dbMetaData = connection.getMetaData();
			
			// The catalog is the database name, with any schema and any table name; column 3 of
			// the metadata result is TABLE_NAME.
			ResultSet rs = dbMetaData.getTables(this.databaseName, null, "%", tableTypes);
			while (rs.next())
      {
				String table = rs.getString(3);
				tableList.addElement(table);
      }
		}
		catch (SQLException except) {
			throw new DbException(except);
		}
		
		return tableList;
	}
	
	String getUserName() {
		return this.userName;
	}
		
	/**
	 * Return the connection string
	 **/
	public String getURL()
	{
		return this.startURL;
	}

	/**
	 * Return a database connection. If this method is called the
	 * user MUST close the connection to return it back to the pool
	 * when finished.
	 **/
	public Connection getConnection() throws DbException {
		try {
			// Get the connection to the default database...
			Connection connection =
        DriverManager.getConnection(
          ConnectionPoolManager.URL_PREFIX+this.alias, null, null);

			return connection;
		}
		catch (SQLException except) {
			throw new DbException(except);
		}
	}

	public String getDbName()
	{
		return this.databaseName;
	}

	public ConnectionPool getConnectionPool() throws SQLException {
    	return poolManager.getPool(alias);	
	}
	
	public String getPoolStats() throws SQLException {
		String stats = "\n";
		
    	ConnectionPool pool = getConnectionPool();
    	
      // "Connection timeout" reports the number of checkout timeouts, not a duration; the last
      // line repeats the request count.
      stats += "Current size: " + pool.size() + "\n";
		stats += "Max connections: " + pool.getMaxConn() + "\n";
      stats += "Number of requests: " + pool.getNumRequests() + "\n";
      stats += "Number of Waits: " + pool.getNumWaits() + "\n";
      stats += "Connection timeout: " + pool.getNumCheckoutTimeouts() + "\n";
      stats += "Connections have been checked out from the pool " + pool.getNumRequests() +
			" times." + "\n";

	  return stats;
	}

	/**
	 * A random long is appended to the alias, so two instances for the same database and user get
	 * separate pools in the manager.
	 */
	public DBConnect(String hostName, String databaseName,
                   String userName, String passwordValue) throws DbException
  {
    // For an alias that is more likely to be unique, tack
    // some unique data to the end.
		this.alias = MY_ALIAS+databaseName+userName+(new Random()).nextLong();
		
		// Attempt to find the driver
		try	{
			Class.forName(postgresDriver);
		}
		catch (ClassNotFoundException except) {
      throw new DbException(except);
		}

		String url;
		try {
			
			this.hostName = hostName;
			this.databaseName = databaseName;
			this.userName=userName;
			this.passwordValue=passwordValue;
			
			this.startURL = postgresURL;
			url = startURL+"://" + hostName + "/"+databaseName+"?user="+userName+"&password=";
			
			this.urlPass = url+passwordValue;
            
			// Add a connection pool using the setup above.
			if ( poolManager == null ) {
				poolManager=new ConnectionPoolManager(300);
			} else {
				poolManager.removeAlias(this.alias);
			}
			
			// The URL carries no credentials here; user and password are passed to the pool
			// separately.
			this.poolManager.addAlias(
				this.alias,postgresDriver,this.startURL+"://" + hostName + "/" +databaseName+"?stringtype=unspecified",
				userName,passwordValue,
				50,
				60,
				120,
				30,
				false);

			// Disable tracing
			this.poolManager.setTracing(false);
		}
		catch (IllegalAccessException except) {
      throw new DbException(except);
		}
		catch (SQLException except) {
      throw new DbException(except);
		}
		catch (InstantiationException except) {
      throw new DbException(except);
		}
		catch (ClassNotFoundException except) {
			throw new DbException(except,"Couldn't find the jdbc driver:org.postgresql.Driver");
		}
	}
}
