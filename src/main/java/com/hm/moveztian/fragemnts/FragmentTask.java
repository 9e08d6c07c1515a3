/*
 * Shows one page-by-page task list inside a fragment built by newInstance, which stores an index
 * and an optional state filter in the arguments that onCreate reads back. onCreateView inflates
 * the list, and init adds a loading footer, an adapter and listeners, then asks for page 1.
 * getTaskList sends the request, and its callback goes to the UI thread and passes the rows to
 * refreshUI. Scrolling onto the footer asks for the next page. Any EventBus event except the
 * empty-list one clears the list and reloads from page 1.
 */
package com.hm.moveztian.fragemnts;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.hm.moveztian.R;
import com.hm.moveztian.activitys.XTChatActivity;
import com.hm.moveztian.activitys.XTInvActivity;
import com.hm.moveztian.adapters.XTListDataAdapter;
import com.hm.moveztian.domains.EventBusCarrier;
import com.hm.moveztian.domains.TaskListBean;
import com.hm.moveztian.listeners.GridItemOnItemListener;
import com.hm.moveztian.utils.ServerUtil;
import com.hm.moveztian.utils.UtilityTool;
import com.lornera.elementlib.common.ElementUtil;
import com.lornera.elementlib.control.listener.DataCallbackListener;
import com.lornera.elementlib.domain.RequestBean;

