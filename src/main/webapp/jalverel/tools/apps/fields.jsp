<%@ include file="header.jsp" %>
<% if (tableName != null) {
    if (request.getParameter("jalverelActionmyform") != null) {
        // step 1 sent: one zp_apps_fields row per field of the table, active when it was ticked
%>
<jsp:useBean id="tableFields" class="com.jalverel.tools.TableFields"/>
<%
        tableFields.setPageContext(pageContext);
        tableFields.setTableName(tableName);
        PreparedStatement st = conn.prepareStatement("delete from zp_apps_fields where tablename = ?");
        st.setString(1, tableName);
        st.executeUpdate();
        st.close();
        st = conn.prepareStatement("insert into zp_apps_fields (tablename, fieldname, fieldlabel, size, defaultvalue, active, no) values (?, ?, ?, 40, '', ?, ?)");
        for (int i = 0; i < tableFields.getFieldCount(); i++) {
            String name = tableFields.getFieldName(i);
            String label = tableFields.getFieldLabel(i);
            st.setString(1, tableName);
            st.setString(2, name);
            st.setString(3, label == null ? name : label);
            st.setBoolean(4, request.getParameter(name) != null);
            st.setInt(5, i);
            st.executeUpdate();
        }
        st.close();
    }
    PreparedStatement st = conn.prepareStatement("select fieldname, fieldlabel, hidden, required, password, size, defaultvalue from zp_apps_fields where tablename = ? and active order by no");
    st.setString(1, tableName);
    ResultSet rs = st.executeQuery();
%>
<p>How the application shows each field of <%= HtmlUtils.htmlClean(tableName) %>:</p>
<form name="UpdateField" method="post" action="pages.jsp">
<table>
<tr><th>Field</th><th>Label</th><th>Hidden</th><th>Required</th><th>Password</th><th>Size</th><th>Default value</th></tr>
<% while (rs.next()) {
    String name = HtmlUtils.htmlClean(rs.getString(1)); %>
<tr><td><%= name %></td>
<td><input name="label_<%= name %>" value="<%= HtmlUtils.htmlClean(rs.getString(2)) %>"></td>
<td><input type="checkbox" name="hidden_<%= name %>" value="true"<%= rs.getBoolean(3) ? " checked" : "" %>></td>
<td><input type="checkbox" name="required_<%= name %>" value="true"<%= rs.getBoolean(4) ? " checked" : "" %>></td>
<td><input type="checkbox" name="password_<%= name %>" value="true"<%= rs.getBoolean(5) ? " checked" : "" %>></td>
<td><input name="size_<%= name %>" value="<%= rs.getInt(6) %>" size="4"></td>
<td><input name="default_<%= name %>" value="<%= HtmlUtils.htmlClean(rs.getString(7)) %>"></td></tr>
<% }
   st.close(); %>
</table>
<input type="submit" name="jalverelActionUpdateField" value="Next">
</form>
<% } %>
</body>
</html>
