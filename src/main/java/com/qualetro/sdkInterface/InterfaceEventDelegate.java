/*
 * Lets a plugin receive the host's key presses, following Android's onKeyDown convention of
 * returning true when the event is consumed.
 */
package com.qualetro.sdkInterface;

import android.view.KeyEvent;

public interface InterfaceEventDelegate {
	boolean onKeyDown(int keyCode, KeyEvent event);
}
