package com.hm.moveztian.wegits;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 下拉刷新列表：列表在顶部时下拉出现头部，拉过头部高度后松手刷新，调用 OnRefreshListener.onRefresh，
 * 数据加载完后调用 onRefreshComplete 收起头部。头部占列表第 0 行，所以点击位置比适配器位置大 1。
 */
public class MyListView extends ListView {

    private static final int RELEASE_TO_REFRESH = 0;
    private static final int PULL_TO_REFRESH = 1;
    private static final int REFRESHING = 2;
    private static final int DONE = 3;

    /** 手指移动距离与头部移动距离之比 */
    private static final int RATIO = 3;

    private LinearLayout headView;
    private ProgressBar progressBar;
    private TextView tipsTextview;
    private TextView lastUpdatedTextView;
    private int headContentHeight;

    private int startY;
    private boolean isRecored;
    private int state = DONE;
    private OnRefreshListener refreshListener;

    public MyListView(Context context) {
        super(context);
        init(context);
    }

    public MyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MyListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        headView = new LinearLayout(context);
        headView.setOrientation(LinearLayout.HORIZONTAL);
        headView.setGravity(Gravity.CENTER);
        headView.setPadding(0, pad, 0, pad);

        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        progressBar.setVisibility(View.GONE);
        headView.addView(progressBar);

        LinearLayout textLay = new LinearLayout(context);
        textLay.setOrientation(LinearLayout.VERTICAL);
        textLay.setGravity(Gravity.CENTER_HORIZONTAL);
        textLay.setPadding(pad, 0, 0, 0);
        tipsTextview = new TextView(context);
        tipsTextview.setTextColor(Color.parseColor("#666666"));
        tipsTextview.setTextSize(14);
        tipsTextview.setText("下拉刷新");
        lastUpdatedTextView = new TextView(context);
        lastUpdatedTextView.setTextColor(Color.parseColor("#999999"));
        lastUpdatedTextView.setTextSize(11);
        lastUpdatedTextView.setText("最近更新：" + now());
        textLay.addView(tipsTextview);
        textLay.addView(lastUpdatedTextView);
        headView.addView(textLay);

        headView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        headView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        headContentHeight = headView.getMeasuredHeight();
        setHeadTop(-headContentHeight);
        addHeaderView(headView, null, false);
    }

    private void setHeadTop(int top) {
        headView.setPadding(headView.getPaddingLeft(), top + headContentHeightPad(), headView.getPaddingRight(), headView.getPaddingBottom());
    }

    /**
     * 头部本身的上内边距（与下内边距相同）
     */
    private int headContentHeightPad() {
        return headView.getPaddingBottom();
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (refreshListener != null) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    if (getFirstVisiblePosition() == 0 && !isRecored) {
                        isRecored = true;
                        startY = (int) event.getY();
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (state == PULL_TO_REFRESH) {
                        state = DONE;
                        changeHeaderViewByState();
                    } else if (state == RELEASE_TO_REFRESH) {
                        state = REFRESHING;
                        changeHeaderViewByState();
                        refreshListener.onRefresh();
                    }
                    isRecored = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    int tempY = (int) event.getY();
                    if (!isRecored && getFirstVisiblePosition() == 0) {
                        isRecored = true;
                        startY = tempY;
                    }
                    if (state != REFRESHING && isRecored) {
                        int pull = (tempY - startY) / RATIO;
                        if (state == RELEASE_TO_REFRESH || state == PULL_TO_REFRESH || state == DONE) {
                            if (pull >= headContentHeight) {
                                state = RELEASE_TO_REFRESH;
                            } else if (pull > 0) {
                                state = PULL_TO_REFRESH;
                            } else {
                                state = DONE;
                            }
                            changeHeaderViewByState();
                        }
                        if (state != DONE) {
                            setSelection(0);
                            setHeadTop(pull - headContentHeight);
                            // 下拉过程中不把事件交给列表，避免列表同时滚动
                            return true;
                        }
                    }
                    break;
            }
        }
        return super.onTouchEvent(event);
    }

    private void changeHeaderViewByState() {
        switch (state) {
            case RELEASE_TO_REFRESH:
                progressBar.setVisibility(View.GONE);
                tipsTextview.setText("松开刷新");
                break;
            case PULL_TO_REFRESH:
                progressBar.setVisibility(View.GONE);
                tipsTextview.setText("下拉刷新");
                break;
            case REFRESHING:
                setHeadTop(0);
                progressBar.setVisibility(View.VISIBLE);
                tipsTextview.setText("正在刷新...");
                break;
            case DONE:
            default:
                setHeadTop(-headContentHeight);
                progressBar.setVisibility(View.GONE);
                tipsTextview.setText("下拉刷新");
                break;
        }
    }

    public void setonRefreshListener(OnRefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    /**
     * 刷新结束，收起头部并更新时间
     */
    public void onRefreshComplete() {
        state = DONE;
        lastUpdatedTextView.setText("最近更新：" + now());
        changeHeaderViewByState();
    }

    public interface OnRefreshListener {
        void onRefresh();
    }
}
