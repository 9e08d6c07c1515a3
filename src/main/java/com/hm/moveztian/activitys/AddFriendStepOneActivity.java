/*
 * Lists incoming friend requests 20 per page in a ListView with a load-more footer, and routes
 * taps to the search screen or to a request's detail screen. getFriendReqList asks for the current
 * pageNo, and refreshUI appends each returned page to the adapter's list. The scroll listener
 * advances pageNo when the footer comes into view while the list is idle, and the loading flag
 * blocks a second request until a callback clears it. Tapping an unanswered request opens
 * AddFriendStepFourActivity for a result; the answer is written into that row and passed on to the
 * previous screen as RESULT_OK.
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
import com.hm.moveztian.adapters.AddFriendDataAdapter;
import com.hm.moveztian.domains.FriendReqListParserBean;
import com.hm.moveztian.utils.ServerUtil;
import com.hm.moveztian.utils.UtilityTool;
import com.lornera.elementlib.common.ElementUtil;
import com.lornera.elementlib.control.listener.DataCallbackListener;
import com.lornera.elementlib.control.listener.SuccessListener;
import com.lornera.elementlib.domain.RequestBean;

import java.util.LinkedHashMap;

/**
 * Description:新的朋友
 */
public class AddFriendStepOneActivity extends BasicActivity {
    private ListView listview;
    /**
     * This is the 1-based page to request. It is stepped back when a later page comes back empty
     * or fails, so the same page is asked for again.
     */
    private int pageNo = 1;
    /**
     * Set true when a page request starts and cleared in both callbacks; while it is true,
     * scrolling starts no new request.
     */
    private boolean loading;
    private View footer;
    private LinearLayout loadmore;
    private AddFriendDataAdapter adapter;
    private TextView tip_Tv;
    private ProgressBar progressBar;
    /**
     * Adapter position of the last visible item, footer included, as reported by onScroll.
     */
    private int lastItem;
    /**
     * The adapter is built over this object and each page is appended to its list, so the
     * adapter's data holds every loaded row.
     */
    private FriendReqListParserBean data = new FriendReqListParserBean();
    /**
     * Position of the row last opened for a result. onActivityResult writes the answer into this
     * row.
     */
    private int index = -1;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_add_friend_step_one);
        showBack();
        showTitle("新的朋友");
        listview = (ListView) findViewById(R.id.listview);
        footer = View.inflate(this, R.layout.loadmore, null);
        loadmore = (LinearLayout) footer.findViewById(R.id.loadmore);
        progressBar = (ProgressBar) footer.findViewById(R.id.progressBar);
        tip_Tv = (TextView) footer.findViewById(R.id.tip_Tv);
        // The footer sits at position adapter.getCount(), one past the last request row; both the
        // scroll test and the tap bounds check rely on that.
        listview.addFooterView(footer);
        progressBar.setVisibility(View.VISIBLE);
        tip_Tv.setText("正在加载...");
        adapter = new AddFriendDataAdapter(data);
        listview.setAdapter(adapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0 && resultCode == RESULT_OK){
            // KEY_STATUS is "1" or "0" from the detail screen. Once it is stored in resResult, the
            // tap handler no longer opens this row.
            String status = data.getStringExtra("KEY_STATUS");
            if (ElementUtil.isNotNull(status)){
                FriendReqListParserBean.FriendReqListDataParserBean bean  = adapter.getData().getData().get(index);
                bean.setResResult(status);
                adapter.setData(adapter.getData());
                adapter.notifyDataSetChanged();
            }

            //告知上一页好友请求已处理
            setResult(RESULT_OK);
        }
    }

    @Override
    protected void initData() {
        getFriendReqList();

        LinearLayout search_lay = (LinearLayout) findViewById(R.id.search_lay);

        search_lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (pressTimes()) {
                    return;
                }

                Intent intent = new Intent(AddFriendStepOneActivity.this, AddFriendStepTwoActivity.class);
                startActivity(intent);
            }
        });

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if (pressTimes())
                    return;
                // Positions at or past the list size belong to the footer and are ignored.
                if (i >= adapter.getData().getData().size()) {
                    return;
                }

                FriendReqListParserBean.FriendReqListDataParserBean bean = adapter.getData().getData().get(i);
                index = i;

                String headImg = "";
                String orgName = "";
                String nickName = "";
                String msg = "";

                // Each missing field becomes an empty string, so every slot of the joined string
                // is present.
                if (ElementUtil.isNotNull(bean.getFriendHeadImg())) {
                    headImg = bean.getFriendHeadImg();
                }

                if (ElementUtil.isNotNull(bean.getFriendOrgName())) {
                    orgName = bean.getFriendOrgName();
                }

                if (ElementUtil.isNotNull(bean.getFriendNickName())) {
                    nickName = bean.getFriendNickName();
                }

                if (ElementUtil.isNotNull(bean.getReqMsg())) {
                    msg = bean.getReqMsg();
                }
                //resResult字段 非空表示该请求已操作过，不能再次操作
                if (ElementUtil.isNull(bean.getResResult())) {
                    // The detail screen reads these fields by index in this order. This branch
                    // runs only when the result is empty, so the status slot holds neither "0" nor
                    // "1", and the detail screen keeps both of its actions live.
                    String values = headImg  + "," + nickName + "," + orgName + "," + msg + "," + bean.getId() + "," + bean.getResResult();
                    startActivityForResult(new Intent(AddFriendStepOneActivity.this, AddFriendStepFourActivity.class).putExtra("KEY_VALUE", values), 0);
                }
            }
        });

        listview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScroll(AbsListView absListView, int i, int i2, int i3) {
                // Example: a first visible position of 12 with 9 visible items gives 20. That
                // equals getCount() when 20 rows are loaded, which means the footer is the last
                // visible item.
                lastItem = i + i2 -1;
            }

            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
                // The next page loads only when the list is idle, the footer is in view, and no
                // request is pending.
                if (!loading && adapter.getCount() == lastItem && i == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    pageNo++;
                    progressBar.setVisibility(View.VISIBLE);
                    tip_Tv.setVisibility(View.VISIBLE);
                    tip_Tv.setText("正在加载...");
                    getFriendReqList();

                }
            }
        });
    }

    /**
     * Marks loading, then requests pageNo with the logged-in user's id and a device token. A reply
     * with code "0000" goes to refreshUI; any other code only shows the server text and leaves the
     * footer as it was.
     */
    private void getFriendReqList() {
        loading = true;
        LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
        params.put("pageNum", pageNo);
        params.put("pageSize", 20);
        params.put("userId", UtilityTool.getLoginParserBean().getData().getId());
        try {
            params.put("token", UtilityTool.getDeviceId());
        } catch (Exception e) {
            params.put("token", "android_monitor");
        }

        RequestBean bean = new RequestBean();
        bean.setRequestDataMap(params);
        bean.setParseClass(FriendReqListParserBean.class);

        ServerUtil.getFriendReqList(bean, new DataCallbackListener() {
            @Override
            public void processData(int type, final Object obj) {
                RunMainThread(type, new SuccessListener() {
                    @Override
                    public void Success() {
                        loading = false;
                        FriendReqListParserBean bean = (FriendReqListParserBean) obj;
                        if ("0000".equals(bean.getCode())) {
                            refreshUI(bean);
                        } else {
                            showToastShort(bean.getText());
                        }
                    }

                    @Override
                    public void fail() {
                        loading = false;
                        // Stepping pageNo back makes the next scroll to the footer retry the
                        // failed page. Page 1 is never lowered below 1.
                        if (pageNo > 1) {
                            pageNo--;
                        }
                        progressBar.setVisibility(View.GONE);
                        tip_Tv.setText("点击加载更多");

                    }
                });
            }
        });
    }

    private void refreshUI(FriendReqListParserBean bean) {
        // An empty page marks the end of the list and steps pageNo back. Scrolling to the footer
        // again then re-requests the same page rather than skipping past it.
        if (bean.getData().size() == 0) {
            tip_Tv.setText("没有更多了");
            progressBar.setVisibility(View.GONE);
            tip_Tv.setVisibility(View.VISIBLE);
            if (pageNo > 1) {
                pageNo--;
            }
        } else {
            tip_Tv.setText("点击加载更多");
            progressBar.setVisibility(View.INVISIBLE);
            tip_Tv.setVisibility(View.INVISIBLE);
        }
        if (adapter != null) {
            // Rows are appended, never replaced, so the list grows by each page's size.
            adapter.getData().getData().addAll(bean.getData());
            adapter.notifyDataSetChanged();
        }
    }

}
