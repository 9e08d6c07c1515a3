/*
 * Base for list fragments that page through server data with a load-more footer under a ListView.
 * Subclasses assign list, adapter, listView and the footer views before any paging method runs.
 * refresh (page 1) or getMore (next page) records requestPage and puts the footer into its loading
 * state. setPageData then applies a reply and stores pageCount, which returnNormal reads to decide
 * whether the footer stays, so setPageData must run first for a reply to count.
 */
package com.lornera.elementlib.view.fragment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Fragment;
import android.os.Build;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lornera.elementlib.common.LogTool;
import com.lornera.elementlib.model.ServerDataManager;

import java.util.List;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
@SuppressLint("NewApi")
public abstract class ElementFragment extends Fragment {

	protected final String TAG = ElementFragment.class.getSimpleName();
	protected BaseAdapter adapter;
	protected List list;
	protected ListView listView;
	protected View footerView;// ListView列表尾部
	protected View footerBtn;
	protected TextView footerTV;
	protected ProgressBar footerPB;
	/**
	 * currentPage is the last page applied to list, requestPage the page awaited, and pageCount
	 * the server's total, 0 until the first reply.
	 */
	protected int currentPage = 1;
	protected int requestPage = 1;
	protected int pageCount = 0;
	protected PopupWindow popupWindow;

	protected ServerDataManager serverDataManager;
	
	/**
	 * Sets requestPage to the page after currentPage (2 gives 3) and removes the footer click
	 * listener, so a second tap cannot ask again while this request is pending; it sends no
	 * request itself, and any exception from unassigned footer views is logged, not thrown.
	 */
	protected void getMore() {
		try {
			requestPage = currentPage + 1;
			if (footerBtn != null) {
				footerBtn.setOnClickListener(null);
			}
			footerPB.setVisibility(View.VISIBLE);
			footerTV.setText("正在加载");
		} catch (Exception e) {
			LogTool.e(TAG, e);
		}
	}

	protected void refresh() {
		try {
			// Asking for page 1 makes setPageData clear the list and scroll to the top when the
			// reply arrives.
			requestPage = 1;
			if (footerBtn != null) {
				footerBtn.setOnClickListener(null);
			}
			footerPB.setVisibility(View.VISIBLE);
			footerTV.setText("正在加载");
		} catch (Exception e) {
			LogTool.e(TAG, e);
		}
	}

	protected void returnNormal() {
		try {
			if (pageCount <= 0 || currentPage >= pageCount) { //如果返回总页数为0或者(当前页超过等于总页数) 则加载更多去掉
				// Clamps currentPage to pageCount, so with pageCount 0 it also becomes 0.
				currentPage = pageCount;
				footerView.setVisibility(View.GONE);
				if (footerBtn != null) {
					footerBtn.setVisibility(View.GONE);
				}
			} else {
				footerView.setVisibility(View.VISIBLE);
				if (footerBtn != null) {
					footerBtn.setVisibility(View.VISIBLE);
					// Re-attached on every call, because getMore and refresh remove the listener
					// while a request is pending.
					footerBtn.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							getMore();
						}
					});
				}
				footerPB.setVisibility(View.GONE);
				footerTV.setText("点击加载更多");
			}
		} catch (Exception e) {
			LogTool.e(TAG, e);
		}
	}

	@SuppressWarnings("unchecked")
	protected void setPageData(int pageIndex, int pageCount, List tempList) {
		// Stored even for a stale reply, before the page check.
		this.pageCount = pageCount;
		// Drops replies for a page no longer awaited: after refresh sets requestPage to 1, a late
		// reply for page 3 is ignored.
		if (this.requestPage != pageIndex) {
			return;
		}
		this.currentPage = this.requestPage;
		if (this.currentPage == 1) {
			list.clear();
		}
		// A null or empty page adds nothing but still advances currentPage.
		if(tempList != null && tempList.size() > 0){
			list.addAll(tempList);
		}
		if (this.currentPage == 1) {
			((BaseAdapter) adapter).notifyDataSetInvalidated();
			if (list.size() > 0) {
				listView.setSelection(0);
			}
		} else {
			((BaseAdapter) adapter).notifyDataSetChanged();
		}
	}
	
	@SuppressLint("NewApi")
	protected void showToastLong(String message){
		Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
	}

	@SuppressLint("NewApi")
	protected void showToastShort(String message){
		Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
	}
}
