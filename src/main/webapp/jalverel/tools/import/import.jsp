<%-- Import tool: import one uploaded file (tools/CSVImport, XLSImport or XMLImport) into an
     existing table, each column from the file field chosen for it, or into a new table made
     through tools/CreateTable from the file's header; fields can be switched off --%>
<%@ page import="java.sql.Connection,java.util.*,com.jalverel.db.DBTable,com.jalverel.servlet.Init,com.jalverel.servlet.ValidationException,com.jalverel.tools.*" %>
<%
  Connection c = (Connection) request.getAttribute("com.jalverel.servlet.Connection");
  String oid = request.getParameter("oid"), type = request.getParameter("type");
  String delim = request.getParameter("delim"), table = request.getParameter("table");
  String action = request.getParameter("action");
  if (delim == null || delim.equals("")) delim = ",";
  FileImportTools file;
  if ("xls".equals(type)) file = new XLSImport();
  else if ("xml".equals(type)) file = new XMLImport();
  else { file = new CSVImport(); ((CSVImport) file).setDelimiter(delim.charAt(0)); }
  file.setPageContext(pageContext);
  file.setZpFileOid(oid);
  int n = file.getFieldCount();
  String msg = "";
  if ("Import".equals(action) || "Create and Import".equals(action)) {
    int nActive = 0;
    for (int i = 0; i < n; i++) {
      if (request.getParameter("on" + i) == null) file.setInActive(i); else nActive++;
    }
    try {
      if (action.equals("Import")) {
        DBTable dbTable = new DBTable(c, table);
        Hashtable map = new Hashtable(); // table column -> file field
        for (int i = 0; i < dbTable.getNumberColumns(); i++) {
          String field = request.getParameter("map." + dbTable.getColumnName(i));
          if (field != null) map.put(dbTable.getColumnName(i), field);
        }
        file.insert2table(table, dbTable, map);
      } else {
        table = request.getParameter("newtable");
        CreateTable ct = new CreateTable(c, request, nActive, null, null);
        Hashtable values = new Hashtable();
        values.put(ct.getTableNameTag(), table);
        for (int i = 0, k = 0; i < n; i++) {
          if (!file.isActive(i)) continue;
          file.setColumnName(k, request.getParameter("col" + i));
          values.put(ct.getColumnNameTag(k), file.getColumnName(i));
          values.put(ct.getTypeNameTag(k), file.getFieldColumnType(i));
          k++;
        }
        ct.createTable(values);
        file.insert(table);
      }
      msg = "Imported into " + table + ".";
    } catch (ValidationException ve) {
      msg = ve.getMessage() + " " + ve.getFailed();
    }
  }
  Vector tables = Init.getTables(c);
%>
<html>
<head><title>Import</title></head>
<body>
<table><%@ include file="../menu.jsp" %></table>
<p><a href="index.jsp">Import</a></p>
<h3>Import file <%= oid %> as <%= type %></h3>
<p><b><%= msg %></b></p>
<form method="post" action="import.jsp">
<input type="hidden" name="oid" value="<%= oid %>">
<input type="hidden" name="type" value="<%= type %>">
<% if (file instanceof CSVImport) { %>
<p>Delimiter: <input name="delim" size="1" value="<%= delim %>"> <input type="submit" name="action" value="Read"></p>
<% } %>
<table border="1">
<tr><th>Import</th><th>Field</th><th>Column (new table)</th></tr>
<% for (int i = 0; i < n; i++) { %>
<tr><td><input type="checkbox" name="on<%= i %>" value="true"<%= file.isActive(i) ? " checked" : "" %>></td>
<td><%= file.getFieldName(i) %></td><td><input name="col<%= i %>" value="<%= file.getColumnName(i) %>"></td></tr>
<% } %>
</table>
<h4>Into an existing table</h4>
<p><select name="table">
<% for (int i = 0; i < tables.size(); i++) { %>
<option<%= tables.get(i).equals(table) ? " selected" : "" %>><%= tables.get(i) %></option>
<% } %>
</select> <input type="submit" name="action" value="Choose Table"></p>
<% if (table != null && tables.contains(table)) { DBTable dbTable = new DBTable(c, table); %>
<table border="1">
<tr><th>Column</th><th>Field</th></tr>
<% for (int i = 0; i < dbTable.getNumberColumns(); i++) { String col = dbTable.getColumnName(i); %>
<tr><td><%= col %></td><td><select name="map.<%= col %>"><option></option>
<% for (int j = 0; j < n; j++) { %>
<option<%= file.getFieldName(j).equals(col) ? " selected" : "" %>><%= file.getFieldName(j) %></option>
<% } %>
</select></td></tr>
<% } %>
</table>
<p><input type="submit" name="action" value="Import"></p>
<% } %>
<h4>Into a new table</h4>
<p>Table name: <input name="newtable"> <input type="submit" name="action" value="Create and Import"></p>
</form>
</body>
</html>
