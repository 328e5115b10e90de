<%@ page import="java.sql.Connection, java.sql.PreparedStatement, java.sql.ResultSet, com.jalverel.util.HtmlUtils" %>
<%-- The table of the Apps and Reports pages (header.jsp).
     The table chosen (parameter Table) stays in the session; tableName names it, or is null
     while no table of the database is chosen. conn is the page's database connection. --%>
<%
    Connection conn = (Connection) request.getAttribute("com.jalverel.servlet.Connection");
    String tableName = request.getParameter("Table");
    if (tableName == null)
        tableName = (String) session.getAttribute("zpAppsTable");
    PreparedStatement tableSelect = conn.prepareStatement("select tablename from pg_tables where schemaname = 'public' and tablename = ?");
    tableSelect.setString(1, tableName);
    ResultSet tableRow = tableSelect.executeQuery();
    tableName = tableRow.next() ? tableRow.getString(1) : null;
    tableSelect.close();
    session.setAttribute("zpAppsTable", tableName);
%>
