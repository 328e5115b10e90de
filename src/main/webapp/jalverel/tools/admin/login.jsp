<%-- Local login of the login tag: checks name and password against zp_user, then returns to url --%>
<%@ page import="com.jalverel.servlet.User, com.jalverel.util.HtmlUtils" %><%
String url = request.getParameter("url");
String name = request.getParameter("username");
boolean failed = false, done = false;
if (name != null) {
   User zpUser = (User) session.getAttribute("USER");
   if (!zpUser.authenticateLocalUser(name, request.getParameter("password"))) {
      failed = true;
   } else if (url != null) {
      response.sendRedirect(url);
      return;
   } else {
      done = true;
   }
}
%>
<html>
<head><title>jalverel login</title></head>
<body>
<h3>Please log in</h3>
<% if (done) { %><p>Logged in as <%= HtmlUtils.htmlClean(name) %>.</p><% } %>
<% if (failed) { %><p>Wrong user name or password.</p><% } %>
<form method="post" action="login.jsp">
<input type="hidden" name="url" value="<%= HtmlUtils.htmlClean(url) %>">
<table>
<tr><td>User name:</td><td><input type="text" name="username"></td></tr>
<tr><td>Password:</td><td><input type="password" name="password"></td></tr>
</table>
<input type="submit" value="Login">
</form>
</body>
</html>
