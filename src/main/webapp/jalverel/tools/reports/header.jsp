<%@ taglib uri="http://jalverel.com/zp" prefix="zp" %>
<%@ include file="../apps/table.jsp" %>
<html>
<head><title>jalverel tools: Reports</title>
<script type="text/javascript">
function createWindow(url, name, features) { window.open(url, name, features); }
</script>
</head>
<body>
<table>
<%@ include file="../menu.jsp" %>
<tr><td>
<a href="create.jsp">Create</a> | <a href="generate.jsp">Generate</a> | <a href="list.jsp">List</a> | <a href="index.jsp">Help</a>
<%@ include file="../apps/chooser.jsp" %>
