<%@ taglib uri="http://jalverel.com/zp" prefix="zp" %><%@ taglib uri="http://java.sun.com/jsp/jstl/sql" prefix="sql" %>
<zp:SelectXsl query="select name, n from tagtest" rowsPerPage="2" download='<%= request.getParameter("dl") %>'/>
query:<zp:query query="select name, n from tagtest order by n"/>
queryOne:<zp:queryOne id="cnt" query="select count(*) from tagtest"/>
pub:<zp:queryOne id="pub" query="select count(*) from zp_type" publicDB="true"/>
<zp:htmlSelect query="select name from tagtest order by n"/>
<zp:htmlSelectOne query="select name, n from tagtest where n = 2"/>
<zp:urlXsl url='<%= request.getRequestURL().toString().replace("queries.jsp", "feed.rdf") %>'/>
<sql:query var="r" sql="select max(n) as m from tagtest"/>sql:${r.rows[0].m}
