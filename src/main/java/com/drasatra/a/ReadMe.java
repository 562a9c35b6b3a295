/*
 * Declares an empty public class with no fields or methods.
 */
package com.drasatra.a;

public class ReadMe {}
