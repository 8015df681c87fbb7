/*
 * Runs the wrapped onCreate first, then loads the megjb native library, but only when running in
 * the process whose name equals the package name.
 */
package com.qualetro.sdk;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;

import com.unicom.shield.UnicomApplicationWrapper;

import java.util.ArrayList;

public class MobileUnicomApplication extends UnicomApplicationWrapper {
	private ArrayList<Activity> activities;
	private MobileUnicomApplication mInstance;
	boolean bIsInit=false;

	@Override
	public void onCreate() {
		super.onCreate();
		activities = new ArrayList<Activity>();
		mInstance = this;
		try {
			String processName = getProcessName(this,
					android.os.Process.myPid());
			if (processName.equals(getPackageName())) {
				System.loadLibrary("megjb");
			}
		} catch (Exception e) {

		}
	}

	/**
	 * Scans the running processes for the given pid and returns its name, or null if none matches.
	 * onCreate's catch then absorbs the resulting NullPointerException, so the library is not
	 * loaded.
	 */
	public String getProcessName(Context context, int pid) {
		ActivityManager mActivityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager
				.getRunningAppProcesses()) {
			if (appProcess.pid == pid) {
				return appProcess.processName;
			}
		}
		return null;
	}

}
