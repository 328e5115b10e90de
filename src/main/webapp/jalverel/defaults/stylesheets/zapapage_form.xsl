<?xml version="1.0"?>
<!--
  Default stylesheet of the form tag (tags/Form): turns the xml_form document
  of util/XMLForm into an HTML form. Every field is sent back under its own
  name, every button as jalverelAction<formname> with the action's tag as value.
-->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">

<xsl:output method="html" indent="no"/>

<xsl:template match="/xml_form">
  <form method="{@method}" name="{@name}">
    <!-- XMLForm's action holds the query string with & written as &amp; -->
    <xsl:attribute name="action">
      <xsl:call-template name="amp">
        <xsl:with-param name="s" select="@action"/>
      </xsl:call-template>
    </xsl:attribute>
    <xsl:if test="@onsubmit">
      <xsl:attribute name="onsubmit"><xsl:value-of select="@onsubmit"/></xsl:attribute>
    </xsl:if>
    <xsl:if test="string(enctype)">
      <xsl:attribute name="enctype"><xsl:value-of select="enctype"/></xsl:attribute>
    </xsl:if>
    <input type="hidden" name="{input/@name}" value="{input/@value}"/>
    <xsl:if test="string(error_msg)">
      <p><b><xsl:value-of select="error_msg" disable-output-escaping="yes"/></b></p>
    </xsl:if>
    <xsl:apply-templates select="section"/>
  </form>
</xsl:template>

<xsl:template match="section[@type='row']">
  <table>
    <xsl:apply-templates select="row"/>
  </table>
</xsl:template>

<xsl:template match="section[@type='button']">
  <p>
    <xsl:for-each select="button">
      <input type="submit" name="{@name}" value="{.}"/>
      <xsl:text> </xsl:text>
    </xsl:for-each>
  </p>
</xsl:template>

<xsl:template match="row">
  <tr>
    <td>
      <xsl:choose>
        <xsl:when test="string(label)"><xsl:value-of select="label"/></xsl:when>
        <xsl:otherwise><xsl:value-of select="name"/></xsl:otherwise>
      </xsl:choose>
      <xsl:if test="@required='true'"> *</xsl:if>
    </td>
    <td>
      <xsl:choose>
        <xsl:when test="@input_type='checkbox'">
          <input type="checkbox" name="{name}" value="true">
            <xsl:if test="value='true'">
              <xsl:attribute name="checked">checked</xsl:attribute>
            </xsl:if>
          </input>
        </xsl:when>
        <xsl:when test="@input_type='enum'">
          <select name="{name}">
            <xsl:for-each select="value">
              <option value="{@value}">
                <xsl:if test="@selected='true'">
                  <xsl:attribute name="selected">selected</xsl:attribute>
                </xsl:if>
                <xsl:value-of select="."/>
              </option>
            </xsl:for-each>
          </select>
        </xsl:when>
        <xsl:when test="@input_type='file'">
          <xsl:if test="string(value)"><xsl:value-of select="value"/><br/></xsl:if>
          <input type="file" name="{name}">
            <xsl:if test="size &gt; 0">
              <xsl:attribute name="size"><xsl:value-of select="size"/></xsl:attribute>
            </xsl:if>
          </input>
        </xsl:when>
        <xsl:when test="@input_type='textarea'">
          <textarea name="{name}" rows="{rows}" cols="{cols}"><xsl:value-of select="value"/></textarea>
        </xsl:when>
        <xsl:otherwise>
          <input name="{name}" value="{value}">
            <xsl:attribute name="type">
              <xsl:choose>
                <xsl:when test="@password='true'">password</xsl:when>
                <xsl:otherwise>text</xsl:otherwise>
              </xsl:choose>
            </xsl:attribute>
            <xsl:if test="size &gt; 0">
              <xsl:attribute name="size"><xsl:value-of select="size"/></xsl:attribute>
            </xsl:if>
            <xsl:if test="maxlength &gt; 0">
              <xsl:attribute name="maxlength"><xsl:value-of select="maxlength"/></xsl:attribute>
            </xsl:if>
          </input>
        </xsl:otherwise>
      </xsl:choose>
    </td>
    <td><xsl:value-of select="failedmsg"/></td>
  </tr>
</xsl:template>

<!-- writes $s with each &amp; turned back into & -->
<xsl:template name="amp">
  <xsl:param name="s"/>
  <xsl:choose>
    <xsl:when test="contains($s, '&amp;amp;')">
      <xsl:value-of select="substring-before($s, '&amp;amp;')"/>
      <xsl:text>&amp;</xsl:text>
      <xsl:call-template name="amp">
        <xsl:with-param name="s" select="substring-after($s, '&amp;amp;')"/>
      </xsl:call-template>
    </xsl:when>
    <xsl:otherwise><xsl:value-of select="$s"/></xsl:otherwise>
  </xsl:choose>
</xsl:template>

</xsl:stylesheet>
