<%@ taglib uri="http://jalverel.com/zp" prefix="zp" %>
<%@ page import="com.jalverel.tools.EnumProducer, java.sql.Connection" %>
<%-- test fixture: a zp column whose enum comes from EnumProducer; one label is NULL --%>
<% Connection c = (Connection) request.getAttribute("com.jalverel.servlet.Connection"); %>
<zp:form name="colours">
<zp:column name="colour" type="text" length="10" required="true"
  enum='<%= new EnumProducer(c, "select v, d from (values (\'r\', \'Red\'), (\'g\', null)) as t(v, d)").getEnum() %>'/>
</zp:form>
