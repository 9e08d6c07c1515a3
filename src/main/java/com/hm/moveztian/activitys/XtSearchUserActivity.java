/*
 * Searches users by keyword, 20 per page, and lets the user add or remove them as actors of the
 * task passed in KEY_OBJECT. Each reply is merged into the adapter's list, and rows for the
 * current user or existing actors are preselected. A scroll listener asks for the next page when
 * the footer comes into view. Clicking a row toggles its position in arr and adds or removes a
 * matching actor on taskitem, and back() returns the edited taskitem to the caller. initData uses
 * listview and adapter, which only initView creates, so initView has to run first.
 */
package com.hm.moveztian.activitys;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.hm.moveztian.R;
import com.hm.moveztian.adapters.XtSearchListDataAdapter;
import com.hm.moveztian.domains.SearchResultListParserBean;
import com.hm.moveztian.domains.TaskListBean;
import com.hm.moveztian.utils.ServerUtil;
import com.hm.moveztian.utils.UtilityTool;
import com.lornera.elementlib.common.ElementUtil;
import com.lornera.elementlib.control.listener.DataCallbackListener;
import com.lornera.elementlib.control.listener.SuccessListener;
import com.lornera.elementlib.domain.RequestBean;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class XtSearchUserActivity extends BasicActivity {

    /**
     * Page to request next: starts at 1, rises in the scroll listener and drops by one when a page
     * fails or comes back empty, so the next scroll asks for the same page again.
     */
    private int pageNo = 1;
    /**
     * True while a request is pending, which keeps the scroll listener from starting a second one.
     */
    private boolean loading;
    /**
     * Index of the last visible row, counting the footer, kept up to date by onScroll.
     */
    private int lastItem;
    private ProgressBar progressBar;
    private TextView tip_Tv;
    private LinearLayout loadmore; // 加载更多布局
    private ListView listview;
    private EditText et_search;
    private TextView info_tv;

    private SearchResultListParserBean result = new SearchResultListParserBean();
    private XtSearchListDataAdapter adapter;
    private View footer;

    private TaskListBean.TaskDataBean taskitem;
    /**
     * Selected positions in the adapter's merged list, stored as strings so that remove deletes
     * the value and not the element at an index.
     */
    private List<String> arr = new ArrayList<String>();

    /**
     * Builds an actor from a search hit, with id and state set to -1, type 2 and userId taken from
     * the hit; this object is what the actors list is searched with, added to and removed from.
     */
    private TaskListBean.TaskDataBean.TaskActorBean MemberToActorBean(SearchResultListParserBean.SearchResultListItemParserBean bean) {
        TaskListBean.TaskDataBean.TaskActorBean beans = new TaskListBean().new TaskDataBean().new TaskActorBean();
        beans.setFullName(bean.getFullName());
        beans.setHeadImg(bean.getHeadImg());
        beans.setId(-1);
        beans.setState(-1);
        beans.setType(2);
        beans.setUserId(bean.getId());
        return beans;
    }

    /**
     * Sets loading first so scrolling cannot fire another page while this one is pending; the
     * reply clears it on both success and failure.
     */
    private void getUserByKeyWord(String keyword) {
        loading = true;
        showProgressDialog("正在查询...");
        LinkedHashMap<String, Object> map = new LinkedHashMap<String, Object>();
        map.put("keyword", keyword);
        map.put("pageNum", pageNo);
        map.put("pageSize", 20);
        map.put("userId", com.hm.moveztian.utils.UtilityTool.getLoginParserBean().getData().getId());
        try {
            map.put("token", UtilityTool.getDeviceId());
        } catch (Exception e) {
            map.put("token", "android_monitor");
        }
        RequestBean requestBean = new RequestBean();
        requestBean.setRequestDataMap(map);
        requestBean.setParseClass(SearchResultListParserBean.class);
        ServerUtil.searchUser(requestBean, new DataCallbackListener() {
            @Override
            public void processData(final int servertype, final Object data) {
                RunMainThread(servertype, new SuccessListener() {
                    @Override
                    public void Success() {
                        loading = false;
                        SearchResultListParserBean recommendFindParserBean = (SearchResultListParserBean) data;
                        if ("0000".equals(recommendFindParserBean.getCode())
                                && recommendFindParserBean.getData() != null) {
                            // An empty first page means no match and shows the info text; an empty
                            // later page goes to refreshUI, which shows the no-more footer
                            // instead.
                            if (pageNo == 1 && recommendFindParserBean.getData().size() == 0) {
                                info_tv.setVisibility(View.VISIBLE);
                                listview.setVisibility(View.INVISIBLE);
                            } else {
                                listview.setVisibility(View.VISIBLE);
                                info_tv.setVisibility(View.INVISIBLE);
                                refreshUI(recommendFindParserBean);
                            }
                        } else {
                            info_tv.setVisibility(View.VISIBLE);
                            listview.setVisibility(View.INVISIBLE);
                        }
                    }
                    @Override
                    public void fail() {
                        loading = false;
                        // Undoes the increment made by the scroll listener, so scrolling again
                        // retries the failed page.
                        if (pageNo > 1) {
                            pageNo = pageNo - 1;
                        }
                        tip_Tv.setText("点击加载更多");
                        progressBar.setVisibility(View.INVISIBLE);
                        tip_Tv.setVisibility(View.INVISIBLE);
                    }
                });
            }
        });
    }

    private void refreshUI(SearchResultListParserBean result) {
        // An empty page shows "no more" and steps pageNo back; at pageNo 3 the next scroll asks
        // for page 3 again.
        if (result.getData().size() == 0) {
            tip_Tv.setText("没有更多了");
            progressBar.setVisibility(View.GONE);
            tip_Tv.setVisibility(View.VISIBLE);
            if (pageNo > 1) {
                pageNo = pageNo - 1;
            }
        } else {
            tip_Tv.setText("点击加载更多");
            progressBar.setVisibility(View.INVISIBLE);
            tip_Tv.setVisibility(View.INVISIBLE);
        }
        if (adapter != null) {
            // New hits are appended and hits already present are replaced in place, as judged by
            // the item class's equals, so a repeated page does not add duplicate rows.
            for (SearchResultListParserBean.SearchResultListItemParserBean searchResultListItemParserBean : result.getData()) {
                if (!adapter.getResult().getData().contains(searchResultListItemParserBean)) {
                    adapter.getResult().getData().add(searchResultListItemParserBean);
                } else {
                    int index = adapter.getResult().getData().indexOf(searchResultListItemParserBean);
                    adapter.getResult().getData().set(index, searchResultListItemParserBean);
                }
            }

            // preselect the current user and users already in the task
            if (XtContactsListViewActivity.FromType == 0) {
                // Positions come from indexOf in the merged list, so they match adapter rows
                // across pages; the contains check stores each position once, and any FromType
                // other than 0 or 1 skips preselection.
                for (int i = 0; i < result.getData().size(); i++) {
                    TaskListBean.TaskDataBean.TaskActorBean beans = MemberToActorBean(result.getData().get(i));
                    if (result.getData().get(i).getId() == com.hm.moveztian.utils.UtilityTool
                            .getLoginParserBean().getData().getId()
                            || taskitem.getActors().contains(beans)) {
                        String pos = "" + adapter.getResult().getData().indexOf(result.getData().get(i));
                        if (!arr.contains(pos)) {
                            arr.add(pos);
                        }
                    }
                }
            } else if (XtContactsListViewActivity.FromType == 1) {
                for (int i = 0; i < result.getData().size(); i++) {
                    TaskListBean.TaskDataBean.TaskActorBean beans = MemberToActorBean(result.getData().get(i));
                    if (result.getData().get(i).getId() == com.hm.moveztian.utils.UtilityTool
                            .getLoginParserBean().getData().getId()
                            || taskitem.getActors().contains(beans)) {
                        String pos = "" + adapter.getResult().getData().indexOf(result.getData().get(i));
                        if (!arr.contains(pos)) {
                            arr.add(pos);
                        }
                    }
                }
            }

            adapter.setSelarr(arr);
            adapter.notifyDataSetChanged();
        }

        // A new listener is set on each refresh; it reads the adapter and loading fields, so the
        // newest state is always used.
        listview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
                // The footer sits one row past the data, so lastItem equals getCount() only when
                // it is shown: with 20 rows (0–19) the footer is row 20, and first 11 plus 10
                // visible minus 1 gives 20.
                if (!loading && adapter.getCount() == lastItem && i == SCROLL_STATE_IDLE) {
                    pageNo++;
                    progressBar.setVisibility(View.VISIBLE);
                    tip_Tv.setVisibility(View.VISIBLE);
                    tip_Tv.setText("正在加载...");
                    getUserByKeyWord(et_search.getText().toString());
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {
                lastItem = i + i1 - 1;
            }
        });
    }

    @Override
    protected void back() {
        Intent intent = new Intent();
        intent.putExtra("KEY_OBJECT", taskitem);
        setResult(RESULT_OK, intent);
        super.back();
    }
    @Override
    protected void initData() {
        et_search =  (EditText)findViewById(R.id.et_search);
        ImageView clear_ed = (ImageView) findViewById(R.id.clear_ed);
        TextView cancel_action = (TextView) findViewById(R.id.cancel_action);
        info_tv = (TextView) findViewById(R.id.info_tv);
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // 搜索按钮
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    ElementUtil.hideSoftInput(XtSearchUserActivity.this, et_search.getWindowToken());
                    // A new search starts over at page 1 and clears both the selection and the old
                    // rows, because stored positions point into the old list.
                    pageNo = 1;
                    arr.clear();
                    adapter.setSelarr(arr);
                    if (adapter.getResult().getData().size() > 0) {
                        adapter.getResult().getData().clear();
                        adapter.notifyDataSetChanged();
                    }
                    info_tv.setVisibility(View.INVISIBLE);
                    // An empty keyword shows the field's hint as a toast instead of searching;
                    // otherwise the search is sent only when pressTimes() returns false.
                    if (ElementUtil.isNull(et_search.getText().toString())) {
                        showToastShort(et_search.getHint().toString());
                    } else {
                        if (!pressTimes()) {
                            getUserByKeyWord(et_search.getText().toString());
                        }
                    }
                    return true;
                }
                return false;
            }
        });
        clear_ed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                et_search.setText("");
            }
        });
        cancel_action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                back();
            }
        });
        AutoKeyBoard(et_search);

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
                final SearchResultListParserBean.SearchResultListItemParserBean bean = adapter.getResult().getData()
                        .get(position);
                TaskListBean.TaskDataBean.TaskActorBean beans = MemberToActorBean(bean);

                // the current user cannot be toggled
                if (bean.getId() == UtilityTool.getLoginParserBean().getData().getId()) {
                    return;
                }

                // Toggling keeps arr and taskitem's actors in step, so back() returns exactly the
                // rows that show as selected.
                if (arr.contains("" + position)) {
                    arr.remove("" + position);
                    taskitem.getActors().remove(beans);
                } else {
                    arr.add("" + position);
                    taskitem.getActors().add(beans);
                }
                adapter.setSelarr(arr);
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_search_user);
        // taskitem is read here, not in initData, so it exists before any reply reaches refreshUI.
        taskitem = (TaskListBean.TaskDataBean) getIntent().getSerializableExtra("KEY_OBJECT");
        listview = (ListView) findViewById(R.id.listview);
        footer = View.inflate(this, R.layout.loadmore, null);
        loadmore = (LinearLayout) footer.findViewById(R.id.loadmore);
        progressBar = (ProgressBar) footer.findViewById(R.id.progressBar);
        tip_Tv = (TextView) footer.findViewById(R.id.tip_Tv);
        // The footer is added before setAdapter, which older Android versions require for footer
        // views.
        listview.addFooterView(footer);
        tip_Tv.setText("");

        // The adapter starts from an empty result bean; later pages are merged into
        // adapter.getResult() rather than by building a new adapter.
        adapter = new XtSearchListDataAdapter(result);
        listview.setAdapter(adapter);
    }
}
