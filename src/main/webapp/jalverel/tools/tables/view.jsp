<%-- Tables tool: create a view with tools/CreateView (tables, columns, primary and foreign keys);
     its script makes the view and the rules that take inserts, updates and deletes --%>
<%@ page import="java.sql.Connection,java.sql.SQLException,java.util.Vector,com.jalverel.servlet.Init,com.jalverel.tools.CreateView,com.jalverel.exception.JalverelException" %>
<jsp:useBean id="fields" class="com.jalverel.tools.TableFields"/>
<%
  fields.setPageContext(pageContext);
  Connection c = (Connection) request.getAttribute("com.jalverel.servlet.Connection");
  Vector tables = Init.getTables(c);
  Vector columns = new Vector(); // "table.column" of every table
  for (int i = 0; i < tables.size(); i++) {
    fields.setTableName((String) tables.get(i));
    for (int j = 0; j < fields.getFieldCount(); j++)
      columns.add(tables.get(i) + "." + fields.getFieldName(j));
  }
  String viewName = request.getParameter("view");
  String script = "", msg = "";
  if (viewName != null) {
    CreateView view = new CreateView(viewName);
    String pk = request.getParameter("pk");
    if (pk != null && !pk.equals(""))
      view.setPrimaryKey(pk.substring(0, pk.indexOf('.')), pk.substring(pk.indexOf('.') + 1));
    String[] cols = request.getParameterValues("col");
    for (int i = 0; cols != null && i < cols.length; i++)
      view.addColumn(cols[i].substring(0, cols[i].indexOf('.')), cols[i].substring(cols[i].indexOf('.') + 1), null);
    String[] fks = request.getParameterValues("fk");
    for (int i = 0; fks != null && i < fks.length; i++)
      view.addForeignKey(fks[i].substring(0, fks[i].indexOf('.')), fks[i].substring(fks[i].indexOf('.') + 1));
    try {
      script = view.create();
      if (request.getParameter("create") != null) {
        c.createStatement().execute(script);
        msg = "View " + viewName + " created.";
      }
    } catch (JalverelException je) {
      msg = je.getMessage();
    } catch (SQLException sqle) {
      msg = sqle.getMessage();
    }
  }
%>
<html>
<head><title>Create View</title></head>
<body>
<table><%@ include file="../menu.jsp" %></table>
<p><a href="index.jsp">Tables</a></p>
<h3>Create View</h3>
<p><b><%= msg %></b></p>
<form method="post" action="view.jsp">
<table border="1">
<tr><td>View Name</td><td><input name="view" size="40" value="<%= viewName == null ? "" : viewName %>"></td></tr>
<tr><td>Columns</td><td><select name="col" multiple size="10">
<% for (int i = 0; i < columns.size(); i++) { %><option><%= columns.get(i) %></option><% } %>
</select></td></tr>
<tr><td>Primary Key</td><td><select name="pk"><option></option>
<% for (int i = 0; i < columns.size(); i++) { %><option><%= columns.get(i) %></option><% } %>
</select></td></tr>
<tr><td>Foreign Keys</td><td><select name="fk" multiple size="5">
<% for (int i = 0; i < columns.size(); i++) { %><option><%= columns.get(i) %></option><% } %>
</select></td></tr>
</table>
<input type="submit" name="show" value="Show Script"> <input type="submit" name="create" value="Create View">
</form>
<pre><%= script %></pre>
</body>
</html>
