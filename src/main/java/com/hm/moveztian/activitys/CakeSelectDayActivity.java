/*
 * Lets the user pick a day from a paged cake calendar and book a cake for that day. initData reads
 * the KEY_FLAG extra and requests page 1. The scroll listener asks for later pages when the list
 * footer comes into view and no request is running. refreshUI either replaces or appends to the
 * shared result that the adapter draws. Tapping a day fills datetime and marks okBtn as selected.
 * okBtn then shows the remaining change count, and getCake books the day and leaves the screen.
 */
package com.hm.moveztian.activitys;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.hm.moveztian.R;
import com.hm.moveztian.adapters.CakeDaysListDataAdapter;
import com.hm.moveztian.domains.BaseParserBean;
import com.hm.moveztian.domains.CakeCalendarParser;
import com.hm.moveztian.listeners.GridItemOnItemListener;
import com.hm.moveztian.utils.ServerUtil;
import com.hm.moveztian.utils.UtilityTool;
import com.lornera.elementlib.common.ElementUtil;
import com.lornera.elementlib.control.listener.DataCallbackListener;
import com.lornera.elementlib.control.listener.SuccessListener;
import com.lornera.elementlib.domain.RequestBean;

import java.util.LinkedHashMap;

public class CakeSelectDayActivity extends BasicActivity {

    /**
     * One-based page number sent as pageNum; it is raised before each next-page request and
     * lowered again when a page comes back empty.
     */
    private int                    pageNo   = 1;
    /**
     * True while a calendar request is running, so scrolling cannot start a second request for the
     * same page.
     */
    private boolean                loading;
    /**
     * Accumulated calendar shared with the adapter: page 1 replaces it and later pages append
     * their days to its inner list.
     */
    private CakeCalendarParser     result   = new CakeCalendarParser();
    private CakeDaysListDataAdapter adapter;
    private ListView               listview;
    /**
     * Position of the last visible list row, footer included; the scroll-state check compares it
     * with the adapter count.
     */
    private int                    lastItem;
    private LinearLayout           loadmore;
    private View                   footer;
    private ProgressBar            progressBar;

    private TextView yuyueTime, birthday;
    private Button   okBtn;
    private String   datetime;
    private TextView         tip_Tv;
    /**
     * Value of the KEY_FLAG extra; any non-zero value adds year=1 to both the calendar and the
     * booking request.
     */
    private int              flag;

    /**
     * 预约蛋糕
     */
    private void getCake(final String date) {
        // Books the given date; the server reports success with code "0000".
        showProgressDialog("请稍后...");
        LinkedHashMap<String, Object> map = new LinkedHashMap<String, Object>();
        map.put("date", date);
        if (flag != 0) {
            map.put("year", 1);
        }
        map.put("date", date);
        map.put("userId", UtilityTool.getLoginParserBean().getData().getId());
        // If reading the device id throws, the fixed token "android_monitor" is sent instead so
        // the request still goes out.
        try {
            map.put("token", UtilityTool.getDeviceId());
        } catch (Exception e) {
            map.put("token", "android_monitor");
        }
        RequestBean bean = new RequestBean();
        bean.setRequestDataMap(map);
        bean.setParseClass(BaseParserBean.class);
        ServerUtil.getCake(bean, new DataCallbackListener() {

            @Override
            public void processData(int status, final Object paramObject) {
                RunMainThread(status, new SuccessListener() {

                    @Override
                    public void fail() {

                    }

                    @Override
                    public void Success() {
                        BaseParserBean t = (BaseParserBean) paramObject;
                        if ("0000".equals(t.getCode())) {
                            showDefineToast("预约成功");
                            // The result is set before back() so the calling screen receives
                            // RESULT_OK.
                            setResult(RESULT_OK);
                            // Uses up one stored change: a count of 3 is saved as 2, and that new
                            // value is what the next confirmation dialog shows.
                            int num = ElementUtil.getIntFromMainSP(CakeSelectDayActivity.this, "SP_MAIN_BIRTHDAY_NUMS",
                                    0);
                            ElementUtil.saveIntToMainSP(CakeSelectDayActivity.this, "SP_MAIN_BIRTHDAY_NUMS",
                                    num - 1);
                            startActivity(new Intent(CakeSelectDayActivity.this, HasOrderActivity.class).putExtra(
                                    "KEY_VALUE", date).putExtra("KEY_STATUS", 2));
                            back();
                        } else {
                            showToastShort(t.getText());
                        }
                    }
                });
            }
        });

    }

    /**
     * 获取蛋糕日历
     */
    private void getCakeCalendar() {
        // Set before sending and cleared in both fail and Success, so a failed page does not block
        // later scroll loads.
        loading = true;
        LinkedHashMap<String, Object> map = new LinkedHashMap<String, Object>();
        map.put("pageNum", pageNo);
        if (flag != 0) {
            map.put("year", 1);
        }
        map.put("userId", UtilityTool.getLoginParserBean().getData().getId());
        try {
            map.put("token", UtilityTool.getDeviceId());
        } catch (Exception e) {
            map.put("token", "android_monitor");
        }
        RequestBean bean = new RequestBean();
        bean.setRequestDataMap(map);
        bean.setParseClass(CakeCalendarParser.class);
        ServerUtil.getCakeCalendar(bean, new DataCallbackListener() {

            @Override
            public void processData(int status, final Object paramObject) {
                RunMainThread(status, new SuccessListener() {

                    @Override
                    public void fail() {
                        loading = false;
                    }

                    @Override
                    public void Success() {
                        loading = false;
                        CakeCalendarParser t = (CakeCalendarParser) paramObject;
                        if ("0000".equals(t.getCode())) {
                            // A "0000" reply with no data leaves the list and footer unchanged.
                            if (t.getData() != null) {
                                refreshUI(t);
                            }
                        } else {
                            showToastShort(t.getText());
                        }
                    }
                });
            }
        });
    }

