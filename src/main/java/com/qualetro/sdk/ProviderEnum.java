/*
 * These are compile-time constants, so they can serve as switch case labels.
 */
package com.qualetro.sdk;

/**
 * Carrier codes 1 to 3.
 */
public class ProviderEnum {
  public final static int CHINA_MOBILE=1;
  public final static int CHINA_UNICOM=2;
  public final static int CHINA_TELECOM=3;
}
