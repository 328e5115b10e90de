package com.jalverel.servlet;

import com.jalverel.db.DbException;
import com.jalverel.util.Const;
import com.jalverel.util.HexUtils;

import java.io.PrintWriter;
import java.security.MessageDigest;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Stack;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/** This class represents different instances of logged in user.
 * Plus it keeps current position in tree to be able to guide
 * user to previous page after login.
 */
public class User {
    HttpServletRequest request;
    Connection connection;
    Stack paths;
    NameSpace globalNameSpace;
    NameSpace currentNameSpace;
    String contextName;
    PrintWriter responseWriter;
    boolean before;
    Hashtable nameSpaces = new Hashtable();
    boolean isBinary;


    String localUsername = null;


    /*
      Returns true, if user is logged in using container managed 
      authentication.
    */
    public boolean getAuthenticated() {
	String tomcatUser= request.getRemoteUser();
	if (tomcatUser != null) {
	    return true;
	}
	return false;
    }

    /*
      Logs user out, if user was loged
      in using container managed authentication.
    */
    public void logout() {
	request.getSession().invalidate();	
    }

    /*
      Returns name of the currently authenticated user 
      (using container managed authentication) or null if not authenticated.
     */
    public String getUserName() {
	String name = null;
	try {
	    name = request.getRemoteUser();
	} catch (NullPointerException npe) {
	}

	return name;
    }

    public boolean getLocalAuthenticated() {
	if (localUsername != null) {
	    return true;
	}
	return false;
    }

    /*
      Loggs user out, if logged in using
      local user authentication.
    */
    public void localLogout() {
	localUsername = null;
    }

    /*
      Returns name of the currently local user.
      User has to be authenticated using 
        authenticateLocalUser(String name, String password) method.
      Returns null if user is not authenticated locally.
    */
    public String getLocalUserName() {
	return localUsername;
    }

    /*
      Sets the name of the local user,
      but does not perform user authentication
      against database.
    */ 
    public void setLocalUserName(String username) {
	localUsername = username;
    }


    /*
     *
     *  If the user and password is available
     *  in database (zp_user table), we return
     *  true.
     *  Otherwise we return false.
     *  MD5 is used to hash.
     */
    public boolean authenticateLocalUser(String name, String password)
                                    throws DbException, Exception {
	
	// create md5 hash of password
	MessageDigest md=MessageDigest.getInstance("MD5");
	password=HexUtils.convert(md.digest(password.getBytes()));

	// check if user is available in user table
	PreparedStatement userSelect=connection.prepareStatement(
					 "select username, password from zp_user where username=? and password=?");
	try {
	    userSelect.setString(1, name);
	    userSelect.setString(2, password);
	    ResultSet rs = userSelect.executeQuery();

	    if (rs.next()){
		// authentication done
		localUsername=name;
		return true;
	    }
	} finally {
	    userSelect.close();
	}

	return false;
    }

    /*
     *  Checks that the MD5 digest of the given one-time value followed by
     *  the stored password is equal to the received digest.
     */
    public boolean authenticateLocalUser(String name,
                                         String password,
                                         String otp)
                                   throws DbException, Exception
    {
        /*  Check password  */
        String qry  = "select username, encode(digest((? || password), 'md5'), 'hex') as pwdhash from zp_user where username = ? limit 1";
        PreparedStatement selpwd =
            connection.prepareStatement(qry);
        try {
            selpwd.setString(1, otp);
            selpwd.setString(2, name);
            ResultSet rs = selpwd.executeQuery();
            if ( !rs.next() )
                return false;
            if ( rs.getString ("username").equals (name) &&
                 rs.getString ("pwdhash").equals (password)
                )
            {
                localUsername = name;
                return true;
            }
            else
                return false;
        } finally {
            selpwd.close();
        }
    }

    public void setConnection(Connection c) {
	connection = c;
	getUserName();
    }

    public Connection getConnection() {
	return connection;
    }
    
    public String getDefaultTemplate() {
	return null;
    }

    public void setRequest(HttpServletRequest r) {
	request = r;
    }
    
    public void setPrintWriter(PrintWriter writer) {
	responseWriter = writer;
    }

    public PrintWriter getPrintWriter() {
       return responseWriter;       
    }

