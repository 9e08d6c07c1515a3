/*
 * Overrides setVisibility so that every change cancels the pending hide, and a change to VISIBLE
 * schedules a new one. A bar shown repeatedly therefore stays up until AUTO_HIDE_DELAY after the
 * last show.
 */
package com.hikvision.open.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 自动隐藏的控制栏: once shown it hides itself again after {@link #AUTO_HIDE_DELAY} ms.
 */
public class AutoHideView extends LinearLayout {

    public static final long AUTO_HIDE_DELAY = 5000L;

    private final Runnable mHideRunnable = new Runnable() {
        @Override
        public void run() {
            // This goes through the overridden setVisibility, which removes this runnable and,
            // since GONE is not VISIBLE, posts nothing new.
            setVisibility(View.GONE);
        }
    };

    public AutoHideView(Context context) {
        super(context);
    }

    public AutoHideView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        removeCallbacks(mHideRunnable);
        if (visibility == View.VISIBLE) {
            postDelayed(mHideRunnable, AUTO_HIDE_DELAY);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancels the pending hide so it cannot run after the view has left the window.
        removeCallbacks(mHideRunnable);
        super.onDetachedFromWindow();
    }
}
