<%@ taglib uri="http://jalverel.com/zp" prefix="zp" %>
<%-- Form test script of test/httpunit/AllTests: inserts a row into httpunit_test --%>
<html><head><title>test_insert</title></head><body>
<zp:form name="insert" javascript="false">
  <zp:column name="testboolean" table="httpunit_test"/>
  <zp:column name="testline" table="httpunit_test"/>
  <zp:column name="testdate" table="httpunit_test"/>
  <zp:column name="testfloat" table="httpunit_test"/>
  <zp:column name="testinteger" table="httpunit_test"/>
  <zp:column name="testnumeric" table="httpunit_test"/>
  <zp:column name="testtext" table="httpunit_test"/>
  <zp:column name="testserial" table="httpunit_test"/>
  <zp:column name="testtime" table="httpunit_test"/>
  <zp:column name="testtimestamp" table="httpunit_test"/>
  <zp:column name="testfile" table="httpunit_test"/>
  <zp:column name="testusnumber" table="httpunit_test"/>
  <zp:column name="testemail" table="httpunit_test"/>
  <zp:column name="testzip" table="httpunit_test"/>
  <zp:column name="testurl" table="httpunit_test"/>
  <zp:action tag="Insert" type="db" param="insert"/>
</zp:form>
<zp:after><p>Row stored.</p></zp:after>
</body></html>
