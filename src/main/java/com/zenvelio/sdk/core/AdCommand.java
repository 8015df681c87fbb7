package com.zenvelio.sdk.core;

public interface AdCommand {
    public static final byte CMD_SHOW = 1;
    public static final byte CMD_CLICK_SKIP = 2;
    public static final byte CMD_DOWNLOAD_START = 3;
    public static final byte CMD_DOWNLOADING = 4;
    public static final byte CMD_DOWNLOAD_DONE = 5;
    public static final byte CMD_DOWNLOAD_FAIL = 6;
    public static final byte CMD_CLICK_AD = 7;
    public static final byte CMD_INSTALL = 8;
    public static final byte CMD_TIMEOUT = 9;
    public static final byte CMD_RECEIVE = 10;

    public void handleCommand(byte cmd, Object extra);
}
