package com.jalverel.filter;

import com.jalverel.db.DbException;
import com.jalverel.exception.JalverelException;
import com.jalverel.servlet.Init;
import com.jalverel.servlet.MultipartWrapper;
import com.jalverel.servlet.User;
import com.jalverel.util.Const;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Date;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspException;

import org.apache.jasper.JasperException;

/**
 * <p>
 * 	This is the servlet filter that filters all the
 * 	calls to the server.
 * </p>
 **/
public class Controller implements Filter{
	private static final String USER						= "USER";
	private static final String ERR_URL				= "/jalverel/tools/defaults/";

	private static final int 		MAX_STACK_DEPTH 			= 8;
	private static final int 		MAX_MESSAGE_LENGTH 			= 65;

	private static final int 		DEFAULT_STACK_TRACE_DEPTH = 9;
	private static final int 		DEFAULT_MAX_POST_SIZE	= 10 * 1024 * 1024;

	private FilterConfig filterConfig = null;

	public void init(FilterConfig config) throws ServletException {
		filterConfig = config;
	}

	public void destroy() {
		filterConfig = null;
	}

	public void doFilter(ServletRequest servletRequest, ServletResponse servletResponse,
						 FilterChain chain) throws IOException, ServletException{
		User user					= null;

		HttpServletResponse response = (HttpServletResponse)servletResponse;
		Connection connection			= null;
		HttpServletRequest request	= (HttpServletRequest)servletRequest;

		// getSession() creates a session when none exists, so session is not null below.
		HttpSession session			= request.getSession();

		String currentUri			= request.getServletPath();
		String requestType			= request.getHeader("Content-Type");

		// Becomes a file system path, used only in log lines.
		currentUri = filterConfig.getServletContext().getRealPath(currentUri );

		// share the session id cookie across the configured domain, if required
		String domain = filterConfig.getInitParameter("domain");
		if (domain != null) {
			// Only a new session needs the cookie; an existing one already carries it.
			if ((session != null) && session.isNew()) {
				String cookieName = "JSESSIONID";
				String sessionid = session.getId();
				Cookie cookie = new Cookie(cookieName, sessionid);
				cookie.setDomain(domain);
				cookie.setPath("/");
				cookie.setSecure(false);           // no security
				// 86399 s is one day minus a second. Setting a max age makes the cookie persist
				// after the browser closes.
				cookie.setMaxAge(86399);           // one second less than a day
				cookie.setComment("domain-wide");
				response.addCookie(cookie);
			}

		}

		CharResponseWrapper wrapper = new CharResponseWrapper(response);
		// get connection
		try {
			connection = Init.getConnection();
			// A connection may come back with uncommitted work from an earlier user; that work is
			// rolled back before this request uses the connection.
			if (!connection.getAutoCommit()) {
				systemLog(currentUri, "com.jalverel.filter.Controller.doFilter.start", "db connection received with open transaction, rolling-back and setting auto-commit to true");
				connection.rollback();
				connection.setAutoCommit(true);
			}

			// check if a file upload was posted
			if (requestType != null && requestType.startsWith("multipart/form-data")) {

				// This wrapper substitutes the request
				MultipartWrapper multipartWrapper = new MultipartWrapper(request, DEFAULT_MAX_POST_SIZE, null, connection);
				// From here on the chain and userCheck see the multipart wrapper. Its limit is 10
				// * 1024 * 1024 = 10,485,760 bytes.
				request = multipartWrapper;
			}

			user = userCheck(request, session, connection);
			// Downstream code gets the connection from this attribute; it is closed in the finally
			// below, so it must not be kept past the request.
			request.setAttribute("com.jalverel.servlet.Connection", connection);

			if( request.getParameter("jalverelToken") == null )
				user.setBefore(true);
			else
				user.setBefore(false);
		} catch (Exception excp) {
			// The connection is released before the error propagates. If that cleanup fails, its
			// SQLException is thrown instead of excp.
			try {
				if (connection != null) {
					if (!connection.getAutoCommit()) {
						systemLog(currentUri, "com.jalverel.filter.Controller.doFilter.startException", "db connection received with open transaction, rolling-back and setting auto-commit to true");
						connection.rollback();
						connection.setAutoCommit(true);
					}

					connection.clearWarnings();
					connection.close();
				}
			} catch (SQLException except) {
				throw new ServletException("DB Error" + except.toString());
			}

			throw new ServletException(excp);
		}

		try {
			chain.doFilter(request, wrapper);
		} catch (Exception excp) {
			// on a validation error the request is run once more
			if( request.getAttribute("com.jalverel.servlet.ValidationException") != null ){
				user.setBefore(true);
				wrapper.resetBuffer();
				user.setPrintWriter(wrapper.getWriter());
				try {
					chain.doFilter(request, wrapper);
				} catch (Exception excp1) {
					handleException(excp1, user, request, response);
				}
			}
			else {
				handleException(excp, user, request, response);
			}
		} finally {
			// Runs before writeOutput, so the connection is already closed when the buffered
			// output is written.
			try {
				if (connection != null) {
					if (!connection.getAutoCommit()) {
						systemLog(currentUri, "com.jalverel.filter.Controller.doFilter.end", "db connection still has an open transaction, rolling-back and setting auto-commit to true");
						connection.rollback();
						connection.setAutoCommit(true);
					}

					connection.clearWarnings();
					connection.close();
				}

			} catch (SQLException except) {
				throw new ServletException("DB Error" + except.toString());
			}

		}

		writeOutput(response, wrapper, user);

	}

