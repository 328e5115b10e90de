<%@ page contentType="text/html; charset=UTF-8" import="java.sql.*,com.jalverel.util.HtmlUtils,com.jalverel.servlet.Init" %><%--
  Forms tool: the rows of zp_form (stylesheets and forms that the tags read, local first, then
  public), each linked to show.jsp. --%>
<html>
<head><title>Forms</title></head>
<body>
<table><%@ include file="../menu.jsp" %></table>
<h3>Forms</h3>
<table border="1">
<tr><th>database</th><th>name</th><th>version</th><th>changed</th><th>oid</th></tr>
<%
Connection local = (Connection) request.getAttribute("com.jalverel.servlet.Connection");
Connection pub = Init.getPublicConnection();
try {
	for (int i = 0; i < 2; i++) {
		Statement st = (i == 0 ? local : pub).createStatement();
		ResultSet rs = st.executeQuery("select name, version, changed, oid from zp_form order by name, version");
		while (rs.next()) {
%><tr><td><%= i == 0 ? "local" : "public" %></td><td><a href="show.jsp?oid=<%= rs.getLong(4) %><%= i == 0 ? "" : "&amp;public=true" %>"><%= HtmlUtils.htmlClean(rs.getString(1)) %></a></td><td><%= rs.getString(2) %></td><td><%= new java.util.Date(rs.getLong(3)) %></td><td><%= rs.getLong(4) %></td></tr>
<%
		}
		st.close();
	}
} finally {
	pub.close();
}
%>
</table>
</body>
</html>
