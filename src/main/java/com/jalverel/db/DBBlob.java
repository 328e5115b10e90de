package com.jalverel.db;

import com.bitmechanic.sql.PooledConnection;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

import org.postgresql.PGConnection;
import org.postgresql.largeobject.LargeObject;
import org.postgresql.largeobject.LargeObjectManager;

/**
 * This class provides a straight forward interface to read and store
 * large data objects to and from the PostgreSQL database. It will do
 * very little error handling and is merely a convenience wrapper.
 * NOTE: You cannot get a PGConnection back from PooledConnection.
 * use PooledConnection.getNativeConnection() to get around this problem.
 */
public class DBBlob {

	/**
	 * Buffer size to use. This is hardcoded
	 */
	static final int BUFSIZE=8192;

  static final String POOLNAME = "com.bitmechanic.sql.PooledConnection";
	
	/**
	 * Database server name
	 */
	static String server = System.getProperty("jalverel.test.server");
	
	/**
	 * Database name
	 */
	static String db = System.getProperty("jalverel.test.db");
	
	/**
	 * Database user name
	 */
	static String dbUser = System.getProperty("jalverel.test.dbUser");
	
	/**
	 * Database password
	 */
	static String password = System.getProperty("jalverel.test.password");
	
	/**
	 * Test filename. (In package directory, create a binary of a moderate
	 * size to test with)
	 */
	static final String fileName = "bin512";
	
  private Connection connection;

	/**
	 * This is the LargeObjectManager that we will use to create, delete and
	 * open an object
	 */
	LargeObjectManager largeObjectManager;
	
	/**
	 * This is the LargeOject itself. Use it for read and writes
	 */
	LargeObject largeObject;
	
	/**
	 * Auto-commit mode of the connection before this object changed it
	 */
	boolean oldState;
	
	/**
	 * Oid of the large object currently in use
	 */
	int oid;
	
	/**
	 * Copies the whole stream into a new large object and returns its oid. The input stream is
	 * closed only when the copy succeeds.
	 */
	public int store(InputStream inputStream) throws SQLException, IOException {
		oldState=connection.getAutoCommit();
    int oid;
		try	{
			// Large Objects may not be used in auto-commit mode.
			connection.setAutoCommit(false);

			// Create a new large object
			oid=largeObjectManager.create(LargeObjectManager.READWRITE);
			
			// Open the large object for writing
			largeObject=largeObjectManager.open(oid, LargeObjectManager.WRITE);
		
			// Copy the data from the file to the large object
			byte[] buf=new byte[BUFSIZE];
			int s=0;
			// read() returns -1 at end of stream; with a length of BUFSIZE it never returns 0, so
			// the loop ends only at end of stream.
			while ((s=inputStream.read(buf, 0, BUFSIZE))>0)	{
				largeObject.write(buf, 0, s);
			}
			
			// Close the large object
			largeObject.close();

			// Now close the input file
			inputStream.close();
		}
		finally {
			// Auto-commit is restored even on failure. Switching back to true commits the work; if
			// the caller had auto-commit off, the caller must commit.
			connection.setAutoCommit(oldState);
		}

    return oid;
	}
	
	/**
	 * Returns an outputstream into which you can directly write data.
	 */
	public OutputStream initWrite() throws SQLException {
		// Caller writes into the returned stream, then must call close() to finish the object,
		// learn its oid and restore auto-commit.
		OutputStream returnStream=null;
	
		try	{
			saveState();

			// Create a new large object
			oid=largeObjectManager.create(LargeObjectManager.READWRITE);
			
			// Open the large object for writing
			largeObject=largeObjectManager.open(oid, LargeObjectManager.WRITE);
		
			// Get an outputStream
			returnStream = largeObject.getOutputStream();
		}
		catch (SQLException sqle) {
			// A failure during cleanup is swallowed so the original SQLException reaches the
			// caller.
			try	{
				// If we got an exception, close all resources
				close();
			}
			catch (IOException ioe)	{
			}
			
			// Re-throw the exception
			throw sqle;
		}
		
		return returnStream;
	}
	
