/*
 * State in which the ad is on screen and reacts to clicks. For clickType 1, a click launches the
 * app named by deepUrl if it is installed. Otherwise it installs the apk already at the save path
 * or downloads it, asking first when not on WiFi. For clickType 2, splash ads open the URL in
 * BrowserAdActivity and other ads use Util.openUrl. Non-banner ads move to the install or
 * downloading state as that work starts, while banners stay here, which is why a finished download
 * is installed here only for banners.
 */
package com.zenvelio.sdk.core;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.zenvelio.sdk.ads.AdSlotInfo;
import com.zenvelio.sdk.ads.ApkDownloader;
import com.zenvelio.sdk.ads.ReportTask;
import com.zenvelio.sdk.activity.BrowserAdActivity;
import com.zenvelio.sdk.util.Util;

import java.util.List;

public class DisplayState implements AdCommand {

    private AdController adController = null;
    /**
     * Set when the third-party click report must not go out at the end of the click handler; the
     * non-WiFi path sets it, so that report is then sent only from the dialog's confirm button.
     */
    boolean skipped = false;

    public DisplayState(AdController adController) {
        this.adController = adController;
    }

    @Override
    public String toString() {
        return "StateDisplay";
    }

    @Override
    public void handleCommand(byte cmd, Object extra) {
        if (cmd == AdCommand.CMD_CLOSE) {
            adController.hideAdView();
        } else if (cmd == AdCommand.CMD_CLICK_AD) {

            // Reset on each click, so an earlier declined or pending dialog does not suppress this
            // click's report.
            skipped = false;
            final ReportTask reportTask = new ReportTask(adController.response);
            final AdSlotInfo slotInfo = adController.response.getFirstAd();
            List<?> cache = reportTask.queryClickUrlList(6);
            // The list must be non-empty; its first entry is the URL used for both the apk
            // download and the browser.
            final String url = (String) cache.get(0);
            Util.logInfo("  debug " + url);

            int clickType = slotInfo.clickType;
            // 1: download and install an apk, 2: open a url
            if (clickType == 1) {
                // deepUrl is what isAppInstalled checks and launchApp opens; on a match, the apk
                // path and registerNotify are both skipped.
                if (Util.isAppInstalled(Util.appContext, slotInfo.deepUrl)) {
                    reportTask.reportStart();
                    Util.launchApp(Util.appContext, slotInfo.deepUrl);
                } else {
                    // Returning here also skips the third-party click report at the end of the
                    // method.
                    if (adController.getApkSavePath() == null) {
                        Util.logError("StateDownloading can't deal COMMAND_DOWNLOAD_DONE event, because get path error.");
                        return;
                    }
                    String path = adController.getApkSavePath();
                    if (Util.fileExists(path)) {
                        adController.installApk(path);
                        // Banners keep the display state, so their later clicks and DOWNLOAD_DONE
                        // are handled by this class.
                        if (adController.ad.getAdType() != AdType.BANNER) {
                            adController.setState(adController.installState);
                        }
                        reportTask.reportClick();
                    } else {
                        if (Util.isNetworkConnected(Util.appContext)) {
                            if (Util.isWifi(Util.appContext)) {
                                ApkDownloader downloader = new ApkDownloader(adController);
                                downloader.setSlotInfo(slotInfo);
                                downloader.setUrl(url);
                                downloader.start();
                                if (adController.ad.getAdType() != AdType.BANNER) {
                                    adController.setState(adController.downloadingState);
                                }
                                reportTask.reportDownloadAndClick();

                            } else {
                                // not on WiFi: ask before downloading; the click is reported once the user agrees
                                skipped = true;
                                try {
                                    // setCancelable(false) forces a button choice; if show()
                                    // throws, for example when the context cannot host a dialog,
                                    // the exception is only logged and skipped stays true, so no
                                    // click is reported.
                                    new AlertDialog.Builder(adController.getContext()).setCancelable(false)
                                            .setMessage("非WiFi环境下是否需要继续下载")
                                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialogInterface, int i) {
                                                    ApkDownloader downloader = new ApkDownloader(adController);
                                                    downloader.setSlotInfo(slotInfo);
                                                    downloader.setUrl(url);
                                                    downloader.start();
                                                    if (adController.ad.getAdType() != AdType.BANNER) {
                                                        adController.setState(adController.downloadingState);
                                                    }

                                                    reportTask.reportDownloadAndClick();
                                                    new ReportTask(adController.response).reportThirdClick();
                                                }
                                            })
                                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialogInterface, int i) {
                                                    // Declining starts nothing and reports nothing;
                                                    // skipped was already true.
                                                    skipped = true;
                                                }
                                            }).show();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    Util.logInfo(e.toString());
                                }
                            }
                        } else {
                            Util.showToast("当前网络异常");
                        }
                    }

                    // Reached after every non-installed outcome except a null save path: existing
                    // file, WiFi download, dialog or no network.
                    adController.registerNotify();
                }
            } else if (clickType == 2) {
                if (adController.ad.getAdType() == AdType.SPLASH) {
                    if (Util.isNetworkConnected(Util.appContext)) {
                        Intent intent = new Intent(Util.appContext, BrowserAdActivity.class);
                        BrowserAdActivity.targetUrl = url;
                        BrowserAdActivity.browserListener = adController.getBrowserListener();
                        // NEW_TASK is needed to start an activity from a non-Activity context; URL
                        // and listener travel through static fields because the intent carries
                        // neither.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        Util.appContext.startActivity(intent);
                    } else {
                        Util.showToast("当前网络异常");
                    }
                } else {
                    Util.openUrl(Util.appContext, url);
                }
            }
            // Suppressed only on the non-WiFi path; every other path reaching here, including no
            // network and clickType values other than 1 or 2, sends the third-party click.
            if (!skipped)
                new ReportTask(adController.response).reportThirdClick();
        } else if (cmd == AdCommand.CMD_DOWNLOAD_DONE) {
            // Only banners install here, since other types moved to the downloading state, which
            // installs and changes state itself.
            if (adController.ad.getAdType() == AdType.BANNER) {
                if (adController.getApkSavePath() == null) {
                    Util.logError("StateDownloading can't deal COMMAND_DOWNLOAD_DONE event, because get path error.");
                    return;
                }
                String path = adController.getApkSavePath();
                Util.logInfo("install apk " + path);
                adController.installApk(path);
            }
        }
    }

}
