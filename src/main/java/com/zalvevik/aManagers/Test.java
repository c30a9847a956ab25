/*
 * Declares an empty class with no fields or methods.
 */
package com.zalvevik.aManagers;

public class Test {

}
