/**
 * Stand-in for the Uniplay ad SDK's HTTP queue (outside SDK, not served): tasks are added at the head of a queue and
 * run one by one on a background thread with HttpURLConnection; the listener hears the result on the main looper.
 */
package com.uniplay.adsdk.net;

import android.os.Handler;
import android.os.Looper;

import com.uniplay.adsdk.ClickParser;
import com.uniplay.adsdk.utils.SDKLog;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.LinkedBlockingDeque;

import org.apache.http.entity.StringEntity;
import org.apache.http.util.EntityUtils;

public class HttpUtil {
    private static final LinkedBlockingDeque<TaskEntity> queue = new LinkedBlockingDeque<TaskEntity>();

    static {
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    try {
                        execute(queue.takeFirst());
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        }, "uniplay-http");
        worker.setDaemon(true);
        worker.start();
    }

    /** POST of the entity's body. */
    public static void AddTaskToQueueHead(String url, StringEntity entity, int taskId, ClickParser parser,
                                          TaskEntity.OnResultListener listener) {
        TaskEntity task = newTask(url, taskId, parser, listener);
        try {
            task.body = EntityUtils.toByteArray(entity);
        } catch (IOException e) {
            task.body = new byte[0];
        }
        task.contentType = entity.getContentType() != null ? entity.getContentType().getValue() : null;
        queue.addFirst(task);
    }

    /** GET. */
    public static void AddTaskToQueueHead(String url, int taskId, ClickParser parser,
                                          TaskEntity.OnResultListener listener) {
        queue.addFirst(newTask(url, taskId, parser, listener));
    }

    private static TaskEntity newTask(String url, int taskId, ClickParser parser, TaskEntity.OnResultListener listener) {
        TaskEntity task = new TaskEntity();
        task.url = url;
        task.taskId = taskId;
        task.parser = parser;
        task.listener = listener;
        return task;
    }

    private static void execute(final TaskEntity task) {
        boolean ok = false;
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(task.url).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            if (task.body != null) {
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                if (task.contentType != null) {
                    conn.setRequestProperty("Content-Type", task.contentType);
                }
                OutputStream out = conn.getOutputStream();
                out.write(task.body);
                out.close();
            }
            task.responseCode = conn.getResponseCode();
            if (task.responseCode == HttpURLConnection.HTTP_OK) {
                InputStream in = conn.getInputStream();
                try {
                    task.outObject = task.parser.parse(in);
                } finally {
                    in.close();
                }
                ok = true;
            }
        } catch (Exception e) {
            SDKLog.e("HttpUtil", task.url + " failed: " + e);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        final boolean success = ok;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (success) {
                    task.listener.onResult(task);
                } else {
                    task.listener.onError(task);
                }
            }
        });
    }
}
