<%@ page import="com.jalverel.util.HtmlUtils" %>
<%-- The source of a generated page: fileDisplay.jsp?file=Apps/<table>/<page> (tools/FileDisplay) --%>
<jsp:useBean id="fileDisplay" class="com.jalverel.tools.FileDisplay"/>
<%
    fileDisplay.setPageContext(pageContext);
    fileDisplay.setPathAndFile(request.getParameter("file"));
%>
<html>
<head><title><%= HtmlUtils.htmlClean(request.getParameter("file")) %></title></head>
<body>
<h4><%= HtmlUtils.htmlClean(request.getParameter("file")) %></h4>
<tt>
<% fileDisplay.dumpAsHtml(); %>
</tt>
</body>
</html>
