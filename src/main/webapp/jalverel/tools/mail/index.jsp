<%-- Fetches a mailbox into the tables msgs and msgpart (tools/MailIntoDb.fetchmail) --%>
<%@ page import="com.jalverel.tools.MailIntoDb" %>
<html>
<head><title>jalverel mail</title></head>
<body>
<table><%@ include file="../menu.jsp" %></table>
<h3>Fetch a mailbox into msgs</h3>
<%
String storeurl = request.getParameter("storeurl");
if (storeurl != null && !storeurl.equals("")) {
	boolean fetched = new MailIntoDb().fetchmail(storeurl, request.getParameter("folder"),
		request.getParameter("host"), request.getParameter("user"), request.getParameter("password"),
		request.getParameter("filterSpam") != null);
%>
<p><%= fetched ? "Fetched." : "Login failed." %></p>
<% } %>
<form method="post" action="index.jsp">
<table>
<tr><td>Store URL:</td><td><input type="text" name="storeurl" size="40"> (imap://host:port)</td></tr>
<tr><td>Folder:</td><td><input type="text" name="folder" value="INBOX"></td></tr>
<tr><td>Host:</td><td><input type="text" name="host"></td></tr>
<tr><td>User:</td><td><input type="text" name="user"></td></tr>
<tr><td>Password:</td><td><input type="password" name="password"></td></tr>
<tr><td>Filter spam:</td><td><input type="checkbox" name="filterSpam"></td></tr>
</table>
<input type="submit" value="Fetch">
</form>
</body>
</html>
