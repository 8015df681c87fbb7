package com.qualetro.agent;

 /**
  * Ad kind codes from 0 to 2.
  */
 class AdType {
        public static int SPLASH=0;
        public static int INTERSTITIAL=1;
        public static int VIDEO=2;
}
