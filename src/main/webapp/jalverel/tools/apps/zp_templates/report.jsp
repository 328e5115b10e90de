<%@ taglib uri="http://jalverel.com/zp" prefix="zp" %>
ZP_AUTH
ZP_CSS
<%@ include file="header.jsp" %>
<h3>
ZP_REPORT_TITLE
</h3>
ZP_REPORT_INDEX
<%@ include file="footer.jsp" %>
