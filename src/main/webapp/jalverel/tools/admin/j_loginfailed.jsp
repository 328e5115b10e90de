<%-- Container FORM login error page of web.xml (realm jalverel) --%>
<html>
<head><title>jalverel login failed</title></head>
<body>
<h3>Login failed</h3>
<p>Wrong user name or password. <a href="../index.jsp">Try again</a>.</p>
</body>
</html>
