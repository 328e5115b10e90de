/*
 * Writes a login link to the admin go servlet on the same host, carrying the current request URL
 * switched to https and stripped of its port.
 */
package com.jalverel.tags;

import com.jalverel.servlet.Init;

import java.net.URLEncoder;

import javax.servlet.jsp.JspException;

public class getLoginURL extends ZapaTagSupport {
	private final String regexSub ( final String regex, final String s ) {

		// Applies a Perl-style s/// expression through Init.perlUtil.
		return Init.perlUtil.substitute( regex, s );

	}

	public int doStartTag ( )
		throws JspException {

		try {
			String myUri = super.request.getRequestURL().toString();
			// switch the request URL to https and drop the port
			String httpsUri = regexSub ( "s/http\\:/https:/", myUri );
			String secureUri = regexSub ( "s/\\:(\\d+)//", httpsUri );
			String myServer = request.getServerName();
			String LOGIN_URL = "https://" + myServer + "/zadmin/servlet/go?url=";
			// URL-encoding the target keeps its own ? and & characters from merging into the go
			// servlet's query string.
			out.write ( LOGIN_URL + URLEncoder.encode ( secureUri, "UTF-8" ) );
		} catch ( Exception except ) {
			throw new JspException ( except );
		}
		return SKIP_BODY;
	}
}
