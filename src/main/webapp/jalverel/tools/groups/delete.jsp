<%@ include file="header.jsp" %>
<zp:form name="Delete" oid='<%= request.getParameter("oid") %>'>
<zp:before>Delete this member?</zp:before>
<zp:column name="name" table="zp_group_member"/>
<zp:action tag="Delete" type="java">
<zp:deleteRow tableName="zp_group_member" oid='<%= request.getParameter("oid") %>'/>
Member deleted.
</zp:action>
<zp:action tag="Cancel" type="java">Cancelled.</zp:action>
</zp:form>
</body>
</html>
