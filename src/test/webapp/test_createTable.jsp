<%@ taglib uri="http://jalverel.com/zp" prefix="zp" %>
<%@ page import="com.jalverel.tools.CreateTable, com.jalverel.servlet.ValidationException" %>
<%-- Form test script of test/httpunit/AllTests: a table of ?columns=N columns made through tools/CreateTable --%>
<%
  int columns = Integer.parseInt(request.getParameter("columns"));
  CreateTable ct = new CreateTable((java.sql.Connection) request.getAttribute("com.jalverel.servlet.Connection"), columns);
  Object[][] types = (Object[][]) ct.getTypes().toArray(new Object[0][]);
%>
<html><head><title>test_createTable</title></head><body>
<zp:form name="create" javascript="false">
  <zp:column name="<%= ct.getTableNameTag() %>" type="text" length="40"/>
<% for (int i = 0; i < columns; i++) { %>
  <zp:column name="<%= ct.getColumnNameTag(i) %>" type="text" length="40"/>
  <zp:column name="<%= ct.getTypeNameTag(i) %>" type="text" length="20" required="true" enum="<%= types %>"/>
<% } %>
  <zp:action tag="Create" type="java">
<%
    try {
      ct.createTable(formValues);
    } catch (ValidationException ve) {
      request.setAttribute("com.jalverel.servlet.ValidationException", ve);
      throw ve;
    }
%>
  <p>Table <%= ct.getTableName() %> created.</p>
  </zp:action>
</zp:form>
</body></html>
