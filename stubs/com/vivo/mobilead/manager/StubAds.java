/**
 * Stand-in for vivo's ad SDK (not served by any registry): shared helper that posts callbacks and makes placeholder views.
 */
package com.vivo.mobilead.manager;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.vivo.mobilead.unified.base.VivoAdError;

/** Internal helper shared by the stand-in ad classes. */
public final class StubAds {
    /** Error code reported when an ad is shown before a successful load. */
    public static final int CODE_NOT_LOADED = 40218;

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private StubAds() {
    }

    /** Runs the task later on the main looper. */
    public static void post(Runnable task) {
        MAIN.post(task);
    }

    /** The error set with {@link VivoAdManager#setLoadError}, or null when loads succeed. */
    public static VivoAdError loadError() {
        return VivoAdManager.getInstance().loadError;
    }

    /** Converts dp to pixels. */
    public static int dp(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /** A solid-colour button with white text that runs onClick when clicked. */
    public static Button button(Context context, String text, int color, Runnable onClick) {
        Button button = new Button(context);
        button.setText(text);
        button.setTextColor(Color.WHITE);
        button.setBackgroundColor(color);
        button.setOnClickListener(v -> onClick.run());
        return button;
    }

    /** A vertical layout with the main button (laid out with mainLp) and a small "关闭" button. */
    public static LinearLayout placeholder(Context context, String text, int color,
            LinearLayout.LayoutParams mainLp, Runnable onClick, Runnable onClose) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(button(context, text, color, onClick), mainLp);
        Button close = button(context, "关闭", 0xFF424242, onClose);
        close.setTextSize(12);
        close.setMinHeight(0);
        close.setMinimumHeight(0);
        LinearLayout.LayoutParams closeLp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        closeLp.gravity = Gravity.END;
        layout.addView(close, closeLp);
        return layout;
    }
}