	/**
	 * Prints current time, uri and description of exception to standard error.
	 * @param currentUri uri of the request
	 * @param exceptionName class name of the exception
	 * @param exception description of the exception
	 */
	public static void systemLog(String currentUri, String exceptionName, String exception) {
		System.err.println(new Date() + "|ZapaException|" + currentUri + "|" + exceptionName + "|" + exception + "|");
	}

	/**
	 * Writes an error page for the given exception and logs it
	 * @param excp exception to report
	 * @param user current user
	 * @param req current request
	 * @param resp current response
	 * @throws ServletException if the error page can't be written
	 */
	private final void handleException(Throwable excp, User user,
								 HttpServletRequest req, HttpServletResponse resp) throws ServletException {

		String currentUri			= req.getRequestURL().toString();
		String queryParam			= req.getQueryString();

		if( queryParam != null )
			currentUri = currentUri + "?" + queryParam;

		// Unwrap servlet and jsp exceptions down to
		// their root cause
		Throwable next;

		// At most MAX_STACK_DEPTH (8) levels are unwrapped, so a root-cause chain that loops back
		// cannot spin forever.
		for (int i = 0; i < MAX_STACK_DEPTH; ++i) {
			if ( excp instanceof ServletException ) {
				next = ((ServletException)excp).getRootCause();
			} else if ( excp instanceof JspException) {
				next =  ((JspException)excp).getRootCause();
			} else {
				break;
			}
			if ( next != null ) {
				// go one level deeper
				excp = next;
			} else {
				// it's the end of the line
				break;
			}
		}

		StringWriter stringWriter;

		String exceptionDetails	= null;
		String excpMessage = excp.getClass().getName();
		String exceptionMessage		= null;

		if ( excp.getMessage() != null ) {
			excpMessage += ":" + excp.getMessage();
		} // if

		// Database errors log the message only. Jasper errors are cut to 65 characters, so a
		// 100-character message keeps its first 65. All others log the start of the stack trace.
		if ( ( excp instanceof DbException ) || ( excp instanceof SQLException ) ) {
			// database errors are logged with their message only
			exceptionMessage	= excpMessage;
		} else if ( excp instanceof JasperException ) {
			// These exceptions message should be at most
			// MAX_MESSAGE_LENGTH characters long and there is no
			// need to print detailed stack

			exceptionMessage = excpMessage.substring(0, excpMessage.length() > MAX_MESSAGE_LENGTH ? MAX_MESSAGE_LENGTH : excpMessage.length());
		} else {
			// General case: keep the first lines
			// of the stack trace

			stringWriter = new StringWriter();
			PrintWriter writer = new PrintWriter( stringWriter );
			excp.printStackTrace( writer );
			exceptionDetails = stringWriter.toString();

			// DEFAULT_STACK_TRACE_DEPTH + 1 = 10 searches leave index at the tenth newline,
			// keeping the first line plus nine frames; a shorter trace is kept whole.
			int index = 0;
			for ( int i = 0; i < DEFAULT_STACK_TRACE_DEPTH + 1 && index >= 0; i++) {
				index = exceptionDetails.indexOf('\n', index + 1);
			}

			if ( index >= 0 )
				exceptionDetails = exceptionDetails.substring(0, index);

			exceptionMessage = exceptionDetails;
		} // else


		// exceptionDetails is still null for database and Jasper errors, so the page shows only
		// the message.
		writeException(resp,
									JalverelException.exceptionDetails(excpMessage, exceptionDetails),
									user);

		// write out message to stderr
		systemLog(currentUri, excp.getClass().getName(), exceptionMessage);
	} // handleException


