<%@ taglib uri="http://jalverel.com/zp" prefix="zp" %><%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %>
<c:choose>
<c:when test="${param.show != null}"><zp:displayFile oid="${param.show}"/></c:when>
<c:when test="${param.del != null}"><zp:deleteFile tableName="tagtest" col="doc" oid="${param.del}"/>deleted</c:when>
<c:otherwise><zp:form name="up">
<zp:column name="name" table="tagtest"/>
<zp:column name="doc" table="tagtest" multipart="true"/>
<zp:column name="memo" type="tagany" length="20"/>
<zp:action tag="Save" type="db" param="insert"/>
</zp:form></c:otherwise>
</c:choose>
