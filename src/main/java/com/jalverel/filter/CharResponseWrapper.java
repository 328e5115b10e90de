package com.jalverel.filter;

import java.io.CharArrayWriter;
import java.io.PrintWriter;

import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpServletResponseWrapper;

/**
 * <p>
 * 	This is HttpServletResponseWrapper extension class.
 * 	It buffers everything written to the response writer
 * 	in a character array, so that the Controller class
 * 	can write the collected output later.
 * </p>
 **/

public class CharResponseWrapper extends HttpServletResponseWrapper{

	private CharArrayWriter charArrayWriter;

	public CharResponseWrapper(HttpServletResponse response){
		super(response);
		// resetBuffer overrides the servlet one, so a container call to it clears this buffer
		// instead.
		resetBuffer();
	}

	/**
	 * Each call returns a new writer over the same buffer. Nothing reaches the real response until
	 * the caller copies toString() to it.
	 */
	public PrintWriter getWriter(){
		return new PrintWriter(charArrayWriter);
	}

	public void resetBuffer(){
		if( charArrayWriter == null ){
			charArrayWriter = new CharArrayWriter();
		} else {
			charArrayWriter.reset();
		}
	}

	/**
	 * Swapping the wrapped response also discards what was buffered so far.
	 */
	public void setResponse (HttpServletResponse response) {
		super.setResponse( response );
		resetBuffer();
	}

	public String toString(){
		return charArrayWriter.toString();
	}

} // CharResponseWrapper
