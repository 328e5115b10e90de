<%@ taglib uri="http://jalverel.com/zp" prefix="zp" %>
<%-- Form test script of test/httpunit/AllTests: drops the table that test_createTable.jsp made --%>
<html><head><title>test_dropTable</title></head><body>
<zp:form name="myForm">
  <zp:column name="dropTable" type="text" length="40"/>
  <zp:column name="dropSequence" type="text" length="60"/>
  <zp:action tag="Drop" type="java">
    <zp:dBExecSql query='<%= "drop table " + formValues.get("dropTable") %>'/>
    <zp:dBExecSql query='<%= "drop sequence if exists " + formValues.get("dropSequence") %>'/>
    <p>Dropped.</p>
  </zp:action>
</zp:form>
</body></html>
