<%-- Tables tool: the fields of one table (tools/TableFields) --%>
<jsp:useBean id="fields" class="com.jalverel.tools.TableFields"/>
<%
  fields.setPageContext(pageContext);
  fields.setTableName(request.getParameter("table"));
%>
<html>
<head><title>Fields of <%= fields.getTableName() %></title></head>
<body>
<table><%@ include file="../menu.jsp" %></table>
<p><a href="index.jsp">Tables</a> | <a href="addcol.jsp?table=<%= fields.getTableName() %>">Add Column</a></p>
<h3>Fields of <%= fields.getTableName() %></h3>
<table border="1">
<tr><th>Name</th><th>Label</th></tr>
<% for (int i = 0; i < fields.getFieldCount(); i++) { %>
<tr><td><%= fields.getFieldName(i) %></td><td><%= fields.getFieldLabel(i) %></td></tr>
<% } %>
</table>
</body>
</html>
