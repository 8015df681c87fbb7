/*
 * A FrameLayout that hosts the app's native ad layout and passes window attach, detach and clicks
 * to a NativeAdListener. It claims every gesture at ACTION_DOWN, so touches are handled by this
 * view rather than its children. An ad-logo ImageView sits in a margined overlay container and can
 * be moved to one of four corners, capped at 40dp square. isMostlyHidden compares the on-screen
 * rectangle with the measured size.
 */
package com.zenvelio.sdk.core;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zenvelio.sdk.listener.NativeAdListener;
import com.zenvelio.sdk.util.Util;

public final class NativeAdView extends FrameLayout implements View.OnClickListener {

    /**
     * These are the logo corner codes that setLogoViewLocation accepts. Any other value,
     * LOGO_DEFAULT_GRAVITY included, matches no case.
     */
    private static final int LOGO_TOP_RIGHT = 0;
    private static final int LOGO_BOTTOM_RIGHT = 1;
    private static final int LOGO_BOTTOM_LEFT = 2;
    private static final int LOGO_TOP_LEFT = 3;
    private static final int LOGO_DEFAULT_GRAVITY = 9;

    private FrameLayout logoContainer;
    private AdLogoView logoView;
    private NativeAdListener listener;
    /**
     * Both are set to 40dp in pixels by createLogoLayout. They are zero before that call, which
     * would give the logo 0×0 layout params in setLogoViewLocation.
     */
    private int logoMaxHeight, logoMaxWidth;

    /**
     * Holds the last position passed to setLogoViewLocation, even when that position matched no
     * case.
     */
    int logoPosition = LOGO_TOP_RIGHT;

    public NativeAdView(Context context) {
        super(context);
    }

    public NativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NativeAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public NativeAdView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * The explicit way to drop the listener, since setNativeAdListener ignores null.
     */
    public void clearListener(){
        listener = null;
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
    }

    private FrameLayout createLogoLayout(Context context){
        FrameLayout container = createFrameLayout(context);

        // The container fills this view minus a 4dp margin on every side, so the logo's gravity
        // places it 4dp inside the edges.
        FrameLayout.LayoutParams containerLP = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.FILL_PARENT);
        int margin = dpToPx(context, 4.0F);
        containerLP.setMargins(margin, margin, margin, margin);
        container.setLayoutParams(containerLP);

