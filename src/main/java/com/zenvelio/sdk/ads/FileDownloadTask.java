/*
 * Downloads one URL over HTTP into a cache file on a background task and reports the outcome to
 * DownloadManager. start executes the BaseTask. doInBackground streams the response body into the
 * stream from Util.createCacheStream. onPostExecute stores the Boolean before calling
 * onDownloadDone, which reads it back through getResult and getPath. Equality and hashing depend
 * on the URL alone.
 */
package com.zenvelio.sdk.ads;

import com.zenvelio.sdk.util.BaseTask;
import com.zenvelio.sdk.util.Util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class FileDownloadTask extends BaseTask<Void, Void, Boolean> implements DownloadTask {

    String url = null;
    String path = null;
    
    public FileDownloadTask(String url, String path) {
    	this.url = url;
    	this.path = path;
    }
    
    /**
     * Stays false until onPostExecute, so getResult called before completion reports failure.
     */
    boolean succeeded = false;
    
    @Override
    protected void onPostExecute(Boolean result) {
    	succeeded = result;
        DownloadManager.getInstance().onDownloadDone(this);
    }
    
    @Override
	protected Boolean doInBackground(Void... params) {
        // Starts true; only a non-200 status or a caught exception turns the result false.
        boolean ret = true;
        Util.logInfo("download：" + url);
        HttpURLConnection urlConn = null;
        OutputStream output = null;
        try {
            URL u = new URL(url);
            urlConn = (HttpURLConnection)u.openConnection();
            urlConn.setInstanceFollowRedirects(true);
            urlConn.setConnectTimeout(60000);  //连接超时
            urlConn.setReadTimeout(30000);  //读取超时
            urlConn.setDoOutput(false);
            urlConn.setDoInput(true);
            urlConn.connect();
            Util.logInfo("开始下载！");
            // Any status other than 200, including other 2xx codes, fails before the cache stream
            // is created, so no file is written.
            if (urlConn.getResponseCode() != HttpURLConnection.HTTP_OK) {
            	Util.logError("errorResponseCode = " + urlConn.getResponseCode());
                if (urlConn.getErrorStream() != null) {
                	Util.logError("errorResponseCode = " + Util.readStream(urlConn.getErrorStream(), "UTF-8"));
                }
                return false;
            }
            InputStream in = urlConn.getInputStream();
            byte[] buf = new byte[8192];
            int count = 0;
            output = Util.createCacheStream(path);
            // Copies in 8 KB chunks until read returns a non-positive count, which marks the end
            // of the stream here.
            do {
                count = in.read(buf);
                if (count > 0) {
                    output.write(buf, 0, count);
                }
            } while (count > 0);
        } catch (MalformedURLException e) {
        	Util.logInfo(" String convert to URL exception");
            ret = false;
        } catch (IOException e) {
        	Util.logInfo("download exception: " + e.toString());
            ret = false;
        } finally {
            // Also runs after the early return for a bad status, when output is still null.
            Util.closeQuietly(output);
            if (urlConn != null) {
                urlConn.disconnect();
            }
        }
        return ret;
    }

    @Override
	public boolean equals(Object o) {
		// Equal when both URLs are equal or both null; because classes are compared exactly, a
		// subclass instance never equals this class.
		boolean equals = true;
		
		if (this == o)
			equals = true;
	    else if (o == null || (getClass() != o.getClass()))
	    	equals = false;
		else {
			FileDownloadTask other = (FileDownloadTask) o;
			equals =  (url != null ? url.equals(other.url) : other.url == null);
		}
		return equals;
	}
	
	@Override
	public int hashCode() {
		return url != null ? url.hashCode() : 0;
	}

	@Override
	public String getUrl() {
		return url;
	}

	@Override
	public Boolean getResult() {
		return succeeded;
	}

	@Override
	public void start() {
		execute(new Void[0]);
	}

	@Override
	public String getPath() {
		return path;
	}
 
}
