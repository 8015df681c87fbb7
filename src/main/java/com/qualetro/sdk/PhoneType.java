package com.qualetro.sdk;

/**
 * Device kind codes.
 */
class PhoneType {
        public static int PHONE=1;
        public static int PAD=2;
}
