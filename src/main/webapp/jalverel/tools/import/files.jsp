<%-- Import tool: copy the files of one upload (a zp_multifile row) into rows of a table
     (tools/FilesUpload, or tools/PicFilesUpload for pictures) --%>
<%@ page import="com.jalverel.tools.FilesUpload,com.jalverel.tools.PicFilesUpload" %>
<%
  FilesUpload upload = (request.getParameter("pictures") != null) ? new PicFilesUpload() : new FilesUpload();
  upload.setPageContext(pageContext);
  upload.setSourceRowOid(request.getParameter("row"));
  upload.setTargetTable(request.getParameter("table"));
  upload.setTargetColumn(request.getParameter("column"));
%>
<html>
<head><title>Spread files</title></head>
<body>
<table><%@ include file="../menu.jsp" %></table>
<p><a href="index.jsp">Import</a></p>
<% upload.go(); %>
<p><b>The files of upload <%= request.getParameter("row") %> are now rows of <%= request.getParameter("table") %>.</b></p>
</body>
</html>
