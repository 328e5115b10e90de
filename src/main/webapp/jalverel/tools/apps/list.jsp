<%@ include file="header.jsp" %>
<jsp:useBean id="appLinks" class="com.jalverel.tools.SampleApplicationLinks"/>
<% appLinks.setPageContext(pageContext); %>
<h4>Generated applications</h4>
<p><%= appLinks.htmlLinks() %></p>
<% if (tableName != null) { %>
<jsp:useBean id="fileLinks" class="com.jalverel.tools.FileLinks"/>
<% fileLinks.setPageContext(pageContext);
   fileLinks.setPath("Apps/" + tableName);
   String links = fileLinks.htmlLinks(); %>
<h4>Files of <%= HtmlUtils.htmlClean(tableName) %></h4>
<p><%= links == null ? "none yet" : links %></p>
<% } %>
</body>
</html>
