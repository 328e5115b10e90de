<%@ taglib uri="http://jalverel.com/zp" prefix="zp" %>
ZP_AUTH
ZP_CSS
<html>
<head>
<title>ZP_TABLE_NAME: Delete Row</title>
<link rel="stylesheet" type="text/css" href="<%= request.getContextPath() %><%= session.getAttribute("com.jalverel.css") %>">
</head>
<body>
<p>
ZP_HEADER_HOME
ZP_HEADER_INDEX
ZP_HEADER_INSERT
ZP_HEADER_SEARCH
ZP_HEADER_ALLSEARCH
ZP_HEADER_REPORTS
ZP_HEADER_HELP
</p>
<h3>ZP_TABLE_NAME: Delete Row</h3>
<zp:form name="Delete" oid='<%= request.getParameter("oid") %>'>
<zp:before>Delete this row?</zp:before>
ZP_COLUMN_NODEFAULT
<zp:action tag="Delete" type="java">
<zp:deleteRow tableName="ZP_TABLE_NAME" oid='<%= request.getParameter("oid") %>'/>
Row deleted.
</zp:action>
<zp:action tag="Cancel" type="java">Cancelled.</zp:action>
</zp:form>
</body>
</html>
