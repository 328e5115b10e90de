package com.jalverel.util;

/**
 * Helper class to create Comma Separate list from a table.
 */
public class CommaList{
	/**
	 * Store the separated list in this variable.
	 */
	StringBuffer list = new StringBuffer();
	/**
	 * Keep track of weither or not anything has been added yet.
	 */
	boolean empty = true;
	/**
	 * Separator to use in the list.
	 */
	String separator = ",";
	/**
	 * Add an item to the list.
	 * @param item the item to add
	 */
	public void add( String item){
		if(empty){
			list.append(item);
			empty = false;
		}
		else{
			list.append(separator).append(" ").append(item);
		}
	}
	public void reset(){
		list = new StringBuffer();
		empty = true;
	}
	public String getValue(){
		return list.toString();
	}
	public String toString(){
		return list.toString();
	}
	
	/**
	 * Set the separator character to use instead of comma when
     * rendering list.
     * @param s Desired separator.
	 */
	public void setSeparator(String s){
		separator = s;
	}
	public static void main(String args[]){
		CommaList list = new CommaList();
		list.add("foo");
		list.add("bar");
		list.add("");
		list.add(null);
		list.add("none");
		System.out.println(list.getValue());
	}
	/**
	 * @return True only if nothing has been added to the list
	 */
	public boolean isEmpty(){
		return empty;
	}
}
