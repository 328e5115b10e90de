<%@ include file="header.jsp" %>
<% if (groupName == null) { %>
No Group selected. Please choose a Group to proceed.
<% } else { %>
<zp:form name="Drop">
<zp:before>Delete group <%= HtmlUtils.htmlClean(groupName) %> and its members?</zp:before>
<zp:action tag="Delete" type="java">
<%
    PreparedStatement memberDelete = ((Connection) request.getAttribute("com.jalverel.servlet.Connection"))
        .prepareStatement("delete from zp_group_member where group_name = ?");
    memberDelete.setString(1, groupName);
    memberDelete.executeUpdate();
%>
<zp:deleteRow tableName="zp_group" oid="<%= String.valueOf(groupOid) %>"/>
Group <%= HtmlUtils.htmlClean(groupName) %> dropped.
</zp:action>
<zp:action tag="Cancel" type="java">Cancelled.</zp:action>
</zp:form>
<% } %>
</body>
</html>
