<%@ include file="header.jsp" %>
<% if (tableName != null) {
    PreparedStatement st = conn.prepareStatement("select reportname, title, sql from zp_apps_reports where tablename = ? order by no, reportname");
    st.setString(1, tableName);
    ResultSet rs = st.executeQuery(); %>
<h4>Reports of <%= HtmlUtils.htmlClean(tableName) %></h4>
<table>
<tr><th>Name</th><th>Title</th><th>SQL</th></tr>
<% while (rs.next()) { %>
<tr><td><%= HtmlUtils.htmlClean(rs.getString(1)) %></td><td><%= HtmlUtils.htmlClean(rs.getString(2)) %></td><td><%= HtmlUtils.htmlClean(rs.getString(3)) %></td></tr>
<% }
   st.close(); %>
</table>
<jsp:useBean id="reportLinks" class="com.jalverel.tools.ReportLinks"/>
<% reportLinks.setPageContext(pageContext);
   reportLinks.setPath("Apps/" + tableName);
   String links = reportLinks.htmlLinks(); %>
<h4>Generated reports</h4>
<p><%= links == null ? "none yet" : links %></p>
<% } %>
<jsp:useBean id="appLinks" class="com.jalverel.tools.SubFileLinks"/>
<% appLinks.setPageContext(pageContext);
   String apps = appLinks.htmlLinks(); %>
<h4>Applications</h4>
<p><%= apps == null ? "none yet" : apps %></p>
</body>
</html>
