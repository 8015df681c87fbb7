/*
 * Downloads an image over HTTP and decodes it into a Bitmap, returning null on any failure.
 */
package com.qualetro.sdk;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class GetImg {


	public static Bitmap getimg(String imgurl) {

		Bitmap bitmap = null;

		URL fileurl;
		try {           
			fileurl = new URL(imgurl);
			HttpURLConnection conn = (HttpURLConnection) fileurl.openConnection();
			// The 5000 ms timeout covers connecting only. Any exception, including a malformed
			// URL, is printed and leaves the result null.
			conn.setConnectTimeout(5000);
			conn.setDoInput(true);
			conn.setUseCaches(false);
			Log.i("ApiAds", "connect");
			InputStream is = conn.getInputStream();
			bitmap = BitmapFactory.decodeStream(is);
			is.close();
			conn.disconnect();
			Log.i("ApiAds", "getBitmap");
			
		} 
		catch (Exception e) {
			e.printStackTrace();
		}

		return bitmap;

	}


}
