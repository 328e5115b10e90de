<%@ taglib uri="http://jalverel.com/zp" prefix="zp" %>
ZP_AUTH
ZP_CSS
<html>
<head>
<title>ZP_TABLE_NAME: Reports</title>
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
<h3>ZP_TABLE_NAME: Reports</h3>
<jsp:useBean id="reportLinks" class="com.jalverel.tools.ReportLinks"/>
<% reportLinks.setPageContext(pageContext); reportLinks.setPath("Apps/ZP_TABLE_NAME"); %>
<%= reportLinks.htmlLinks() %>
</body>
</html>
