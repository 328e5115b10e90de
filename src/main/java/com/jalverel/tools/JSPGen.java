package com.jalverel.tools;

import com.jalverel.common.FileWriter;
import com.jalverel.db.DBNull;
import com.jalverel.db.DBSelect;
import com.jalverel.db.DbException;
import com.jalverel.servlet.Init;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.security.AccessControlException;
import java.sql.Connection;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The JSPGen abstract class, is a base class to generate JSP pages. 
 * 
 */
abstract class JSPGen extends ZapaBean {
	
	/**
	* The Abstract getReport() method 
	*  
	* @return String
	*/
	abstract String getReport();
    
    /**
     * The name of table.
     */
    protected String sTableName;
	/**
	 * The Abstract translate() method
	 * 
	 * @param sLine
	 * @param pageInfo
	 * @return String
	 */
	abstract String translate(String sLine, Hashtable pageInfo);

	/** 
	 * The setTableName() set table name.
	 */
	public void setTableName(String psTableName) {
		sTableName = cleanFileName(psTableName);
	}
    
    protected Vector vCSS = null;
    /**
     * read rows using the stored connection.
     * @param sQuery sql query.
     * @return vector of row hashtables, or null
     */
    protected Vector readInfo(String sQuery) {
        return readInfo(connection, sQuery);
    }
    
    /**
     * read rows using the given connection.
     * @param sQuery sql query.
     * @return vector of row hashtables, or null if no columns or on error
     */
    protected Vector readInfo(Connection connection, String sQuery) {
        Vector v = new Vector();
		// Create query
        try {
       		DBSelect dbSelect = new DBSelect(connection, sQuery);
       		int cols = dbSelect.numberColumns;
       		if (cols>0) {        
				int nCol = 0;
				while ((dbSelect.getRow())  ) {
		        v.add(new Hashtable(dbSelect.getRowHashtable()));
					nCol++;
		        }
       		} else {
				v = null;
			}
        } catch (DbException e) {
            v = null;
        }
        return v;	
    }
    
    /**
     * check file exists.
     * @param sFileName the file path.
     * @return boolean value.
     */
    protected boolean fileExists(String sFileName) {
    	File f =new File(getRealPath(sFileName));
    	return f.exists();
    }
	/**
	 * The writePages() method 
	 * @param sPathOut 
	 * @param vPages 
	 */
	public boolean writePages(String sPathOut, Vector vPages) throws IOException {
		FileWriter zp_fw = new FileWriter(sPathOut);
		/* Make directory it it doesn't exist */
		if (!zp_fw.mkdirs()) {
		}

		for (int i = 0; i < vPages.size(); i++) {
			Hashtable pageInfo = (Hashtable) vPages.get(i);
			String sFileNameOut = (String) pageInfo.get("sFileName");
			String sPage = (String) pageInfo.get("sPage");
			if (!isInsideFolder(new File(sPathOut + "/"), new File(sPathOut + "/" + sFileNameOut))) {
				throw new IOException("page file " + sFileNameOut + " is outside of " + sPathOut);
			}
			try {
				fw = new FileWriter(sPathOut + "/" + sFileNameOut );
				fw.write(sPage);
				fw.close();
			} catch (AccessControlException ace) {
				out.write("AccessControlException (no permission to write " + sFileNameOut+ " ?) ");
				// Write to browser to view
				out.write(sPage);
				// Exit
				return false;
			}
		}
		return true;
	}
	private FileWriter fw;

	private static boolean isInsideFolder(File base, File f) throws IOException {
		String sBase = base.getCanonicalPath();
		if (!sBase.endsWith(File.separator)) {
			sBase = sBase + File.separator;
		}
		return f.getCanonicalPath().startsWith(sBase);
	}
	/**
	 * The cleanFileName() 
	 * @param s 
	 */
	public String cleanFileName(String s) {
        s = replace("s/\\/*//g", s);
        s = replace("s/%*//g", s);
        s = replace("s/\\ *//g", s);
        return s;
	}
    
