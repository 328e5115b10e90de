<%@ taglib uri="http://jalverel.com/zp" prefix="zp" %><%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %>
<c:choose>
<c:when test="${param.t == 'redirect'}"><zp:redirect url="${param.url}"/>not skipped</c:when>
<c:when test="${param.t == 'pop'}"><zp:popPath altUrl="rest.jsp?t=none"/>not skipped</c:when>
<c:when test="${param.t == 'param'}"><zp:checkParam param="need" redirect="rest.jsp?t=none"/>need ${param.need}</c:when>
<c:otherwise>
<zp:enumChooser enumValues='<%= new String[] {"x", "y"} %>' default="y" buttonName="Pick"/>
<zp:enumChooser query="select n, name from tagtest order by n" required="true"/>
<zp:enumChooser enum="${param.e}"/>
path:<zp:getCurrentPath/>
time:<zp:timestamp timezone="UTC"/>
<zp:htmlClean string="${param.s}"/>
</c:otherwise>
</c:choose>
