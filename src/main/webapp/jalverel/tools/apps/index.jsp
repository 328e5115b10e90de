<%@ include file="header.jsp" %>
<p>Apps generates an application for a table: pages that list, insert, show, update, delete and
search its rows, written into Apps/&lt;table&gt;/ of the web application (tools/AppGen, from the
templates in zp_templates/).</p>
<ul>
<li>Create: choose the table above, then its fields (Next), their labels, sizes and flags (Next),
the pages to make with their security (Next), and Finish: the generated files are listed.</li>
<li>Update: the same steps for the chosen table, from its saved fields and pages.</li>
<li>List: the generated applications, and the files of the chosen table's.</li>
</ul>
</body>
</html>
