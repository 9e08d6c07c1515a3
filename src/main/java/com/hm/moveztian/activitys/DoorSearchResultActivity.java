/*
 * Lists exit passes matching a search string and pages through them as the user scrolls. initView
 * builds the list with a load-more footer and an adapter, and reads the "&"-joined criteria from
 * "KEY_VALUE"; initData then requests page 1. Each reply goes through refreshUI, which appends
 * rows to the adapter's data and reinstalls the click and scroll listeners. Scrolling to the
 * footer while idle requests the next page, the loading flag blocks overlapping requests, and the
 * refresh view both marks a failed load and retries it. Tapping a row opens
 * DoorSearchDetailActivity with that row's pass number.
 */
package com.hm.moveztian.activitys;

import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.hm.moveztian.R;
import com.hm.moveztian.adapters.DoorSearchDataAdapter;
import com.hm.moveztian.domains.OutProofParserBean;
import com.hm.moveztian.utils.ServerUtil;
import com.hm.moveztian.utils.UtilityTool;
import com.lornera.elementlib.common.ElementUtil;
import com.lornera.elementlib.control.listener.DataCallbackListener;
import com.lornera.elementlib.control.listener.SuccessListener;
import com.lornera.elementlib.domain.RequestBean;

import java.util.LinkedHashMap;

public class DoorSearchResultActivity extends BasicActivity {
    /**
     * 1-based page index, advanced by the scroll listener and stepped back after an empty page.
     */
    private int pageNo = 1;
    private OutProofParserBean result = new OutProofParserBean();
    private View footer;
    private LinearLayout loadmore;
    private ProgressBar progressBar;
    private TextView tip_Tv;
    private ListView listview;
    /**
     * Last visible list position, footer included, as last reported by onScroll.
     */
    private int lastItem;
    private DoorSearchDataAdapter adapter;
    private String data;
    private LinearLayout refresh_tv;
    private TextView nodata;
    /**
     * True from the moment a request is sent until its success or failure handler runs.
     */
    private boolean loading;

    @Override
    protected void initData() {
        getOutProof(data);
    }

