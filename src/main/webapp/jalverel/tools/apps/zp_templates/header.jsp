<html>
<head>
<title>ZP_TABLE_NAME reports</title>
<link rel="stylesheet" type="text/css" href="<%= request.getContextPath() %><%= session.getAttribute("com.jalverel.css") %>">
</head>
<body>
<p>
ZP_HEADER_HOME
ZP_HEADER_REPORTS
</p>
