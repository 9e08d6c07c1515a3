/*
 * Subclasses elementlib's ElementListView, passing its arrow drawable and three status strings to
 * init. It also builds the refresh header and assigns the header views to inherited fields. The
 * header is a centred row of arrow, small progress bar and status text inside a vertical
 * container.
 */
package com.hm.moveztian.wegits;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.hm.moveztian.R;
import com.lornera.elementlib.view.custom.ElementListView;

/**
 * 下拉刷新列表：elementlib 的 ElementListView 加上它的头部（箭头、进度、提示文字）。
 * 拉过头部高度后松手刷新，调用 OnRefreshListener.onRefresh，数据加载完后调用 onRefreshComplete 收起头部。
 * 头部占列表第 0 行，所以点击位置比适配器位置大 1。
 */
public class MyListView extends ElementListView {

    public MyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(R.drawable.ic_arrow, R.string.list_pull_to_refresh, R.string.list_release_to_refresh, R.string.list_refreshing);
    }

    @Override
    protected void setHeaderView() {
        Context context = getContext();
        // 12 dp in pixels, e.g. 24 px at density 2, used as the header's vertical padding and as
        // the gap before the text.
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        mRefreshView = new LinearLayout(context);
        mRefreshView.setGravity(Gravity.CENTER);
        mRefreshView.setPadding(0, pad, 0, pad);
        mArrow = new ImageView(context);
        mRefreshView.addView(mArrow);
        mRefreshViewProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        // INVISIBLE rather than GONE keeps the progress bar's space in the row while it is hidden.
        mRefreshViewProgress.setVisibility(View.INVISIBLE);
        mRefreshView.addView(mRefreshViewProgress);
        mRefreshViewText = new TextView(context);
        mRefreshViewText.setTextColor(Color.parseColor("#666666"));
        mRefreshViewText.setTextSize(14);
        mRefreshViewText.setPadding(pad, 0, 0, 0);
        mRefreshView.addView(mRefreshViewText);
        mRefreshViewContainer = new LinearLayout(context);
        mRefreshViewContainer.setOrientation(LinearLayout.VERTICAL);
        // AbsListView.LayoutParams is the parameter type a list uses for its own child views,
        // header views included.
        mRefreshViewContainer.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mRefreshViewContainer.addView(mRefreshView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setonRefreshListener(OnRefreshListener refreshListener) {
        // Lower-case alias that forwards to the inherited setOnRefreshListener.
        setOnRefreshListener(refreshListener);
    }

    /**
     * Lets callers name the listener type through this class instead of the library's package.
     */
    public interface OnRefreshListener extends com.lornera.elementlib.control.listener.OnRefreshListener {
    }
}
