<?xml version="1.0"?>
<!--
  Default stylesheet of the SelectXsl and showNotes tags: the table of
  servlet/Select (xmlTable, or xmlTablePaged inside zpTableAndPager) or of
  util/XMLTable as an HTML table, a header row and a row per record, then the
  previous/next links of util/XMLPager.
-->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">

<xsl:output method="html" indent="no"/>

<xsl:template match="/">
  <xsl:apply-templates select="table | */table"/>
  <xsl:apply-templates select="*/zpPager"/>
</xsl:template>

<xsl:template match="table">
  <table>
    <xsl:choose>
      <xsl:when test="header">
        <tr>
          <xsl:for-each select="header">
            <th><xsl:value-of select="."/></th>
          </xsl:for-each>
        </tr>
      </xsl:when>
      <!-- util/XMLTable without headers: the names of the first row's cells -->
      <xsl:when test="row">
        <tr>
          <xsl:for-each select="row[1]/col">
            <th><xsl:value-of select="@name"/></th>
          </xsl:for-each>
        </tr>
      </xsl:when>
    </xsl:choose>
    <xsl:for-each select="row">
      <tr>
        <xsl:for-each select="col">
          <td><xsl:value-of select="."/></td>
        </xsl:for-each>
      </tr>
    </xsl:for-each>
  </table>
</xsl:template>

<xsl:template match="zpPager">
  <p>
    <xsl:if test="previous">
      <a href="{previous/@url}">
        <xsl:text>&lt;&lt; previous</xsl:text>
      </a>
      <xsl:text> </xsl:text>
    </xsl:if>
    <xsl:if test="next">
      <a href="{next/@url}">
        <xsl:text>next &gt;&gt;</xsl:text>
      </a>
    </xsl:if>
  </p>
</xsl:template>

</xsl:stylesheet>
