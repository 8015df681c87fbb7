package com.zenvelio.sdk.ads;

/**
 * Downloads an APK like FileDownloadTask and keeps its status, so DownloadManager starts no second
 * download of a URL while one is pending or running.
 */
public class ApkDownloadTask extends FileDownloadTask {

    static final int STATUS_PENDING = 0;
    static final int STATUS_RUNNING = 1;
    static final int STATUS_FINISHED = 2;

    private volatile int status = STATUS_PENDING;

    public ApkDownloadTask(String url, String path) {
        super(url, path);
    }

    @Override
    public void start() {
        status = STATUS_RUNNING;
        super.start();
    }

    @Override
    protected void onPostExecute(Boolean result) {
        status = STATUS_FINISHED;
        super.onPostExecute(result);
    }

    int getStatus() {
        return status;
    }

    boolean isActive(int status) {
        return status == STATUS_PENDING || status == STATUS_RUNNING;
    }
}
