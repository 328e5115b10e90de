<%@ include file="header.jsp" %>
<% if (tableName != null) {
    PreparedStatement st = conn.prepareStatement("select count(*) from zp_apps_reports where tablename = ?");
    st.setString(1, tableName);
    ResultSet rs = st.executeQuery();
    rs.next();
    int reports = rs.getInt(1);
    st.close();
    if (reports == 0) { %>
No report is defined for <%= HtmlUtils.htmlClean(tableName) %>: Create one first.
<%  } else { %>
<jsp:useBean id="reportGen" class="com.jalverel.tools.ReportGen"/>
<p>The reports of <%= HtmlUtils.htmlClean(tableName) %> were written:</p>
<%
        reportGen.setPageContext(pageContext);
        reportGen.setTableName(tableName);
        reportGen.go();
    }
   } %>
</body>
</html>
