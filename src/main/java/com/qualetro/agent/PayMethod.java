/*
 * Payment method codes: SMS is 1, NORMAL is 2; values stay reassignable.
 */
package com.qualetro.agent;

 class PayMethod {
        public static int SMS=1;
        public static int NORMAL=2;
}
