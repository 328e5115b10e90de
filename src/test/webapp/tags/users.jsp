<%@ taglib uri="http://jalverel.com/zp" prefix="zp" %><%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %>
<c:choose>
<c:when test="${param.t == 'login'}"><zp:login/>local page</c:when>
<c:when test="${param.t == 'auth'}"><zp:checkAuth id="who">hello ${who}</zp:checkAuth> end</c:when>
<c:when test="${param.t == 'admin'}"><zp:checkAdmin/>admin page</c:when>
<c:when test="${param.t == 'add'}"><zp:addToGroup groupname="${param.g}" name="${param.name}"/>added</c:when>
<c:when test="${param.t == 'in'}"><zp:inZpGroup group="${param.g}" user="${param.name}" redirect="users.jsp?t=out"/>in group</c:when>
<c:when test="${param.t == 'logout'}"><zp:logout url="back"/></c:when>
<c:otherwise>
local:<zp:getLocalUserName id="lu"/>${lu}
user:<zp:getUserName id="u"/>${u}
<zp:inZpGroup group="${param.g}" id="g"/>group:${g}
login:<zp:getLoginURL/>
logout:<zp:getLogoutURL/>
</c:otherwise>
</c:choose>
