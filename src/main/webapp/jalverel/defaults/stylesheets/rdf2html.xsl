<?xml version="1.0"?>
<!--
  Default stylesheet of the urlXsl tag (tags/UrlXsl): the items of an
  RSS 1.0 (RDF) document as a list of links under the channel's title.
-->
<xsl:stylesheet version="1.0"
    xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
    xmlns:rdf="http://www.w3.org/1999/02/22-rdf-syntax-ns#"
    xmlns:rss="http://purl.org/rss/1.0/"
    exclude-result-prefixes="rdf rss">

<xsl:output method="html" indent="no"/>

<xsl:template match="/rdf:RDF">
  <xsl:for-each select="rss:channel">
    <p><a href="{rss:link}"><xsl:value-of select="rss:title"/></a></p>
  </xsl:for-each>
  <ul>
    <xsl:for-each select="rss:item">
      <li><a href="{rss:link}"><xsl:value-of select="rss:title"/></a></li>
    </xsl:for-each>
  </ul>
</xsl:template>

</xsl:stylesheet>
