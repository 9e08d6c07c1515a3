/*
 * Shows the exception time ranges of one camera as a paged list, fetching 30 entries per request
 * and appending each page to the rows the adapter already holds. initView reads the camera code,
 * title and day from the intent. initData builds the list with a loading footer and sends the
 * first request. The scroll listener asks for the next page once scrolling stops at the footer.
 * pageNo and loading are shared by the scroll listener and the request callbacks, so each
 * request's page step is undone when it fails or comes back empty. Tapping a row opens playback
 * for that row's time range.
 */
package com.hm.moveztian.activitys;

import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import com.hikvision.open.app.ExceptionPlaybackActivity;
import com.hm.moveztian.R;
import com.hm.moveztian.adapters.HkExceptionTimeDataAdapter;
import com.hm.moveztian.domains.ExceptionTimeBean;
import com.hm.moveztian.utils.App;
import com.hm.moveztian.utils.ServerUtil;
import com.hm.moveztian.utils.UtilityTool;
import com.lornera.elementlib.common.ElementUtil;
import com.lornera.elementlib.control.listener.DataCallbackListener;
import com.lornera.elementlib.control.listener.SuccessListener;
import com.lornera.elementlib.domain.RequestBean;

import java.util.Date;
import java.util.LinkedHashMap;

public class ExceptionTimeListActivity extends BasicActivity{
    private HkExceptionTimeDataAdapter adapter;
    private ExceptionTimeBean hkTreeBean=new ExceptionTimeBean();
    private String cameraCode,date;
    private View footer;
    private ListView listview;
    private LinearLayout loadmore;
    private ProgressBar progressBar;
    private TextView tip_Tv;
    private int pageNo=1;
    private boolean loading;
    private int lastItem;
    /**
     * Sets loading first so the scroll listener cannot start a second request while this one is
     * pending. The end time is the last second of the given day and the start time is a fixed
     * instant. Both are turned into ISO 8601 strings and sent with the current pageNo, page size
     * "30" and cameraCode.
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    private void ExceptionSearch(String date){
        loading = true;

        // Only the parameter is extended, not the date field, so every later call appends the time
        // of day exactly once. The date must be non-null and in yyyy-MM-dd form, because the
        // joined string is parsed with "yyyy-MM-dd HH:mm:ss".
        date = date.concat(" 23:59:59");

        long sTimeMills = UtilityTool.getDefineTimeLong("2020-12-30 00:00:00","yyyy-MM-dd HH:mm:ss");
        long eTimeMills = UtilityTool.getDefineTimeLong(date,"yyyy-MM-dd HH:mm:ss");
        showProgressDialog("正在获取...");
        LinkedHashMap<String, Object> requestDataMap = new LinkedHashMap<>();
        requestDataMap.put("url", App.getContext().getResources().getString(R.string.exceptionsearch));
        requestDataMap.put("dataJSON", new ExceptionRequestBean(""+pageNo,"30",cameraCode,UtilityTool.getISO8601Timestamp(new Date(sTimeMills)),UtilityTool.getISO8601Timestamp(new Date(eTimeMills))));

        RequestBean requestBean = new RequestBean();
        requestBean.setRequestDataMap(requestDataMap);
        requestBean.setParseClass(ExceptionTimeBean.class);
        // The reply is parsed into ExceptionTimeBean and passed through RunMainThread, which picks
        // Success or fail by resultCode; both branches clear loading.
        ServerUtil.Hk2_0Root(requestBean, new DataCallbackListener() {
            @Override
            public void processData(int resultCode, Object data) {
                RunMainThread(resultCode, new SuccessListener() {
                    @Override
                    public void Success() {
                        loading = false;
                        ExceptionTimeBean exceptionTimeBean = (ExceptionTimeBean) data;
                        // A null result returns here, leaving the list and footer as they were.
                        // An empty page still goes to refreshUI, which marks the last page.
                        if (exceptionTimeBean == null)
                            return;
                        // Rows are added only when both the data and its list are present;
                        // otherwise the footer keeps whatever state it had.
                        if(exceptionTimeBean.getMsg().getData()!=null&&exceptionTimeBean.getMsg().getData().getList()!=null)
                            refreshUI(exceptionTimeBean);
                    }
                    @Override
                    public void fail() {
                        loading = false;
                        // Undo this request's page step, so the next scroll asks for the same page again
                        // (page 1 after a failed first request, which initData sends without a step).
                        pageNo--;
                        tip_Tv.setText("点击加载更多");
                        progressBar.setVisibility(View.INVISIBLE);
                        tip_Tv.setVisibility(View.INVISIBLE);
                    }
                });
            }
        });
    }
    /**
     * An empty page marks the end of the data, and any other page hides the footer text again. In
     * both cases the new rows are added to the adapter's own list and the view is refreshed.
     */
    private void refreshUI(ExceptionTimeBean exceptionTimeBean) {

        if (exceptionTimeBean.getMsg().getData().getList().size()==0) {
            /**
             * 确认为已经到最后一页，改变TextView和progressBar
             */
            tip_Tv.setText("没有更多了");
            progressBar.setVisibility(View.GONE);
            tip_Tv.setVisibility(View.VISIBLE);
            // This undoes the step the scroll listener made, so the next idle scroll asks for the
            // same page again. For example, if page 3 comes back empty, pageNo returns to 2 and
            // the next scroll requests 3 again. Page 1 is never taken below 1.
            if(pageNo>1)
                pageNo--;
        } else {
            tip_Tv.setText("点击加载更多");
            progressBar.setVisibility(View.INVISIBLE);
            tip_Tv.setVisibility(View.INVISIBLE);
        }
        if (adapter != null) {
            adapter.getExceptionTimeBean().getMsg().getData().getList().addAll(exceptionTimeBean.getMsg().getData().getList());
            adapter.notifyDataSetChanged();
        }
    }
    /**
     * Holds the request body. The page number and page size are strings, the camera code is
     * wrapped in an array, and the resource types are fixed to camera.
     */
    class ExceptionRequestBean {
        public String getEndTime() {
            return endTime;
        }

