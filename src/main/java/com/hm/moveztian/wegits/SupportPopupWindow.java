/*
 * Before either drop-down show on API 24 and later, a popup created with MATCH_PARENT height gets
 * an explicit height instead. That height is measured from the anchor's visible bottom edge to the
 * display height.
 */
package com.hm.moveztian.wegits;

import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * 修正 Android 7.0 起 MATCH_PARENT 高度的 PopupWindow 用 showAsDropDown 时盖住整个屏幕的问题：
 * 高度改为锚点下沿到屏幕底部。
 */
public class SupportPopupWindow extends PopupWindow {

    public SupportPopupWindow(View contentView, int width, int height) {
        super(contentView, width, height);
    }

    @Override
    public void showAsDropDown(View anchor) {
        fitHeight(anchor);
        super.showAsDropDown(anchor);
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff) {
        fitHeight(anchor);
        super.showAsDropDown(anchor, xoff, yoff);
    }

    private void fitHeight(View anchor) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && getHeight() == ViewGroup.LayoutParams.MATCH_PARENT) {
            Rect rect = new Rect();
            anchor.getGlobalVisibleRect(rect);
            // Example: display height 1920 and anchor bottom at 400 → height 1520. A zero or
            // negative result leaves the MATCH_PARENT height unchanged.
            int h = anchor.getResources().getDisplayMetrics().heightPixels - rect.bottom;
            if (h > 0) {
                setHeight(h);
            }
        }
    }
}
