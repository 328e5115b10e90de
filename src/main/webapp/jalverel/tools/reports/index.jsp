<%@ include file="header.jsp" %>
<p>Reports are pages that show the rows of an SQL query through a stylesheet, written into
Apps/&lt;table&gt;/ next to the table's application (tools/ReportGen, from zp_templates/report.jsp).</p>
<ul>
<li>Create: choose the table above, then give the report's name, title, SQL query, stylesheet
(the name of a zp_form row, empty for the default table), style (a zp_css name) and security.</li>
<li>Generate: writes report_&lt;name&gt;.jsp for each report of the chosen table, and reports.jsp,
header.jsp and footer.jsp when missing.</li>
<li>List: the reports of the chosen table, the generated ones and the applications.</li>
</ul>
</body>
</html>
