/*
 * Generates JSP pages for a table's reports from templates. go reads the report rows from
 * zp_apps_reports, renders report.jsp once per report, and adds header.jsp, footer.jsp and
 * reports.jsp based on the first report, but only when those files are not yet in the output
 * folder. Pages are written together and listed in an HTML table. While a template is rendered,
 * translate is called per line and swaps marker lines for links, the title or the report tag built
 * by getReport.
 */
package com.jalverel.tools;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Generates pages for reports from a report template.
 */
public class ReportGen extends AppGen {

    public ReportGen() {
    }

    /**
     * Each page is described by a Hashtable that holds the query columns plus sFileName,
     * description and the rendered text in sPage, which writePages and getFileHtmlTable read.
     */
    public void go() throws IOException {
        // Output goes under /Apps/ plus the cleaned table name, and templates come from the
        // zp_templates folder.
        String sPathOut = new StringBuffer().append("/Apps/").append(cleanFileName(sTableName)).toString();
        String sPathIn = getRealPath("/jalverel/tools/apps/zp_templates");
        // quote the table name for use inside the SQL string literal
        String sSafeTableName = sTableName == null ? null : sTableName.replace("'", "''");
        // Reports come back in their no column order, which is the order the report pages are
        // generated and listed in.
        Vector vReports = readInfo("select reportname,sql,xsl,css,security,groupname,title from zp_apps_reports where tablename='"+sSafeTableName+"' order by no");

        // page per report.
        for ( int i=0; i< vReports.size(); i++ ) {
            Hashtable pageInfo = (Hashtable)vReports.get(i);
            // A report named Sales gives report_Sales.jsp, with cleanFileName applied to
            // Sales.jsp.
            String sFileNameOut = new StringBuffer().append("report_").append(cleanFileName(new StringBuffer().append((String)pageInfo.get("reportname")).append(".jsp").toString())).toString();
            pageInfo.put( "sFileName", sFileNameOut );
            pageInfo.put( "description", pageInfo.get("title").toString() );
// An empty css setting falls back to the Tan Bar style.
if(pageInfo.get("css").toString().equals("")) pageInfo.put( "css", "Tan Bar" );
            // generate page from template.
            String sPage = generateJSPFromTemplate(sPathIn,"report.jsp",pageInfo);
            // The rendered page is stored in the same Hashtable, so writePages sees it.
            pageInfo.put( "sPage", sPage );
        }

        // create shared pages from the first report.
        Hashtable firstReport = (Hashtable)vReports.get(0);
        // header.jsp
        if ( !fileExists(new StringBuffer().append(sPathOut).append("/header.jsp").toString()) ) {
            // Copying the first report's map lets the shared page change sFileName and description
            // without touching that report's entry.
            Hashtable pageInfo = new Hashtable(firstReport);
            pageInfo.put( "sFileName", "header.jsp" );
            pageInfo.put( "description", "Included by reports." );
            // generate page from template.
            pageInfo.put( "sPage", generateJSPFromTemplate(sPathIn,"header.jsp",pageInfo) );
            // Appending to vReports makes the shared page get written and listed with the reports.
            vReports.add(pageInfo);
        }
        // footer.jsp
        if ( !fileExists(new StringBuffer().append(sPathOut).append("/footer.jsp").toString()) ) {
            Hashtable pageInfo = new Hashtable(firstReport);
            pageInfo.put( "sFileName", "footer.jsp" );
            pageInfo.put( "description", "Included by reports." );
            // generate page from template.
            pageInfo.put( "sPage", generateJSPFromTemplate(sPathIn,"footer.jsp",pageInfo) );
            vReports.add(pageInfo);
        }
        // reports.jsp
        if ( !fileExists(new StringBuffer().append(sPathOut).append("/reports.jsp").toString()) ) {
            Hashtable pageInfo = new Hashtable(firstReport);
            pageInfo.put( "sFileName", "reports.jsp" );
            pageInfo.put( "description", "Lists reports." );
            if(pageInfo.get("css").toString().equals("")) pageInfo.put( "css", "Tan Bar" );
            // generate page from template.
            pageInfo.put( "sPage", generateJSPFromTemplate(sPathIn,"reports.jsp",pageInfo) );
            vReports.add(pageInfo);
        }

        // write changed files.
        if ( writePages(sPathOut,vReports) )
            out.write(getFileHtmlTable(sPathOut,vReports));
    }

    /**
     * A line is replaced only when it equals a marker exactly; any other line starting with
     * ZP_HEADER_ becomes blank, and every other line is returned unchanged.
     */
    public String translate( String sLine, Hashtable pageInfo ) {
        if ( sLine.equals("ZP_HEADER_HOME") )
            sLine = new StringBuffer().append("\t<a href=\"").append(getContextUrl()).append("\" class=\"gray\">Home</a>\n").toString();
        else if ( sLine.equals("ZP_HEADER_REPORTS") )
            sLine = "\t<a href=\"reports.jsp\" class=\"gray\">Reports</a>\n";
        else if ( sLine.equals("ZP_REPORT_TITLE") )
            sLine = pageInfo.get("title").toString();
        else if ( sLine.equals("ZP_REPORT_INDEX") )
            sLine = getReport(pageInfo);
        else if ( sLine.startsWith("ZP_HEADER_") )
            sLine = "      ";
        return sLine;
    }

    /**
     * Builds a zp:SelectXsl tag whose query attribute holds the report SQL, adding the XSL file
     * and fromDB attributes only when xsl is set.
     */
    protected String getReport( Hashtable pageInfo ) {
        String sSQL = pageInfo.get("sql").toString();
        String sXSL = pageInfo.get("xsl").toString();
        boolean bFromDB = true;
        StringBuffer sb = new StringBuffer();
        sb.append("<zp:SelectXsl  query='");
        // escape backslashes and quotes for the tag attribute.
        sSQL=this.replace( "s/\\\\/\\\\\\\\/g", sSQL );
        sSQL = this.replace( "s/'/\\\\'/g", sSQL );
        sSQL = this.replace( "s/\"/\\\\\"/g", sSQL );
        sb.append(sSQL);
        sb.append("' ");
        if ( sXSL != null && !sXSL.equals("") ) {
        sb.append("file=\"");
        sb.append(sXSL);
        sb.append("\"");
        sb.append(" fromDB='");
        // bFromDB is fixed at true, so this always writes fromDB='true'.
        if ( bFromDB )
            sb.append("true'");
        else
            sb.append("false'");
    }
        sb.append("/>");
        return sb.toString();
    }

}
