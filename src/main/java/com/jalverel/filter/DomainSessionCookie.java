package com.jalverel.filter;

import java.io.IOException;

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

/**
 * Servlet Filter implementation class DomainSessionCookie
 *
 */
public class DomainSessionCookie implements Filter {
    /**
     * Filter configuration object used by filter container to pass parameters
     * during initialization.
     */
    private FilterConfig filterConfig=null;

    /**
     * Called by the web container to indicate to a filter that it is being
     * placed into service.
     *
     * @param filterConfig
     * @throws ServletException
     */
    public void init(FilterConfig filterConfig) throws ServletException {
        this.filterConfig = filterConfig;
    }

    /**
     * Called by the web container to indicate to a filter that it is being
     *  taken out of service.
     */
    public void destroy() {
        this.filterConfig = null;
    }

    /**
     * The doFilter method of the Filter is called by the container each time
     * a request/response pair is passed through the chain due to a client
     * request for a resource at the end of the chain.

     * For a new session we create the session cookie (JSESSIONID by default)
     * ourselves, bound to the configured domain.
     *
     * @param servletRequest
     * @param servletResponse
     * @param chain
     * @throws IOException
     * @throws ServletException
     */
    public void doFilter(ServletRequest servletRequest, ServletResponse servletResponse, FilterChain chain)
            throws IOException, ServletException {

        // The container passes only HTTP requests through this filter, so the casts are expected
        // to succeed.
        HttpServletRequest request = (HttpServletRequest) servletRequest;
        HttpServletResponse response = (HttpServletResponse) servletResponse;

        // Init parameters are read again on every request. A missing "domain" parameter turns the
        // filter into a plain pass-through.
        String domain = filterConfig.getInitParameter("domain");


        String cookieName = filterConfig.getInitParameter("cookieName");
        // Passing false means this filter never starts a session itself. It acts only on a session
        // that already exists.
        HttpSession session = request.getSession(false);
        filterConfig.getServletContext();


        // The cookie is added only on the request in which the session is new. Later requests rely
        // on the browser sending it back.
        if (session != null && session.isNew() && domain != null) {
            if (cookieName == null){
                cookieName = "JSESSIONID"; //default value
            }
            String sessionid = session.getId();
            Cookie cookie = new Cookie(cookieName,sessionid);
            cookie.setDomain(domain);
            // Path "/" makes the browser send the cookie for every path under the domain.
            cookie.setPath("/");
            cookie.setSecure(false);
            // A max age of -1 keeps the cookie only until the browser closes.
            cookie.setMaxAge(-1);
            cookie.setComment("Bloki ticket");
            response.addCookie(cookie);
        }

        // Let the request and response pass by
        chain.doFilter(request, response);
    }
}