    /**
     * Helper routine for regular expressions.
     *
     * @param sRegExp Replacement expression in perl format.
     * @param sSource String for source expression.
     * @return String.
     */
    protected String replace(String sRegExp, String sSource) {
        return Init.perlUtil.substitute(sRegExp, sSource);
    }
    
    /**
     * build the security tags for a page.
     * @param sLevel the security level.
     * @param sGroup the group name.
     * @return String security tags.
     */
    protected String getSecurityString(String sLevel, String sGroup) { 
    	String s = "\n";
		String redirectUrl = "/zadmin/servlet/noauth";
		// Account for main sLevels
		if (sLevel.equals("none")) {
			s = "\n";
		} else if (sLevel.equals("loggedin jalverel")) {
			s = "\n <%" +
			"String sUser = \"\";\n" +
			"%>\n"+
			"<zp:checkAuth id=\"sUser\"/>\n";
		} else if (sLevel.equals("loggedin webapp")) {
			s = "\n<zp:before>\n<zp:login loginURL='" + getContextUrl(true) +
				   "/jalverel/tools/admin/login.jsp'/>\n" +
					"</zp:before>\n\n";
		}else if (sLevel.equals("ingroup webapp")) {
			s = "\n<zp:before>\n<zp:login loginURL='" + getContextUrl(true) + "/jalverel/tools/admin/login.jsp'/>\n" +
				   "</zp:before>\n\n" +
				   "<% String sUserLocal = ((com.jalverel.servlet.User) session.getAttribute(\"USER\")).getLocalUserName(); %>\n" +
				   "<zp:inZpGroup group=\"" + sGroup + "\" user=\"<%=sUserLocal%>\" redirect=\"" +getContextUrl(true) + "/jalverel/tools/admin/noauth.jsp\"/>\n";
		} else if (sLevel.equals("ingroup jalverel")) {
			s = "<%\n"+
				" String sUser = \"\";\n"+
				"%>\n" +
				"<zp:checkAuth id=\"sUser\"/>\n"+
				"<zp:inZpGroup group=\"" + sGroup + "\" redirect=\"" + redirectUrl + "\"/>\n";
		} else if (sLevel.equals("owner")) {
			s = "<%\n"+
				" String sUser = \"\";\n"+
				"%>\n"+
				"<zp:checkAuth id=\"sUser\"/>\n"+
				"<zp:checkAdmin/>\n"; 
		}
		return s;
    }
    
