<?xml version="1.0"?>
<!-- list.jsp: all groups (SelectXsl of oid, name, description), each with a Display link -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
<xsl:output method="html" indent="no"/>
<xsl:template match="/">
  <table>
    <tr><th></th><th>Group</th><th>Description</th></tr>
    <xsl:for-each select="table/row">
      <tr>
        <td><a href="display.jsp?groupOid={@oid}">Display</a></td>
        <td><xsl:value-of select="col[@name='name']"/></td>
        <td><xsl:value-of select="col[@name='description']"/></td>
      </tr>
    </xsl:for-each>
  </table>
</xsl:template>
</xsl:stylesheet>
