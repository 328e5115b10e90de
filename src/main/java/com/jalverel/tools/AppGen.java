/*
 * Generates the JSP pages of one table. go reads the table's field and page rows, first marks
 * which header links and report actions the listed pages provide, then fills each page's template
 * and writes the pages under /Apps/<table>. translate swaps placeholder lines for content, using
 * the field list and flags that go sets. setTableName must come before go, because it clears the
 * flags from the previous table.
 */
package com.jalverel.tools;

import java.io.IOException;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Application generator - extended version of JSP generator.
 */
public class AppGen extends JSPGen {
    /**
     * The three header arrays are parallel: index j pairs a placeholder key with its target file
     * and link text, and aHeaderActive[j] decides whether that link is emitted.
     */
    private static final String[] aHeaderKey  = new String[] { "ZP_HEADER_INDEX", "ZP_HEADER_INSERT", "nop", "ZP_HEADER_SEARCH", "ZP_HEADER_ALLSEARCH", "ZP_HEADER_REPORTS", "ZP_HEADER_HELP" };
    private static final String[] aHeaderFile = new String[] { "index.jsp",        "insert.jsp",       "search_result.jsp", "search.jsp",        "search_all.jsp", "reports.jsp",        "help.jsp" };
    private static final String[] aHeaderTitle= new String[] { "Display Table",    "Insert Row",       "Search Result Page", "Search Exact",      "Search All", "Reports",        "Help" };
    private static final String emptyString = "";

    private boolean[] aHeaderActive ={ false,               false,              false,               false,               false,            false,           false };

    private String realPath;
    private String linkPath;
    private String sFields;
    private Vector vFields;
    private Vector vPages;
    private boolean bDetails,bDelete;

    private String sFileHtmlTable = null;

    public String getFileHtmlTable() {
        return sFileHtmlTable;
    }

    public void setTableName(String psTableName) {
        super.setTableName(psTableName);
        // Clearing here keeps the links and report actions of the previous table out of this one.
        Arrays.fill(aHeaderActive, false);
        bDetails = false;
        bDelete  = false;
    }

    // escapes single quotes for use inside an SQL string literal
    private static String sqlQuote(String s) {
        // Doubling each quote keeps the table name inside its SQL literal, e.g. a'b becomes a''b.
        return s == null ? null : s.replace("'", "''");
    }

    public void go() throws IOException {

        String sPathOut, sPathIn;

        sPathOut = "/Apps/" + cleanFileName(sTableName);
        sPathIn  = getRealPath("/jalverel/tools/apps/zp_templates");

        // read columns descriptions
        vFields = readInfo("select fieldname,fieldlabel,hidden,required,password,size,defaultvalue from zp_apps_fields where tablename='"+sqlQuote(sTableName)+"' and active order by no");
        // read pages list
        vPages = readInfo("select jsp,security,groupname,description from zp_apps_pages where tablename='"+sqlQuote(sTableName)+"' and \"create\" order by no");

        StringBuffer sb = new StringBuffer("");
        sFields = null;
        for(int i=0;i<vFields.size();i++) {
            sb.append("\\\"");
            sb.append( ((Hashtable)vFields.get(i)).get("fieldname") );
            sb.append("\\\", ");
        }
        // The loop leaves ", " after the last name, and the pattern given to replace targets it.
        // Fields id and name give \"id\", \"name\".
        sFields = replace("s/, $//g",sb.toString());

        // find the header links active
        for(int i=0;i<vPages.size();i++) {
            Hashtable pageInfo = (Hashtable)vPages.get(i);
            String sFileName = cleanFileName((String)pageInfo.get("jsp"));
            for(int j=0;j<aHeaderFile.length;j++) {
                if (aHeaderFile[j].equals(sFileName)) aHeaderActive[j] = true;
            }
            if (sFileName.equals("display.jsp")) bDetails = true;
            if (sFileName.equals("delete.jsp"))  bDelete  = true;
        }

        // This second pass is needed because every flag must be set from all pages before any
        // template is filled, so an early page can still link to a later one.
        for(int i=0;i<vPages.size();i++) {
            Hashtable pageInfo = (Hashtable)vPages.get(i);
            String sFileName = cleanFileName((String)pageInfo.get("jsp"));
            pageInfo.put("sFileName",sFileName);
            pageInfo.put("sPage",generateJSPFromTemplate(sPathIn,sFileName,pageInfo));
        }

        // sFileHtmlTable is updated only when writePages reports success.
        if (writePages(sPathOut,vPages)) {
            sFileHtmlTable = getFileHtmlTable(sPathOut,vPages);
        }

    }

    // returns the link for an active header key, otherwise an empty string
    public String getHeaderLinks(String sLine) {

        for(int i=0;i<aHeaderKey.length;i++) {
            if (aHeaderActive[i] && sLine.equals(aHeaderKey[i])) {
                // Example: a page insert.jsp sets aHeaderActive[1], so the line ZP_HEADER_INSERT
                // becomes a link to insert.jsp titled Insert Row. Inactive or unknown keys give
                // the empty string, which drops the line.
                return new String("\t\t<a href=\""+aHeaderFile[i]+"\" class=\"gray\">"+aHeaderTitle[i]+"</a>\n");
            }
        }
        return emptyString;
    }

    // replaces template placeholder lines with generated content
    public String translate(String sLine,Hashtable pageInfo) {

        // ZP_HEADER_HOME is tested before the general ZP_HEADER_ prefix, because getHeaderLinks
        // has no Home key. Lines that match no placeholder are returned unchanged.
        if ( sLine.equals("ZP_HEADER_HOME") ) {

            sLine = new String("\t<a href=\""+ getContextUrl() +"\" class=\"gray\">Home</a>\n");

        } else if ( sLine.startsWith("ZP_COLUMN_")  ) {

            sLine = getColumnTags(vFields,sLine);

        } else if ( sLine.equals("ZP_REPORT_INDEX")  ) {

            sLine = getReport();

        } else if ( sLine.startsWith("ZP_HEADER_")  ) {

            sLine = getHeaderLinks(sLine);

        }

        return sLine;
    }

    protected String getReport() {
        // Display takes priority: if both display.jsp and delete.jsp are present, only Display is
        // added. With neither, the report gets no row action.
        if (bDetails) {
            return super.getReport(sFields,new String[]{"Display"},new String[]{"display.jsp"});
        }
        if (bDelete) {
            return super.getReport(sFields,new String[]{"Delete"},new String[]{"delete.jsp"});
        }
        return super.getReport(sFields,null,null);
    }

    public AppGen() {
        vFields  = null;
        vPages   = null;
        bDetails = false;
        bDelete  = false;
    }

}