    private void refreshUI(CakeCalendarParser result) {
        // The first page replaces the whole result and sets the current pickup date; later pages
        // append only their day list, and an empty page adds nothing.
        if (pageNo == 1) {
            this.result = result;
            birthday.setText("当前领取时间：\n" + result.getData().getAppointDate());
        } else {
            if (result.getData().getData() != null) this.result.getData().getData().addAll(result.getData().getData());
        }
        // A non-empty page hides the footer text; an empty page shows "no more" instead.
        if (result.getData().getData() != null && result.getData().getData().size() != 0) {
            tip_Tv.setText("点击加载更多");
            progressBar.setVisibility(View.INVISIBLE);
            tip_Tv.setVisibility(View.INVISIBLE);
        } else {
            tip_Tv.setText("没有更多了");
            progressBar.setVisibility(View.GONE);
            tip_Tv.setVisibility(View.VISIBLE);
            // Undoes the increment made by the scroll listener. For example, if page 3 comes back
            // empty, pageNo returns to 2, and the next scroll to the bottom asks for page 3 again.
            if (pageNo > 1) {
                pageNo--;
            }
        }
        // The adapter is always handed the accumulated result, not just the page that was
        // received.
        adapter.setResult(this.result);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void initData() {
        flag = getIntent().getIntExtra("KEY_FLAG", 0);
        // refreshUI uses the views and adapter created in initView, so those must exist before
        // this response arrives.
        getCakeCalendar();
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_cake_select_day);
        showTitle("蛋糕预约");
        showBackWithText("企业服务");
        listview = (ListView) findViewById(R.id.listview);
        footer = View.inflate(this, R.layout.loadmore, null);
        loadmore = (LinearLayout) footer.findViewById(R.id.loadmore);
        progressBar = (ProgressBar) footer.findViewById(R.id.progressBar);
        tip_Tv = (TextView) footer.findViewById(R.id.tip_Tv);
        yuyueTime = (TextView) findViewById(R.id.yuyueTime);
        birthday = (TextView) findViewById(R.id.birthday);
        okBtn = (Button) findViewById(R.id.okBtn);
        // The footer is added before setAdapter, which older Android versions require for footer
        // views.
        listview.addFooterView(footer);
        progressBar.setVisibility(View.VISIBLE);
        tip_Tv.setText("正在加载...");
        adapter = new CakeDaysListDataAdapter(result);
        listview.setAdapter(adapter);
        listview.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // For example, with the first visible row at position 5 and 6 rows visible,
                // lastItem is 10.
                lastItem = firstVisibleItem + visibleItemCount - 1;// 代表最后一个item的序号
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // 到底部了并且手指离开屏幕了
                if (!loading && adapter.getCount() == lastItem && scrollState == SCROLL_STATE_IDLE) {
                    // The footer sits one position past the adapter's rows. So when a scroll stops
                    // with lastItem equal to the adapter count (10 rows and lastItem 10), the
                    // footer is on screen and the next page is requested.
                    pageNo++;
                    progressBar.setVisibility(View.VISIBLE);
                    tip_Tv.setVisibility(View.VISIBLE);
                    tip_Tv.setText("正在加载...");
                    getCakeCalendar();
                }
            }
        });
        adapter.setItemClickListener(new GridItemOnItemListener() {

            @Override
            public void processData(String month, Object object) {
                if (object != null) {
                    CakeCalendarParser.CakeCalendarDataParser.CakeDay cd = (CakeCalendarParser.CakeCalendarDataParser.CakeDay) object;
                    // The day is zero-padded to two digits, so day 7 adds "-07" to the month
                    // string.
                    datetime = month.concat("-" + String.format("%02d", cd.getDay()));
                    String s = "预约领取时间：\n".concat(datetime);
                    yuyueTime.setText(s);
                    // The selected state of okBtn serves as the "a day has been chosen" flag
                    // checked in its click handler.
                    okBtn.setSelected(true);
                }
                // The adapter refreshes even when a null item was tapped.
                adapter.notifyDataSetChanged();
            }
        });

        okBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Returns without doing anything when pressTimes() reports true.
                if (pressTimes()) return;
                if (v.isSelected()) {
                    // The count is read once, when the dialog is built. The positive button checks
                    // this captured value, so booking is skipped when it is 0 or less.
                    final int nums = ElementUtil.getIntFromMainSP(CakeSelectDayActivity.this,
                            "SP_MAIN_BIRTHDAY_NUMS", 0);
                    AlertDialog.Builder builder = new AlertDialog.Builder(CakeSelectDayActivity.this);
                    builder.setTitle("友情提醒：");
                    builder.setMessage("您当前剩余的预约修改次数为" + nums);
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (nums > 0) {
                                getCake(datetime);
                            } else {
                                showToastShort("您的预约次数");
                            }
                        }
                    });
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {}
                    });
                    builder.create();
                    builder.show();
                } else {
                    showToastShort("请选择预约时间");
                }
            }
        });
    }
}
