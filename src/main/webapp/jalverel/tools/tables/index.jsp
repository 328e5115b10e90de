<%-- Tables tool: the tables of the database, each with its fields and a link to add a column --%>
<%@ page import="java.sql.Connection,java.util.Vector,com.jalverel.servlet.Init" %>
<%
  Connection c = (Connection) request.getAttribute("com.jalverel.servlet.Connection");
  Vector tables = Init.getTables(c);
%>
<html>
<head><title>Tables</title></head>
<body>
<table><%@ include file="../menu.jsp" %></table>
<p><a href="create.jsp">Create Table</a> | <a href="view.jsp">Create View</a></p>
<table border="1">
<tr><td>Table List</td><td></td><td></td></tr>
<% for (int i = 0; i < tables.size(); i++) { String t = (String) tables.get(i); %>
<tr><td><%= t %></td><td><a href="fields.jsp?table=<%= t %>">Fields</a></td><td><a href="addcol.jsp?table=<%= t %>">Add Column</a></td></tr>
<% } %>
</table>
</body>
</html>
