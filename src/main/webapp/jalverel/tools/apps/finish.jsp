<%@ include file="header.jsp" %>
<% if (tableName != null) {
    if (request.getParameter("jalverelActionCreateApp") != null) {
        // step 3 sent: one zp_apps_pages row per page, "create" when it was ticked
        PreparedStatement st = conn.prepareStatement("delete from zp_apps_pages where tablename = ?");
        st.setString(1, tableName);
        st.executeUpdate();
        st.close();
        st = conn.prepareStatement("insert into zp_apps_pages (tablename, jsp, security, groupname, description, \"create\", no) values (?, ?, ?, ?, ?, ?, ?)");
        String[] pages = request.getParameterValues("page");
        for (int i = 0; pages != null && i < pages.length; i++) {
            st.setString(1, tableName);
            st.setString(2, pages[i]);
            st.setString(3, request.getParameter("security_" + pages[i]));
            st.setString(4, request.getParameter("group_" + pages[i]));
            st.setString(5, request.getParameter("description_" + pages[i]));
            st.setBoolean(6, request.getParameter("create_" + pages[i]) != null);
            st.setInt(7, i);
            st.executeUpdate();
        }
        st.close();
    }
    if (request.getParameter("jalverelActioncreateForm4") != null) {
        // step 4 sent: generate the pages
%>
<jsp:useBean id="appGen" class="com.jalverel.tools.AppGen"/>
<%
        appGen.setPageContext(pageContext);
        appGen.setTableName(tableName);
        appGen.go();
%>
<p>The application for <%= HtmlUtils.htmlClean(tableName) %> was written:</p>
<%= appGen.getFileHtmlTable() %>
<%  } else {
        PreparedStatement st = conn.prepareStatement("select jsp, security, groupname from zp_apps_pages where tablename = ? and \"create\" order by no");
        st.setString(1, tableName);
        ResultSet rs = st.executeQuery();
%>
<p>Finish writes these pages into Apps/<%= HtmlUtils.htmlClean(tableName) %>/ (existing ones are overwritten):</p>
<form name="createForm4" method="post" action="finish.jsp">
<table>
<tr><th>Page</th><th>Security</th><th>Group</th></tr>
<% while (rs.next()) { %>
<tr><td><%= HtmlUtils.htmlClean(rs.getString(1)) %></td><td><%= HtmlUtils.htmlClean(rs.getString(2)) %></td><td><%= HtmlUtils.htmlClean(rs.getString(3)) %></td></tr>
<% }
   st.close(); %>
</table>
<input type="submit" name="jalverelActioncreateForm4" value="Finish">
</form>
<%  }
   } %>
</body>
</html>
