<%@ taglib uri="http://jalverel.com/zp" prefix="zp" %>
ZP_AUTH
ZP_CSS
<html>
<head>
<title>ZP_TABLE_NAME: Help</title>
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
<h3>ZP_TABLE_NAME: Help</h3>
<ul>
<li>Display Table: the rows of the table, sorted by a click on a column's name; a row's link opens it.</li>
<li>Insert Row: a form that adds a row.</li>
<li>Row (display.jsp?oid=N): the row in a form; Update saves it, Delete deletes it.</li>
<li>Delete Row (delete.jsp?oid=N): deletes the row.</li>
<li>Search Exact: finds the rows that hold the values given in the form's fields.</li>
<li>Search All: finds the rows that hold a text in any field.</li>
<li>Reports: the reports generated for this table.</li>
</ul>
</body>
</html>
