<%@ include file="header.jsp" %>
<% if (groupName == null) { %>
No Group selected. Please choose a Group to proceed.
<% } else { %>
<zp:form name="Insert">
<zp:before>New member of group <%= HtmlUtils.htmlClean(groupName) %>:</zp:before>
<zp:column name="name" table="zp_group_member"/>
<zp:action tag="Insert" type="java">
<zp:addToGroup groupname="<%= groupName %>" name='<%= (String) formValues.get("name") %>'/>
Member added to group <%= HtmlUtils.htmlClean(groupName) %>.
</zp:action>
<zp:action tag="Cancel" type="java">Cancelled.</zp:action>
</zp:form>
<% } %>
</body>
</html>
