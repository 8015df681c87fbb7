package com.unicom.shield;

import android.app.Application;

/** Stand-in for the China Unicom SDK's application base class (outside SDK, not served): a plain Application. */
public class UnicomApplicationWrapper extends Application {
}
