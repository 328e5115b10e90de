package com.jalverel.servlet;

import java.util.Enumeration;
import java.util.Hashtable;

/*
 * This class holds objects per name.
 *
 */
public class NameSpace{

  private String name = "";
  private Hashtable variables;

  /*
   * Sets an object to be held by this namespace.
   * @param name 
   * @param obj
   */
  public void set(String name, Object obj){
    variables.put(name,obj);
  }

  /*
   * Gets an object from this namespace.
   * @param name
   */
  public Object get(String name){
    return variables.get(name);
  }

  /*
   * Gets an object from this namespace. Removes it from this namespace.
   * @param name
   */
  public Object remove(String name){
    return variables.remove(name);
  }

  public String toString(){
    String s = "";
    Enumeration e = variables.elements();
    while (e.hasMoreElements())
      s += e.nextElement()+" ";
    return s;
  }


  public NameSpace(String n){
    this.name=n;
    this.variables = new Hashtable();
  }

}
