<%@ taglib uri="http://jalverel.com/zp" prefix="zp" %>
<zp:addNote table="tagtest" noteoid="${param.oid}" updatedby="tester" note="${param.note}" id="nid"/>note ${nid}
<zp:showNotes table="tagtest" noteoid="${param.oid}" reverse="true"/>
