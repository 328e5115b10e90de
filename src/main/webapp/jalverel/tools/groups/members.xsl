<?xml version="1.0"?>
<!-- display.jsp: the members of a group (SelectXsl of oid, name), each with update and delete -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
<xsl:output method="html" indent="no"/>
<xsl:template match="/">
  <table>
    <tr><th>Member</th><th></th></tr>
    <xsl:for-each select="table/row">
      <tr>
        <td><xsl:value-of select="col[@name='name']"/></td>
        <td><a href="update.jsp?oid={@oid}">update</a><xsl:text> </xsl:text><a href="delete.jsp?oid={@oid}">delete</a></td>
      </tr>
    </xsl:for-each>
  </table>
</xsl:template>
</xsl:stylesheet>
