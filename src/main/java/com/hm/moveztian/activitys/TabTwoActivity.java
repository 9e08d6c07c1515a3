/*
 * Drives the contacts tab: list positions 0 to 2 open add-friend, enterprise contacts and
 * add-public-account, and the user's friends follow, fetched 20 per page and merged into one
 * shared FriendListParserBean that the adapter renders. A footer with a spinner and tip text
 * reports loading and the end of the list. Scrolling while idle until the footer is the last
 * visible row requests the next page. The scroll listener, getFriendList and refreshUI share
 * pageNo, loading and lastItem. Enterprise contacts depend on the cached authState: an unset role
 * opens a dialog that posts the chosen role to the server.
 */
package com.hm.moveztian.activitys;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.hm.moveztian.R;
import com.hm.moveztian.adapters.TabTwoListDataAdapter;
import com.hm.moveztian.domains.BaseParserBean;
import com.hm.moveztian.domains.FriendListParserBean;
import com.hm.moveztian.domains.LoginParserBean;
import com.hm.moveztian.utils.DialogUtil;
import com.hm.moveztian.utils.ServerUtil;
import com.hm.moveztian.utils.UtilityTool;
import com.lornera.elementlib.common.ElementUtil;
import com.lornera.elementlib.control.listener.DataCallbackListener;
import com.lornera.elementlib.control.listener.SuccessListener;
import com.lornera.elementlib.domain.RequestBean;

import java.util.LinkedHashMap;

public class TabTwoActivity extends BasicActivity {

    private ListView listview;
    private View footer;
    private LinearLayout loadmore;
    private ProgressBar progressBar;
    private TextView tip_Tv;
    private TabTwoListDataAdapter adapter;
    /**
     * Index of the last visible list row, refreshed on every scroll and compared against the
     * footer's position.
     */
    private int lastItem;
    /**
     * Page to request next; 1-based, raised before a scroll load and lowered again after a failed
     * or short page.
     */
    private int pageNo = 1;
    /**
     * True while a friend-list request is in flight; set in getFriendList and cleared in both
     * callbacks, so scrolling cannot start a second request.
     */
    private boolean loading;
    /**
     * The one data object the adapter is built on; refreshUI edits its list in place, so
     * notifyDataSetChanged is enough to redraw.
     */
    private FriendListParserBean result = new FriendListParserBean();
    private String data;

    @Override
    protected void back() {
        if (MainActivity.getInstance() != null) MainActivity.getInstance().back();
    }