    /**
     * build column tags for the fields of the current table.
     * @param vFields table record hashtables.
     * @param s the template's marker line: ZP_COLUMN_TAGS with the default values, ZP_COLUMN_NODEFAULT without.
     * @return String column tags.
     */
    protected String getColumnTags(Vector vFields, String s) { 
        StringBuffer sb = new StringBuffer();
    	for (int i=0; i<vFields.size(); i++) {
    		Hashtable ht = (Hashtable )vFields.get(i);
            String sDefaultValue = ht.get("defaultvalue").toString();
        	String sFieldName = ht.get("fieldname").toString();
        	String sFieldLabel = ht.get("fieldlabel").toString();
  	    	sb.append("<zp:column name=\"");
	    	sb.append(ht.get("fieldname").toString());
	    	sb.append("\" table=\"");
	    	sb.append(sTableName);
	    	sb.append("\"");
            if (sFieldLabel!=null && ! sFieldLabel.equals("")&& ! sFieldLabel.equals(sFieldName)) {
                sFieldLabel = replace("s/\"/\\\\\"/g", sFieldLabel);
                sFieldLabel = replace("s/^(.*\\\\)$/$1 /", sFieldLabel);
				sb.append(" label=\"");
                sb.append(sFieldLabel);
                sb.append("\"");
            }
            if ((Boolean)ht.get("hidden")) {
                sb.append(" hidden=\"true\"");
            }
            if ((Boolean)ht.get("required")) {
                sb.append(" required=\"true\"");
            }
            if ((Boolean)ht.get("password")) {
                sb.append(" password=\"true\"");
            }
	    	sb.append(" length=\"");
	    	sb.append(ht.get("size").toString());
	    	sb.append("\"");
            if (sDefaultValue!=null && !sDefaultValue.equals("") && s.equals("ZP_COLUMN_TAGS")) {
                sb.append(" defaultValue=\"");
                sb.append(sDefaultValue);
                sb.append("\"");
            }	    	
            sb.append("/>\n");
        }
        return sb.toString();
    }


    
    /**
     * template file name into the end result page name.
     * @param sPathIn the template file path.
     * @param sFileNameIn the template file name.
     * @param pageInfo template page information.
     * @return String
     */
     protected String generateJSPFromTemplate(String sPathIn,
                                              String sFileNameIn,
                                              Hashtable pageInfo)
        throws IOException, FileNotFoundException {

        StringBuffer sb = new StringBuffer();
        pageInfo.get("security").toString();


        File f = new File(sPathIn + "/" + sFileNameIn);
        if (!f.exists()) {
            String sMsg = "template file " + sPathIn+"/"+sFileNameIn + " does not exist.";
            throw new IOException(sMsg); 
        }
        if (!f.canRead()) {
            String sMsg = "template file " + sFileNameIn + " exists but is not readable ";
            throw new IOException(sMsg); 
        }

        FileReader fr = new FileReader(f);
        BufferedReader br = new BufferedReader(fr);
        String sLine = br.readLine();
        while (sLine != null) {
            sLine = replace("s/ZP_TABLE_NAME/"+sTableName+"/g", sLine);
            if (sLine.equals("ZP_AUTH")) {
                // Handle security issues of different types.
                sLine = getSecurityString(pageInfo.get("security").toString(),
								           pageInfo.get("groupname").toString());
            } else if (sLine.equals("ZP_CSS")) {
                Object oCSS = pageInfo.get("css");
                String sCSS = null;
                if (oCSS == null || oCSS == DBNull.INSTANCE) {
                    sCSS = CSS_DEFAULT;
                } else {
                    sCSS = getCssFileNameFor( oCSS.toString() );
                }
                sLine = "<%\n" +
                        "  pageContext.setAttribute(\"com.jalverel.css\", \""+sCSS+"\", PageContext.SESSION_SCOPE);\n" +
                        "%>";
            }
            sb.append(translate(sLine, pageInfo));
            sb.append("\n");
            sLine = br.readLine();
        }
        br.close();
        fr.close();
        return new String(sb.toString());
    } 

