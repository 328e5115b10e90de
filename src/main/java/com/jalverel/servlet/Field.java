package com.jalverel.servlet;

/**
 * Represents field of db table
 *
 */

class Field {
//     constructor guarantees values set

    protected int size;
    protected String xmlSchema;
    Field (Integer size, String xmlSchema) {
	// A null size throws NullPointerException here.
	this.size = size.intValue();
	this.xmlSchema = xmlSchema;
    }
}