import java.util.LinkedHashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FragmentTask extends Fragment {
    /**
     * pageNo is the next page to request and starts at 1; refreshUI steps it back when a page
     * comes back empty.
     */
    private int index, pageNo = 1;
    private String state;
    private View footer;
    private TextView tip_Tv;
    private LinearLayout loadmore;
    private ProgressBar progressBar;
    XTListDataAdapter adapter;
    private ListView listview;
    private ViewGroup mViewParent;
    private boolean isViewCreate, isViewVisible;

    /**
     * Putting the values in the arguments Bundle lets the system hand them back when it recreates
     * the fragment, which plain constructor fields would not survive.
     */
    public static FragmentTask newInstance(int index, String state) {
        FragmentTask fragment = new FragmentTask();
        Bundle bundle = new Bundle();
        bundle.putInt("index", index);
        bundle.putString("state", state);
        fragment.setArguments(bundle);
        return fragment;
    }
    /**
     * Needs both onViewCreated and a visible hint from setUserVisibleHint; at present it only
     * logs, and the list is loaded from init whether or not the page is visible.
     */
    private void lazyLoad() {
        if (isViewCreate && isViewVisible) {
            Log.d( "test","lazyLoad===================================" + index);
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Bundle arguments = getArguments();
        if (arguments != null) {
            index = arguments.getInt("index");
            state = arguments.getString("state");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle bundle) {
        View view = inflater.inflate(R.layout.fragment_task, container, false);
        listview = view.findViewById(R.id.listview);
        init();
        // Registered here and unregistered in onDestroyView, so events reach the fragment only
        // while its views exist.
        EventBus.getDefault().register(this);
        return view;
    }

    /**
     * lastItem holds the position of the last visible row, and loading stops a second request from
     * starting while one is still pending.
     */
    private int lastItem;
    private boolean loading;

    // 初始化
    private void init() {
        footer = View.inflate(getActivity(), R.layout.loadmore, null);
        loadmore = footer.findViewById(R.id.loadmore);
        progressBar = footer.findViewById(R.id.progressBar);
        tip_Tv = footer.findViewById(R.id.tip_Tv);
        // The footer is added after the adapter's rows, so its position equals the number of rows;
        // the scroll check below depends on this.
        listview.addFooterView(footer); //最下面加此view
        progressBar.setVisibility(View.VISIBLE);
        tip_Tv.setText("正在加载...");
        adapter = new XTListDataAdapter();
        // An empty bean is set first so that refreshUI and the refresh handler can add to or clear
        // adapter.getData().getData() before any reply arrives.
        adapter.setData(new TaskListBean());
        listview.setAdapter(adapter);
        getTaskList();
        adapter.setItemClicklistener(new GridItemOnItemListener() {
            @Override
            public void processData(String taskId, Object value) {
                TaskListBean.TaskDataBean taskDataBean = (TaskListBean.TaskDataBean) value;
                // An astate of 2 opens XTInvActivity, and any other value opens XTChatActivity;
                // both get the row under KEY_OBJECT.
                if (taskDataBean.getAstate() == 2) {
                    startActivity(new Intent(getActivity(), XTInvActivity.class).putExtra("KEY_OBJECT", taskDataBean));
                } else {
                    startActivity(new Intent(getActivity(), XTChatActivity.class).putExtra("KEY_OBJECT", taskDataBean));
                }
            }
        });
        listview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Example: with 10 rows, a first visible item of 3 and 8 visible items give
                // lastItem 3+8-1 = 10, which is the footer's position.
                lastItem = firstVisibleItem + visibleItemCount - 1;
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

                // Footer reached and scrolling stopped: load the next page
                if (!loading && adapter.getCount() == lastItem && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    // pageNo moves up before the request, and refreshUI moves it back if the page
                    // is empty.
                    pageNo++;
                    progressBar.setVisibility(View.VISIBLE);
                    tip_Tv.setVisibility(View.VISIBLE);
                    tip_Tv.setText("正在加载...");
                    getTaskList();
                }
            }
        });
    }

    private void getTaskList() {
        // Set before sending and cleared only in the UI-thread callback, so scrolling cannot send
        // overlapping requests for the same page.
        loading = true;
        LinkedHashMap<String, Object> requestData = new LinkedHashMap<>();
        requestData.put("pageNum", pageNo);
        // With no state filter the state key is left out of the request.
        if (ElementUtil.isNotNull(state)) {
            requestData.put("state", state);
        }
        requestData.put("pageSize", 10);
        requestData.put("userId", UtilityTool.getLoginParserBean().getData().getId());
        try {
            // If reading the device id throws, a fixed token string is sent in its place.
            requestData.put("token", UtilityTool.getDeviceId());
        } catch (Exception e) {
            requestData.put("token", "android_monitor");
        }
        RequestBean request = new RequestBean();
        request.setRequestDataMap(requestData);
        request.setParseClass(TaskListBean.class);
        ServerUtil.getTaskList(request, new DataCallbackListener() {
            @Override
            public void processData(int i, Object value) {
                FragmentActivity activity = getActivity();
                // Once the fragment is detached, the reply is dropped because there is no activity
                // to run UI work on.
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loading = false;
                        TaskListBean taskListBean = (TaskListBean) value;
                        // Rows are shown only when the reply code is "0000"; for any other code
                        // the footer keeps showing its loading text.
                        if ("0000".equals(taskListBean.getCode())) {
                            // Only the first page of the unfiltered list posts the empty event;
                            // refreshListViewUI ignores that event, so it does not start a reload.
                            if (pageNo == 1 && taskListBean.getData().size() == 0 && ElementUtil.isNull(state)) {
                                EventBus.getDefault().post(new EventBusCarrier("Event_XtTaskListEmptyCode", ""));

                            }
                            refreshUI(taskListBean);
                        }
                    }
                });
            }
        });
    }

    private void refreshUI(TaskListBean taskListBean) {
        if (taskListBean.getData().size() == 0) {
            tip_Tv.setText("没有更多了");
            progressBar.setVisibility(View.GONE);
            tip_Tv.setVisibility(View.VISIBLE);
            // Stepping back makes the next scroll ask for the same page again. Example: an empty
            // page 3 sets pageNo to 2, and the next scroll raises it to 3 again.
            if (pageNo > 1) {
                pageNo--;
            }

        } else {
            tip_Tv.setText("点击加载更多");
            progressBar.setVisibility(View.INVISIBLE);
            tip_Tv.setVisibility(View.INVISIBLE);
        }
        if (adapter != null) {
            for (TaskListBean.TaskDataBean taskDataBean : taskListBean.getData()) {
                // Rows whose state is 0 are skipped and never reach the adapter.
                if (taskDataBean.getState() != 0) {
                    adapter.getData().getData().add(taskDataBean);
                }
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.d( "test","onViewCreated===================================" + index);
        isViewCreate = true;
        lazyLoad();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshListViewUI(EventBusCarrier eventBusCarrier) {
        if (eventBusCarrier == null) {
            return;
        }

        // The fragment gets its own empty-list post as well, so this event has to be skipped;
        // without this check every empty first page would trigger another reload.
        if (eventBusCarrier.getEventType().equals("Event_XtTaskListEmptyCode")) {
            return;
        }
        // Resets to page 1 and clears the rows before reloading, so the new first page is not
        // added after the old rows.
        pageNo = 1;
        progressBar.setVisibility(View.VISIBLE);
        tip_Tv.setText("正在加载...");
        adapter.getData().getData().clear();
        adapter.notifyDataSetChanged();
        getTaskList();

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Log.d( "test","setUserVisibleHint===================================" + index + isVisibleToUser);
        // The flag only follows the visibility hint; nothing here calls lazyLoad again.
        if (isVisibleToUser) {
            isViewVisible = true;

        } else {
            isViewVisible = false;
        }
    }

    public void showToastShort(String message) {
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }



}
