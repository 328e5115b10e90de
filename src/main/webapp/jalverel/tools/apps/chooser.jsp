<%-- The table chooser of the Apps and Reports pages, at the end of their header (header.jsp) --%>
<zp:enumChooser enum="Table" query="select tablename from pg_tables where schemaname = 'public' and tablename not like 'zp\_%' order by tablename" buttonName="Choose" default="<%= tableName %>"/>
</td></tr>
</table>
<% if (tableName == null) { %>
No Table selected. Please choose a Table to proceed.
<% } %>
