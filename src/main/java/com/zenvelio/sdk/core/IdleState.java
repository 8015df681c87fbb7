/*
 * Starting state of the ad state machine: a load or show command begins preloading and moves to
 * the request state, close hides the view, and other commands are ignored.
 */
package com.zenvelio.sdk.core;

public class IdleState implements AdCommand {

    private AdController adController = null;

    public IdleState(AdController adController) {
        this.adController = adController;
    }

    @Override
    public void handleCommand(byte cmd, Object extra) {
        if (cmd == AdCommand.CMD_LOAD || cmd == AdCommand.CMD_SHOW) {
            adController.startPreload();
            adController.setState(adController.requestAdState);
        } else if (cmd == AdCommand.CMD_CLOSE) {
            adController.hideAdView();
        }
    }

    public String toString() {
        return "StateIdle";
    }
}
