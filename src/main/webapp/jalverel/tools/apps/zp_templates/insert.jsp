<%@ taglib uri="http://jalverel.com/zp" prefix="zp" %>
ZP_AUTH
ZP_CSS
<html>
<head>
<title>ZP_TABLE_NAME: Insert Row</title>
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
<h3>ZP_TABLE_NAME: Insert Row</h3>
<zp:form name="Insert">
ZP_COLUMN_TAGS
<zp:action tag="Insert" type="db" param="insert"/>
</zp:form>
<zp:after>Row inserted. <a href="insert.jsp">Insert another row</a></zp:after>
</body>
</html>
