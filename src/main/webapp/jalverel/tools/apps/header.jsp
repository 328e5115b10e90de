<%@ taglib uri="http://jalverel.com/zp" prefix="zp" %>
<%@ include file="table.jsp" %>
<html>
<head><title>jalverel tools: Apps</title>
<script type="text/javascript">
function createWindow(url, name, features) { window.open(url, name, features); }
</script>
</head>
<body>
<table>
<%@ include file="../menu.jsp" %>
<tr><td>
<a href="create.jsp">Create</a> | <a href="fields.jsp">Update</a> | <a href="list.jsp">List</a> | <a href="index.jsp">Help</a>
<%@ include file="chooser.jsp" %>
