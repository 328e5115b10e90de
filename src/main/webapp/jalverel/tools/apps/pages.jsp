<%@ include file="header.jsp" %>
<% if (tableName != null) {
    if (request.getParameter("jalverelActionUpdateField") != null) {
        // step 2 sent: the label, flags, size and default value of each active field
        PreparedStatement names = conn.prepareStatement("select fieldname from zp_apps_fields where tablename = ? and active");
        names.setString(1, tableName);
        ResultSet rs = names.executeQuery();
        PreparedStatement st = conn.prepareStatement("update zp_apps_fields set fieldlabel = ?, hidden = ?, required = ?, password = ?, size = ?, defaultvalue = ? where tablename = ? and fieldname = ?");
        while (rs.next()) {
            String name = rs.getString(1);
            st.setString(1, request.getParameter("label_" + name));
            st.setBoolean(2, request.getParameter("hidden_" + name) != null);
            st.setBoolean(3, request.getParameter("required_" + name) != null);
            st.setBoolean(4, request.getParameter("password_" + name) != null);
            st.setString(5, request.getParameter("size_" + name));
            st.setString(6, request.getParameter("default_" + name));
            st.setString(7, tableName);
            st.setString(8, name);
            st.executeUpdate();
        }
        st.close();
        names.close();
    }
    // the pages AppGen can make (a template each in zp_templates/), and what was chosen before
    String[] pages = { "index.jsp", "insert.jsp", "display.jsp", "delete.jsp", "search.jsp", "search_all.jsp", "reports.jsp", "help.jsp" };
    String[] descriptions = { "Lists the rows", "Inserts a row", "Shows, updates and deletes a row", "Deletes a row",
        "Finds rows by their fields", "Finds rows by a text in any field", "Lists the reports", "Tells what the pages do" };
    String[] levels = { "none", "loggedin jalverel", "loggedin webapp", "ingroup webapp", "ingroup jalverel", "owner" };
    java.util.Hashtable chosen = new java.util.Hashtable();
    PreparedStatement st = conn.prepareStatement("select jsp, security, groupname, \"create\" from zp_apps_pages where tablename = ?");
    st.setString(1, tableName);
    ResultSet rs = st.executeQuery();
    while (rs.next())
        chosen.put(rs.getString(1), new String[] { rs.getString(2), rs.getString(3), rs.getBoolean(4) ? " checked" : "" });
    st.close();
%>
<p>The pages of the application for <%= HtmlUtils.htmlClean(tableName) %>, and who may open them:</p>
<form name="CreateApp" method="post" action="finish.jsp">
<table>
<tr><th>Make</th><th>Page</th><th>Description</th><th>Security</th><th>Group</th></tr>
<% for (int i = 0; i < pages.length; i++) {
    String[] before = (String[]) chosen.get(pages[i]);
    if (before == null) before = new String[] { "none", "", " checked" }; %>
<tr><td><input type="checkbox" name="create_<%= pages[i] %>" value="true"<%= before[2] %>></td>
<td><%= pages[i] %></td><td><%= descriptions[i] %></td>
<td><select name="security_<%= pages[i] %>">
<% for (int j = 0; j < levels.length; j++) { %><option<%= levels[j].equals(before[0]) ? " selected" : "" %>><%= levels[j] %></option><% } %>
</select></td>
<td><input name="group_<%= pages[i] %>" value="<%= HtmlUtils.htmlClean(before[1] == null ? "" : before[1]) %>">
<input type="hidden" name="page" value="<%= pages[i] %>">
<input type="hidden" name="description_<%= pages[i] %>" value="<%= descriptions[i] %>"></td></tr>
<% } %>
</table>
<input type="submit" name="jalverelActionCreateApp" value="Next">
</form>
<% } %>
</body>
</html>
