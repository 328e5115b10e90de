<html>
<head><title>jalverel tools</title></head>
<body>
<table>
<%@ include file="menu.jsp" %>
</table>
</body>
</html>
