<%@ taglib uri="http://jalverel.com/zp" prefix="zp" %>
ZP_AUTH
ZP_CSS
<html>
<head>
<title>ZP_TABLE_NAME: Search Exact</title>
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
<h3>ZP_TABLE_NAME: Search Exact</h3>
<zp:form name="Search">
ZP_COLUMN_NODEFAULT
<zp:action tag="Search" type="db" param="search"/>
</zp:form>
<zp:after>
<% String sWhere = (String) pageContext.getAttribute("zpQueryResult"); %>
<zp:SelectXsl query='<%= "select * from ZP_TABLE_NAME" + (sWhere == null || sWhere.equals("") ? "" : " where " + sWhere) %>'/>
<a href="search.jsp">New search</a>
</zp:after>
</body>
</html>
