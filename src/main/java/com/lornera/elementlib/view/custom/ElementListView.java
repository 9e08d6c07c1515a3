/*
 * Implements a pull-to-refresh list. A header built by the subclass sits at the top, and its
 * height follows a vertical drag made while the first item is shown. init must run first: it calls
 * setHeaderView, adds and measures the header, and makes this view its own scroll listener,
 * forwarding to any listener given to setOnScrollListener. Touch handling judges whether a gesture
 * is vertical, grows the header, and on release either starts a refresh through the
 * OnRefreshListener or slides back. onScroll swaps label and arrow as the header passes its
 * measured height, a background task animates heights, and onRefreshComplete collapses the header.
 */
package com.lornera.elementlib.view.custom;

import android.content.Context;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lornera.elementlib.common.LogTool;
import com.lornera.elementlib.control.listener.OnRefreshListener;

public abstract class ElementListView extends ListView implements AbsListView.OnScrollListener {
    protected final String TAG = ElementListView.class.getSimpleName();

    /**
     * Targets for SlidingAnimationTask: RELEASE_BACK slides to 0 and RELEASE_REFRESH to the
     * measured header height. REFRESH_BACK hits the default branch, so its target stays 0, and it
     * is the only status that makes onPostExecute invalidate the adapter.
     */
    private static final int RELEASE_BACK = 0;
    private static final int RELEASE_REFRESH = 1;
    private static final int REFRESH_BACK = 2;

    /**
     * Values of mRefreshState: READY_TO_REFRESH is the idle, reset look; PULL_TO_REFRESH holds
     * while the header is dragged no taller than its measured height; RELEASE_TO_REFRESH holds
     * once it is taller; REFRESHING lasts until resetHeader runs again.
     */
    private static final int READY_TO_REFRESH = 1;
    private static final int PULL_TO_REFRESH = 2;
    private static final int RELEASE_TO_REFRESH = 3;
    private static final int REFRESHING = 4;

    /**
     * Assigned by the subclass in setHeaderView. mRefreshViewContainer is added as the list header
     * and its height is what a drag changes, while mRefreshView inside it is moved through its top
     * margin.
     */
    protected LinearLayout mRefreshViewContainer;
    protected LinearLayout mRefreshView;
    protected ImageView mArrow;
    protected ProgressBar mRefreshViewProgress;
    protected TextView mRefreshViewText;
    /**
     * Set from onScrollStateChanged, and forced to touch-scroll once a gesture is judged vertical;
     * onScroll updates the label and arrow only in that state.
     */
    private int mCurrentScrollState;
    private int mRefreshState;

    private AbsListView.OnScrollListener mOnScrollListener;
    private OnRefreshListener mOnRefreshListener;

    private RotateAnimation mFlipAnimation;

    private RotateAnimation mReverseFlipAnimation;

    /**
     * Measured height of the header container at init. A release above it refreshes, and the
     * header rests at it while refreshing.
     */
    private int mRefreshViewHeight;

    private int arrowId;

    private int pullLabelId;

    private int refreshingLabelId;

    private int releaseLabelId;

    private BaseAdapter adapter;

    /**
     * Y of the last handled event; each move adds the travel since this point, divided by 2.5, to
     * the header height.
     */
    private float mY = 0;

    /**
     * Set when a fling reaches the top. While set, further fling callbacks keep the header
     * collapsed; it is cleared on idle and on any touch event.
     */
    private boolean mBounceHack;

    /**
     * Largest height passed to setHeaderHeight since the last down event, which resets it to -1.
     */
    private int mMoveHeight = -1;

    /**
     * True while a sliding task runs; drag moves do not resize the header meanwhile.
     */
    private boolean mInAnimation = false;

    /**
     * True from a down event until the first move whose x and y travel differ; that move sets
     * shouldMove, true for vertical and false for horizontal.
     */
    private boolean injudge = false;

    private boolean shouldMove = false;

    private float mLastMotionX = 0;

    private float mLastMotionY = 0;

    public ElementListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Asks the header for its natural height before any layout: width comes from
     * getChildMeasureSpec with no parent size, and height is exact when positive and unspecified
     * otherwise. A view with no LayoutParams is measured as match-parent by wrap-content.
     */
    private void measureView(View child) {
        try {
            ViewGroup.LayoutParams p = child.getLayoutParams();
            if (p == null) {
                p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
            int lpHeight = p.height;
            int childHeightSpec;
            if (lpHeight > 0) {
                childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY);
            } else {
                childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            }
            child.measure(childWidthSpec, childHeightSpec);
        } catch (Exception e) {
            LogTool.e(TAG, e);
        }
    }

