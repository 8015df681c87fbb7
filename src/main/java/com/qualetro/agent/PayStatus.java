/*
 * Payment state codes: 0 when no payment runs, 1 during one.
 */
package com.qualetro.agent;

 class PayStatus {
        public static int NOT_IN_PAY=0;
        public static int PAYING=1;
}
