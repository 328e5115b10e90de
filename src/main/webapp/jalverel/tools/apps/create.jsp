<%@ include file="header.jsp" %>
<% if (tableName != null) { %>
<jsp:useBean id="tableFields" class="com.jalverel.tools.TableFields"/>
<% tableFields.setPageContext(pageContext); tableFields.setTableName(tableName); %>
<p>The fields of <%= HtmlUtils.htmlClean(tableName) %> that the application shows:</p>
<form name="myform" method="post" action="fields.jsp">
<table>
<% for (int i = 0; i < tableFields.getFieldCount(); i++) { %>
<tr><td><input type="checkbox" name="<%= HtmlUtils.htmlClean(tableFields.getFieldName(i)) %>" value="true" checked></td>
<td><%= HtmlUtils.htmlClean(tableFields.getFieldName(i)) %></td></tr>
<% } %>
</table>
<input type="submit" name="jalverelActionmyform" value="Next">
</form>
<% } %>
</body>
</html>
