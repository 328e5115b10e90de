<%-- Tables tool: create a table with tools/CreateTable (name, columns, types, primary key) --%>
<%@ page import="java.sql.Connection,java.util.*,com.jalverel.tools.CreateTable,com.jalverel.servlet.ValidationException" %>
<%
  Connection c = (Connection) request.getAttribute("com.jalverel.servlet.Connection");
  String columns = request.getParameter("Columns");
  int n = (columns == null) ? 0 : Integer.parseInt(columns);
  CreateTable ct = new CreateTable(c, request, n, null, null);
  String msg = "";
  if (request.getParameter(ct.getTableNameTag()) != null) {
    try {
      ct.createTable();
      msg = "Table " + ct.getTableName() + " created.";
    } catch (ValidationException ve) {
      msg = ve.getMessage() + " " + ve.getFailed();
    }
  }
  Vector types = ct.getTypes();
%>
<html>
<head><title>Create Table</title></head>
<body>
<table><%@ include file="../menu.jsp" %></table>
<p><a href="index.jsp">Tables</a></p>
<p><b><%= msg %></b></p>
<% if (n == 0) { %>
<form method="get" action="create.jsp">
Number of columns: <input name="Columns" size="3" value="5"> <input type="submit" value="Next">
</form>
<% } else { %>
<form method="post" action="create.jsp">
<input type="hidden" name="Columns" value="<%= n %>">
<%= ct.getTableNameTag() %>: <input name="<%= ct.getTableNameTag() %>" size="40">
<table border="1">
<tr><th></th><th>Column Name</th><th>Column Type</th><th>Primary Key</th></tr>
<% for (int i = 0; i < n; i++) { %>
<tr><td><%= ct.getColumnLabel(i) %></td>
<td><input name="<%= ct.getColumnNameTag(i) %>" size="40"></td>
<td><select name="<%= ct.getTypeNameTag(i) %>">
<% for (int t = 0; t < types.size(); t++) { Object[] type = (Object[]) types.get(t); %>
<option value="<%= type[0] %>"><%= type[1] %></option>
<% } %>
</select></td>
<td><input type="radio" name="<%= ct.getColumnPKTag(i) %>" value="<%= i %>"></td></tr>
<% } %>
</table>
<input type="submit" value="Create Table">
</form>
<% } %>
</body>
</html>
