<%-- Container FORM login page of web.xml (realm jalverel) --%>
<html>
<head><title>jalverel login</title></head>
<body>
<h3>Please log in</h3>
<form method="post" action="j_security_check">
<table>
<tr><td>User name:</td><td><input type="text" name="j_username"></td></tr>
<tr><td>Password:</td><td><input type="password" name="j_password"></td></tr>
</table>
<input type="submit" value="Login">
</form>
</body>
</html>
