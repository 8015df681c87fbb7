/*
 * Sends one HTTP or HTTPS request on a new background thread and hands the whole response text to
 * an HttpListener. The URL and a JSON body, wrapped under a "json" key, are set through the
 * constructors or setters before requestHttp is called. The worker thread builds the response in
 * the shared result field and then posts a message to mHandler. The handler reads that field and
 * calls onResult on its own thread.
 */
package com.qualetro.sdk;

import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

public class HttpRequest {
	private URL url;
	private HttpURLConnection httpURLConnection;
	private HttpListener hListener;
	private String result = "";
	private String jsonstr="";
	private String requestMethod = "POST";
	/**
	 * Handler() binds to the Looper of the thread that constructs this object, so onResult runs on
	 * that thread, which must have a Looper. Only what == 1 triggers the callback.
	 */
	private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
			if (msg.what == 1) {
				hListener.onResult(result);
			}
        }
	};
	
	public HttpRequest(String urlstr) {
		try {
			Log.i("HTTP","HttpRequest");
			Log.i("HTTP",urlstr);
			// If urlstr is malformed, the exception is only printed and url stays null, so a later
			// requestHttp fails inside its try block and the listener is never called.
			url = new URL(urlstr);
			Log.i("HTTP","created url");
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
	} 
	public HttpRequest(String urlstr,String jsonstr) {
		// The argument is embedded as raw JSON, not quoted: passing [1,2] gives the body
		// {"json":[1,2]}.
		this.jsonstr="{\"json\":"+jsonstr+"}";
		
		try {
			Log.i("HTTP","HttpRequest");
			Log.i("HTTP",urlstr);
			url = new URL(urlstr);
			Log.i("HTTP","created url");
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
	}
	public void setPostData(String jsonstr){
		this.jsonstr="{\"json\":"+jsonstr+"}";
	}
	
	public void setMethod(String method){
		this.requestMethod = method;
	}

	public void requestHttp(HttpListener listener) {
		// The listener is kept in a field that the handler reads, so the listener from the most
		// recent call is the one that receives the result.
		hListener = listener;
		new Thread(new Runnable() {
			public void run() {
				try {
					
					// Both branches only cast openConnection; for an https URL the object is an
					// HttpsURLConnection, stored under its HttpURLConnection supertype.
					if (url.getProtocol().toLowerCase().equals("https")) {
						Log.i("HTTP","request https");
						httpURLConnection = (HttpsURLConnection)url.openConnection();
					} else {
						Log.i("HTTP","request http");
						httpURLConnection = (HttpURLConnection) url.openConnection();
					}
					
					httpURLConnection.setDoInput(true);
					httpURLConnection.setDoOutput(true);

					// 设定请求的方法为"POST"，默认是GET
					httpURLConnection.setConnectTimeout(6*1000);
					httpURLConnection.setRequestMethod(requestMethod);

					// Post 请求不能使用缓存
					httpURLConnection.setUseCaches(false);
					
					httpURLConnection.setRequestProperty("Charset", "utf-8");

					// SDK_INT above HONEYCOMB_MR2 means API level 14 or later; only there is the
					// server asked not to keep the connection alive.
					if (Build.VERSION.SDK != null
							&& Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR2) {
						httpURLConnection.setRequestProperty("Connection",
								"close");
					}

					httpURLConnection.connect();
					
					// 此处getOutputStream会隐含的进行connect(即：如同调用上面的connect())，所以在开发中不调用上述的connect()也可以。
					DataOutputStream outputStream = new DataOutputStream(httpURLConnection.getOutputStream());
					outputStream.writeBytes(jsonstr);
					outputStream.flush();
					outputStream.close(); 
					
					System.out.println(jsonstr);

					BufferedReader reader = 
						new BufferedReader(new InputStreamReader(httpURLConnection.getInputStream()));
					// The field is reset before reading, so a second request does not append to an
					// earlier response. readLine drops line terminators, so a body of "a\nb"
					// becomes "ab".
					result = "";
					while (true) {
						String readline = reader.readLine();
						if (readline == null) {
							break;
						}
						result += readline;
					}
					reader.close(); 

					httpURLConnection.disconnect();// 使用完关闭TCP连接，释放资源
					
					// The message is sent only after result is fully built, so the handler sees
					// finished text. If any step above throws, no message is sent and the listener
					// is not called.
					Message msg = new Message();
					msg.what = 1;
					mHandler.sendMessage(msg);
					Log.i("post", result);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * Replaces the target, including a null url left by a malformed constructor argument; it takes
	 * effect on the next requestHttp.
	 */
	public void setUrl(URL url) {
		this.url = url;
	}


	public URL getUrl() {
		return url;
	}

	
}
