<%@ include file="header.jsp" %>
<% if (groupName == null) { %>
No Group selected. Please choose a Group to proceed.
<% } else { %>
<p>Members for group: <%= HtmlUtils.htmlClean(groupName) %></p>
<zp:SelectXsl query='<%= "select oid, name from zp_group_member where group_name = (select name from zp_group where oid = " + groupOid + ") order by name" %>'
    xsl="members.xsl" rowsPerPage="-1" displayPager="false"/>
<% } %>
</body>
</html>
