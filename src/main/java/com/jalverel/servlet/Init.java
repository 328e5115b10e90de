/*
 * Runs at startup to prepare database access. It reads a properties file named by the jdbcparams
 * init parameter, resolved against the web application root. Through the DBManager singleton it
 * opens a local pool from that file and a public pool at the host given by zppublicHost. A data
 * source over the local pool is then published as the JSTL default SQL data source. The aliases,
 * manager and context sit in static fields, so the static helpers work only after init has run and
 * until destroy clears them.
 */
package com.jalverel.servlet;

import com.jalverel.common.DBManager;
import com.jalverel.db.DBDataSource;
import com.jalverel.db.DbException;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Properties;
import java.util.Vector;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.jsp.jstl.core.Config;

import org.apache.oro.text.perl.Perl5Util;

public class Init extends HttpServlet {
    // aliases of the db connection pools
    private static String localAlias;
    private static String publicAlias;
    private static String localDbName;
    private static DBManager dbManager = null;
    
    private static String publicServer = "";

    /**
     * The public pool uses fixed database and user names; only its host can be configured.
     */
    private final static String publicDb       = "zppublic";
    private final static String publicUser     = "zppublic";
    private final static String publicPassword = "<PUBLIC_DB_PASSWORD>";

    private static ServletContext servletContext; // used for getRealPath

    public static Perl5Util perlUtil = new Perl5Util();

    Properties serverProperties = new Properties();

    public void init() throws ServletException {
        ServletContext sc = getServletContext();
        String prefix = sc.getRealPath("/");
        System.out.println(prefix + ": Starting Init servlet");
	String file = getInitParameter("jdbcparams");
        
        // The servlet's own init parameter wins, and the context-wide parameter is the fallback;
        // the host can still end up null.
        publicServer = getInitParameter("zppublicHost");
	if (publicServer == null) {
	    publicServer = getServletContext().getInitParameter("zppublicHost");
	}
        System.err.println(prefix + ": zppublicHost is-" +
                            publicServer + "-");
	// A missing jdbcparams aborts startup with a ServletException, after the host has already been
	// looked up.
	if (file == null) {
	    throw new ServletException("No jdbcparams parameter !");
	}
        
        // The path is plain string concatenation, e.g. root "/srv/app/" and
        // "WEB-INF/db.properties" give "/srv/app/WEB-INF/db.properties".
        file = prefix + file;
        try {
           // The file must supply com.jalverel.jdbc.server, db, dbUser and password for the local
           // pool.
           serverProperties.load(new FileInputStream(file));
       } catch(FileNotFoundException fnf) {
           System.err.println("Couldn't load db user info file:" +
                                    fnf.getMessage());
           throw new ServletException(
                                "Couldn't load db user info file:" +
                                fnf.getMessage());
       } catch(IOException ioe) {
           System.err.println("Error loading user info file:" + 
                                    ioe.getMessage());
           throw new ServletException("Error loading user info file:" +
                                ioe.getMessage());
       }

	// The context must be stored before initDb, which hands it to Config.set; getRealPath also
	// reads it.
	servletContext = getServletContext();

  	initDb(); // Should have file properties now
    }

    public void destroy() {
	servletContext = null;
        String info = null;
  	if (dbManager != null) {
            try {
                // Stats are printed before the pool is stopped, while the alias is still valid.
                System.err.println(dbManager.getPoolStats(localAlias));
            } catch (SQLException sqle) {
                System.err.println(
                    "Could not retrieve pool stats! " + sqle.getMessage());
            }
 	    try {
 	        // A failure to stop the pool is only printed, so shutdown carries on.
 	        dbManager.stopPool(localAlias);
	    } catch (SQLException sqle) {
		System.err.println(sqle.getMessage());
	    }
 	    dbManager = null;
  	}
        System.err.println(info);
 	// After the aliases are cleared, the static connection helpers can no longer be used.
 	localAlias = null;
 	publicAlias = null;
     }

    private final void initDb() throws ServletException {
        
        // The stored value comes from the same key as the database name passed to the local pool
        // below.
        localDbName = serverProperties.getProperty("com.jalverel.jdbc.db");
        
        DBDataSource dataSource;
        try {
            dbManager = DBManager.getInstance();
            localAlias = dbManager.initPool(
                                        serverProperties.getProperty(
                                            "com.jalverel.jdbc.server"),
                                        serverProperties.getProperty(
                                            "com.jalverel.jdbc.db"), 
                                        serverProperties.getProperty(
                                            "com.jalverel.jdbc.dbUser"), 
                                        serverProperties.getProperty(
                                            "com.jalverel.jdbc.password"),
                                        false 
                                           );
            // The public pool is opened after the local one, so a failure here still fails init
            // even though localAlias is already set.
            publicAlias = dbManager.initPool(
                    publicServer, publicDb, publicUser, publicPassword, true);
            dataSource = new DBDataSource(dbManager, localAlias);
        } catch (Exception except) {
            throw new ServletException(except);
        }
         
        // Config.SQL_DATA_SOURCE in application scope makes this source the default for JSTL sql
        // tags that name none.
        Config.set(servletContext,
                   Config.SQL_DATA_SOURCE,
                   dataSource);
        
    	System.err.println("LocalAlias is " + localAlias + ",publicAlias is " + publicAlias);
    }

    /**
     * Connections come from the local pool; an SQLException from the pool is rethrown as a
     * DbException.
     */
    public static Connection getConnection() throws DbException {
        try {
            return dbManager.getConnection(localAlias);
	} catch (SQLException sqle) {
	    throw new DbException(sqle);
	}
    }

    public static String getPoolStats() throws SQLException{
        return dbManager.getPoolStats(localAlias);
    }
    
    public static Vector getTables(Connection connection)  throws DbException {
        Vector tables = new Vector();
        try {
        PreparedStatement ps = connection.prepareStatement(
            "select c.relname as \"Name\" "
               + "from pg_class c "
               + "where c.relkind='r' "
               + "and c.relname !~ '^zp_' "
               + "and c.relname !~ '^pg_' "
               + "order by 1");
        ResultSet rs = ps.executeQuery();
        while (rs.next()) tables.add(rs.getString(1));
        rs.close();
        ps.close();
        return tables;
        }
        catch(SQLException sqle) {
            throw new DbException(sqle);
        }
    }
    
    /**
     * Same as getConnection but from the public pool opened with the fixed credentials.
     */
    public static Connection getPublicConnection() throws DbException {
        try {
            return dbManager.getConnection(publicAlias);
        } catch (SQLException sqle) {
            throw new DbException(sqle);
        }
    }

    public static String getRealPath(String path) {
        // Resolves against the context stored in init; destroy clears that field.
        return servletContext.getRealPath(path);
    }

}
