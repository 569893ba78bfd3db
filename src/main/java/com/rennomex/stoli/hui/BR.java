/*
 * Holds data-binding property ids; _all, value 0, refers to every bindable property.
 */
package com.rennomex.stoli.hui;

public class BR {
  public static final int _all = 0;
}
