/*
 * Turns a ListView into a list whose rows can be dragged left to reveal a side panel, the row's
 * second child, whose layout width sets how far the row can scroll. dispatchTouchEvent records the
 * down point and the touched row, then on the first real move decides once per gesture whether the
 * drag is a horizontal side slip or a vertical list scroll. onInterceptTouchEvent and onTouchEvent
 * act on that decision by scrolling the touched row's content directly. On release the row snaps
 * open or shut through one shared Scroller that computeScroll steps each frame. While a row is
 * open, touching a different row only closes it and the rest of that gesture is swallowed.
 */
package com.hm.moveztian.wegits;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Scroller;

import com.hm.moveztian.utils.App;
import com.lornera.elementlib.common.ElementUtil;

/**
 * Describe: 侧滑列表，在ListView需要滑出的条目中，以右边部分的子View（第二个子View）为侧滑View
 */

public class SideSlipListView extends ListView {

    // 屏幕宽
    private int mScreenWidth = ElementUtil.getScreenWidth(App.getContext());
    // 侧滑View的总宽度
    private int mSideWidth;
    // 侧滑View的父布局
    private ViewGroup mPointChild;
    /**
     * Drives the open and close snap of mPointChild; computeScroll reads it each frame, so only
     * one row can animate at a time.
     */
    private Scroller scroller;
    // 动画时长
    private int animDuration = 200;
    // 触摸防碍阀值
    private final float mTouchSlop;
    // 触摸down坐标x，y
    private float mDownX, mDownY;
    // 是否取消触摸事件，用于当前侧滑状态下，点击其他item时
    private boolean isCancelTouch = false;
    // 触摸down时所在的position
    private int mPointPosition;
    // 在没有获得是否侧滑时，锁定侧滑状态
    private boolean isLockStatus = false;
    // 是否侧滑
    private boolean isSide = false;
    // 当前侧滑项布局显示状态
    private boolean isSideShow;

    /**
     * The shorter constructors chain to the three-argument one, so every instance gets the same
     * setup.
     */
    public SideSlipListView(Context context) {
        this(context, null);
    }

