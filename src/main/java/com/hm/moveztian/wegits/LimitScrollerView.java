/*
 * Shows one adapter view at a time and, every PERIOD, slides it up while the next view slides in
 * from below, wrapping from the last item back to the first. Two stacked layers hold the current
 * and the incoming view and swap roles after each slide. The timer is a Runnable that reposts
 * itself while isStarted is set; it is paused on detach and resumed on reattach.
 */
package com.hm.moveztian.wegits;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 竖直滚动的公告栏：一次显示一条，每隔 3 秒向上滚出下一条，循环播放。
 * 条目由 LimitScrollAdapter 提供，点击条目时把条目 View 的 tag 交给 OnItemClickListener。
 */
public class LimitScrollerView extends FrameLayout {

    /** 每条停留时间 */
    private static final long PERIOD = 3000;
    /** 滚动动画时长 */
    private static final long DURATION = 500;

    private LimitScrollAdapter adapter;
    private OnItemClickListener itemClickListener;
    /**
     * Layer that shows the item at currentIndex; nextLay stays hidden except during a slide.
     */
    private FrameLayout currentLay;
    private FrameLayout nextLay;
    private int currentIndex = 0;
    private boolean isStarted = false;
    /**
     * Set while a slide runs, so a tick that arrives mid-animation is skipped instead of starting
     * a second slide.
     */
    private boolean isAnimating = false;

    private final Runnable scrollTask = new Runnable() {
        @Override
        public void run() {
            scrollNext();
            if (isStarted) {
                // The task reposts itself even when scrollNext did nothing, e.g. with fewer than
                // two items, so scrolling begins once a larger adapter is set.
                postDelayed(this, PERIOD);
            }
        }
    };

    public LimitScrollerView(Context context) {
        this(context, null);
    }

    public LimitScrollerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LimitScrollerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setClipChildren(true);
        currentLay = new FrameLayout(context);
        nextLay = new FrameLayout(context);
        addView(currentLay, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(nextLay, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        nextLay.setVisibility(INVISIBLE);
    }

    /**
     * 设置数据，立即显示第一条
     */
    public void setDataAdapter(LimitScrollAdapter adapter) {
        this.adapter = adapter;
        currentIndex = 0;
        fill(currentLay, 0);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * 开始滚动（少于两条时不滚）
     */
    public void startScroll() {
        isStarted = true;
        // Removing the task first keeps repeated calls from queuing several timers.
        removeCallbacks(scrollTask);
        postDelayed(scrollTask, PERIOD);
    }

    /**
     * 停止滚动
     */
    public void cancel() {
        isStarted = false;
        removeCallbacks(scrollTask);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (isStarted) {
            removeCallbacks(scrollTask);
            postDelayed(scrollTask, PERIOD);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // isStarted stays set here, so onAttachedToWindow can restart the timer.
        removeCallbacks(scrollTask);
        super.onDetachedFromWindow();
    }

    private void fill(FrameLayout lay, int position) {
        lay.removeAllViews();
        if (adapter == null || position >= adapter.getCount()) {
            return;
        }
        final View view = adapter.getView(position);
        // The adapter may return a view that is still attached to a layer, and addView rejects a
        // child that already has a parent.
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    // The item data is whatever the adapter stored as the view's tag.
                    itemClickListener.onItemClick(v.getTag());
                }
            }
        });
        lay.addView(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private void scrollNext() {
        if (adapter == null || adapter.getCount() < 2 || isAnimating) {
            return;
        }
        int height = getHeight();
        // Wraps around: with 3 items, index 2 is followed by 0.
        final int nextIndex = (currentIndex + 1) % adapter.getCount();
        fill(nextLay, nextIndex);
        if (height <= 0) {
            // 还没有布局，直接切换
            swap(nextIndex);
            return;
        }
        // Both layers move up by the full height: the next one from height to 0, and the current
        // one from 0 to -height.
        nextLay.setTranslationY(height);
        nextLay.setVisibility(VISIBLE);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(ObjectAnimator.ofFloat(currentLay, "translationY", 0, -height),
                ObjectAnimator.ofFloat(nextLay, "translationY", height, 0));
        set.setDuration(DURATION);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                isAnimating = false;
                swap(nextIndex);
            }
        });
        isAnimating = true;
        set.start();
    }

    private void swap(int nextIndex) {
        FrameLayout old = currentLay;
        currentLay = nextLay;
        nextLay = old;
        // Resetting translation puts the new current layer in place and leaves the old one ready
        // to start below on the next slide.
        currentLay.setTranslationY(0);
        currentLay.setVisibility(VISIBLE);
        nextLay.setVisibility(INVISIBLE);
        nextLay.setTranslationY(0);
        nextLay.removeAllViews();
        currentIndex = nextIndex;
    }

    public interface LimitScrollAdapter {
        int getCount();

        View getView(int index);
    }

    public interface OnItemClickListener {
        void onItemClick(Object data);
    }
}
