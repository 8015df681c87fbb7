package com.qualetro.sdk;

/**
 * Action type codes 1 to 3.
 */
class InteractiveAction {
   public static  int OPEN_WEB=1;
   public static  int DOWNLOAD=2;
   public static  int PLAY_VEDIO =3;
}
