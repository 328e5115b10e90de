<?xml version="1.0"?>
<!-- Rows of a SelectXsl "select oid, ..., 'Label' as _linkLabel, 'page.jsp' as _linkForm,
     'Label2' as _linkLabel2, 'page2.jsp' as _linkForm2 from table" (tools/JSPGen getReport with
     two links): each row links to both pages with its oid. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
<xsl:output method="html" indent="no"/>

<xsl:template match="/">
  <table>
    <tr>
      <xsl:for-each select="(table | */table)/header[not(starts-with(., '_link'))]">
        <th><xsl:value-of select="."/></th>
      </xsl:for-each>
      <th></th>
    </tr>
    <xsl:for-each select="(table | */table)/row">
      <tr>
        <xsl:for-each select="col[not(starts-with(@name, '_link'))]">
          <td><xsl:value-of select="."/></td>
        </xsl:for-each>
        <td>
          <a href="{col[@name='_linkForm']}?oid={@oid}"><xsl:value-of select="col[@name='_linkLabel']"/></a>
          <xsl:text> </xsl:text>
          <a href="{col[@name='_linkForm2']}?oid={@oid}"><xsl:value-of select="col[@name='_linkLabel2']"/></a>
        </td>
      </tr>
    </xsl:for-each>
  </table>
</xsl:template>
</xsl:stylesheet>
