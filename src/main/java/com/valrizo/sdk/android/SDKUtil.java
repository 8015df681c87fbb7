/*
 * Shared constants: parameter names for play reports and the event codes vs (play start), ve
 * (success) and vi (failure). It also holds task ids equal to AdSDK's MSG_INIT and MSG_ROLL values
 * (256, 257), network type ids 3 and 4 used to choose adapters, and the config and play-report
 * endpoints.
 */
package com.valrizo.sdk.android;

public class SDKUtil {
    public static final String vender = "vender";
    public static final String did = "did";
    public static final String ime = "ime";
    public static final String ime2 = "ime2";
    public static final String plt = "plt";
    public static final String mac = "mac";
    public static final String idfa = "idfa";
    public static final String appid = "appid";
    public static final String iact = "iact";
    public static final String time = "time";
    public static final String placeid = "placeid";
    public static final String chnlid = "chnlid";

    public static final String vs = "vs";
    public static final String ve = "ve";
    public static final String vi = "vi";
    public static final String vt = "vt";

    public static final String playid = "playid";
    public static final int MSG_REQUEST_CONFIG = 256;
    public static final int MSG_SEND_TRACK = MSG_REQUEST_CONFIG + 1;

    public static final int NETWORK_TYPE_VALRIZO = 3;
    public static final int NETWORK_TYPE_VUNGLE = 4;

    public static final String CONFIG_URL = "http://api.videoads.example/video/config.php";
    public static final String PLAY_URL = "http://api.videoads.example/video/rpt.php?act=play";
}