        FrameLayout.LayoutParams logoViewLP = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.END);
        // The logo starts at bottom-end until setLogoViewLocation replaces its params. With
        // adjustViewBounds it keeps its drawable's aspect ratio inside the 40dp limits.
        logoView = new AdLogoView(context);
        logoMaxWidth = dpToPx(context, 40.0F);
        logoMaxHeight = dpToPx(context, 40.0F);
        logoView.setMaxWidth(logoMaxWidth);
        logoView.setMaxHeight(logoMaxHeight);
        logoView.setAdjustViewBounds(true);
        logoView.setLayoutParams(logoViewLP);

        container.addView(logoView);
        // The container is added last, so FrameLayout draws it above the children already present.
        addView(container);

        return container;

    }

    private int dpToPx(Context context, float f) {
        // The float result is truncated, so at density 1.5, 4dp gives 6 and 40dp gives 60.
        return (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                f, context.getResources().getDisplayMetrics());
    }

    private void setLogoDrawable(Drawable drawable, int logoPosition){
        // Does nothing until createLogoLayout has built the logo view.
        if(logoView != null){
            logoView.setImageDrawable(drawable);
            setLogoViewLocation(logoPosition);
        }
    }

    private void setLogoViewLocation(int position) {
        if(logoContainer != null){
            // The container is cleared first so the logo can be re-added with new params. If the
            // position matches no case, the logo stays out of the container.
            logoContainer.removeAllViews();
        }

        logoPosition = position;
        switch(position) {
            case LOGO_TOP_RIGHT:
                // Each case fixes the logo at exactly the maximum size and anchors it with START
                // or END, so it follows the layout direction.
                FrameLayout.LayoutParams topRightParams =
                        new FrameLayout.LayoutParams(
                                logoMaxWidth,
                                logoMaxHeight,
                                Gravity.TOP | Gravity.END);
                settingLogoView(topRightParams);
                break;
            case LOGO_BOTTOM_RIGHT:
                FrameLayout.LayoutParams bottomRightParams =
                        new FrameLayout.LayoutParams(
                                logoMaxWidth,
                                logoMaxHeight,
                                Gravity.BOTTOM | Gravity.END);
                settingLogoView(bottomRightParams);
                break;
            case LOGO_BOTTOM_LEFT:
                FrameLayout.LayoutParams bottomLeftParams =
                        new FrameLayout.LayoutParams(
                                logoMaxWidth,
                                logoMaxHeight,
                                Gravity.BOTTOM | Gravity.START);
                settingLogoView(bottomLeftParams);
                break;
            case LOGO_TOP_LEFT:
                FrameLayout.LayoutParams topLeftParams =
                        new FrameLayout.LayoutParams(
                                logoMaxWidth,
                                logoMaxHeight,
                                Gravity.TOP | Gravity.START);
                settingLogoView(topLeftParams);
                break;
        }
    }

    private void settingLogoView(FrameLayout.LayoutParams layoutParams){
        logoView.setLayoutParams(layoutParams);
        logoView.setMaxWidth(logoMaxWidth);
        logoView.setMaxHeight(logoMaxHeight);
        logoView.setAdjustViewBounds(true);

        // Without a container the new params are still set, but the logo is not re-parented.
        if(logoContainer != null){
            logoContainer.addView(logoView);
        }
    }

    FrameLayout createFrameLayout(Context context){
        return new FrameLayout(context);
    }

    @Override
    public void removeView(View view) {

        // removeView never removes the logo container, although removeAllViews still clears it.
        if(logoContainer != view) {
            super.removeView(view);
        }
    }

    @Override
    public void removeAllViews() {
        super.removeAllViews();
    }

    @Override
    public void bringChildToFront(View child) {

        super.bringChildToFront(child);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if(listener == null){
            Util.logInfo("NativeAdView onAttachedToWindow NativeAdListener is null");
        }else{
            listener.onAttachedToWindow();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if(listener == null){
            Util.logInfo("NativeAdView onDetachedFromWindow NativeAdListener is null");
        }else{
            listener.onDetachedFromWindow();
        }
    }

    /**
     * The view counts as hidden when no part of it is on screen or when less than half its
     * measured width or height shows. For example, measured 400×300 with 180×300 visible gives 180
     * < 200, so the result is true.
     */
    protected boolean isMostlyHidden() {
        Rect r = new Rect();
        boolean visible = getGlobalVisibleRect(r);

        return !visible ||
                (r.width() < getMeasuredWidth() / 2 ||
                        r.height() < getMeasuredHeight() / 2) ||
                !visible;
    }

    public void setNativeAdListener(NativeAdListener listener){
        // A null listener is logged and ignored, and the previous listener is kept.
        if(listener == null){
            Util.logError("NativeAdView setNativeAdListener param is null");
        }else{
            this.listener = listener;
        }
    }

    @Override
    public void onClick(View v) {
        if(listener == null){
            Util.logError("NativeAdView not register to nativeAd");
        }else{
            listener.onClickAd();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Claiming ACTION_DOWN makes this view the target of the whole gesture, so children get no
        // touch events for it.
        if(event.getActionMasked() == MotionEvent.ACTION_DOWN){
            return true;
        }else{
            return super.onInterceptTouchEvent(event);
        }
    }

    public void adjustLogoBounds(int maxWidth, int maxHeight) {

        if(logoView != null){
            logoView.setAdjustViewBounds(true);
        }
    }

}
