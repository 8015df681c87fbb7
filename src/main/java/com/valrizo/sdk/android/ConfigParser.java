/*
 * Declares an empty public class with no fields or methods.
 */
package com.valrizo.sdk.android;

public class ConfigParser   {
}