    @Override
    protected void initData() {
        // Without a login bean no request is made and no listeners are attached.
        if (UtilityTool.getLoginParserBean() != null) {
            getFriendList();
            listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (position == 0) {
                        startActivityForResult(new Intent(TabTwoActivity.this, AddFriendStepOneActivity.class), 0);
                    } else if (position == 1) {
                        qiyeContacts();
                    } else if (position == 2) {
                        startActivityForResult(new Intent(TabTwoActivity.this, AddPublicStepOneActivity.class), 1);
                    } else {
                        // Friends start at position 3; the bound check keeps the get in range, so
                        // any position past the last friend does nothing.
                        if ((position - 3) < adapter.getResult().getData().getFriendList().size()) {
                            FriendListParserBean.FriendListDataParserBean item = adapter.getResult().getData().getFriendList().get(position - 3);
                            String fullName = "";
                            if (ElementUtil.isNotNull(item.getFullName())) {
                                fullName = "(" + item.getFullName() + ")";
                            }
                            StringBuffer sBuffer = new StringBuffer();
                            sBuffer.append(item.getFriendImId() + ",");
                            sBuffer.append(item.getFriendHeadImg() + ",");
                            // Same KEY_VALUE layout as for conversations: friend imId, head image,
                            // name with optional (full name), appid, joined by commas.
                            sBuffer.append(item.getFriendName().concat(fullName) + ",");
                            sBuffer.append(item.getFriendAppid());
                            startActivity(new Intent(TabTwoActivity.this, ChatActivity.class).putExtra("KEY_VALUE", sBuffer.toString()));
                        }
                    }
                }
            });
            listview.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    // E.g. firstVisibleItem 15 with 9 visible rows gives lastItem 23.
                    lastItem = firstVisibleItem + visibleItemCount - 1;
                }

                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    // The footer sits right after the adapter's rows, at position
                    // adapter.getCount(), so equality means the footer is the last visible row;
                    // e.g. with getCount() 23 the load fires when lastItem reaches 23.
                    if (!loading && adapter.getCount() == lastItem && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                        // The page number is advanced before the request; refreshUI moves it back
                        // after a short page, and a failed request moves it back too.
                        pageNo = pageNo + 1;
                        progressBar.setVisibility(View.VISIBLE);
                        tip_Tv.setVisibility(View.VISIBLE);
                        tip_Tv.setText("正在加载...");
                        getFriendList();
                    }
                }
            });
        }
    }

    /**
     * Routes by cached authState: 0 asks for a role, 1 opens enterprise contacts, 10 opens company
     * authentication with KEY_FLAG 1; other values do nothing.
     */
    private void qiyeContacts() {
        int authState = UtilityTool.getLoginParserBean().getData().getAuthState();
        switch (authState) {
            case 0:
                choseRoleDialog();
                break;
            case 1:
                startActivity(new Intent(this, ContactsListViewActivity.class));
                break;
            case 10:
                // Request code 1 is not handled in onActivityResult, so returning from here
                // reloads nothing.
                startActivityForResult(new Intent(this, CompanyAuthActivity.class).putExtra("KEY_FLAG", 1), 1);
                break;
            default:
        }
    }

    private void choseRoleDialog() {
        int authState = UtilityTool.getLoginParserBean().getData().getAuthState();
        // Checked again so the dialog only appears while no role is set.
        if (authState == 0) {
            Dialog dialog = DialogUtil.showSelfDefineViewDialogCenter(this, R.layout.dialog_role_sel);
            dialog.show();
            setDialogClick(dialog);
        }
    }

    private void setDialogClick(final Dialog dialog) {
        final Button okBtn = (Button) dialog.findViewById(R.id.okBtn);
        TextView wait = (TextView) dialog.findViewById(R.id.wait);
        wait.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        final LinearLayout yuangonglay = (LinearLayout) dialog.findViewById(R.id.yuangonglay);
        final LinearLayout kehulay = (LinearLayout) dialog.findViewById(R.id.kehulay);
        final LinearLayout gongyinglay = (LinearLayout) dialog.findViewById(R.id.gongyinglay);
        // The OK button's tag carries the selected role code, with 0 meaning none.
        okBtn.setTag("0");
        // The three options act like radio buttons that can also be unselected: tapping one
        // toggles it, clears the other two, and sets the tag to its code (10, 20 or 30), or back
        // to 0 when it was already selected.
        yuangonglay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                yuangonglay.setSelected(!yuangonglay.isSelected());
                okBtn.setTag(yuangonglay.isSelected() ? "10" : "0");
                kehulay.setSelected(false);
                gongyinglay.setSelected(false);
            }
        });
        kehulay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                kehulay.setSelected(!kehulay.isSelected());
                okBtn.setTag(kehulay.isSelected() ? "20" : "0");
                yuangonglay.setSelected(false);
                gongyinglay.setSelected(false);
            }
        });
        gongyinglay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gongyinglay.setSelected(!gongyinglay.isSelected());
                okBtn.setTag(gongyinglay.isSelected() ? "30" : "0");
                yuangonglay.setSelected(false);
                kehulay.setSelected(false);
            }
        });
        // This listener replaces the one set above. With tag 0 a toast asks for a role and the
        // dialog stays open; otherwise the role is sent and the dialog closes before the reply
        // arrives.
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int role = Integer.valueOf(v.getTag().toString());
                if (role != 0) {
                    chooseRole(role);
                    dialog.dismiss();
                } else {
                    showToastShort("请选择角色");
                }
            }
        });
    }

    /**
     * Posts the chosen role. On success only role 10 updates the cached login bean, so the next
     * enterprise-contacts tap goes to company authentication; after 20 or 30 the cached state
     * stays 0 and the dialog can appear again.
     */
    private void chooseRole(final int role) {
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("role", role);
        map.put("userId", UtilityTool.getLoginParserBean().getData().getId());
        try {
            map.put("token", UtilityTool.getDeviceId());
        } catch (Exception e) {
            map.put("token", "android_monitor");
        }
        RequestBean bean = new RequestBean();
        bean.setRequestDataMap(map);
        bean.setParseClass(BaseParserBean.class);
        ServerUtil.chooseRole(bean, new DataCallbackListener() {
            @Override
            public void processData(final int code, final Object responseData) {
                RunMainThread(code, new SuccessListener() {
                    @Override
                    public void Success() {
                        BaseParserBean bean = (BaseParserBean) responseData;
                        if ("0000".equals(bean.getCode())) {
                            if (role == 10) {
                                LoginParserBean data = UtilityTool.getLoginParserBean();
                                data.getData().setAuthState(10);
                                UtilityTool.setLoginParserBean(data);
                            }
                            showToastShort("设置成功");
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
     * Requests page pageNo of 20 friends; the reply goes to refreshUI only for code 0000,
     * otherwise its text is toasted.
     */
    private void getFriendList() {
        loading = true;
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("pageNum", pageNo);
        // This page size must match the 20 in refreshUI's end-of-list check.
        map.put("pageSize", 20);
        map.put("userId", UtilityTool.getLoginParserBean().getData().getId());
        try {
            map.put("token", UtilityTool.getDeviceId());
        } catch (Exception e) {
            map.put("token", "android_monitor");
        }
        RequestBean bean = new RequestBean();
        bean.setRequestDataMap(map);
        bean.setParseClass(FriendListParserBean.class);
        ServerUtil.getFriendList(bean, new DataCallbackListener() {
            @Override
            public void processData(final int code, final Object responseData) {
                RunMainThread(code, new SuccessListener() {
                    @Override
                    public void Success() {
                        loading = false;
                        FriendListParserBean bean = (FriendListParserBean) responseData;
                        if ("0000".equals(bean.getCode())) {
                            refreshUI(bean);
                        } else {
                            showToastShort(bean.getText());
                        }
                    }

                    @Override
                    public void fail() {
                        loading = false;
                        if (pageNo > 1) {
                            pageNo = pageNo - 1;
                        }
                        // The spinner is hidden and the tip blanked so the footer no longer shows
                        // loading after a failure.
                        progressBar.setVisibility(View.GONE);
                        tip_Tv.setText("");
                    }
                });
            }
        });
    }

    /**
     * Merges the page into the adapter's list (page 1 starts it afresh; friends already shown are
     * not added twice). When the page holds fewer than 20 friends it shows "no more" and steps
     * pageNo back by one, never below 1, so the next scroll asks for that same page again.
     */
    private void refreshUI(FriendListParserBean bean) {
        // Page 1 replaces the list, so a reload after adding a friend does not keep stale entries.
        if (pageNo == 1) result.getData().getFriendList().clear();
        // Duplicates are found through contains, which uses the item type's equals.
        for (FriendListParserBean.FriendListDataParserBean item : bean.getData().getFriendList())
            if (!result.getData().getFriendList().contains(item)) result.getData().getFriendList().add(item);
        // The unanswered request count is taken from the latest page, overwriting earlier values.
        result.getData().setUnansweredReqCount(bean.getData().getUnansweredReqCount());
        adapter.notifyDataSetChanged();
        progressBar.setVisibility(View.GONE);
        tip_Tv.setVisibility(View.VISIBLE);
        // Worked case: a scroll raises pageNo from 2 to 3, page 3 returns 7 friends, pageNo falls
        // back to 2, and the next scroll raises it to 3 again; the contains check skips those 7 on
        // the repeat.
        if (bean.getData().getFriendList().size() < 20) {
            tip_Tv.setText("没有更多了");
            if (pageNo > 1) {
                pageNo = pageNo - 1;
            }
        } else {
            tip_Tv.setText("");
        }
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_tab_two);
        showTitle("通讯录");
        listview = (ListView) findViewById(R.id.listview);
        // The footer is added before setAdapter, and the spinner with its loading text starts
        // visible for the first page.
        footer = View.inflate(this, R.layout.loadmore, null);
        loadmore = (LinearLayout) footer.findViewById(R.id.loadmore);
        progressBar = (ProgressBar) footer.findViewById(R.id.progressBar);
        tip_Tv = (TextView) footer.findViewById(R.id.tip_Tv);
        listview.addFooterView(footer);
        progressBar.setVisibility(View.VISIBLE);
        tip_Tv.setText("正在加载...");
        // The adapter is bound to result itself, which refreshUI then edits in place.
        adapter = new TabTwoListDataAdapter(result);
        listview.setAdapter(adapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from add-friend (request 0) restarts paging at 1 and reloads.
        if (requestCode == 0 && resultCode == RESULT_OK) {
            pageNo = 1;
            getFriendList();
        }
    }

    protected void updateData() {
    }
}