        public String getPageNo() {
            return pageNo;
        }

        public String getPageSize() {
            return pageSize;
        }

        public String[] getResIndexCodes() {
            return resIndexCodes;
        }

        public String[] getResTypes() {
            return resTypes;
        }

        public String getStartTime() {
            return startTime;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }

        public void setPageNo(String pageNo) {
            this.pageNo = pageNo;
        }

        public void setPageSize(String pageSize) {
            this.pageSize = pageSize;
        }

        public void setResIndexCodes(String[] resIndexCodes) {
            this.resIndexCodes = resIndexCodes;
        }

        public void setResTypes(String[] resTypes) {
            this.resTypes = resTypes;
        }

        public void setStartTime(String startTime) {
            this.startTime = startTime;
        }

        private String pageNo;
        private String pageSize;
        private String[] resIndexCodes;
        /**
         * The constructor overwrites both start and end times, so these initial values never reach
         * a request built through it.
         */
        private String startTime="2021-04-11T16:08:08.868+08:00";
        private String endTime="2021-12-30T16:08:08.868+08:00";

        private String[] resTypes={"camera"};

        public ExceptionRequestBean(String pageNo, String pageSize, String cameraIndexCode, String startTime, String endTime) {
            this.pageNo = pageNo;
            this.pageSize = pageSize;
            this.resIndexCodes=new String[]{cameraIndexCode};
            this.startTime=startTime;
            this.endTime=endTime;
        }
    }
    /**
     * Finds the list and inflates the footer, puts the footer into its loading state, sets the
     * adapter on hkTreeBean and attaches both listeners. It then sends the first request with
     * pageNo still at 1.
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    protected void initData() {
        listview = findViewById(R.id.listview);
        footer = View.inflate(this, R.layout.loadmore, null);
        loadmore = (LinearLayout) footer.findViewById(R.id.loadmore);
        progressBar = (ProgressBar) footer.findViewById(R.id.progressBar);
        tip_Tv = (TextView) footer.findViewById(R.id.tip_Tv);
        listview.addFooterView(footer);// 添加底部view ,必须在setAdapter前面
        progressBar.setVisibility(View.VISIBLE);
        tip_Tv.setText("正在加载...");
        adapter = new HkExceptionTimeDataAdapter();
        adapter.setExceptionTimeBean(hkTreeBean);
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // 点击底部加载项时没有对应的数据
                if (i >= adapter.getExceptionTimeBean().getMsg().getData().getList().size())
                    return;
                // A list position maps straight to a row index because the list has no header
                // views.
                ExceptionTimeBean.ExceptionTimeMsgBean.ExceptionTimeMsgDataBean.ExceptionTimeMsgDataItemBean exceptionTimeMsgItem=adapter.getExceptionTimeBean().getMsg().getData().getList().get(i);
                String startTime=exceptionTimeMsgItem.getStartTime();
                String endTime=exceptionTimeMsgItem.getEndTime();
                if(ElementUtil.isNotNull(startTime)&&ElementUtil.isNotNull(endTime)){
                    // The two times are joined as "start,end" under KEY_VALUE, and the camera code
                    // goes under KEY_ID.
                    String value=startTime+","+endTime;
                    startActivity(new Intent(ExceptionTimeListActivity.this, ExceptionPlaybackActivity.class).
                            putExtra("KEY_ID",cameraCode).
                            putExtra("KEY_VALUE",value));
                }else
                    showToastShort("时间数据异常，请选择其他查看");
            }
        });
        listview.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // This is the position of the last visible item, counting the footer. For example,
                // if the first visible item is 0 and 31 items are visible, lastItem is 30.
                lastItem = firstVisibleItem + visibleItemCount - 1;
            }

            @RequiresApi(api = Build.VERSION_CODES.N)
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // If the adapter's count is its number of data rows, the footer sits at that
                // position. With 30 rows, the footer is at position 30, so the condition holds
                // once the footer is visible and scrolling has come to rest.
                if (!loading && adapter.getCount() == lastItem && scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
                    // The page advances before the request is sent; refreshUI or fail steps it
                    // back when no new rows arrive.
                    pageNo++;
                    progressBar.setVisibility(View.VISIBLE);
                    tip_Tv.setVisibility(View.VISIBLE);
                    tip_Tv.setText("正在加载...");
                    ExceptionSearch(date);
                }
            }
        });
        ExceptionSearch(date);
    }
    /**
     * cameraCode and date set here are read by ExceptionSearch, and a missing KEY_VALUE makes its
     * concat call throw.
     */
    @Override
    protected void initView() {
        setContentView(R.layout.activity_area_camera_list);
        showBack();
        cameraCode = getIntent().getStringExtra("KEY_ID");
        String title=getIntent().getStringExtra("KEY_TITLE");
        date=getIntent().getStringExtra("KEY_VALUE");
        showTitle(title);
    }}
