<%-- The tools menu, included by every tools page as rows 0 and 1 of its first table:
     <table> <%@ include file="menu.jsp" %> ... </table> --%>
<tr><td><b>jalverel tools</b></td></tr>
<tr><td>
<table cellspacing="8"><tr>
<td><a href="<%= request.getContextPath() %>/jalverel/tools/tables/index.jsp">Tables</a></td>
<td><a href="<%= request.getContextPath() %>/jalverel/tools/forms/index.jsp">Forms</a></td>
<td><a href="<%= request.getContextPath() %>/jalverel/tools/reports/index.jsp">Reports</a></td>
<td>Menus</td>
<td>Users</td>
<td><a href="<%= request.getContextPath() %>/jalverel/tools/groups/index.jsp">Groups</a></td>
<td><a href="<%= request.getContextPath() %>/jalverel/tools/import/index.jsp">Import</a></td>
<td>Zapatypes</td>
<td>Backup</td>
<td>Advanced</td>
</tr></table>
<%-- more tools, outside the menu table, go on the line below --%>
<div><a href="<%= request.getContextPath() %>/jalverel/tools/apps/index.jsp">Apps</a> <a href="<%= request.getContextPath() %>/jalverel/tools/mail/index.jsp">Mail</a></div>
</td></tr>
