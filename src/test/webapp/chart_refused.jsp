<%@ taglib uri="http://jalverel.com/zp" prefix="zp" %>
<%@ taglib uri="http://cewolf.sourceforge.net/taglib/cewolf.tld" prefix="cewolf" %>
<html><body>
<%-- a pie over the text column: the image request draws cewolf's error image --%>
<zp:chart producerId="names" query="select name from chart_test" dependentVariable="name"/>
<cewolf:chart id="pie" type="pie" title="Names">
  <cewolf:data><cewolf:producer id="names"><cewolf:param name="type" value='<%= "pie" %>'/></cewolf:producer></cewolf:data>
</cewolf:chart>
<cewolf:img chartid="pie" renderer="/cewolf" width="300" height="300"/>
</body></html>
