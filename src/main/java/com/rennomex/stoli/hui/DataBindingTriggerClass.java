/*
 * Declares an empty public class with no fields or methods.
 */
package com.rennomex.stoli.hui;

public class DataBindingTriggerClass {
}
