/*
 * Holds the metadata of one result column, as DBSelect builds it from a result set's metadata.
 */
package com.jalverel.db;

import java.util.Vector;

public class DBColumn
{
	protected String name;
	protected int type;
	protected String typeName;
	protected String table;
	protected int    size;
	protected boolean colNull;
	protected Vector enums;
	protected boolean autoIncrement;
	
	/**
	 * Return the column name
	 */
	public String getName()  {
		return name;
	}

	public int getSize()	{
		return size;
	}
	
	public int getType() {
		return type;
	}
	
	public String getTypeName() {
		return typeName;
	}
	
	public boolean getColNull() {
		return colNull;
	}

	/**
	 * Package-private, so only classes in this package create columns.
	 */
	DBColumn(String n, int t, String tn, int s, String tb, boolean cn)
	{
		this.name = n;
		this.type = t;
		this.typeName = tn;
		this.size = s;
		this.table = tb;
		this.colNull = cn;
		// Every column starts non-auto-increment; the enums list is left null here.
		this.autoIncrement = false;
	}

}
