/*
 * Callback base whose onResult does nothing; callers override it to receive the response string.
 */
package com.qualetro.sdk;

public class HttpListener {

	public HttpListener() {
		
	}
	
	public void onResult(String result) {
		
	}
}
