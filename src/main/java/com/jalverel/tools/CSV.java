package com.jalverel.tools;

import java.util.Iterator;
import java.util.Vector;

/**
 * Splits a line of delimited values into its fields. A field may be enclosed in double quotes; it
 * may then hold the delimiter, and a doubled quote stands for one quote.
 */
public class CSV {
	private char delimiter;

	public CSV(char delimiter) {
		this.delimiter = delimiter;
	}

	/**
	 * Returns an Iterator over the fields of the line, as Strings.
	 */
	public Iterator parse(String line) {
		Vector fields = new Vector();
		StringBuffer field = new StringBuffer();
		boolean quoted = false;
		for (int i = 0; i < line.length(); i++) {
			char c = line.charAt(i);
			if (quoted) {
				if (c == '"' && i + 1 < line.length() && line.charAt(i + 1) == '"') {
					field.append('"');
					i++;
				} else if (c == '"') {
					quoted = false;
				} else {
					field.append(c);
				}
			} else if (c == '"') {
				quoted = true;
			} else if (c == delimiter) {
				fields.add(field.toString());
				field.setLength(0);
			} else {
				field.append(c);
			}
		}
		fields.add(field.toString());
		return fields.iterator();
	}
}
