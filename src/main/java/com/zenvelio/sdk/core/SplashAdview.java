/*
 * Full-screen splash layout. The ad image fills it, a countdown label sits top-right and a skip
 * label bottom-right, and all of them report to one ISplashListener. showAd starts a one-second
 * countdown on the main-thread Handler, beginning from the listener's delay. Each tick may reveal
 * the skip label, updates the text, and reports onAdOverTime at zero. Detaching from the window
 * cancels any pending tick.
 */
package com.zenvelio.sdk.core;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvelio.sdk.listener.ISplashListener;
import com.zenvelio.sdk.util.Util;

public class SplashAdview extends RelativeLayout implements View.OnClickListener {

    /**
     * Fixed ids let onClick tell the three clickable children apart.
     */
    private final static int SKIP_VIEW_ID = 1;
    private final static int AD_IMAGE_ID = 2;
    private final static int COUNTDOWN_VIEW_ID = 3;
    private SplashImageView adImageView = null;
    private TextView countdownView = null;
    private TextView skipView = null;
    private ISplashListener listener = null;
    /**
     * A main-looper handler, so ticks run on the UI thread whatever thread starts the countdown.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * The eight values are the x and y radii, in pixels, for the four corners; both labels'
     * backgrounds share them.
     */
    private static float[] cornerRadii = new float[]{10f, 10f, 10f, 10f, 10f, 10f, 10f, 10f};
    private Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            // The count is decremented before it is checked, so a delay of 5 fires onAdOverTime on
            // the fifth tick, about five seconds after showAd.
            countdown--;
            // Once revealed, the skip label stays visible; nothing here hides it again.
            if (canSkip() && skipView != null) {
                skipView.setVisibility(View.VISIBLE);
            }
            updateCountdownText();
            if (countdown > 0) {
                handler.postDelayed(countdownTask, 1000);
            } else {
                if (listener != null)
                    listener.onAdOverTime();
            }
        }
    };
    /**
     * This default is used only for the initial label text and when there is no listener.
     */
    private int countdown = 5;

    public SplashAdview(Context context, ISplashListener splashListener) {
        super(context);
        listener = splashListener;
        adImageView = new SplashImageView(context);
        adImageView.setOnClickListener(this);
        adImageView.setId(AD_IMAGE_ID);
        adImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        addView(adImageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        addCountdownView(context);
        addSkipView(context);
    }

    private void updateCountdownText() {
        if (countdownView != null) {
            if (countdownView.getVisibility() == INVISIBLE) {
                countdownView.setVisibility(VISIBLE);
            }
            countdownView.setText("" + countdown + "s");
        }
    }

    private void startCountdown() {
        // A delay of 0 or less still schedules one tick. That tick takes the count negative and
        // reports over-time after the first second.
        if (listener != null)
            countdown = listener.getDelay();
        updateCountdownText();
        handler.postDelayed(countdownTask, 1000);
    }

    public void showAd(BitmapDrawable drawable) {
        // The countdown starts before the image is set.
        startCountdown();
        adImageView.setImageDrawable(drawable);
    }

    private void addCountdownView(Context context) {
        countdownView = new TextView(context);
        countdownView.setId(COUNTDOWN_VIEW_ID);
        countdownView.setOnClickListener(this);
        countdownView.setText(countdown + "s");
        countdownView.setTextColor(Color.WHITE);
        countdownView.setTextSize(16);
        ShapeDrawable drawable = new ShapeDrawable(new RoundRectShape(cornerRadii, null, null));
        // Half-transparent dark grey behind the white text.
        drawable.getPaint().setColor(0x80232323);
        int padding = dpToPx(context, 8);
        drawable.setPadding(padding, padding, padding, padding);
        countdownView.setBackgroundDrawable(drawable);
        countdownView.setGravity(Gravity.RIGHT);
        LayoutParams countdownLP = new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        countdownLP.addRule(ALIGN_PARENT_RIGHT);
        countdownLP.addRule(ALIGN_PARENT_TOP);

        int topMarginPx = dpToPx(context, 40);
        int rightMarginPx = dpToPx(context, 40);

        countdownLP.topMargin = topMarginPx;
        countdownLP.rightMargin = rightMarginPx;
        // Hidden until the first updateCountdownText call shows it.
        countdownView.setVisibility(INVISIBLE);
        addView(countdownView, countdownLP);

    }

    private void addSkipView(Context context) {
        skipView = new TextView(context);
        skipView.setId(SKIP_VIEW_ID);
        skipView.setOnClickListener(this);
        skipView.setText("跳过>");
        skipView.setTextColor(Color.WHITE);
        skipView.setTextSize(16);
        ShapeDrawable drawable = new ShapeDrawable(new RoundRectShape(cornerRadii, null, null));
        drawable.getPaint().setColor(0x80232323);
        int padding = dpToPx(context, 8);
        drawable.setPadding(padding, padding, padding, padding);
        skipView.setBackgroundDrawable(drawable);
        skipView.setGravity(Gravity.RIGHT);
        LayoutParams skipLP = new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        skipLP.addRule(ALIGN_PARENT_RIGHT);
        skipLP.addRule(ALIGN_PARENT_BOTTOM);

        int bottomMarginPx = dpToPx(context, 40);
        int rightMarginPx = dpToPx(context, 40);

        skipLP.bottomMargin = bottomMarginPx;
        skipLP.rightMargin = rightMarginPx;
        // Stays invisible until canSkip first holds during a tick.
        skipView.setVisibility(INVISIBLE);
        addView(skipView, skipLP);
    }

    private int dpToPx(Context context, float f) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                f, context.getResources().getDisplayMetrics());
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops pending ticks so onAdOverTime does not fire after the view leaves the window.
        handler.removeCallbacks(countdownTask);
        if (listener != null)
            listener.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (listener != null)
            listener.onAttachedToWindow();
    }

    private boolean canSkip() {
        boolean can = false;
        // Skipping needs skip control 1 and at least getSkip() seconds elapsed. For example, with
        // delay 5 and skip 3, after three ticks the countdown is 2, and 5 − 2 = 3 ≥ 3.
        if (listener != null && listener.getSkipControl() == 1 &&
                (listener.getDelay() - countdown) >= listener.getSkip()) {
            can = true;

            Util.logInfo("mSplashListener.getDelay() " + listener.getDelay() + "  mCount " + countdown +
                    " mSplashListener.getSkip()  " + listener.getSkip() + "  SplashListener.getSkipControl()  " + listener.getSkipControl());
        }
        return can;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case SKIP_VIEW_ID:
                if (listener != null)
                    if (canSkip()) {
                        listener.onClickSkip();
                    } else {
                        Util.logInfo("暂时无法跳过");
                    }
                break;
            case AD_IMAGE_ID:
                if (listener != null)
                    listener.onCLickAd();
                break;
            // Taps on the countdown label are consumed with no effect.
            case COUNTDOWN_VIEW_ID:
                break;
        }
    }
}