    public void savePath() {

	//get URL
	StringBuffer url = request.getRequestURL();

	//get query string
	String q = "";
	if((q=request.getQueryString())!=null)
	    url.append("?").append(q);

	String myUri = url.toString();
	String oldPath = "";
	if(paths.size()>0)
	    oldPath = (String)paths.peek();

	if(!myUri.equals(oldPath))
	    paths.push(myUri);
    }

    public String popPath() {
	if(paths.empty())
	    return null;
	paths.pop();
	if(paths.empty())
	    return null;
	return (String)paths.pop();
    }

    public String getCurrentPath() {
        if(paths != null && !paths.empty())
	    return (String)paths.peek();
	return null;
    }

     public boolean isAdmin() {
	String adminName = new StringBuffer().append(contextName).append(":admin").toString();
	return request.isUserInRole(adminName);
    }

     /* Same as isAdmin, allows specifying any group */
    public boolean inGroup(String group) {
	String roleName = new StringBuffer().append(contextName).append(":").append(group).toString();
	return request.isUserInRole(roleName);
    }

    /*
      Returns true, if logged in user is a member of ZP group
      specified as argument. Otherwise returns false. 
    */
    public boolean inZpGroup(String group) throws DbException {
	return inZpGroup(group, request.getRemoteUser());
    }
    /* Same as inZpGroup, allows specifying any user */
    public boolean inZpGroup(String group, String name) throws DbException {
	String query = "select name from zp_group_member where name = ? and group_name = ?";
	
	try {
	    PreparedStatement pstmt = connection.prepareStatement(query);
	    try {
		pstmt.setString(1, name);
		pstmt.setString(2, group);
		if (pstmt.executeQuery().next()){
		    return true;
		}
	    } finally {
		pstmt.close();
	    }
	} catch (SQLException except) {
	    throw new DbException(except);
	}

	return false;
    }


    public void setBefore(boolean b) {
	before = b;
    }

    public boolean getBefore() {
	return before;
    }

   
    public String getContext() {
	return contextName;
    }

    public void setCurrentNameSpace(String name) {
	currentNameSpace = getNameSpace(name);
    }

    public NameSpace getGlobalNameSpace() {
	return globalNameSpace;
    }

    public Object getCurrentVar(String s) {
	return currentNameSpace.get(s);
    }

    public Object getGlobalVar(String s) {
	return globalNameSpace.get(s);
    }

    public void setCurrentVar(String s, Object o) {
	currentNameSpace.set(s, o);
    }

    public void setGlobalVar(String s, Object o) {
	globalNameSpace.set(s, o);
    }

    public NameSpace getNameSpace(String name) {
	NameSpace nameSpace = (NameSpace) nameSpaces.get(name);
	if (nameSpace != null)
	    return nameSpace;
	nameSpace = new NameSpace(name);
	nameSpaces.put(name, nameSpace);
	return nameSpace;
    }

    public void removeNameSpace(String name) {
	nameSpaces.remove(name);
    }
    
    public void set(String nameSpaceName, String name, Object obj) throws Exception {
	NameSpace nameSpace = getNameSpace(nameSpaceName);
	if (nameSpace == null) {
	    throw new Exception("No such namespace:" + nameSpaceName);
	}
	nameSpace.set(name, obj);
    }

    public Object getObject(String nameSpaceName, String objectName) {

	NameSpace nameSpace = getNameSpace(nameSpaceName);
	if (nameSpace == null) {
	    return null;
	}

	return nameSpace.get(objectName);
    }

    public void setResponseBinary(boolean b) {
	isBinary = b;
    }

    public boolean responseIsBinary() {
	return isBinary;
    }

    public User(HttpServletRequest r, Connection c) {
	request = r;
	connection = c;
	paths = new Stack();
	globalNameSpace = new NameSpace("zp_global");
	contextName = request.getContextPath();
	if (contextName.equals("/"))
	    contextName = "/root";
	if (contextName.equals(""))
	    contextName = "/root";
	if (contextName.length() > 1)
	    contextName = contextName.substring(1);


	getUserName();


	isBinary = false;

	HttpSession session=request.getSession();
	int idleTimeout= Const.DEFAULT_IDLE_TIMEOUT; // idle session time out in seconds (300 seconds = 5 minutes)
	session.setMaxInactiveInterval(idleTimeout);
    }
}
