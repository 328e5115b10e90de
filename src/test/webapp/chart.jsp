<%@ taglib uri="http://jalverel.com/zp" prefix="zp" %>
<%@ taglib uri="http://cewolf.sourceforge.net/taglib/cewolf.tld" prefix="cewolf" %>
<html><body>
<zp:chart producerId="byName" query="select name, amount from chart_test order by name"
  dependentVariable="amount" independentVariable="name"/>
<zp:chart producerId="byX" query="select x, amount from chart_test order by x"
  dependentVariable="amount" independentVariable="x"/>

<cewolf:chart id="bar" type="verticalbar" title="Amounts" xaxislabel="name" yaxislabel="amount">
  <cewolf:data><cewolf:producer id="byName"><cewolf:param name="type" value='<%= "verticalbar" %>'/></cewolf:producer></cewolf:data>
</cewolf:chart>
<cewolf:img chartid="bar" renderer="/cewolf" width="400" height="300"/>

<cewolf:chart id="pie" type="pie" title="Shares">
  <cewolf:data><cewolf:producer id="byName"><cewolf:param name="type" value='<%= "pie" %>'/></cewolf:producer></cewolf:data>
</cewolf:chart>
<cewolf:img chartid="pie" renderer="/cewolf" width="300" height="320"/>

<cewolf:chart id="xy" type="xy" title="Amount by x" xaxislabel="x" yaxislabel="amount">
  <cewolf:data><cewolf:producer id="byX"><cewolf:param name="type" value='<%= "xy" %>'/></cewolf:producer></cewolf:data>
</cewolf:chart>
<cewolf:img chartid="xy" renderer="/cewolf" width="500" height="250"/>
</body></html>
