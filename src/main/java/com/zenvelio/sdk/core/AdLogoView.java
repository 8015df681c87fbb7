/*
 * An ImageView for the ad logo that scales its image down to fit inside its bounds while keeping
 * the aspect ratio.
 */
package com.zenvelio.sdk.core;

import android.content.Context;
import android.widget.ImageView;

public class AdLogoView extends ImageView {

	public AdLogoView(Context context) {
		super(context);
		setScaleType(ImageView.ScaleType.CENTER_INSIDE);
	}

	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
	}
}
