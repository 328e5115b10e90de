package com.jalverel.util;

import org.apache.oro.text.perl.Perl5Util;

/**
 * Utility class to fix and parse html.
 */

public class HtmlUtils {
	public static Perl5Util perl5 = new Perl5Util();

	/**
	 * Utility method to get rid of html characters.
	 * Example: convert < to &lt;
	 * @param htmlString String containing characters
	 * @return the fixed character
	 */
	public static String htmlClean(String htmlString) {
		if (htmlString == null) {
			return "";
		}
		htmlString = perl5.substitute("s/&/&amp;/g", htmlString);
		htmlString = perl5.substitute("s/</&lt;/g", htmlString);
		return perl5.substitute("s/>/&gt;/g", htmlString);
	}
	/**
	 * Utility method to restore html characters.
	 * Example: convert &lt; to <, &gt; to > and &amp; to &
	 * @param htmlString String containing characters
	 * @return the fixed character
	 */
	public static String htmlDirty(String htmlString) {
		if (htmlString == null) {
			return "";
		}
		htmlString = perl5.substitute("s/&lt;/</g", htmlString);
		htmlString = perl5.substitute("s/&gt;/>/g", htmlString);
		// &amp; goes last so that escaped entities are not decoded twice
		return perl5.substitute("s/&amp;/&/g", htmlString);
	}
}
