<%-- Tables tool: add a column to a table (tools/CreateTable.displayAddColForm and addTableCol) --%>
<%@ page import="java.sql.Connection,java.util.*,com.jalverel.tools.CreateTable,com.jalverel.servlet.ValidationException" %>
<%
  Connection c = (Connection) request.getAttribute("com.jalverel.servlet.Connection");
  String table = request.getParameter("table");
  // the add-column form shows three rows (name, type, size)
  CreateTable ct = new CreateTable(c, request, 3, null, null);
  String msg = "";
  if (request.getParameter("col0") != null) {
    try {
      ct.addTableCol(table);
      msg = "Column " + request.getParameter("col0") + " added.";
    } catch (ValidationException ve) {
      msg = ve.getMessage() + " " + ve.getFailed();
    }
  }
%>
<html>
<head><title>Add Column to <%= table %></title></head>
<body>
<table><%@ include file="../menu.jsp" %></table>
<p><a href="index.jsp">Tables</a> | <a href="fields.jsp?table=<%= table %>">Fields</a></p>
<h3>Add Column to <%= table %></h3>
<p><b><%= msg %></b></p>
<form method="post" action="addcol.jsp">
<input type="hidden" name="table" value="<%= table %>">
<%= ct.displayAddColForm() %>
<input type="submit" value="Add Column">
</form>
</body>
</html>