	/**
	 * Caller reads the returned stream, then must call close() to release the object and restore
	 * auto-commit.
	 */
	public InputStream initRead(int _oid) throws SQLException {
		this.oid=_oid;
		InputStream returnStream=null;
	
		try	{
			saveState();
			
			// Open the large object for reading
			largeObject=largeObjectManager.open(oid, LargeObjectManager.READ);
		
			// Get an inputStream
			returnStream = largeObject.getInputStream();
		}
		catch (SQLException e) {
			try	{
				// If we got an exception, close all resources
				close();
			}
			catch (IOException ioe)	{
			}
			
			// Re-throw the exception
			throw e;
		}
	
		return returnStream;
	}
	
	/**
	 * Must run before create or open; it records the mode that close() puts back.
	 */
	private final void saveState() throws SQLException {
		// Large Objects may not be used in auto-commit mode.
		oldState=connection.getAutoCommit();
		connection.setAutoCommit(false);
	}
	
	/**
	 * Returns the oid of the object used by initWrite or initRead; this is how an initWrite caller
	 * gets the new oid. If the object could not be created or opened, only auto-commit is restored.
	 */
	public int close() throws SQLException, IOException {
    int oid;
    try {
		  if (largeObject != null)
		    largeObject.close();
      oid = this.oid;
    } finally {
		connection.setAutoCommit(oldState);
    }
    return oid;
	}
	
	/**
	 * Does not change auto-commit; the deletion follows the connection's current mode.
	 */
	public void delete(int oid) throws SQLException {
		largeObjectManager.delete(oid);
	}
	

	
	/**
	 * This test program writes a file, reads it back, writes it again
	 * using an InputStream and then deletes the objects
	 * 
	 * @param args
	 */
	public static void main(String[] args) throws FileNotFoundException, SQLException, IOException, ClassNotFoundException {
		// Change this to the name of the driver
		Class.forName("org.postgresql.Driver");
		
		// Build the URL together
		String url = "jdbc:postgresql://" + server + "/"+db+"?user="+dbUser+"&password="+password;
	
		// Get the connection
		Connection conn = DriverManager.getConnection(url);
		
		// Read the input file and store directly
		File file1 = new File(fileName);
		BufferedInputStream inputStream1 = new BufferedInputStream(new FileInputStream(file1));

		DBBlob dbBlob1 = new DBBlob(conn);
		int oid1=dbBlob1.store(inputStream1);
		System.out.println("Create blob 1 with oid "+oid1);

		// Now delete the object again
		dbBlob1.delete(oid1);
		System.out.println("Deleted blob 1 with oid "+oid1);
		
		// Read the input file again, 
		File file2 = new File(fileName);
		BufferedInputStream inputStream2 = new BufferedInputStream(new FileInputStream(file2));

		DBBlob dbBlob2 = new DBBlob(conn);
		OutputStream out2 = dbBlob2.initWrite();
		
		
		byte[] buf=new byte[BUFSIZE];
		int s=0;
		while ((s=inputStream2.read(buf, 0, BUFSIZE))>0) {
			out2.write(buf, 0, s);
		}

		// Closing blob 2 flushes the object and hands back its oid.
		int oid2=dbBlob2.close();
		System.out.println("Created blob 2 with oid "+oid2);
		
		
		File file3 = new File(fileName+".new");
		BufferedOutputStream outputStream = new BufferedOutputStream(new FileOutputStream(file3));

		DBBlob dbBlob3=new DBBlob(conn);
		InputStream in3 = dbBlob3.initRead(oid2);
		while ((s=in3.read(buf, 0, BUFSIZE))>0) {
			outputStream.write(buf, 0, s);
		}
		outputStream.close();
		dbBlob3.close();
	
		dbBlob2.delete(oid2);
		System.out.println("Deleted blob 2 with oid "+oid2);
	}
	
	/**
	 * Pooled connections are unwrapped because only the native PostgreSQL connection exposes the
	 * large object API; any other connection type fails the cast with ClassCastException.
	 */
	public DBBlob(Connection c) throws SQLException {
    this.connection = c;
    // We need the native PostgreSQL connection so we can get the
    // PostgreSQL-specific Large Object manager
    if ( connection instanceof PooledConnection )
      this.connection = ((PooledConnection)this.connection).getNativeConnection();
		    	
    this.largeObjectManager = ((PGConnection)this.connection).getLargeObjectAPI();
  }
}
