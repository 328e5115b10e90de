<%@ include file="header.jsp" %>
<zp:SelectXsl query="select oid, name, description from zp_group order by name" xsl="groups.xsl" rowsPerPage="-1" displayPager="false"/>
</body>
</html>