    /**
     * Called from init before the header fields are read; it must assign all five header views, or
     * init fails at addHeaderView and the exception is only logged.
     */
    protected abstract void setHeaderView();

    /**
     * Acts only when the state is not already idle, so repeated calls neither restart the arrow
     * nor reset the label.
     */
    private void resetHeader() {
        try {
            if (mRefreshState != READY_TO_REFRESH) {
                mRefreshState = READY_TO_REFRESH;
                mRefreshViewProgress.setVisibility(View.INVISIBLE);
                mRefreshViewText.setText(pullLabelId);
                mArrow.setImageResource(arrowId);
                mArrow.clearAnimation();
                mArrow.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            LogTool.e(TAG, e);
        }
    }

    /**
     * Sets the container to the given height and gives the inner view a top margin of that height
     * minus the measured height, so the inner view slides into sight from above: with a measured
     * 120 and a height of 30 the margin is -90. A height of 0 or less hides the inner view.
     */
    private void setHeaderHeight(int mMoveHeight) {
        try {
            Log.i(TAG, " show headHeight:" + mMoveHeight);

            if (mMoveHeight > this.mMoveHeight) {
                this.mMoveHeight = mMoveHeight;
            }

            if (mMoveHeight > 0) {
                if (mRefreshView.getVisibility() != View.VISIBLE) {
                    mRefreshView.setVisibility(View.VISIBLE);
                }
            } else {
                mRefreshView.setVisibility(View.GONE);
            }

            LayoutParams param = (LayoutParams) mRefreshViewContainer.getLayoutParams();
            if (param == null) {
                param = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            param.height = mMoveHeight;
            mRefreshViewContainer.setLayoutParams(param);

            android.widget.LinearLayout.LayoutParams param1 = (android.widget.LinearLayout.LayoutParams) mRefreshView.getLayoutParams();
            if (param1 == null) {
                param1 = new android.widget.LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            param1.topMargin = (-(mRefreshViewHeight)) + mMoveHeight;
            mRefreshView.setLayoutParams(param1);
        } catch (Exception e) {
            LogTool.e(TAG, e);
        }
    }

    /**
     * Heights are computed off the UI thread and applied on it through onProgressUpdate.
     */
    private void startSlidingAnimation(int status, int headHeight) {
        new SlidingAnimationTask(status, headHeight).execute();
    }

    /**
     * Collapses at once without animation, unlike onRefreshComplete, clears mInAnimation and
     * restores the scrollbar; nothing happens if the inner view is hidden.
     */
    public void hideRefreshView() {
        try {
            if (mRefreshView.getVisibility() == View.VISIBLE) {
                setHeaderHeight(0);
                resetHeader();
                mInAnimation = false;
                if (!isVerticalScrollBarEnabled()) {
                    setVerticalScrollBarEnabled(true);
                }
            }
        } catch (Exception e) {
            LogTool.e(TAG, e);
        }
    }

    /**
     * Call once after construction and before setAdapter or touch input. It stores the resource
     * ids and builds two 250 ms arrow rotations that keep their end angle. The scroll listener is
     * registered through super because the overridden setOnScrollListener only stores the outer
     * listener.
     */
    public void init(int arrowId, int pullLabelId, int releaseLabelId, int refreshingLabelId) {
        try {
            this.arrowId = arrowId;
            this.pullLabelId = pullLabelId;
            this.releaseLabelId = releaseLabelId;
            this.refreshingLabelId = refreshingLabelId;

            mFlipAnimation = new RotateAnimation(0, -180, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
            mFlipAnimation.setInterpolator(new LinearInterpolator());
            mFlipAnimation.setDuration(250);
            mFlipAnimation.setFillAfter(true);
            mReverseFlipAnimation = new RotateAnimation(-180, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
            mReverseFlipAnimation.setInterpolator(new LinearInterpolator());
            mReverseFlipAnimation.setDuration(250);
            mReverseFlipAnimation.setFillAfter(true);

            setHeaderView();
            mRefreshState = READY_TO_REFRESH;
            addHeaderView(mRefreshViewContainer);
            measureView(mRefreshViewContainer);
            mRefreshViewHeight = mRefreshViewContainer.getMeasuredHeight();
            super.setOnScrollListener(this);
        } catch (Exception e) {
            LogTool.e(TAG, e);
        }
    }

    /**
     * Intercepts only once a gesture is judged vertical. A down starts judging and returns false.
     * The first move with unequal travel ends judging and intercepts when yDiff exceeds xDiff,
     * while equal travel moves the reference point and keeps judging. Up or cancel clears the
     * judgement. Other events outside judging return false early, so the rest of a horizontal
     * gesture stays with the children.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            if (ev.getAction() != MotionEvent.ACTION_DOWN && !injudge) {
                return false;
            }

            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    Log.i(TAG, "ACTION_DOWN");
                    injudge = true;
                    shouldMove = false;
                    mLastMotionX = ev.getX();
                    mLastMotionY = ev.getY();
                    mY = ev.getY();
                    mMoveHeight = -1;
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (injudge) {
                        Log.i(TAG, "ACTION_MOVE");
                        float x = ev.getX();
                        float y = ev.getY();
                        int xDiff = (int) Math.abs(x - mLastMotionX);
                        int yDiff = (int) Math.abs(y - mLastMotionY);
                        if (xDiff > yDiff) {
                            injudge = false;
                            shouldMove = false;
                            Log.i(TAG, "should not move");
                        } else if (yDiff > xDiff) {
                            injudge = false;
                            shouldMove = true;
                            Log.i(TAG, "should move");
                            mCurrentScrollState = SCROLL_STATE_TOUCH_SCROLL;
                        } else {
                            mLastMotionX = x;
                            mLastMotionY = y;
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    Log.i(TAG, "ACTION_UP");
                    injudge = false;
                    shouldMove = false;
                    mLastMotionX = 0;
                    mLastMotionY = 0;
                    break;
            }
        } catch (Exception e) {
            LogTool.e(TAG, e);
        }
        return shouldMove;
    }

    /**
     * Does nothing when no listener is set.
     */
    public void onRefresh() {
        Log.d(TAG, "onRefresh");

        if (mOnRefreshListener != null) {
            mOnRefreshListener.onRefresh();
        }
    }

    /**
     * Snaps the header to 0 and resets it, then starts a REFRESH_BACK task from the measured
     * height toward 0. With a measured 120 the task publishes 90, 68, 51 and so on down to 0, then
     * invalidates the adapter. Does nothing if the inner view is already hidden.
     */
    public void onRefreshComplete() {
        try {
            if (mRefreshView.getVisibility() == View.VISIBLE) {
                Log.d(TAG, "onRefreshComplete");
                setHeaderHeight(0);
                resetHeader();
                mInAnimation = true;
                startSlidingAnimation(REFRESH_BACK, mRefreshViewHeight);
            }
        } catch (Exception e) {
            LogTool.e(TAG, e);
        }
    }

    /**
     * Skipped, outer listener included, when the adapter is missing or empty. While the user drags
     * with the first item shown, the container's height is compared with the measured height to
     * switch between release and pull; the arrow flips only on a real state change, and there is
     * no reverse flip when coming from idle because the arrow was not turned. Leaving the top
     * resets the header. A fling at the top collapses it and sets mBounceHack.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        try {
            if (adapter == null || adapter.getCount() <= 0)
                return;

            Log.i(TAG, "mCurrentScrollState: " + mCurrentScrollState + " -- mRefreshState: " + mRefreshState);
            if (mCurrentScrollState == SCROLL_STATE_TOUCH_SCROLL && mRefreshState != REFRESHING) {
                if (firstVisibleItem == 0) {
                    mArrow.setVisibility(View.VISIBLE);
                    if (mRefreshViewContainer.getHeight() > mRefreshViewHeight
                            && mRefreshState != RELEASE_TO_REFRESH) {
                        mRefreshViewText.setText(releaseLabelId);
                        mArrow.clearAnimation();
                        mArrow.startAnimation(mFlipAnimation);
                        mRefreshState = RELEASE_TO_REFRESH;
                    } else if (mRefreshViewContainer.getHeight() <= mRefreshViewHeight
                            && mRefreshState != PULL_TO_REFRESH) {
                        mRefreshViewText.setText(pullLabelId);
                        if (mRefreshState != READY_TO_REFRESH) {
                            mArrow.clearAnimation();
                            mArrow.startAnimation(mReverseFlipAnimation);
                        }
                        mRefreshState = PULL_TO_REFRESH;
                    }
                } else {
                    mArrow.setVisibility(View.INVISIBLE);
                    resetHeader();
                }
            } else if (mCurrentScrollState == SCROLL_STATE_FLING && firstVisibleItem == 0
                    && mRefreshState != REFRESHING) {
                setHeaderHeight(0);
                mBounceHack = true;
            } else if (mBounceHack && mCurrentScrollState == SCROLL_STATE_FLING) {
                setHeaderHeight(0);
            }

            if (mOnScrollListener != null) {
                mOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }
        } catch (Exception e) {
            LogTool.e(TAG, e);
        }
    }

    /**
     * With a missing or empty adapter the state is not recorded and the outer listener is not
     * called.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        try {
            Log.i(TAG, "onScrollStateChanged scrollState: " + scrollState);
            if (adapter == null || adapter.getCount() <= 0)
                return;

            mCurrentScrollState = scrollState;

            if (mCurrentScrollState == SCROLL_STATE_IDLE) {
                mBounceHack = false;
            }

            if (mOnScrollListener != null) {
                mOnScrollListener.onScrollStateChanged(view, scrollState);
            }
        } catch (Exception e) {
            LogTool.e(TAG, e);
        }
    }

    /**
     * Works only with a non-empty adapter. A move first completes the vertical or horizontal
     * judgement if it is still pending, or turns a horizontal gesture vertical once yDiff exceeds
     * xDiff. Then, while the gesture is vertical, at the top, not refreshing and not animating,
     * the header grows by the travel divided by 2.5. Events reach ListView only while judging or
     * vertical, and with a non-empty adapter up and cancel always reach it; otherwise false is
     * returned.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        try {
            mBounceHack = false;
            if (adapter != null && adapter.getCount() > 0) {
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    Log.i(TAG, "ACTION_MOVE");
                    float x = event.getX();
                    float y = event.getY();
                    int xDiff = (int) Math.abs(x - mLastMotionX);
                    int yDiff = (int) Math.abs(y - mLastMotionY);
                    if (injudge) {
                        injudge = false;
                        if (xDiff > yDiff) {
                            shouldMove = false;
                            Log.i(TAG, "should not move");
                        } else if (yDiff > xDiff) {
                            shouldMove = true;
                            Log.i(TAG, "should move");
                            mCurrentScrollState = SCROLL_STATE_TOUCH_SCROLL;
                        }
                    } else {
                        if (!shouldMove && yDiff > xDiff) {
                            shouldMove = true;
                            Log.i(TAG, "should not continue gesture");
                            mCurrentScrollState = SCROLL_STATE_TOUCH_SCROLL;
                        }
                    }
                    mLastMotionX = x;
                    mLastMotionY = y;
                }

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        Log.i(TAG, "onTouchEvent ACTION_DOWN");
                        mY = event.getY();
                        mMoveHeight = -1;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        Log.i(TAG, "onTouchEvent ACTION_MOVE" + " x: " + event.getX() + " y: " + event.getY());
                        if (shouldMove && getFirstVisiblePosition() == 0 && mRefreshState != REFRESHING && !mInAnimation) {
                            if (isVerticalScrollBarEnabled()) {
                                setVerticalScrollBarEnabled(false);
                            }
                            if (isScrollingCacheEnabled()) {
                                setScrollingCacheEnabled(false);
                            }
                            // A 50 px move down adds 20. The int cast truncates toward zero, so
                            // moves under 2.5 px change nothing, and upward moves shrink the
                            // header.
                            int headHeight = mRefreshViewContainer.getHeight()
                                    + (int) ((event.getY() - mY) / 2.5);
                            setHeaderHeight(headHeight);
                        }
                        mY = event.getY();
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        Log.i(TAG, "onTouchEvent ACTION_UP");
                        if (!isVerticalScrollBarEnabled()) {
                            setVerticalScrollBarEnabled(true);
                        }
                        if (!isScrollingCacheEnabled()) {
                            setScrollingCacheEnabled(true);
                        }
                        // Taller than the measured height and in the release state starts a
                        // refresh; no taller slides back to 0 from the current height; taller but
                        // not yet in the release state does neither.
                        if (shouldMove && getFirstVisiblePosition() == 0 && mRefreshState != REFRESHING) {
                            if (mRefreshViewContainer.getHeight() > mRefreshViewHeight
                                    && mRefreshState == RELEASE_TO_REFRESH) {
                                startToRefresh();
                            } else if (mRefreshViewContainer.getHeight() <= mRefreshViewHeight) {
                                startSlidingAnimation(RELEASE_BACK, mRefreshViewContainer
                                        .getHeight());
                            }
                        }
                        break;
                }

                if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP) {
                    return super.onTouchEvent(event);
                }
            }
            if (injudge || shouldMove) {
                return super.onTouchEvent(event);
            }
        } catch (Exception e) {
            LogTool.e(TAG, e);
        }
        return false;
    }

    /**
     * Slides the header from its current height to the measured height and shows the refreshing
     * look. The arrow drawable is cleared here; resetHeader puts back the image from arrowId.
     */
    public void prepareForRefresh() {
        try {
            startSlidingAnimation(RELEASE_REFRESH, mRefreshViewContainer.getHeight());
            mArrow.setVisibility(View.INVISIBLE);
            mArrow.setImageDrawable(null);
            mRefreshViewProgress.setVisibility(View.VISIBLE);
            mRefreshViewText.setText(refreshingLabelId);
            mRefreshState = REFRESHING;
        } catch (Exception e) {
            LogTool.e(TAG, e);
        }
    }

    /**
     * Overloads ListView.setAdapter with a BaseAdapter so the touch and scroll code can read its
     * count, then collapses the header and shows the pull label. It reads views and ids from init,
     * so init comes first.
     */
    public void setAdapter(BaseAdapter adapter) {
        try {
            this.adapter = adapter;
            super.setAdapter(adapter);
            setHeaderHeight(0);
            mRefreshViewProgress.setVisibility(View.INVISIBLE);
            mRefreshViewText.setText(pullLabelId);
            mArrow.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            LogTool.e(TAG, e);
        }
    }

    public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
        mOnRefreshListener = onRefreshListener;
    }

    /**
     * Stores the listener instead of registering it; this view stays the registered scroll
     * listener and forwards both callbacks to it.
     */
    @Override
    public void setOnScrollListener(AbsListView.OnScrollListener l) {
        mOnScrollListener = l;
    }

    /**
     * Also usable from code to refresh without a drag; calls made while refreshing do nothing. The
     * slide starts before the listener's onRefresh runs.
     */
    public void startToRefresh() {
        try {
            if (mRefreshState != REFRESHING) {
                mRefreshState = REFRESHING;
                prepareForRefresh();
                onRefresh();
            }
        } catch (Exception e) {
            LogTool.e(TAG, e);
        }
    }

    /**
     * Moves the header height toward the target chosen by status. doInBackground computes the
     * heights and publishes them, onProgressUpdate applies them, and onPreExecute and
     * onPostExecute set and clear mInAnimation and the scrollbar around the run.
     */
    private class SlidingAnimationTask extends AsyncTask<String, Integer, String> {
        int status;

        int headHeight;

        public SlidingAnimationTask(int status, int headHeight) {
            this.status = status;
            this.headHeight = headHeight;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            mInAnimation = true;
            if (isVerticalScrollBarEnabled()) {
                setVerticalScrollBarEnabled(false);
            }
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                // REFRESH_BACK takes the default branch and keeps this 0.
                int finalHeight = 0;
                switch (status) {
                    case RELEASE_BACK:
                        finalHeight = 0;
                        break;
                    case RELEASE_REFRESH:
                        finalHeight = mRefreshViewHeight;
                        break;
                    default:
                        break;
                }

                // Each step removes a quarter of the remaining distance, at least 1, with one frame
                // (16 ms) between steps. From 120 to 0 the published heights are 90, 68, 51, 39 and
                // so on, ending in steps of 1. The last value published is always the target.
                while (true) {
                    int minusHeight = (headHeight - finalHeight) / 4;
                    if (minusHeight == 0)
                        minusHeight = 1;

                    headHeight -= minusHeight;
                    // A start at or below the target overshoots on the first step, so the target
                    // is published at once: from 0 toward 0 the step is forced to 1, giving -1,
                    // and 0 is published.
                    if (headHeight <= finalHeight) {
                        publishProgress(finalHeight);
                        break;
                    } else {
                        publishProgress(headHeight);
                        Thread.sleep(16);
                    }
                }
            } catch (Exception e) {
                LogTool.e(TAG, e);
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                super.onPostExecute(result);

                mInAnimation = false;
                if (!isVerticalScrollBarEnabled()) {
                    setVerticalScrollBarEnabled(true);
                }

                // notifyDataSetInvalidated runs only after the collapse that follows a refresh.
                if (status == REFRESH_BACK && adapter != null) {
                    adapter.notifyDataSetInvalidated();
                }
            } catch (Exception e) {
                LogTool.e(TAG, e);
            }
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            // Runs on the UI thread, which is why the view changes happen here and not in
            // doInBackground.
            setHeaderHeight(values[0]);
        }
    }
}
