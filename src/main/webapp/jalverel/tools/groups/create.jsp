<%@ include file="header.jsp" %>
<zp:form name="Insert">
<zp:column name="name" table="zp_group" required="true"/>
<zp:column name="description" table="zp_group"/>
<zp:action tag="Insert" type="db" param="insert"/>
<zp:action tag="Cancel" type="java">Cancelled.</zp:action>
</zp:form>
<zp:after><% if ("Insert".equals(pageContext.getAttribute("com.jalverel.tags.Form.action"))) { %>Group created.<% } %></zp:after>
</body>
</html>
