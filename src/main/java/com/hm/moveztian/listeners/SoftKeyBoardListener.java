/*
 * Watches the Activity's decor view on every global layout pass and compares the height of the
 * visible window frame with a stored baseline. The first pass only records that height. A drop of
 * more than 200 px reports keyBoardShow and a rise of more than 200 px reports keyBoardHide, each
 * with the size of the change, and either one moves the baseline. Smaller changes leave the
 * baseline as it was. setListener is the only way to attach a callback, because the setter is
 * private.
 */
package com.hm.moveztian.listeners;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * 软键盘弹出/收起监听：根据 Activity 根视图可见区域高度的变化判断
 */
public class SoftKeyBoardListener {
    /**
     * 可见区域高度变化超过此值（px）才视为软键盘弹出或收起
     */
    private static final int MIN_KEYBOARD_HEIGHT = 200;

    /**
     * The decor view's visible display frame shrinks when the keyboard covers part of the window,
     * which is what the layout listener measures.
     */
    private View rootView;
    /**
     * 上一次记录的根视图可见高度
     */
    private int rootViewVisibleHeight;
    private OnSoftKeyBoardChangeListener onSoftKeyBoardChangeListener;

    public SoftKeyBoardListener(Activity activity) {
        rootView = activity.getWindow().getDecorView();
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                rootView.getWindowVisibleDisplayFrame(r);
                int visibleHeight = r.height();
                // Zero means no height has been recorded yet, so the first layout pass only sets
                // the baseline.
                if (rootViewVisibleHeight == 0) {
                    rootViewVisibleHeight = visibleHeight;
                    return;
                }
                if (rootViewVisibleHeight == visibleHeight) {
                    return;
                }
                // 可见高度变小：软键盘弹出
                if (rootViewVisibleHeight - visibleHeight > MIN_KEYBOARD_HEIGHT) {
                    if (onSoftKeyBoardChangeListener != null) {
                        // For example, a baseline of 1920 and a visible height of 1100 give
                        // keyBoardShow(820) and a new baseline of 1100.
                        onSoftKeyBoardChangeListener.keyBoardShow(rootViewVisibleHeight - visibleHeight);
                    }
                    // The baseline moves even when no listener is set, so the next hide is
                    // measured from here.
                    rootViewVisibleHeight = visibleHeight;
                    return;
                }
                // 可见高度变大：软键盘收起
                if (visibleHeight - rootViewVisibleHeight > MIN_KEYBOARD_HEIGHT) {
                    if (onSoftKeyBoardChangeListener != null) {
                        // Going back from 1100 to 1920 reports keyBoardHide(820). A change of 200
                        // px or less in either direction falls through both branches and keeps the
                        // old baseline.
                        onSoftKeyBoardChangeListener.keyBoardHide(visibleHeight - rootViewVisibleHeight);
                    }
                    rootViewVisibleHeight = visibleHeight;
                }
            }
        });
    }

    private void setOnSoftKeyBoardChangeListener(OnSoftKeyBoardChangeListener onSoftKeyBoardChangeListener) {
        this.onSoftKeyBoardChangeListener = onSoftKeyBoardChangeListener;
    }

    public interface OnSoftKeyBoardChangeListener {
        void keyBoardShow(int height);

        void keyBoardHide(int height);
    }

    /**
     * Each call adds another layout listener on the Activity's decor view, and each listener keeps
     * its own baseline.
     */
    public static void setListener(Activity activity, OnSoftKeyBoardChangeListener onSoftKeyBoardChangeListener) {
        SoftKeyBoardListener softKeyBoardListener = new SoftKeyBoardListener(activity);
        softKeyBoardListener.setOnSoftKeyBoardChangeListener(onSoftKeyBoardChangeListener);
    }
}
