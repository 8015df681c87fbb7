package standin;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * The plain ad view that the ad network stand-ins (Baidu, GDT, Yomob, MI interstitial) lay over the
 * activity: a frame saying "Ad" with an "X" close control at its top end, each with a content
 * description to find it by.
 */
public class PlainAdView extends FrameLayout {
    public final TextView close;

    public PlainAdView(Context context, int color, String description, String closeDescription) {
        super(context);
        setBackgroundColor(color);
        setContentDescription(description);
        TextView label = new TextView(context);
        label.setText("Ad");
        label.setTextColor(Color.WHITE);
        label.setGravity(Gravity.CENTER);
        addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        close = new TextView(context);
        close.setText("X");
        close.setTextColor(Color.WHITE);
        close.setContentDescription(closeDescription);
        addView(close, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.END));
    }

    public void showOver(Activity activity) {
        activity.addContentView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void remove() {
        ((ViewGroup) getParent()).removeView(this);
    }
}
