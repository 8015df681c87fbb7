package com.zenvelio.sdk.ads;

public interface ImageCallback {
	
	public void onSuccess2(String url); 
	
	public void onFailure2(String url);
	
}
