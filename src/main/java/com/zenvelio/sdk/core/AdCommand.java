/*
 * Command codes passed from an ad controller to its current state object, plus the one handler
 * each state implements; the states shown react only to the codes they check.
 */
package com.zenvelio.sdk.core;

public interface AdCommand {
    public static final byte CMD_SHOW = 1;
    public static final byte CMD_LOAD = 2;
    public static final byte CMD_REQUEST_FAILED = 3;
    public static final byte CMD_RECEIVE_AD = 4;
    public static final byte CMD_PRELOAD_DONE = 5;
    public static final byte CMD_DOWNLOAD_DONE = 6;
    public static final byte CMD_CLICK_AD = 7;
    public static final byte CMD_INSTALL = 8;
    public static final byte CMD_CLOSE = 9;
    public static final byte CMD_PRELOAD_FAILED = 10;

    public void handleCommand(byte cmd, Object extra);
}