    public SideSlipListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SideSlipListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOverScrollMode(OVER_SCROLL_NEVER);
        // The paging touch slop is the distance a finger must travel before the gesture is
        // classified as a slide or a scroll.
        mTouchSlop = ViewConfiguration.get(context).getScaledPagingTouchSlop();
        scroller = new Scroller(context);
    }

    @Override
    public boolean onGenericMotionEvent(MotionEvent event) {

        return super.onGenericMotionEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int action = event.getAction();
        // Once a touch has closed an open row, every event up to and including the matching up or
        // cancel is consumed here, so neither the list nor its rows see that gesture.
        if (isCancelTouch) {
            if (action == MotionEvent.ACTION_UP ||
                    action == MotionEvent.ACTION_CANCEL) {
                isCancelTouch = false;
            }

            return true;
        }
        switch (action) {
            case MotionEvent.ACTION_MOVE:
                // The direction is chosen once per gesture: isLockStatus stays true until an up or
                // another action resets it. With a slop of 16 px, a move of dx 30 and dy 10 locks
                // into a side slip, while dx 5 and dy 20 locks into vertical scrolling and closes
                // any open row.
                if (positionIsItem() && !isLockStatus) {
                    // 横向位移距离
                    float deltaX = Math.abs(event.getX() - mDownX);
                    // 纵向位移距离
                    float deltaY = Math.abs(event.getY() - mDownY);
                    // 横向位移大于阀值则认为是侧滑
                    if (deltaX > deltaY &&
                            deltaX > mTouchSlop &&
                            positionIsItem()) {
                        isSide = true;
                        isLockStatus = true;
                    } else if (deltaY > deltaX && deltaY > mTouchSlop) {
                        isSide = false;
                        isLockStatus = true;
                        if (isSideShow) {
                            turnNormal();
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                isLockStatus = false;
                break;
            case MotionEvent.ACTION_DOWN:
                // 获取点击坐标
                mDownX = event.getX();
                mDownY = event.getY();
                // 获取点击postion
                mPointPosition = pointToPosition((int) event.getX(), (int) event.getY());
                if (mPointPosition != AdapterView.INVALID_POSITION) {
                    if (isSideShow) {
                        // Children are indexed from the first visible row, so the adapter position
                        // is shifted by getFirstVisiblePosition to find the touched row view.
                        ViewGroup g = (ViewGroup) getChildAt(mPointPosition - getFirstVisiblePosition());
                        // mPointChild cannot be null here, because isSideShow only becomes true in
                        // scrollShowSide after its null check.
                        if (!mPointChild.equals(g)) {
                            turnNormal();
                            isCancelTouch = true;
                            return true;
                        }
                    }
                    if (positionIsItem()) {
                        // Lets a running snap finish on its own row before another row is taken.
                        if (!scroller.isFinished()) {
                            scroller.abortAnimation();
                            // Jumping to the final x leaves the old row fully open or fully shut.
                            // Without it the row would stay half scrolled, since computeScroll
                            // only moves whichever row mPointChild holds.
                            mPointChild.scrollTo(scroller.getFinalX(), 0);
                        }
                        mPointChild = (ViewGroup) getChildAt(mPointPosition - getFirstVisiblePosition());
                        // The row must be a ViewGroup with at least two children, and the second
                        // must declare a fixed pixel width; MATCH_PARENT or WRAP_CONTENT would
                        // store a negative value here.
                        mSideWidth = mPointChild.getChildAt(1).getLayoutParams().width;
                    }
                }
                break;
            // Because getAction is not masked, this branch also catches cancel and pointer down or
            // up events, and it clears both the lock and the slide decision.
            default:
                isLockStatus = false;
                isSide = false;
                break;
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (isCancelTouch) {
            return true;
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // Once the gesture is a side slip, the list takes it from the row's children, so
                // the following moves reach onTouchEvent.
                if (isSide) {
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
                // A tap on the open row, with the up at exactly the down x and outside the panel,
                // closes the row. It also cancels the list's pending click, and returning true
                // keeps the up from reaching the row.
                if (positionIsItem() && isSideShow) {
                    // The finger is over the panel when x lies past screen width minus panel
                    // width: with 1080 and 240, any x above 840 counts, and such taps pass on to
                    // the panel.
                    boolean isEnd = ev.getX() > (mScreenWidth - mSideWidth);
                    if (ev.getX() == mDownX && !isEnd) {
                        turnNormal();
                        MotionEvent obtain = MotionEvent.obtain(ev);
                        // getActionIndex() << 8 keeps the pointer index bits, and the action part
                        // becomes MotionEvent's ACTION_CANCEL, value 3.
                        obtain.setAction(obtain.getActionIndex() << 8 | 3);
                        onTouchEvent(obtain);
                        return true;
                    }
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isCancelTouch) {
            return true;
        }
        // Only a gesture already classified as a side slip on a real item is handled here;
        // everything else falls through to normal ListView handling.
        if (isSide && positionIsItem()) {
            // Stops parent views from intercepting the rest of this horizontal drag.
            requestDisallowInterceptTouchEvent(true);
            switch (event.getAction()) {
                case MotionEvent.ACTION_MOVE:
                    MotionEvent obtain = MotionEvent.obtain(event);
                    obtain.setAction(obtain.getActionIndex() << 8 | 3);
                    // The cancel copy is neither a move nor an up, so it reaches
                    // super.onTouchEvent and clears the ListView's own pressed state and pending
                    // click for this gesture.
                    onTouchEvent(obtain);
                    // mDownX moves forward on every move, so scrollX is the distance since the
                    // previous event, not since the down.
                    int scrollX = (int) (event.getX() - mDownX);
                    mDownX = event.getX();
                    // Scroll x runs from 0 when shut to mSideWidth when fully open; positive
                    // values shift the row content left to reveal the panel.
                    int currentX = mPointChild.getScrollX();
                    if (scrollX > 0) {// 向右滑动
                        if (currentX > 0) {
                            // Clamped at shut: with currentX 30 and a 50 px move to the right, the
                            // row scrolls back only 30 and stops at 0.
                            if (scrollX < currentX) {
                                mPointChild.scrollBy(-scrollX, 0);
                            } else {
                                mPointChild.scrollBy(-currentX, 0);
                            }
                        }
                    } else if (scrollX < 0) {// 向左滑动
                        if (currentX < mSideWidth) {
                            // Clamped at fully open: with mSideWidth 240 and currentX 200, a 60 px
                            // move to the left scrolls only 40.
                            if (-scrollX < mSideWidth - currentX) {
                                mPointChild.scrollBy(-scrollX, 0);
                            } else {
                                mPointChild.scrollBy(mSideWidth - currentX, 0);
                            }
                        }
                    }
                    // Consuming the move keeps the ListView from also scrolling vertically during
                    // a slide.
                    return true;
                case MotionEvent.ACTION_UP:
                    // The row snaps open once at least half the panel shows: for a 240 px panel,
                    // 120 or more opens it and 119 shuts it.
                    if (mPointChild.getScrollX() >= mSideWidth / 2) {
                        scrollShowSide();
                    } else {
                        turnNormal();
                    }
                    isSide = false;
                    break;
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * 判断点击否是item
     */
    private boolean positionIsItem() {
        // Range check on mPointPosition that only passes rows between headers and footers. The
        // count includes both, so 1 header, 10 items and 1 footer give lastPosition 10, and
        // positions 1 to 10 pass.
        if (getAdapter() == null) {
            return false;
        }
        int lastPosition = getAdapter().getCount() - getHeaderViewsCount() - getFooterViewsCount();

        int visiabledPosition = mPointPosition - getHeaderViewsCount();

        return visiabledPosition >= 0 && visiabledPosition < lastPosition;
    }

    // ----------- 🚀🚀🚀 滚动动画
    public void changeToNormal() {
        // Public way to shut the open row from outside; it does nothing when no row is open.
        if (isSideShow) {
            turnNormal();
        }
    }

    /**
     * 滚动显示侧滑部分
     */
    public void scrollShowSide() {
        if (mPointChild == null) {
            return;
        }
        isSideShow = true;
        // animationtime = 当前滑出的距离 / 自定义view的距离的一半 * 动画时间
        float animationtime = (Math.abs(mSideWidth - mPointChild.getScrollX()) / (float) (mSideWidth / 2)) * animDuration;
        int dx = mSideWidth - mPointChild.getScrollX();
        // isSideShow is already set, even when the row is fully open and no animation starts.
        if (dx == 0) return;
        scroller.startScroll(mPointChild.getScrollX(), 0, dx, 0, (int) Math.abs(animationtime));
        // startScroll only records the animation; the redraw makes computeScroll apply it frame by
        // frame.
        postInvalidate();
    }

    /**
     * 滚动显示正常列表展示
     */
    public void turnNormal() {
        if (mPointChild == null) {
            return;
        }
        isSideShow = false;
        int dx;
        // animationtime = 当前滑出的距离 / 自定义view的距离的一半 * 动画时间
        float animationtime = (mPointChild.getScrollX() / (float) (mSideWidth / 2)) * animDuration;
        dx = -mPointChild.getScrollX();
        if (dx == 0) return;
        scroller.startScroll(mPointChild.getScrollX(), 0, dx, 0, (int) Math.abs(animationtime));
        postInvalidate();
    }

    @Override
    public void computeScroll() {
        // While the Scroller still runs, each frame moves mPointChild to the current x and asks
        // for another draw, which calls this again until the animation ends.
        if (scroller.computeScrollOffset()) {
            mPointChild.scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
        }

    }

}
