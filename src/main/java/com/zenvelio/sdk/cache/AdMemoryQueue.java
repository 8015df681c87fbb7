/*
 * Keeps ad responses in memory in arrival order, in one shared synchronized list.
 */
package com.zenvelio.sdk.cache;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import com.zenvelio.sdk.ads.AdResponse;

/**
 * 内存中缓存的广告
 */
public class AdMemoryQueue {
	
	private static AdMemoryQueue instance = new AdMemoryQueue();
	
	private List<AdResponse> items = Collections.synchronizedList(new LinkedList<AdResponse>());

	
	public static AdMemoryQueue getInstance() {
		return instance;
	}
	
	/**
	 * Returns the oldest entry without removing it, or null when the list is empty.
	 */
	public AdResponse peek() {
		if(items.isEmpty()) {
			return null;
		} else {
			return items.get(0);
		}
	}
	
	public void remove(AdResponse data) {
		if(data != null) {
			items.remove(data);
		}
	}
	
	/**
	 * A response equal to one already held is rejected and false is returned. New entries go to
	 * the end.
	 */
	public boolean add(AdResponse data) {
		if(!items.contains(data)) {
			items.add(data);
			return true;
		}
		return false;
	}
}
