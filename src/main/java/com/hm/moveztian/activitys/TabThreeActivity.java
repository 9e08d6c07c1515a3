/*
 * Drives the messages tab: when a login bean exists, it lists the user's recent conversations from
 * the local database under a header row showing the pending server-message count and the newest
 * article title. Tapping the header clears that count and opens the server message list. Tapping a
 * conversation first fetches the peer's profile from the server and caches it, then opens the chat
 * and zeroes the row's unread count in memory and in the database. A local broadcast receiver,
 * registered in initView and unregistered in onDestroy, reloads the list from the database when
 * new messages arrive. Server replies come back through RunMainThread, and a code of "0000" marks
 * success.
 */
package com.hm.moveztian.activitys;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.hm.moveztian.R;
import com.hm.moveztian.adapters.TabThreeListDataAdapter;
import com.hm.moveztian.dao.LatestMessage;
import com.hm.moveztian.dao.UserInfoDBBean;
import com.hm.moveztian.domains.ArticleStreamParserBean;
import com.hm.moveztian.domains.ChatUserInfoBean;
import com.hm.moveztian.utils.App;
import com.hm.moveztian.utils.DBManager;
import com.hm.moveztian.utils.ServerUtil;
import com.hm.moveztian.utils.UtilityTool;
import com.lornera.elementlib.common.ElementUtil;
import com.lornera.elementlib.control.listener.DataCallbackListener;
import com.lornera.elementlib.control.listener.SuccessListener;
import com.lornera.elementlib.domain.RequestBean;

import java.util.LinkedHashMap;
import java.util.List;

public class TabThreeActivity extends BasicActivity {

    /**
     * Holds the conversation rows; the receiver swaps its list, and the click handler reads it
     * with a header offset.
     */
    private TabThreeListDataAdapter adapter;
    /**
     * Badge in the header row; its text is the count stored under SP_MAIN_LATESTNUMS and is
     * forwarded in the MESSAGE_SERVERMSGNUMS broadcast when the header is tapped.
     */
    private TextView msgNums;
    /**
     * Header text that getArticleStream sets to the title of the newest article.
     */
    private TextView content;
    /**
     * Created in initData and later used to write back the tapped conversation; UpdateUser uses
     * DBManager.getInstance instead.
     */
    private DBManager dbmanager;

    @Override
    protected void back() {
        // The tab is hosted by MainActivity, so back is handed to its live instance; with none
        // alive nothing happens.
        if (MainActivity.getInstance() != null) MainActivity.getInstance().back();
    }

