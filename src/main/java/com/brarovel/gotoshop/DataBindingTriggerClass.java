/*
 * Declares an empty class with no fields, constructors or methods.
 */
package com.brarovel.gotoshop;

public class DataBindingTriggerClass {
}
