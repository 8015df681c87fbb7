package com.zenvelio.sdk.core;

public class RequestAdState implements AdCommand {

    private AdController adController = null;

    public RequestAdState(AdController adController) {
        this.adController = adController;
    }

    @Override
    public void handleCommand(byte cmd, Object extra) {

        if (cmd == AdCommand.CMD_DOWNLOADING) {
            adController.setState(adController.idleState);
            adController.preLoadAd();

        } else if (cmd == AdCommand.CMD_DOWNLOAD_START) {
            adController.setState(adController.receiveAdState);
        }
    }

    public String toString() {
        return "StateRequestAd";
    }

}
