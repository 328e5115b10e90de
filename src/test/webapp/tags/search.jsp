<%@ taglib uri="http://jalverel.com/zp" prefix="zp" %>
<zp:form name="find">
<zp:column name="n" table="tagtest"/>
<zp:column name="d" table="tagtest"/>
<zp:column name="owner" table="tagtest"/>
<zp:action tag="Find" type="db" param="search"/>
</zp:form>
<zp:after>found:<zp:query query="select name from tagtest where ${zpQueryResult}"/></zp:after>
