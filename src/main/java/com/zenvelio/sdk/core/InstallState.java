/*
 * State entered after an apk install is started. An install report returns to the display state. A
 * click installs the saved apk again, or, if the file is gone and the network is up, downloads it
 * anew from the URL passed in extra.
 */
package com.zenvelio.sdk.core;

import com.zenvelio.sdk.ads.ApkDownloader;
import com.zenvelio.sdk.util.Util;

public class InstallState implements AdCommand {

    private AdController adController = null;

    public InstallState(AdController adController) {
        this.adController = adController;
    }

    @Override
    public void handleCommand(byte cmd, Object extra) {
        if (cmd == AdCommand.CMD_CLOSE) {
            adController.hideAdView();
        } else if (cmd == AdCommand.CMD_INSTALL) {
            Util.logInfo("install done " + (String) extra);
            adController.setState(adController.displayState);
        } else if (cmd == AdCommand.CMD_CLICK_AD) {
            if (adController.getApkSavePath() == null) {
                Util.logError("StateDownloading can't deal COMMAND_CLICK_AD event, because get path error.");
                return;
            }

            String savePath = adController.getApkSavePath();
            if (Util.fileExists(savePath)) {
                adController.installApk(savePath);
            } else {
                if (Util.isNetworkConnected(Util.appContext)) {
                    ApkDownloader downloader = new ApkDownloader(adController);

                    downloader.setSlotInfo(adController.response.getFirstAd());
                    // On this path extra must be non-null, since its string form is the download
                    // URL.
                    downloader.setUrl(extra.toString());
                    downloader.start();

                    if (adController.ad.getAdType() != AdType.BANNER) {
                        adController.setState(adController.downloadingState);
                    }
                }
            }

            // Reached whether or not anything was installed or downloaded, including with no
            // network.
            adController.registerNotify();

        }
    }

    public String toString() {
        return "StateInstall";
    }

}
