/*
 * An ImageView that keeps its drawable's aspect ratio by adjusting its own bounds.
 */
package com.zenvelio.sdk.core;

import android.content.Context;
import android.widget.ImageView;

public class SplashImageView extends ImageView {

    public SplashImageView(Context context) {
        super(context);
        this.setAdjustViewBounds(true);
    }

}
