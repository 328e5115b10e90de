<%-- Import tool: upload files (each kept as a large object with a zp_file row; one upload is a
     zp_multifile row), import one into a table, or spread the files of one upload into rows --%>
<%@ taglib uri="http://jalverel.com/zp" prefix="zp" %>
<%@ page import="java.sql.*,java.util.Vector,com.jalverel.servlet.Init" %>
<%
  Connection c = (Connection) request.getAttribute("com.jalverel.servlet.Connection");
  Vector tables = Init.getTables(c);
%>
<html>
<head><title>Import</title></head>
<body>
<table><%@ include file="../menu.jsp" %></table>

<h3>Upload files</h3>
<zp:form name="upload" javascript="false">
<zp:column name="file1" table="zp_multifile" multipart="true"/>
<zp:column name="file2" table="zp_multifile" multipart="true"/>
<zp:column name="file3" table="zp_multifile" multipart="true"/>
<zp:action tag="Upload" type="db" param="insert"/>
</zp:form>
<h3>Files</h3>
<table border="1">
<tr><th>File</th><th>Import as</th></tr>
<% ResultSet rs = c.createStatement().executeQuery("select lo_oid, name from zp_file where not coalesce(is_folder, false) order by zp_file_id");
   while (rs.next()) { String link = "import.jsp?oid=" + rs.getInt(1) + "&type="; %>
<tr><td><%= rs.getString(2) %></td>
<td><a href="<%= link %>csv">CSV</a> <a href="<%= link %>xls">XLS</a> <a href="<%= link %>xml">XML</a></td></tr>
<% } %>
</table>
<h3>Uploads</h3>
<table border="1">
<tr><th>Upload</th><th>Files</th><th>Spread into rows</th></tr>
<% rs = c.createStatement().executeQuery("select oid, file1, file2, file3, file4, file5 from zp_multifile order by id");
   while (rs.next()) { %>
<tr><td><%= rs.getInt(1) %></td>
<td><% for (int i = 2; i <= 6; i++) if (rs.getString(i) != null) { %><%= rs.getString(i) %> <% } %></td>
<td><form method="post" action="files.jsp"><input type="hidden" name="row" value="<%= rs.getInt(1) %>">
table <select name="table"><% for (int i = 0; i < tables.size(); i++) { %><option><%= tables.get(i) %></option><% } %></select>
column <input name="column" size="12">
<input type="checkbox" name="pictures" value="true"> pictures
<input type="submit" value="Spread"></form></td></tr>
<% } %>
</table>
</body>
</html>
