/*
 * Collects cells in the order they are added and prints them as an HTML table, starting a new row
 * after every columns cells; getEndTable closes the last row and the table.
 */
package com.jalverel.util;

import java.util.Enumeration;
import java.util.Vector;

public class HtmlTable{
	int columns;
	Vector cells = new Vector();
    
    /**
     * Add a cell to be displayed in the Html table
     */
	public void addCell(Object o){
		cells.add(o);
	}
	public String printTable(){
		int ii = 0;
		StringBuffer stringTable = new StringBuffer();
		stringTable.append(getStartTable());
		Enumeration enumeration = cells.elements();
		while(enumeration.hasMoreElements()){
			// With columns 3 and six cells, rows open at ii 0 and 3, and the first row is closed
			// before the second opens; columns must be nonzero, since ii % 0 throws
			// ArithmeticException.
			if(ii%columns == 0 ){
				if(ii != 0){
					stringTable.append("\t</tr>\n");
				}
				stringTable.append("\t<tr>\n");
			}
			ii++;
			stringTable.append(cellString(enumeration.nextElement()));
		}
		
		stringTable.append(getEndTable());
		return stringTable.toString();
	}
	protected String getStartTable(){
		return "<table border = \"2\" summary=\"\">\n";
	}
	protected String getEndTable(){
		return "\t</tr>\n</table>\n";
	}
	public static String cellString(Object value){
		return new StringBuffer().append( "\t\t<td>").append(value).append("</td>\n").toString();
	}
	public static void main(String[] argv){
		HtmlTable html = new HtmlTable(3);
		html.addCell("foo");
		html.addCell("bar");
		html.addCell("bar1");
		html.addCell("foo");
		html.addCell("bar");
		html.addCell("bar1");
		System.out.println(html.printTable());
	}
	public HtmlTable(int c){
		columns = c;
	}
}
