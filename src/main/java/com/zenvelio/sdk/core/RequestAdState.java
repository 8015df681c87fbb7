/*
 * Waits for the ad request result: a received ad moves to the receive state, and a failed request
 * returns to idle.
 */
package com.zenvelio.sdk.core;

public class RequestAdState implements AdCommand {

    private AdController adController = null;

    public RequestAdState(AdController adController) {
        this.adController = adController;
    }

    @Override
    public void handleCommand(byte cmd, Object extra) {

        if (cmd == AdCommand.CMD_RECEIVE_AD) {
            // Switched before preLoadAd because preload may issue commands at once, such as
            // PRELOAD_DONE from a cached image, which only the receive state handles.
            adController.setState(adController.receiveAdState);
            adController.preLoadAd();

        } else if (cmd == AdCommand.CMD_REQUEST_FAILED) {
            adController.setState(adController.idleState);
        }
    }

    public String toString() {
        return "StateRequestAd";
    }

}
