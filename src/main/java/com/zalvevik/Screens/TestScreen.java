/*
 * Declares an empty class with no members or behaviour.
 */
package com.zalvevik.Screens;

public class TestScreen  {
}