    @Override
    protected void initData() {
        // Without a login bean nothing is set up: no header, no list, no adapter, since the user's
        // imId and id used below come from that bean.
        if (UtilityTool.getLoginParserBean() != null) {
            View service = View.inflate(this, R.layout.server_msgitem, null);
            msgNums = (TextView) service.findViewById(R.id.msgNums);
            content = (TextView) service.findViewById(R.id.content);
            // A non-empty stored count shows the badge; a missing or empty one hides it.
            String strinfs = ElementUtil.getStringFromMainSP(this, "SP_MAIN_LATESTNUMS");
            if (ElementUtil.isNotNull(strinfs)) {
                msgNums.setText(strinfs);
                msgNums.setVisibility(View.VISIBLE);
            } else {
                msgNums.setVisibility(View.GONE);
            }
            dbmanager = new DBManager(TabThreeActivity.this);
            // Conversations are loaded for the logged-in user's imId only.
            List<LatestMessage> list = dbmanager.queryLatestMessageList(UtilityTool.getLoginParserBean().getData().getImId());
            ListView listview = (ListView) findViewById(R.id.listview);
            adapter = new TabThreeListDataAdapter(list);
            // The header takes list position 0, so every conversation sits one position below its
            // adapter index.
            listview.addHeaderView(service);
            listview.setAdapter(adapter);
            listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // pressTimes, from the base class, can veto the click; when it returns true
                    // the tap is dropped.
                    if (pressTimes()) return;
                    if (position == 0) {
                        // Header tap: the current badge text goes out with KEY_TYPE 1, a pressed
                        // flag is saved, and the stored count is removed so the badge stays hidden
                        // on the next initData.
                        LocalBroadcastManager.getInstance(TabThreeActivity.this).sendBroadcast(new Intent("MESSAGE_SERVERMSGNUMS")
                                .putExtra("KEY_TYPE", 1)
                                .putExtra("NUMS", msgNums.getText().toString()));
                        ElementUtil.saveIntToMainSP(App.getContext(), "SP_MAIN_Press_SERVERMSGNUMS", 1);
                        msgNums.setVisibility(View.GONE);
                        ElementUtil.removeValueFromMainSP(TabThreeActivity.this, "SP_MAIN_LATESTNUMS");
                        startActivity(new Intent(TabThreeActivity.this, ServerMsgListActivity.class));
                    } else {
                        // Undo the header offset, e.g. list position 1 is adapter item 0.
                        LatestMessage item = (LatestMessage) adapter.getItem(position - 1);
                        getUserInfoByImId(item);
                    }
                }
            });
            getArticleStream();
        }
    }

    /**
     * Fetches only the newest article (page 1, size 1) to caption the header; an empty page leaves
     * the caption unchanged, and a non-success code is shown as a toast.
     */
    private void getArticleStream() {
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("userId", UtilityTool.getLoginParserBean().getData().getId());
        map.put("pageNum", 1);
        map.put("pageSize", 1);
        try {
            // The token is the device id; if reading it throws, the fixed value android_monitor is
            // sent instead.
            map.put("token", UtilityTool.getDeviceId());
        } catch (Exception e) {
            map.put("token", "android_monitor");
        }
        RequestBean bean = new RequestBean();
        bean.setRequestDataMap(map);
        bean.setParseClass(ArticleStreamParserBean.class);
        ServerUtil.getArticleStream(bean, new DataCallbackListener() {
            @Override
            public void processData(final int code, final Object responseData) {
                RunMainThread(code, new SuccessListener() {
                    @Override
                    public void Success() {
                        ArticleStreamParserBean bean = (ArticleStreamParserBean) responseData;
                        if ("0000".equals(bean.getCode())) {
                            if (bean.getData().size() > 0) {
                                content.setText(bean.getData().get(0).getTitle());
                            }
                        } else {
                            showToastShort(bean.getText());
                        }
                    }

                    @Override
                    public void fail() {

                    }
                });
            }
        });
    }

    /**
     * Runs for a tapped conversation: asks the server for the peer's profile by the row's chat id
     * and appid, and only a non-null success reply with data leads to any action; otherwise the
     * tap has no visible effect.
     */
    private void getUserInfoByImId(final LatestMessage item) {
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("imId", item.getMsgChatId());
        map.put("appid", item.getAppid());
        map.put("userId", UtilityTool.getLoginParserBean().getData().getId());
        try {
            map.put("token", UtilityTool.getDeviceId());
        } catch (Exception e) {
            map.put("token", "android_monitor");
        }
        RequestBean bean = new RequestBean();
        bean.setRequestDataMap(map);
        bean.setParseClass(ChatUserInfoBean.class);
        ServerUtil.getUserInfoByImId(bean, new DataCallbackListener() {
            @Override
            public void processData(final int code, final Object responseData) {
                RunMainThread(code, new SuccessListener() {
                    @Override
                    public void Success() {
                        ChatUserInfoBean bean = (ChatUserInfoBean) responseData;
                        if (bean != null && "0000".equals(bean.getCode()) && bean.getData() != null) {
                            DBManager.getInstance(TabThreeActivity.this);
                            UpdateUser(bean);
                            // The full name, when present, is appended in parentheses, e.g.
                            // nickname nick and full name full give nick(full).
                            String fName = "";
                            if (ElementUtil.isNotNull(bean.getData().getFullName())) {
                                fName = "(" + bean.getData().getFullName() + ")";
                            }
                            // ChatActivity receives one KEY_VALUE string of four comma-joined
                            // fields in this order: chat id, head image, display name, appid;
                            // TabTwoActivity builds the same layout.
                            StringBuffer sBuffer = new StringBuffer();
                            sBuffer.append(item.getMsgChatId() + ",");
                            sBuffer.append(bean.getData().getHeadImg() + ",");
                            sBuffer.append(bean.getData().getNickName().concat(fName) + ",");
                            sBuffer.append(item.getAppid());
                            startActivity(new Intent(TabThreeActivity.this, ChatActivity.class).putExtra("KEY_VALUE", sBuffer.toString()));
                            // The row is changed in memory for the adapter and then persisted, so
                            // the zeroed unread count and new title survive the next reload from
                            // the database.
                            item.setNums(0);
                            item.setIcon(bean.getData().getHeadImg());
                            item.setTitle(bean.getData().getNickName().concat(fName));
                            adapter.notifyDataSetChanged();
                            dbmanager.updateLatestMessage(item);
                            // Other listeners are told the unread totals changed; this activity's
                            // receiver does not register for this action.
                            LocalBroadcastManager.getInstance(TabThreeActivity.this).sendBroadcast(new Intent("MESSAGE_UPDATE_LATESTMSGNUMS"));
                        }
                    }

                    @Override
                    public void fail() {

                    }
                });
            }
        });
    }

    /**
     * Copies the profile into a UserInfoDBBean field by field and stores it; company and
     * department are only set when the reply carries org or dept objects.
     */
    private void UpdateUser(ChatUserInfoBean bean) {
        DBManager dbmanager = DBManager.getInstance(TabThreeActivity.this);
        UserInfoDBBean userInfo = new UserInfoDBBean();
        userInfo.setId(bean.getData().getId());
        userInfo.setAccount(bean.getData().getAccount());
        userInfo.setImId(bean.getData().getImId());
        userInfo.setAppid(bean.getData().getAppid());
        userInfo.setAuthState(bean.getData().getAuthState());
        userInfo.setAreaId(bean.getData().getAreaId());
        userInfo.setCityId(bean.getData().getCityId());
        userInfo.setCreateTime(bean.getData().getCreateTime());
        userInfo.setProId(bean.getData().getProId());
        userInfo.setNickName(bean.getData().getNickName());
        userInfo.setFullName(bean.getData().getFullName());
        userInfo.setHeadImg(bean.getData().getHeadImg());
        userInfo.setLastLoginTime(bean.getData().getLastLoginTime());
        userInfo.setStatus(bean.getData().getStatus());
        userInfo.setType(bean.getData().getType());
        userInfo.setPlatform(bean.getData().getPlatform());
        if (bean.getData().getOrg() != null) {
            userInfo.setCompany(bean.getData().getOrg().getName());
        }
        if (bean.getData().getDept() != null) {
            userInfo.setDept(bean.getData().getDept().getName());
        }
        dbmanager.updateUserInfo(userInfo);
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_tab_three);
        showTitle("消息");
        // Registered here, before initData fills the adapter; onDestroy unregisters it.
        registerMessageReceiver();
    }

    public class MessageReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // New messages: the list is re-read from the database and swapped into the
                // adapter. Any exception, for instance with no login bean or no adapter yet, is
                // caught and dropped.
                if (intent.getAction().equals("MESSAGE_UPDATE_RECEIVED_ACTION")) {
                    List<LatestMessage> list1 = new DBManager(TabThreeActivity.this).queryLatestMessageList(UtilityTool.getLoginParserBean().getData().getImId());
                    ListView listview = (ListView) findViewById(R.id.listview);
                    adapter.setList(list1);
                    adapter.notifyDataSetChanged();
                } else if (intent.getAction().equals("MESSAGE_SERVERMSGNUMS")) {

                }
            } catch (Exception e) {
            }
        }
    }

    public void registerMessageReceiver() {
        mMessageReceiver = new MessageReceiver();
        IntentFilter filter = new IntentFilter();
        filter.setPriority(1000);
        filter.addAction("MESSAGE_UPDATE_RECEIVED_ACTION");
        filter.addAction("MESSAGE_SERVERMSGNUMS");
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver, filter);
    }

    private MessageReceiver mMessageReceiver;

    @Override
    protected void onDestroy() {
        // Unregistering before super pairs with registerMessageReceiver, so the local broadcast
        // manager keeps no reference to this activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
        super.onDestroy();
    }
}
