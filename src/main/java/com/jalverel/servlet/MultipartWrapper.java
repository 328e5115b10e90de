/*
 * Wraps a multipart HTTP request and parses its whole body once, in the constructor, with
 * MultipartParser. Text parts and the request's own parameters go into one table of value lists
 * keyed by name. Each uploaded file is streamed into a new database blob through DBBlob, and an
 * UploadedFile keyed by field name records it. The overridden parameter getters and the file
 * getters read only these two tables, never the wrapped request's body.
 */
package com.jalverel.servlet;

import com.oreilly.servlet.multipart.FilePart;
import com.oreilly.servlet.multipart.MultipartParser;
import com.oreilly.servlet.multipart.ParamPart;
import com.oreilly.servlet.multipart.Part;
import com.jalverel.db.DBBlob;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;

/**
 * used to store uploaded files in the database as blobs
 */
public class MultipartWrapper extends HttpServletRequestWrapper
{
   /**
    * Maps each parameter name to a Vector of String values in arrival order: the request's own
    * parameters first, then multipart text parts.
    */
   protected Hashtable parameters;
   /**
    * Maps each file field name to an UploadedFile; Hashtable.put means a later part with the same
    * field name replaces an earlier one.
    */
   protected Hashtable files;

//==========================================================================
// Method ................: addQueryParams
// Description ...........: checks the query string for any vars,
//                           adds them to parameter hashtable
// Parameters ............: the request object
// Returns:                : <none>
//==========================================================================

private final void addQueryParams(HttpServletRequest req)
{
  Enumeration paramNames = req.getParameterNames();

  String name;
  String val;
  while (paramNames.hasMoreElements())
    {
      name = (String) paramNames.nextElement();
      // getParameter yields only the first value for a name, so a repeated request parameter adds
      // one entry, not all of its values.
      val = req.getParameter(name);

      addParam(name, val);
    }
}

//==========================================================================
// Method ................: addParam
// Description ...........: adds a parameter to local table.
// Parameters ............: name:   parameter name
//                          val:    parameter value
// Returns:                : <none>
//==========================================================================
private final void addParam(String name, String val)
{
  // Creates the value list on the first value for a name, so every stored list holds at least one
  // element.
  Vector vec= (Vector) parameters.get(name);
  if (vec == null)
    {
      vec = new Vector();
      parameters.put(name, vec);
    }
  vec.addElement(val);
}
	public Enumeration getParameterNames()
	{
		return parameters.keys();
	}

	public String getParameter(String name)
	{
		Vector vec= (Vector) parameters.get(name);
		if (vec == null || vec.size() == 0)
		{
			return null;
		}
		else
		{
			// Returns the last value added, so a multipart text part overrides a same-named
			// request parameter: request a=1 plus body part a=2 gives the list ["1","2"] and "2"
			// here.
			return (String) vec.elementAt(vec.size() - 1);
		}
	}

	public String[] getParameterValues(String name)
	{
		String[] values= null;
		Vector vec= (Vector) parameters.get(name);
		if (vec == null || vec.size() == 0)
		{
			return null;
		}
		else
		{
			// The values are copied into a new array, so changes to the returned array leave the
			// table unchanged.
			values= new String[vec.size()];
			vec.copyInto(values);
			return values;
		}
	}

	public Enumeration getFileNames()
	{
		// Includes file fields submitted with no file chosen; their entries hold only nulls and
		// size 0.
		return files.keys();
	}

	public String getStringOid(String name)
	{
    UploadedFile file = (UploadedFile) files.get(name);
		if (file == null)
    {
      return null;
    }
    else
    {
      // The filesystem name holds the blob oid as text, such as "42", or null when the field had
      // no file.
      return file.getFilesystemName();
    }
	}

  public String getOriginalFileName (String name)
  {
    UploadedFile file = (UploadedFile) files.get(name);
    return (file == null) ? null : file.getOriginalFileName();
  }
 
  public long getSize(String name)
  {
    UploadedFile file = (UploadedFile) files.get(name);
    // Gives 0 both for unknown names and for file fields left empty.
    return (file == null) ? 0 : file.getSize();
  }
  
	public String getContentType(String name)
	{
    UploadedFile file = (UploadedFile) files.get(name);
		return (file == null) ? null : file.getContentType();
	}


	public MultipartWrapper(HttpServletRequest req, int maxSize, String enc, Connection conn)
	throws IOException, SQLException
	{
		super(req);
    parameters = new Hashtable();
    files = new Hashtable();
		MultipartParser parser= new MultipartParser(req, maxSize);
		if (enc != null)
    {
      parser.setEncoding(enc);
    }

    // Added before reading the body, so body values land after these in each list and win in
    // getParameter.
    addQueryParams(req);

		Part part;
    String name;
		// readNextPart returns null once the body is exhausted.
		while((part= parser.readNextPart()) != null)
      {
        name= part.getName();
        if (part.isParam())
          {
            ParamPart paramPart= (ParamPart)part;
            String val= paramPart.getStringValue();
            addParam(name, val);
          }
        else if (part.isFile())
          {
            FilePart filePart= (FilePart)part;
            String fileName= filePart.getFileName();
            // A null file name marks a file field submitted without a file.
            if (fileName != null)
              {
                long size=-1;
                int oid=-1;
                DBBlob blob=null;
                // The finally block closes the blob even when writeTo throws, and the oid comes
                // from close(); the exception then still leaves the constructor and stops parsing.
                try{
                  blob = new DBBlob(conn);
                  OutputStream ostream = blob.initWrite();
                  size= filePart.writeTo(ostream);
                }finally{
                  if (blob != null)
                    oid= blob.close();
                }
                System.out.println("Created blob with oid "+oid);

                // dir is "", so getFile on this entry builds a path of File.separator followed by
                // the oid.
                files.put(name, new UploadedFile("", String.valueOf(oid), filePart.getFileName(), filePart.getContentType(), size));
              }
            else
              // no file upload
              files.put(name, new UploadedFile(null, null, null, null, 0));
          }
      }
	}

  class UploadedFile
  {
    private String dir;
    private String filename;
    private String original;
    private String type;
    private long size;

    public String getContentType()		 { return type; }

    public String getFilesystemName()  { return filename; }
    public String getOriginalFileName()  { return original; }
    
    public long getSize()       { return size; }
    
		/**
		 * Returns file that was uploaded by client.
		 *
		 * @return   file on server disk that was uploaded by client. If there
		 *           was no file (no file field), then null is returned.
		 */
		public File getFile()
		{
			// Only the empty-field entries have null dir and filename, so they return null here.
			if (dir != null && filename != null)
			{
				return new File(dir + File.separator + filename);
			}
			else
			{
				return null;
			}
		}


    // constructor
    UploadedFile(String dir, String name, String original, String type,long size)
    {
      this.dir = dir;
      this.filename = name;
      this.original =original;
      this.type = type;
      this.size = size;
    }
  }
}
