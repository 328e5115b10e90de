<%@ include file="header.jsp" %>
<zp:form name="Update" oid='<%= request.getParameter("oid") %>'>
<zp:column name="name" table="zp_group_member"/>
<zp:action tag="Update" type="db" param="update"/>
<zp:action tag="Cancel" type="java">Cancelled.</zp:action>
</zp:form>
<zp:after><% if ("Update".equals(pageContext.getAttribute("com.jalverel.tags.Form.action"))) { %>Member updated.<% } %></zp:after>
</body>
</html>