    /**
     * file Path  to end result and  pages
     * @param sPathOut the template file path.
     * @param vPages the template file name.
     * @return String
     */
	public String getFileHtmlTable(
								String sPathOut, 
								Vector vPages
								) {
	String sLinkName = "/" + getContextName() + sPathOut;
    String sFileName = null;
    String sPathFileName = null;   
    StringBuffer sb = new StringBuffer(
						"<table>" 
						+ "\t<tr> " 
						+ "<th class=\"header\"> <strong> Source code </strong> </th> "
						+ "<th class=\"header\"> <strong> Form </strong> </th> " 
						+ "<th class=\"header\"> <strong> Description </strong> </th> "
						+ "<th class=\"header\"> <strong> Path </strong> </th> " 
						+ "</tr>\n"
						); 
	  for (int i = 0; i < vPages.size(); i++) {
        Hashtable pageInfo = null;		  
  	   	pageInfo = (Hashtable)vPages.get(i);
	    sFileName = (String)pageInfo.get("sFileName");
	    sLinkName = "/" + getContextName() + sPathOut;
	   		if (i % 2 == 0) {
	    	  sb.append( "<tr class=\"row0\" >\n\t<td>\n\t\t");
   			} else {
   			  sb.append("<tr class=\"row1\" >\n\t<td>\n\t\t");
   			}
   			// display  content link  
			sPathFileName = sLinkName + "/" + sFileName;   	   
		    String sLinkToSourceDisplay = "/" + getContextName() 
		    				+"/jalverel/tools/apps/fileDisplay.jsp?file="
		    				+replace("s/^\\/+//g", sPathOut) + "/"+ sFileName;
		    sb.append(getLinkHtmlNewJSWindow(sLinkToSourceDisplay,"display"));
			sb.append("\n\t</td>\n\t<td>\n\t\t");		    				
  	   		sb.append(getLinkHtmlNewJSWindow(sPathFileName, sFileName));
   			sb.append("\n\t</td>\n\t<td>\n\t\t");
			sb.append((String)pageInfo.get("description"));
   			sb.append("\n\t</td>\n\t<td>\n\t\t");
   			sb.append(sPathFileName);
   			sb.append("\n\t</td>\n");
  		}
        sb.append("</table>\n");
        return sb.toString();
	}
	

    
    /**
     * get css file for page.
     * @param sCssName the css file name.
     * @return String the css file name.
     */
    protected String getCssFileNameFor(String sCssName) {
         if (vCSS == null) {
	 		try {
	    	 	Connection pubConnection = Init.getPublicConnection();
	    	 	try {
			        vCSS = readInfo( pubConnection, "select name, filename from zp_css" );
	    	 	} catch (Exception e) {
	    	 		vCSS = new Vector();
	    	 	}
				pubConnection.close();
		 	} catch (Exception e) {
		 			return "";
		 	}
	    }
	    if (vCSS == null) {
	        return "";
	    }
	    int size = vCSS.size();
	    for (int i=0; i<size; i++) {
	        if (sCssName.equals( ((Hashtable)vCSS.get(i)).get("name").toString() ) ) {
	            return ((Hashtable)vCSS.get(i)).get("filename").toString();
	        }
	    }
	    return "";
    }

    
    /**
     * Builds the report tag for the given fields and links.
     * @param sSelectedFields 
     * @param sLabels the link labels
     * @param sLinks the link forms
     */
    protected String getReport(String sSelectedFields, String[] sLabels, String[] sLinks) {
    int nLinks = sLinks == null ? 0 : sLinks.length;
	String []sLinkSQL = null;
		StringBuffer sb = null;
		if (nLinks>0) { 
			int nForms = 0;
				sLinkSQL = new String[nLinks];
				sLinkSQL[0] = new String( " , '" + sLabels[0] + "' as \\\"_linkLabel\\\", '" + sLinks[0]+"' as \\\"_linkForm\\\"");
	    		if (nLinks>0) {
	    			for (nForms=1; nForms<nLinks; nForms++) {
					sLinkSQL[nForms] = new String( " , '"+sLabels[nForms]+"' as \\\"_linkLabel"+(nForms+1) + "\\\", '" + sLinks[nForms] + "' as \\\"_linkForm"+(nForms+1)+"\\\"");
	    			}
	    		}
		}
		String sXsl = null;
		if (nLinks>0) {
			sb = new StringBuffer(new String("<zp:SelectXsl query=\"select oid, " + sSelectedFields ));
		} else {
			sb = new StringBuffer(new String("<zp:SelectXsl query=\"select  " + sSelectedFields ));
		}

	    if (nLinks>=2) { 
	    	sXsl = XSL_TWO_LINKS;
	    } else if (nLinks==1){
	    	sXsl = XSL_ONE_LINK;
	    } else {	
	    	sXsl = null;
	    }  
	    if (nLinks>0) {
		for (int i=0; i<nLinks; i++) {
			sb.append(sLinkSQL[i]);
		}
	    }	    		
	    sb.append(" from ");
	    sb.append(sTableName);
	    sb.append("\" ");
	    if (sXsl != null) {
	    	sb.append("file=\"");
	    	sb.append(sXsl);
	    	sb.append("\"");
	    }
	    sb.append("/>");

        return sb.toString();
    }

	public static final String XSL_TWO_LINKS = "/jalverel/tools/displayOidLinked2.xsl";
	public static final String XSL_ONE_LINK = "/jalverel/tools/displayOidLinked_sort.xsl";
	public static final String CSS_DEFAULT = "/website/tools/toolstyle.css";
}
