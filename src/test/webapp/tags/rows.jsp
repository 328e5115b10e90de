<%@ taglib uri="http://jalverel.com/zp" prefix="zp" %>
<zp:RowOwner table="tagtest" oid="${param.oid}" column="owner" redirect="rest.jsp"/>owner
<zp:dBExecSql query="insert into tagtest (name, n, owner) values ('d', 4, 'x')"/>
<zp:deleteRow tableName="tagtest" oid="${param.oid}"/>deleted
