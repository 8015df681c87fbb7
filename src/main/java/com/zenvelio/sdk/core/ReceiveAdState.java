/*
 * Holds a received ad while it preloads. Preload success, failure and downloaded resources are
 * passed back to the controller, and a show command displays the ad and moves to the display
 * state.
 */
package com.zenvelio.sdk.core;

public class ReceiveAdState implements AdCommand {

    private AdController adController = null;

    public ReceiveAdState(AdController adController) {
        this.adController = adController;
    }

    @Override
    public void handleCommand(byte cmd, Object extra) {
        if (cmd == AdCommand.CMD_PRELOAD_DONE) {
            adController.onPreloadDone();
        } else if (cmd == AdCommand.CMD_SHOW) {
            adController.showAdView();
            adController.setState(adController.displayState);
        }else if (cmd == AdCommand.CMD_DOWNLOAD_DONE) {
            // Here DOWNLOAD_DONE means a preload resource finished, so extra goes to
            // onPreloadExtra rather than to an install.
            adController.onPreloadExtra(extra);
        } else if (cmd == AdCommand.CMD_PRELOAD_FAILED) {
            adController.onPreloadFailed();
        }
    }

    public String toString() {
        return "StateReceiveAd";
    }

}
