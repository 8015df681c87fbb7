/*
 * State while an apk download runs. Completion installs the saved file and moves to the install
 * state. A click installs the file if it already exists, or otherwise restarts the download from
 * the controller's click URL. Close hides the ad view.
 */
package com.zenvelio.sdk.core;

import com.zenvelio.sdk.ads.ApkDownloader;
import com.zenvelio.sdk.util.Util;

public class DownloadingState implements AdCommand {

    private AdController adController = null;

    public DownloadingState(AdController adController) {
        this.adController = adController;
    }

    @Override
    public void handleCommand(byte cmd, Object extra) {

        if (cmd == AdCommand.CMD_CLOSE) {
            adController.hideAdView();
        } else if (cmd == AdCommand.CMD_DOWNLOAD_DONE) {
            if (adController.getApkSavePath() == null) {
                Util.logError("StateDownloading can't deal COMMAND_DOWNLOAD_DONE event, because get path error.");
                return;
            }
            String path = adController.getApkSavePath();
            Util.logInfo("install apk " + path);
            adController.installApk(path);
            // Unlike the display state's banner-only handling, this moves to the install state for
            // every ad type.
            adController.setState(adController.installState);
        } else if (cmd == AdCommand.CMD_CLICK_AD) {
            if (adController.getApkSavePath() == null) {
                Util.logError("StateDownloading can't deal COMMAND_CLICK_AD event, because get path error.");
                return;
            }

            String savePath = adController.getApkSavePath();

            // A finished file already at the save path is installed directly instead of being
            // fetched again.
            if (Util.fileExists(savePath)) {
                adController.installApk(savePath);

                if (adController.ad.getAdType() != AdType.BANNER) {
                    adController.setState(adController.installState);
                }
            } else {
                if (Util.isNetworkConnected(Util.appContext)) {
                    if (adController.getClickUrl() == null) {
                        Util.logError("StateDownloading can't deal COMMAND_CLICK_AD event, because get url error.");
                        return;
                    }

                    ApkDownloader downloader = new ApkDownloader(
                            adController);
                    downloader.setSlotInfo(adController.response
                            .getFirstAd());
                    downloader.setUrl(adController.getClickUrl());
                    downloader.start();
                    // For non-banner ads this re-sets the current state, so the state does not
                    // change.
                    if (adController.ad.getAdType() != AdType.BANNER) {
                        adController.setState(adController.downloadingState);
                    }
                }

                // Called after both outcomes, including when no network was available and nothing
                // started.
                adController.registerNotify();
            }

        }

    }

    public String toString() {
        return "StateDownloading";
    }

}
