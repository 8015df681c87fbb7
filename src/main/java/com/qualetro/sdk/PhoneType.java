package com.qualetro.sdk;

/**
 * Device kind codes, held in non-final static fields.
 */
class PhoneType {
        public static int PHONE=1;
        public static int PAD=2;
}
