<?xml version="1.0"?>
<!-- Index page of a generated application (tools/JSPGen getReport, SelectXsl "select oid, ...,
     'Label' as _linkLabel, 'page.jsp' as _linkForm from table"): a column name sorts by it
     (zpSortBy), each row links to _linkForm?oid=, then the previous/next links. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
<xsl:output method="html" indent="no"/>
<xsl:variable name="page" select="/*/meta[@name='jspname']"/>

<xsl:template match="/">
  <table>
    <tr>
      <xsl:for-each select="(table | */table)/header[not(starts-with(., '_link'))]">
        <th><a href="{$page}?zpSortBy={.}"><xsl:value-of select="."/></a></th>
      </xsl:for-each>
      <th></th>
    </tr>
    <xsl:for-each select="(table | */table)/row">
      <tr>
        <xsl:for-each select="col[not(starts-with(@name, '_link'))]">
          <td><xsl:value-of select="."/></td>
        </xsl:for-each>
        <td><a href="{col[@name='_linkForm']}?oid={@oid}"><xsl:value-of select="col[@name='_linkLabel']"/></a></td>
      </tr>
    </xsl:for-each>
  </table>
  <p>
    <xsl:for-each select="*/zpPager/*">
      <a href="{@url}"><xsl:value-of select="name()"/></a>
      <xsl:text> </xsl:text>
    </xsl:for-each>
  </p>
</xsl:template>

</xsl:stylesheet>
