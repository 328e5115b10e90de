<%@ page contentType="text/html; charset=UTF-8" import="java.sql.*,com.jalverel.util.HtmlUtils,com.jalverel.servlet.Init,com.jalverel.tools.StringDiff" %><%--
  Forms tool: one zp_form row (show.jsp?oid=N, &public=true for the public database), the other
  versions of its name, and with &diff=M what changed from row M to this one (tools/StringDiff). --%>
<%
boolean fromPublic = request.getParameter("public") != null;
Connection conn = fromPublic ? Init.getPublicConnection()
	: (Connection) request.getAttribute("com.jalverel.servlet.Connection");
String pub = fromPublic ? "&amp;public=true" : "";
long oid = Long.parseLong(request.getParameter("oid"));
try {
PreparedStatement st = conn.prepareStatement("select name, version, changed, data from zp_form where oid = ?");
st.setLong(1, oid);
ResultSet rs = st.executeQuery();
rs.next();
String name = rs.getString(1);
String data = rs.getString(4);
%>
<html>
<head><title>Form <%= HtmlUtils.htmlClean(name) %></title></head>
<body>
<table><%@ include file="../menu.jsp" %></table>
<p><a href="index.jsp">Forms</a></p>
<table border="1">
<tr><th>database</th><td><%= fromPublic ? "public" : "local" %></td></tr>
<tr><th>name</th><td><%= HtmlUtils.htmlClean(name) %></td></tr>
<tr><th>version</th><td><%= rs.getString(2) %></td></tr>
<tr><th>changed</th><td><%= new java.util.Date(rs.getLong(3)) %> (<%= rs.getLong(3) %>)</td></tr>
</table>
<pre><%= HtmlUtils.htmlClean(data) %></pre>
<h4>Other versions</h4>
<ul>
<%
st.close();
st = conn.prepareStatement("select oid, version, data from zp_form where name = ? and oid <> ? order by version");
st.setString(1, name);
st.setLong(2, oid);
rs = st.executeQuery();
String diff = request.getParameter("diff");
String changes = null;
while (rs.next()) {
	if (diff != null && Long.parseLong(diff) == rs.getLong(1))
		changes = new StringDiff().diffString(HtmlUtils.htmlClean(rs.getString(3)), HtmlUtils.htmlClean(data));
%><li><a href="show.jsp?oid=<%= oid %><%= pub %>&amp;diff=<%= rs.getLong(1) %>">changes from version <%= rs.getString(2) %></a></li>
<%
}
st.close();
%>
</ul>
<% if (changes != null) { %>
<h4>Changes</h4>
<p><%= changes %></p>
<% } %>
</body>
</html>
<%
} finally {
	if (fromPublic) conn.close();
}
%>
