<%@ include file="header.jsp" %>
<% if (tableName != null) { %>
<zp:form name="Report">
<zp:column name="tablename" table="zp_apps_reports" hidden="true" defaultValue="<%= tableName %>"/>
<zp:column name="reportname" table="zp_apps_reports" label="Name" required="true" length="40"/>
<zp:column name="title" table="zp_apps_reports" label="Title" required="true" length="60"/>
<zp:column name="sql" table="zp_apps_reports" label="SQL" required="true" length="400" defaultValue='<%= "select * from " + tableName %>'/>
<zp:column name="xsl" table="zp_apps_reports" label="Stylesheet" length="60"/>
<zp:column name="css" table="zp_apps_reports" label="Style" length="40" defaultValue="Tan Bar"/>
<zp:column name="security" table="zp_apps_reports" label="Security" length="40" defaultValue="none"/>
<zp:column name="groupname" table="zp_apps_reports" label="Group" length="40"/>
<zp:action tag="Insert" type="db" param="insert"/>
</zp:form>
<zp:after>Report defined. <a href="generate.jsp">Generate</a> the reports of <%= HtmlUtils.htmlClean(tableName) %>.</zp:after>
<% } %>
</body>
</html>