	private final User userCheck(HttpServletRequest request, HttpSession session,	Connection connection) throws ServletException {
		User user = (User) session.getAttribute(USER);

		if (user != null){
			user.setConnection(connection);
         user.setRequest(request);
			// that's for unauthenticated users
			int currentidle = session.getMaxInactiveInterval();
			if ( (!user.getAuthenticated() && !user.getLocalAuthenticated()) ) {
				// session of an unauthenticated user expires after at most 5 minutes
				if (currentidle > Const.DEFAULT_IDLE_TIMEOUT)
					session.setMaxInactiveInterval(Const.DEFAULT_IDLE_TIMEOUT);
			}
			// if user exists and logged in then set
			// timeout to value from config file
			// or to 1 hour if it's missing
			else {
				// user authenticated, so we set the timeout
				// to the idleTimeout init parameter or to 3600
				if ((currentidle < Const.DEFAULT_AUTHENTICATED_IDLE_TIMEOUT)) {
					// set to one hour by default
					// unless set otherwise
					int idleTimeout = Const.DEFAULT_AUTHENTICATED_IDLE_TIMEOUT;
					String idleTimeoutParameter = filterConfig.getInitParameter("idleTimeout");
					if (idleTimeoutParameter != null) {
						// Integer.parseInt throws NumberFormatException on a non-numeric value. A
						// number outside 60..86400 leaves the 3600 default.
						int num = Integer.parseInt(idleTimeoutParameter);
						// make sure the timeout is between 1 minute and 1 day
						if ((num >= Const.MIN_IDLE_TIMEOUT) && ( num <= Const.MAX_IDLE_TIMEOUT)) {
							idleTimeout = num;
						}
					}
					// substitute value from session if
					// it's lower than default one
					if (currentidle < idleTimeout)
						session.setMaxInactiveInterval(idleTimeout);
				}
			}
		} else {
			try {
				// create a new user for this session
				user = new User(request, connection);
			}catch (RuntimeException except) {
				throw new ServletException("Error in init db " + except);
			}

			session.setAttribute(USER, user);
		}

		// save current servlet context path
		user.savePath();

		// set text mode for response
		user.setResponseBinary(false);

		return user;
	}

	private final void writeException(HttpServletResponse response, String fullError, User user)
		throws ServletException {

		// The status is set before any body is written, since it cannot change after the response
		// is committed.
		response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
		try {
			PrintWriter outWriter = response.getWriter();
			writeFromFile(ERR_URL+"err_header.html", outWriter);
			outWriter.println("</center><pre>"+fullError+"</pre><center>");
			writeFromFile(ERR_URL+"err_footer.html", outWriter);

			outWriter.close();
			outWriter.flush();
		} catch (Exception except) {
			throw new ServletException("IO Error" + except.toString());
		}
	} // writeException

	private final void writeFromFile(String fileName, PrintWriter writer) throws Exception {
		fileName 			= Init.getRealPath(fileName);
		BufferedReader in = new BufferedReader(new FileReader(fileName));
		String s;
		// println rewrites each line with the platform line separator.
		while ((s = in.readLine()) != null) {
			writer.println(s);
		}
		in.close();
	}


	private final void writeOutput(HttpServletResponse response, CharResponseWrapper wrapper,
							 User user) throws ServletException{
		// disable caching of the response
		response.setHeader("Cache-Control", "no-cache");
		response.setHeader("Pragma", "no-cache");
		// Return a Date 0 to ensure no expires via proxy
		response.setDateHeader ("Expires", 0);

		// In binary mode the buffered text is not written.
		if( user.responseIsBinary() )
			return;

		try {
			PrintWriter outWriter = response.getWriter();
			outWriter.write(wrapper.toString());
			outWriter.close();
			outWriter.flush();

		} catch (IOException except) {
			throw new ServletException("IO Error" + except.toString());
		}
	} // writeOutput

} // Controller
