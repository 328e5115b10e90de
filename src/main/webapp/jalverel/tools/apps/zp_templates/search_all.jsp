<%@ taglib uri="http://jalverel.com/zp" prefix="zp" %>
ZP_AUTH
ZP_CSS
<html>
<head>
<title>ZP_TABLE_NAME: Search All</title>
<link rel="stylesheet" type="text/css" href="<%= request.getContextPath() %><%= session.getAttribute("com.jalverel.css") %>">
</head>
<body>
<p>
ZP_HEADER_HOME
ZP_HEADER_INDEX
ZP_HEADER_INSERT
ZP_HEADER_SEARCH
ZP_HEADER_ALLSEARCH
ZP_HEADER_REPORTS
ZP_HEADER_HELP
</p>
<h3>ZP_TABLE_NAME: Search All</h3>
<zp:form name="SearchAll">
<zp:column name="text" label="Text in any field" type="text" length="40"/>
<zp:action tag="Search" type="java"/>
</zp:form>
<zp:after>
<%
  // the oids of the rows whose text holds the word
  StringBuffer sbOids = new StringBuffer("0");
  java.sql.PreparedStatement psFind = ((java.sql.Connection) request.getAttribute("com.jalverel.servlet.Connection"))
      .prepareStatement("select oid from ZP_TABLE_NAME where ZP_TABLE_NAME::text ilike ?");
  psFind.setString(1, "%" + request.getParameter("text") + "%");
  java.sql.ResultSet rsFind = psFind.executeQuery();
  while (rsFind.next()) sbOids.append(", ").append(rsFind.getLong(1));
  psFind.close();
%>
<zp:SelectXsl query='<%= "select * from ZP_TABLE_NAME where oid in (" + sbOids + ")" %>'/>
<a href="search_all.jsp">New search</a>
</zp:after>
</body>
</html>
