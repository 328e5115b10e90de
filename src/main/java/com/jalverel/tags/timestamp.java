/*
 * Writes the current time, formatted for a configurable time zone, into the page; the zone
 * defaults to America/Los_Angeles.
 */
package com.jalverel.tags;

import java.util.TimeZone;

import javax.servlet.jsp.JspException;

public class timestamp extends ZapaTagSupport {
  private static final String sTimeZoneDefault =
    "America/Los_Angeles";
  
  public void setTimezone ( String psTimezone ) {
    this.sTimeZone = psTimezone;
  }

  private String sTimeZone = timestamp.sTimeZoneDefault;

  public int doStartTag ( )
                 throws JspException {
    try {
       // TimeZone.getTimeZone returns GMT for an unknown ID rather than failing.
       TimeZone tz = TimeZone.getTimeZone ( sTimeZone );

       java.text.SimpleDateFormat formatter =
         new java.text.SimpleDateFormat ( "yyyy-MM-dd hh:mm:ss a zzz" );

       formatter.setTimeZone (tz);

       java.util.Date now = new java.util.Date();

       String dateString = formatter.format ( now);

       out.write ( dateString );
    } catch ( Exception except ) {
      throw new JspException ( except );
    }
    return SKIP_BODY;
  }
}