    private void getOutProof(String data) {
        // 查询条件以 & 分隔：出门证号&事由&开始日期&结束日期
        String[] split = data.split("&");
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        params.put("pageNo", pageNo);
        // Pages are fixed at 20 rows.
        params.put("pageSize", 20);
        // Only a four-part string adds filters, and each blank part is skipped; String.split drops
        // trailing empty parts, so "P1&&&" yields one part and sends no outNo either.
        if (split.length == 4) {
            if (ElementUtil.isNotNull(split[0]))
                params.put("outNo", split[0]);
            if (ElementUtil.isNotNull(split[1]))
                params.put("reason", split[1]);
            if (ElementUtil.isNotNull(split[2]))
                params.put("begin", split[2]);
            if (ElementUtil.isNotNull(split[3]))
                params.put("end", split[3]);
        }
        params.put("userId", UtilityTool.getLoginParserBean().getData().getId());
        try {
            params.put("token", UtilityTool.getDeviceId());
        } catch (Exception e) {
            params.put("token", "android_monitor");
        }
        RequestBean bean = new RequestBean();
        bean.setRequestDataMap(params);
        bean.setParseClass(OutProofParserBean.class);
        // Set before the call so scroll events during the request do not start another one.
        loading = true;
        ServerUtil.getOutProof(bean, new DataCallbackListener() {
            @Override
            public void processData(int paramInt, Object paramObject) {
                RunMainThread(paramInt, new SuccessListener() {
                    @Override
                    public void Success() {
                        loading = false;
                        OutProofParserBean result = (OutProofParserBean) paramObject;
                        if ("0000".equals(result.getCode())) {
                            // A successful reply hides the refresh and no-data views, which is
                            // what lets the next scroll advance pageNo.
                            refresh_tv.setVisibility(View.GONE);
                            nodata.setVisibility(View.GONE);
                            refreshUI(result);
                        } else {
                            if ("0001".equals(result.getCode())) {
                                ElementUtil.removeValueFromMainSP(DoorSearchResultActivity.this, "UserfullDate");
                                Intent intent = new Intent(DoorSearchResultActivity.this, AuthLoginActivity.class);
                                startActivityForResult(intent, 0);
                            }
                            showToastShort(result.getText());

                            // Any error code shows the refresh and no-data views; while they are
                            // visible the scroll listener requests the same page again instead of
                            // advancing.
                            refresh_tv.setVisibility(View.VISIBLE);
                            nodata.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void fail() {
                        // On failure the footer spinner is hidden and its tip made invisible,
                        // leaving the refresh view as the way to retry.
                        loading = false;
                        progressBar.setVisibility(View.GONE);
                        tip_Tv.setText("点击加载更多");
                        tip_Tv.setVisibility(View.INVISIBLE);
                        refresh_tv.setVisibility(View.VISIBLE);
                        nodata.setVisibility(View.VISIBLE);
                    }
                });

            }
        });

    }

    private void refreshUI(OutProofParserBean result) {

        // An empty page shows the end tip and steps pageNo back, so the next scroll asks for that
        // page again: page 3 empty gives pageNo 2, and the next idle scroll at the end raises it
        // to 3 and retries.
        if (result.getData().size() == 0) {
            tip_Tv.setText("没有更多了");
            progressBar.setVisibility(View.GONE);
            tip_Tv.setVisibility(View.VISIBLE);
            if (pageNo > 1)
                pageNo = pageNo - 1;
        } else {

            tip_Tv.setText("点击加载更多");
            progressBar.setVisibility(View.INVISIBLE);
            tip_Tv.setVisibility(View.INVISIBLE);
        }

        if (adapter != null) {
            // Rows are appended to the data the adapter already holds rather than replacing it.
            adapter.getResult().getData().addAll(result.getData());
            adapter.notifyDataSetChanged();
        }

        // Listeners are reinstalled on every reply, each replacing the previous one.
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // 底部加载更多的条目没有对应数据
                if (i >= adapter.getResult().getData().size())
                    return;
                String bringoutno = adapter.getResult().getData().get(i).getBRINGOUTNO();
                startActivity(new Intent(DoorSearchResultActivity.this, DoorSearchDetailActivity.class).putExtra("KEY_ID", bringoutno));

            }
        });
        listview.setOnScrollListener(new AbsListView.OnScrollListener() {

            //判断listview 的状态,如果静止不动则为空闲状态
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // A load starts only when idle, not already loading, and the last visible position
                // equals the adapter's count, which is the footer's position: with 20 rows the
                // footer sits at 20, and first visible 12 plus 9 visible minus 1 gives 20.
                if (!loading && adapter.getCount() == lastItem && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    // pageNo advances only while the refresh view is hidden, that is after a
                    // successful load; after an error the same page is requested again.
                    if (refresh_tv.getVisibility() != View.VISIBLE)
                        pageNo++;
                    progressBar.setVisibility(View.VISIBLE);
                    tip_Tv.setVisibility(View.VISIBLE);
                    tip_Tv.setText("正在加载...");
                    getOutProof(data);
                }
            }

            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                lastItem = firstVisibleItem + visibleItemCount - 1;                //将最后一个条目的索引值赋值给lastItem

            }
        });
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_door_search_result);
        showTitle("查询结果");
        showBackWithText("企业服务");
        listview = (ListView) findViewById(R.id.listview);
        footer = View.inflate(this, R.layout.loadmore, null);
        loadmore = (LinearLayout) footer.findViewById(R.id.loadmore);
        progressBar = (ProgressBar) footer.findViewById(R.id.progressBar);
        tip_Tv = (TextView) footer.findViewById(R.id.tip_Tv);
        // The footer takes the position right after the adapter's rows, which both the click guard
        // and the scroll check rely on.
        listview.addFooterView(footer);
        progressBar.setVisibility(View.VISIBLE);
        tip_Tv.setText("正在加载...");
        // The adapter starts from the empty result field, and each reply is merged into its data.
        adapter = new DoorSearchDataAdapter(result);
        listview.setAdapter(adapter);
        data = getIntent().getStringExtra("KEY_VALUE");
        refresh_tv = findViewById(R.id.refresh_tv);
        nodata = (TextView) findViewById(R.id.nodata);
        // Tapping the refresh view retries the current page without advancing it.
        refresh_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getOutProof(data);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Returning from the login screen with RESULT_OK sends the current page request again.
        switch (requestCode) {
            case 0:
                switch (resultCode) {
                    case RESULT_OK:
                        getOutProof(this.data);
                        break;
                }
                break;
        }
    }
}
