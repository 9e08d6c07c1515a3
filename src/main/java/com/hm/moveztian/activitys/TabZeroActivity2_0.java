/*
 * Home tab screen that lists the user's services and sends each tap to the screen that service
 * needs. initData picks one of two list adapters from the stored login's auth state.
 * getSelectedServ reloads the services on every resume and every pull-to-refresh, and handleId
 * turns a tapped service into a native screen, a gesture check, a permission notice or a browser
 * page. The fields msg, syflag_jpflag, currentdata, servname and param carry state from handleId
 * into onActivityResult and into the async callbacks, so handleId must set them before the gesture
 * screen returns. A local broadcast receiver and an EventBus subscriber are registered in initView
 * and released in onDestroy; one broadcast starts a chain of server requests ending in face
 * authentication.
 */
package com.hm.moveztian.activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.hm.moveztian.R;
import com.hm.moveztian.adapters.TabZeroListData2_0Adapter;
import com.hm.moveztian.adapters.TabZeroListDataUnAuth2_0Adapter;
import com.hm.moveztian.domains.BaseDataParserBean;
import com.hm.moveztian.domains.BaseParserBean;
import com.hm.moveztian.domains.CakeStateParserBean;
import com.hm.moveztian.domains.EventBusCarrier;
import com.hm.moveztian.domains.IndexTotalBean;
import com.hm.moveztian.domains.LatestArticleParserBean;
import com.hm.moveztian.domains.LoginParserBean;
import com.hm.moveztian.domains.OABackBean;
import com.hm.moveztian.domains.OAParserBean;
import com.hm.moveztian.domains.SelectedServParserBean;
import com.hm.moveztian.domains.ThirdAuthParserBean;
import com.hm.moveztian.domains.TodoParserBean;
import com.hm.moveztian.domains.XtMainNumsBean;
import com.hm.moveztian.utils.App;
import com.hm.moveztian.utils.DialogUtil;
import com.hm.moveztian.utils.ServerUtil;
import com.hm.moveztian.utils.UtilityTool;
import com.hm.moveztian.webpage.BrowserActivity;
import com.hm.moveztian.wegits.MyListView;
import com.lornera.elementlib.common.ElementUtil;
import com.lornera.elementlib.control.listener.DataCallbackListener;
import com.lornera.elementlib.control.listener.SuccessListener;
import com.lornera.elementlib.domain.RequestBean;
import com.briradex.eic.Callback;
import com.briradex.eic.ParaFaceSdk;
import com.briradex.eic.model.AuthRecordPara;
import com.nornevel.fund.GestureVerifyActivity;

import java.io.UnsupportedEncodingException;
import java.util.LinkedHashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 首页
 */
public class TabZeroActivity2_0 extends BasicActivity {

    /**
     * Pull-to-refresh list. Any request that ends a refresh first checks ispull, so
     * onRefreshComplete only runs for refreshes the user started.
     */
    private MyListView listview;
    /**
     * Maps each interfaceId to the third-party URL that do3rdAuth returned for it. Type 2 services
     * check this map before asking the server again. It lives only as long as this activity
     * instance, so a new instance authenticates again on the first tap.
     */
    private LinkedHashMap<Integer, String> cachmap = new LinkedHashMap<>();
    private MessageReceiver mMessageReceiver;
    private TabZeroListData2_0Adapter adapter;
    private SelectedServParserBean selSerBean = new SelectedServParserBean();
    /**
     * Filled by getCakeState from the cake-state response and passed on as KEY_STATUS and
     * KEY_VALUE.
     */
    private int code;
    /**
     * syflag_jpflag and msg are rebuilt from the tapped service in handleId and read again when a
     * gesture check returns. servname is only needed for request 1011. extravalue is read from
     * preferences in getSelectedServ.
     */
    private String isDate, syflag_jpflag, msg, extravalue, servname;

    /**
     * Snapshot of the login taken in initData. The success handler in getSelectedServ reads its
     * auth state to choose which adapter to feed, so it must match the adapter that initData
     * created.
     */
    private LoginParserBean loginbean;
    /**
     * Set by the refresh listener and cleared by whichever callback (success or fail) stops the
     * spinner first.
     */
    private boolean ispull = false;
    /**
     * xtserverApp comes from the selected-services response and stays null until that response
     * succeeds. currentdata is the service on the browser path, read later by the 1006 result and
     * by jwt.
     */
    private SelectedServParserBean.SelectedServDataParserBean xtserverApp, dbserverApp,currentdata;
    /**
     * Only one of adapter and unathadapter is built by each initData run: adapter when the auth
     * state is 1, this one otherwise.
     */
    private TabZeroListDataUnAuth2_0Adapter unathadapter;
    private LatestArticleParserBean currentLatest;
    private TodoParserBean currentTodo;
    private boolean refreshTodo = false;

    @Override
    protected void initView() {
        // Registers before the layout is set, so refreshXtUI can receive events for the whole life
        // of the screen. onDestroy undoes this.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_tab_zero2_0);
        listview = findViewById(R.id.listview);
        // Listens for the login-success and face-auth actions; onDestroy unregisters it.
        registerMessageReceiver();
    }

    @Override
    protected void initData() {
        // The auth state read here decides the whole layout. Running initData again (see request
        // 1111) rebuilds the adapter and all of its listeners from a fresh read.
        loginbean = UtilityTool.getLoginParserBean();

        // An auth state of 1 gets the full adapter with its four tap targets. Any other value,
        // including the 10 that chooseRole writes, gets the unauthenticated adapter.
        if (loginbean.getData().getAuthState() == 1) {
            adapter = new TabZeroListData2_0Adapter();
            listview.setAdapter(adapter);

            // Each listener reads the login again at click time instead of using loginbean, so an
            // auth change since initData is honoured. If the stored login is null, the tap does
            // nothing.
            adapter.setDbClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    LoginParserBean bean = UtilityTool.getLoginParserBean();
                    if (bean != null) {
                        if (bean.getData().getAuthState() == 1) {
                            startActivity(new Intent(TabZeroActivity2_0.this, ServerDBListActivity.class));
                        } else {
                            startActivityForResult(new Intent(TabZeroActivity2_0.this, CompanyAuthActivity.class), 1);
                        }
                    }
                }
            });

            // Saving 1 under SP_MAIN_Press_SERVERMSGNUMS records that the badge was opened. When
            // the article count has not changed, indexTotal reads this flag and broadcasts
            // KEY_TYPE 0 (hide) instead of 1.
            adapter.setNumsClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    LoginParserBean bean = UtilityTool.getLoginParserBean();
                    if (bean != null) {
                        if (bean.getData().getAuthState() == 1) {
                            ElementUtil.saveIntToMainSP(App.getContext(), "SP_MAIN_Press_SERVERMSGNUMS", 1);
                            startActivityForResult(new Intent(TabZeroActivity2_0.this, ServerMsgListActivity.class), 1);
                        } else {
                            startActivityForResult(new Intent(TabZeroActivity2_0.this, CompanyAuthActivity.class), 1);
                        }
                    }
                }
            });

            // xtserverApp is null until getSelectedServ succeeds, so a tap before then, or when
            // the user has no such service, only shows a toast.
            adapter.setXtClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    LoginParserBean bean = UtilityTool.getLoginParserBean();
                    if (bean != null) {
                        if (bean.getData().getAuthState() == 1) {
                            if (xtserverApp != null) {
                                handleId(xtserverApp);
                            } else {
                                showToastShort("您还未添加协同任务服务");
                            }
                        } else {
                            startActivityForResult(new Intent(TabZeroActivity2_0.this, CompanyAuthActivity.class), 1);
                        }
                    }
                }
            });

            // The label cells "更多应用" (more apps) and "添加应用" (add app) share this grid with real
            // services. They are detected by their text and handled first, so only real service
            // cells reach the position lookup below.
            adapter.setYgitemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    refreshTodo = true;
                    LoginParserBean bean = UtilityTool.getLoginParserBean();

                    if (bean != null) {
                        if (bean.getData().getAuthState() == 1) {
                            TextView nametv = view.findViewById(R.id.name);
                            // The more-apps cell only sets a flag that expands the grid on the
                            // next redraw, then returns without opening anything.
                            if (nametv.getText().toString().equals("更多应用")) {
                                adapter.setMoreclick(true);
                                adapter.notifyDataSetChanged();
                                return;
                            }

                            if (nametv.getText().toString().equals("添加应用")) {
                                // KEY_FLAG 0 tells AddMoreCommonModelsActivity which grid is being
                                // edited; the bg grid below sends 1. Request 1 makes the result
                                // refresh the adapter.
                                startActivityForResult(new Intent(TabZeroActivity2_0.this, AddMoreCommonModelsActivity.class).putExtra("KEY_FLAG", 0), 1);
                                return;
                            }

                            SelectedServParserBean serviceapp = adapter.getYgserviceAppBean();
                            // position indexes getYgServerArray directly, so the adapter must lay
                            // out its cells in the same order as that array.
                            SelectedServParserBean.SelectedServDataParserBean appbean = serviceapp.getYgServerArray().get(position);
                            handleId(appbean);
                        } else {
                            startActivityForResult(new Intent(TabZeroActivity2_0.this, CompanyAuthActivity.class), 1);
                        }
                    }
                }
            });

            // Same flow as the grid above, but it uses the bg array, the setMorebgclick flag and
            // KEY_FLAG 1.
            adapter.setBggriditemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    refreshTodo = true;
                    LoginParserBean bean = UtilityTool.getLoginParserBean();

                    if (bean != null) {
                        int authType = bean.getData().getAuthState();
                        TextView nametv = view.findViewById(R.id.name);
                        if (authType == 1) {
                            if (nametv.getText().toString().equals("更多应用")) {
                                adapter.setMorebgclick(true);
                                adapter.notifyDataSetChanged();
                                return;
                            }

                            if (nametv.getText().toString().equals("添加应用")) {
                                startActivityForResult(new Intent(TabZeroActivity2_0.this, AddMoreCommonModelsActivity.class).putExtra("KEY_FLAG", 1), 1);
                                return;
                            }

                            SelectedServParserBean serviceapp = adapter.getBgserviceAppBean();
                            // position indexes getBgServerArray, so the cell order must match this
                            // array.
                            SelectedServParserBean.SelectedServDataParserBean appbean = serviceapp.getBgServerArray().get(position);
                            handleId(appbean);
                        } else {
                            startActivityForResult(new Intent(TabZeroActivity2_0.this, CompanyAuthActivity.class), 1);
                        }
                    }
                }
            });
        } else {
            // For users who are not authenticated, grid items index getData() with no auth check,
            // and both buttons go through chooseRole with role 10.
            unathadapter = new TabZeroListDataUnAuth2_0Adapter();
            listview.setAdapter(unathadapter);
            unathadapter.setGrideitemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    SelectedServParserBean serviceapp = unathadapter.getServiceAppBean();
                    // Unlike the authenticated grids, position is read from the full service list
                    // in getData().
                    SelectedServParserBean.SelectedServDataParserBean appbean = serviceapp.getData().get(position);
                    handleId(appbean);
                }
            });
            unathadapter.setYgOnclickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // type 0 leads to CompanyAuthActivity with KEY_FLAG 1; the next button's type
                    // 1 leads to KEY_FLAG 2.
                    chooseRole(10, 0);
                }
            });
            unathadapter.setWxygOnclickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    chooseRole(10, 1);
                }
            });
        }

        // A pull only reloads the service list. Its success or fail callback clears ispull and
        // stops the spinner; the counts are not fetched again here.
        listview.setonRefreshListener(new MyListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                ispull = true;
                getSelectedServ();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The counts request only runs for authenticated users, because its result is written to
        // adapter, which exists only in that branch.
        if (UtilityTool.getLoginParserBean().getData().getAuthState() == 1) {
            indexTotal();
        }
        // Runs on every resume, so returning from the add-app, auth or service screens shows the
        // current grid.
        getSelectedServ();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshXtUI(EventBusCarrier carrier) {
        // Events are delivered on the main thread. A null carrier is dropped before its event type
        // is read.
        if (carrier == null) {
            return;
        }
        if (carrier.getEventType().equals("Event_TaskPushChange")) {
        }
    }

    /**
     * One-shot URL suffix appended to browser URLs. It is reset to "" after each launch from
     * handleId, the 1006 result and jwt.
     */
    private String param = "";
    /**
     * Routes a tapped service by interfaceId. Each named id opens a native screen, but when the
     * account's gesture string holds that id, it first starts GestureVerifyActivity with that id's
     * request code (4→1000, 1→1001, 2→1002, 5→1003, 3→1004, 7→1005, 41→1007, 42→1008, 19→1009,
     * 48→1010, 49→1011, 73→1012, 101→1013). onActivityResult maps each code back to the same
     * screen. Any other id takes the browser path with request 1006.
     */
    private void handleId(final SelectedServParserBean.SelectedServDataParserBean appbean) {
        refreshTodo = true;
        // The gesture string is stored per account. Each id is checked as "&id&", so for "&4&42&"
        // id 42 matches through "&42&" and id 4 through "&4&", and neither can be found as part of
        // the other.
        String gestureJsonStr = ElementUtil.getStringFromMainSP(App.getContext(), "SP_MAIN_GESTURE_Service" + UtilityTool.getLoginParserBean().getData().getAccount());

        // The use count is raised on the tapped bean and written back into the stored service
        // list. indexOf uses the bean's equals, so a bean that is not found (index -1) is not
        // saved.
        appbean.setUsecount(appbean.getUsecount() + 1);
        SelectedServParserBean servbean = UtilityTool.getServiceAppBean();
        int index = servbean.getData().indexOf(appbean);
        if (index >= 0) {
            servbean.getData().set(index, appbean);
            UtilityTool.setServiceAppBean(servbean);
        }

        // Joins the service's two flags with a comma; for example wmFlag 1 and ssFlag 0 give
        // "1,0". Every screen opened from here gets this as KEY_TEXT.
        syflag_jpflag = appbean.getEnterpriseServ().getWmFlag() + "," + appbean.getEnterpriseServ().getSsFlag();

        msg = appbean.getEnterpriseServ().getComment();

        // Without a gesture check, a dialog explains the location permission first; its OK (type
        // 0) opens FactoryMapActivity. The gesture result 1000 opens the same screen without the
        // explanation.
        if (appbean.getInterfaceId() == 4) {
            if (gestureJsonStr.contains("&" + appbean.getInterfaceId() + "&")) {
                startActivityForResult(new Intent(TabZeroActivity2_0.this, GestureVerifyActivity.class), 1000);
            } else {
                Dialog _Dialog = DialogUtil.showSelfDefineViewDialogCenter(TabZeroActivity2_0.this, R.layout.dialog_permission);
                _Dialog.show();
                setPermissionDialog(_Dialog, getResources().getString(R.string.app_name) + "为了导航和定位功能需要，将要申请系统定位权限，请允许开启系统定位相关权限", 0);
            }
        } else if (appbean.getInterfaceId() == 42) {
            msg = appbean.getEnterpriseServ().getComment();
            if (gestureJsonStr.contains("&" + appbean.getInterfaceId() + "&")) {
                startActivityForResult(new Intent(TabZeroActivity2_0.this, GestureVerifyActivity.class), 1008);
            } else {
                // msg may be null, so every extra sends an empty string in that case.
                startActivity(new Intent(TabZeroActivity2_0.this, LisenceTypeActivity.class).putExtra("KEY_MESSAGE", msg != null ? msg : "").putExtra("KEY_TEXT", syflag_jpflag));
            }
        } else if (appbean.getInterfaceId() == 1) {
            msg = appbean.getEnterpriseServ().getComment();
            if (gestureJsonStr.contains("&" + appbean.getInterfaceId() + "&")) {
                startActivityForResult(new Intent(TabZeroActivity2_0.this, GestureVerifyActivity.class), 1001);
            } else {
                // Dialog type 1 makes OK open OneCardMainActivity; the gesture route reaches the
                // same screen through 1001.
                Dialog _Dialog = DialogUtil.showSelfDefineViewDialogCenter(TabZeroActivity2_0.this, R.layout.dialog_permission);
                _Dialog.show();
                setPermissionDialog(_Dialog, getResources().getString(R.string.app_name) + "为了拍照和相册功能需要，将要申请系统相机和文件存储权限，请允许开启系统相机和文件存储相关权限", 1);
            }
        } else if (appbean.getInterfaceId() == 48) {
            msg = appbean.getEnterpriseServ().getComment();
            if (gestureJsonStr.contains("&" + appbean.getInterfaceId() + "&")) {
                startActivityForResult(new Intent(TabZeroActivity2_0.this, GestureVerifyActivity.class), 1010);
            } else {
                // Dialog type 2 opens OneCardMainActivity2_0, which is also the target of result
                // 1010.
                Dialog _Dialog = DialogUtil.showSelfDefineViewDialogCenter(TabZeroActivity2_0.this, R.layout.dialog_permission);
                _Dialog.show();
                setPermissionDialog(_Dialog, getResources().getString(R.string.app_name) + "为了拍照和相册功能需要，将要申请系统相机和文件存储权限，请允许开启系统相机和文件存储相关权限", 2);
            }
        } else if (appbean.getInterfaceId() == 49) {
            msg = appbean.getEnterpriseServ().getComment();
            if (gestureJsonStr.contains("&" + appbean.getInterfaceId() + "&")) {
                // The name is stored only on the gesture route, because onActivityResult 1011 can
                // no longer read appbean.
                servname = appbean.getEnterpriseServ().getName();
                startActivityForResult(new Intent(TabZeroActivity2_0.this, GestureVerifyActivity.class), 1011);
            } else {
                // Without a gesture check, the name goes straight from the bean as KEY_NAME.
                startActivity(new Intent(TabZeroActivity2_0.this, AreaCameraList2_0Activity.class).putExtra("KEY_NAME",appbean.getEnterpriseServ().getName()));
            }
        } else if (appbean.getInterfaceId() == 2) {
            msg = appbean.getEnterpriseServ().getComment();
            if (gestureJsonStr.contains("&" + appbean.getInterfaceId() + "&")) {
                startActivityForResult(new Intent(TabZeroActivity2_0.this, GestureVerifyActivity.class), 1002);
            } else {
                startActivity(new Intent(TabZeroActivity2_0.this, KaoqinSearchActivity.class).putExtra("KEY_MESSAGE", msg != null ? msg : "").putExtra("KEY_TEXT", syflag_jpflag));
            }
        } else if (appbean.getInterfaceId() == 5) {
            if (gestureJsonStr.contains("&" + appbean.getInterfaceId() + "&")) {
                startActivityForResult(new Intent(TabZeroActivity2_0.this, GestureVerifyActivity.class), 1003);
            } else {
                // The stored login time is a millisecond string. If it is missing or more than 7
                // days old (7*24*60*60*1000 = 604800000 ms, which fits in an int), the user must
                // log in again (KEY_FROM 0) before DoorSearchActivity. Request 1003 repeats this
                // check.
                String authdate = ElementUtil.getStringFromMainSP(TabZeroActivity2_0.this, "UserfullDate", "");
                if (ElementUtil.isNull(authdate) || (System.currentTimeMillis() - Long.valueOf(authdate) > 7 * 24 * 60 * 60 * 1000)) {
                    startActivity(new Intent(TabZeroActivity2_0.this, AuthLoginActivity.class).putExtra("KEY_FROM", 0));
                } else {
                    startActivity(new Intent(TabZeroActivity2_0.this, DoorSearchActivity.class).putExtra("KEY_MESSAGE", msg != null ? msg : ""));
                }
            }
        } else if (appbean.getInterfaceId() == 3) {
            msg = appbean.getEnterpriseServ().getComment();
            if (gestureJsonStr.contains("&" + appbean.getInterfaceId() + "&")) {
                startActivityForResult(new Intent(TabZeroActivity2_0.this, GestureVerifyActivity.class), 1004);
            } else {
                // One fixed account number goes to the password prompt in showEditDialog instead
                // of opening GongziActivity directly.
                if (UtilityTool.getLoginParserBean().getData().getAccount().equals("13900000000")) {
                    showEditDialog();
                } else {
                    startActivity(new Intent(TabZeroActivity2_0.this, GongziActivity.class).putExtra("KEY_MESSAGE", msg != null ? msg : "").putExtra("KEY_TEXT", syflag_jpflag));
                }
            }
        } else if (appbean.getInterfaceId() == 7) {
            // This id only acts when pressTimes() returns false. Its screen choice is made later
            // by the cake-state response, not here.
            if (!pressTimes()) {
                if (gestureJsonStr.contains("&" + appbean.getInterfaceId() + "&")) {
                    startActivityForResult(new Intent(TabZeroActivity2_0.this, GestureVerifyActivity.class), 1005);
                } else {
                    getCakeState();
                }
            }
        }else if(appbean.getInterfaceId()==41){
            msg = appbean.getEnterpriseServ().getComment();
            if (gestureJsonStr.contains("&" + appbean.getInterfaceId() + "&")) {
                startActivityForResult(new Intent(TabZeroActivity2_0.this, GestureVerifyActivity.class), 1007);
            } else {
                startActivity(new Intent(TabZeroActivity2_0.this, XTListActivity.class).putExtra("KEY_MESSAGE", msg != null ? msg : "").putExtra("KEY_TEXT", syflag_jpflag));
            }
        }else if (appbean.getInterfaceId() == 19) {
            msg = appbean.getEnterpriseServ().getComment();
            if (gestureJsonStr.contains("&" + appbean.getInterfaceId() + "&")) {
                startActivityForResult(new Intent(TabZeroActivity2_0.this, GestureVerifyActivity.class), 1009);
            } else {
                startActivity(new Intent(TabZeroActivity2_0.this, FightWarActivity.class).putExtra("KEY_MESSAGE", msg != null ? msg : "").putExtra("KEY_TEXT", syflag_jpflag));
            }
        } else if (appbean.getInterfaceId() == 73) {
            msg = appbean.getEnterpriseServ().getComment();
            if (gestureJsonStr.contains("&" + appbean.getInterfaceId() + "&")) {
                startActivityForResult(new Intent(TabZeroActivity2_0.this, GestureVerifyActivity.class), 1012);
            } else {
                startActivity(new Intent(TabZeroActivity2_0.this, HdMsgListActivity.class).putExtra("KEY_MESSAGE", msg != null ? msg : "").putExtra("KEY_TEXT", syflag_jpflag));
            }
        } else if (appbean.getInterfaceId() == 101) {
            msg = appbean.getEnterpriseServ().getComment();
            if (gestureJsonStr.contains("&" + appbean.getInterfaceId() + "&")) {
                startActivityForResult(new Intent(TabZeroActivity2_0.this, GestureVerifyActivity.class), 1013);
            } else {
                startActivity(new Intent(TabZeroActivity2_0.this, ElectricCardActivity.class).putExtra("KEY_MESSAGE", msg != null ? msg : "").putExtra("KEY_TEXT", syflag_jpflag));
            }
        } else if (!pressTimes()) {
            UtilityTool.Logcat("currentdata.getEnterpriseServ().getType():" + appbean.getEnterpriseServ().getType());

            currentdata=appbean;
            if (gestureJsonStr.contains("&" + appbean.getInterfaceId() + "&")) {
                startActivityForResult(new Intent(TabZeroActivity2_0.this, GestureVerifyActivity.class), 1006);
            } else {
                final Intent intent = new Intent(TabZeroActivity2_0.this, BrowserActivity.class);
                intent.putExtra("title", currentdata.getEnterpriseServ().getName());
                // The title and the two text extras are set now, because every type branch below
                // reuses this intent.
                intent.putExtra("KEY_MESSAGE", msg == null ? "" : msg).putExtra("KEY_TEXT", syflag_jpflag);

                // Type 3 opens the service's own URL with param added. param is cleared right
                // after the launch so a deep-link extra applies only once.
                if (currentdata.getEnterpriseServ().getType() == 3) {
                    if (ElementUtil.isNotNull(currentdata.getEnterpriseServ().getUrl())) {
                        intent.setData(Uri.parse(currentdata.getEnterpriseServ().getUrl()+param));
                        startActivity(intent);
                        param = "";
                    } else {
                        showToastShort("链接不存在，请联系管理员");
                    }
                } else if (currentdata.getEnterpriseServ().getType() == 2){//如果type=2
                    UtilityTool.Logcat("currentdata.getInterfaceId():"+currentdata.getInterfaceId());
                    // Type 2 first looks up the cached third-party URL for this interfaceId. A
                    // miss, including an empty cached value, goes to do3rdAuth.
                    final String url = cachmap.get(currentdata.getInterfaceId());
                    if (currentdata.getInterfaceId() == 47) {
                        // Only id 47 gets a colour resource as KEY_VALUE for the browser screen.
                        intent.putExtra("KEY_VALUE", R.color.title_selected);
                    }
                    if (ElementUtil.isNotNull(url)) {
                        intent.setData(Uri.parse(url+param));
                        startActivity(intent);
                        param = "";
                    } else {//getToken
                        // The id is copied into a final local so the callback caches under the
                        // service that was tapped, even if currentdata changes before the response
                        // comes back.
                        final int interfaceId = currentdata.getInterfaceId();
                        do3rdAuth(interfaceId, new DataCallbackListener() {
                            @Override
                            public void processData(int paramInt, Object paramObject) {
                                ThirdAuthParserBean bean = (ThirdAuthParserBean) paramObject;
                                // param is read when the callback runs, not when the request was
                                // sent.
                                Uri uri = Uri.parse(bean.getData().getUrl()+param);
                                intent.setData(uri);
                                // The cached value is the bare URL, keyed by the service tapped. A
                                // later cache hit appends the then-current param to it.
                                cachmap.put(interfaceId, bean.getData().getUrl());
                                startActivity(intent);
                                param = "";
                            }
                        });
                    }
                } else if (currentdata.getEnterpriseServ().getType() == 4) {
                    UtilityTool.Logcat("currentdata.getEnterpriseServ().getType()："+currentdata.getEnterpriseServ().getType());
                    if (ElementUtil.isNotNull(currentdata.getEnterpriseServ().getUrl())) {
                        // Type 4 only checks here that a URL exists. jwt then gets the token and
                        // builds the final URL from currentdata.
                        jwt(intent);
                    } else {
                        showToastShort("链接不存在，请联系管理员");
                    }
                }else {
                    // Any other type only shows the id with a message that the feature is still
                    // being built.
                    showToastShort(appbean.getInterfaceId() + "软件还在开发中...");
                }
            }
        }

        if (appbean.getEnterpriseServ()!=null) {
            // Logs the tapped service's name after every routing branch, whichever screen was
            // opened.
            saveOptlog(appbean.getEnterpriseServ().getName());
        }
    }

    /**
     * Asks the server to set the user's role. When the code is "0000" and the role is 10, the
     * stored auth state becomes 10. Since initData only builds the full adapter for 1, the screen
     * stays on the unauthenticated layout. The user is then sent to CompanyAuthActivity with
     * KEY_FLAG 1 (type 0) or 2 (type 1), and a RESULT_OK for request 1111 runs initData again.
     */
    private void chooseRole(final int role, final int type) {
        showProgressDialog("请稍候...");
        LinkedHashMap<String, Object> map = new LinkedHashMap<String, Object>();
        map.put("role", role);
        LoginParserBean loginBean = UtilityTool.getLoginParserBean();
        map.put("userId", loginBean.getData().getId());
        try {
            // If getDeviceId throws, a fixed fallback token is sent instead. All the requests in
            // this screen build their token the same way.
            map.put("token", UtilityTool.getDeviceId());
        } catch (Exception e) {
            map.put("token", "android_monitor");
        }

        RequestBean bean = new RequestBean();
        bean.setRequestDataMap(map);
        bean.setParseClass(BaseParserBean.class);

        ServerUtil.chooseRole(bean, new DataCallbackListener() {
            @Override
            public void processData(int paramInt, Object paramObject) {
                // The result is handled in Success. fail has no body, so a failed request shows no
                // message.
                RunMainThread(paramInt, new SuccessListener() {
                    @Override
                    public void Success() {
                        BaseParserBean result = (BaseParserBean) paramObject;
                        if ("0000".equals(result.getCode())) {
                            if (role == 10) {
                                LoginParserBean bean1 = UtilityTool.getLoginParserBean();
                                bean1.getData().setAuthState(role);
                                UtilityTool.setLoginParserBean(bean1);
                            }

                            if (type == 0) {
                                startActivityForResult(new Intent(TabZeroActivity2_0.this, CompanyAuthActivity.class).putExtra("KEY_FLAG", 1), 1111);
                            } else {
                                startActivityForResult(new Intent(TabZeroActivity2_0.this, CompanyAuthActivity.class).putExtra("KEY_FLAG", 2), 1111);
                            }
                        } else {
                            showToastShort(result.getText());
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
     * Shows the role dialog only when the stored auth state is 0. Position 0 picks the plain
     * layout; any other value picks the add-model layout.
     */
    private void choseRoleDialog(final int position) {
        LoginParserBean loginBean = UtilityTool.getLoginParserBean();
        if (loginBean != null) {
            if (loginBean.getData().getAuthState() == 0) {
                Dialog dialog = DialogUtil.showSelfDefineViewDialogCenter(TabZeroActivity2_0.this, position == 0 ? R.layout.dialog_role_sel : R.layout.dialog_role_sel_addmodel);
                dialog.show();
                setDialogClick(dialog);
            }
        }
    }

    /**
     * Makes the three role rows act as a radio group, with the chosen role code kept as the OK
     * button's tag: "10", "20", "30", or "0" when nothing is picked. The wait button and the close
     * icon may be missing from a layout, so they are null-checked; the rows and OK are not.
     */
    private void setDialogClick(final Dialog _Dialog) {
        final Button okBtn = _Dialog.findViewById(R.id.okBtn);
        Button waitbtn = _Dialog.findViewById(R.id.wait);
        ImageView close = _Dialog.findViewById(R.id.close);

        if (waitbtn != null) {
            waitbtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    _Dialog.dismiss();
                }
            });
        }

        if (close != null) {
            close.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    _Dialog.dismiss();
                }
            });
        }

        final LinearLayout yuangonglay = _Dialog.findViewById(R.id.yuangonglay);
        final LinearLayout kehulay = _Dialog.findViewById(R.id.kehulay);
        final LinearLayout gongyinglay = _Dialog.findViewById(R.id.gongyinglay);
        // OK parses the tag as an int, so it must start as "0" and never be null.
        okBtn.setTag("0");
        yuangonglay.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The new tag is worked out from the selection state before the toggle. Tapping an
                // unselected row sets "10" and selects it; tapping it again sets "0" and deselects
                // it.
                okBtn.setTag(v.isSelected() ? "0" : "10");
                // Tapping a selected row deselects it and clears the tag, so OK asks for a role.
                v.setSelected(!v.isSelected());
                kehulay.setSelected(false);
                gongyinglay.setSelected(false);

            }
        });
        kehulay.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: tap this row and the tag becomes "20" while the other two rows are
                // cleared; tap it again and it goes back to "0".
                okBtn.setTag(v.isSelected() ? "0" : "20");
                v.setSelected(!v.isSelected());
                yuangonglay.setSelected(false);
                gongyinglay.setSelected(false);
            }
        });
        gongyinglay.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                okBtn.setTag(v.isSelected() ? "0" : "30");
                v.setSelected(!v.isSelected());
                yuangonglay.setSelected(false);
                kehulay.setSelected(false);
            }
        });

        okBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Parses the tag set by the row listeners. 0 keeps the dialog open with a prompt;
                // any role code closes it.
                int roleType = Integer.valueOf(v.getTag().toString());
                if (roleType != 0) {
                    _Dialog.dismiss();
                } else {
                    showToastShort("请选择角色");
                    return;
                }
            }
        });
    }

    //是否领取了生日蛋糕
    private void getCakeState() {
        // Fetches the user's cake state and picks the screen from it. If the code is 1,
        // LingCakeActivity opens with the current year joined to the birthday's month and day.
        // Otherwise, a non-empty result opens HasOrderActivity with the result date, status and
        // count. An empty result with a code other than 1 opens nothing.
        LinkedHashMap<String, Object> map = new LinkedHashMap<String, Object>();
        LoginParserBean loginBean = UtilityTool.getLoginParserBean();
        map.put("userId", loginBean.getData().getId());
        try {
            map.put("token", UtilityTool.getDeviceId());
        } catch (Exception e) {
            map.put("token", "android_monitor");
        }
        RequestBean bean = new RequestBean();
        bean.setRequestDataMap(map);
        bean.setParseClass(CakeStateParserBean.class);

        ServerUtil.getCakeState(bean, new DataCallbackListener() {
            @Override
            public void processData(int paramInt, Object paramObject) {
                RunMainThread(paramInt, new SuccessListener() {
                    @Override
                    public void Success() {
                        CakeStateParserBean result = (CakeStateParserBean) paramObject;
                        if ("0000".equals(result.getCode())) {
                            if (result.getData() != null) {
                                // code and isDate are stored in fields, but the launch below also
                                // reads them straight away.
                                code = result.getData().getCode();
                                isDate = result.getData().getResult();
                                // The rc count is saved to preferences before either screen opens,
                                // and is also passed to HasOrderActivity as KEY_FLAG.
                                ElementUtil.saveIntToMainSP(TabZeroActivity2_0.this, "SP_MAIN_BIRTHDAY_NUMS", result.getData().getRc());
                                if (ElementUtil.isNotNull(isDate) && code != 1) {
                                    startActivity(new Intent(TabZeroActivity2_0.this, HasOrderActivity.class).putExtra("KEY_VALUE", isDate).putExtra("KEY_STATUS", code)
                                            .putExtra("KEY_FLAG", result.getData().getRc()).putExtra("KEY_MESSAGE",msg!=null?msg:"").putExtra("KEY_TEXT", syflag_jpflag));
                                } else if (code == 1) {
                                    // "yyyy-" plus "MM-dd" forms a yyyy-MM-dd string: this year
                                    // with the birthday's month and day.
                                    String year = UtilityTool.getDefineDayDateString(System.currentTimeMillis(), "yyyy-");
                                    String mmdd = UtilityTool.getDefineDayDateString(UtilityTool.getLoginParserBean().getData().getBirthday(), "MM-dd");
                                    // Request code 0 is the case that onActivityResult
                                    // deliberately ignores.
                                    startActivityForResult(new Intent(TabZeroActivity2_0.this, LingCakeActivity.class).putExtra("KEY_VALUE", year + mmdd).putExtra("KEY_STATUS", code)
                                            .putExtra("KEY_MESSAGE",msg!=null?msg:"").putExtra("KEY_TEXT", syflag_jpflag), 0);
                                }
                            }
                        } else {
                            showToastShort(result.getText());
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
     * Fetches the home counts and works out how many new articles arrived since the last call. The
     * previous count lives in SP_MAIN_MESSAGE_SERVERMSGNUMS. The difference drives a local
     * broadcast that shows or hides the badge, and the whole result is handed to the adapter.
     */
    private void indexTotal() {
        LinkedHashMap<String, Object> map = new LinkedHashMap<String, Object>();
        LoginParserBean loginBean = UtilityTool.getLoginParserBean();
        map.put("userId", loginBean.getData().getId());
        try {
            map.put("token", UtilityTool.getDeviceId());
        } catch (Exception e) {
            map.put("token", "android_monitor");
        }
        RequestBean bean = new RequestBean();
        bean.setRequestDataMap(map);
        bean.setParseClass(IndexTotalBean.class);

        ServerUtil.indexTotal(bean, new DataCallbackListener() {
            @Override
            public void processData(int paramInt, Object paramObject) {
                RunMainThread(paramInt, new SuccessListener() {
                    @Override
                    public void Success() {
                        // Clears the refresh state in both success and fail, so a pull never
                        // leaves the spinner running.
                        if (ispull) {
                            ispull = false;
                            listview.onRefreshComplete();
                        }

                        IndexTotalBean result = (IndexTotalBean) paramObject;
                        if ("0000".equals(result.getCode())) {//成功
                            int isnnpres = ElementUtil.getIntFromMainSP(App.getContext(), "SP_MAIN_Press_SERVERMSGNUMS",0);

                            // The stored value defaults to the new count itself, so on the first
                            // run both numbers are equal and the difference is 0. The new count is
                            // saved straight away and becomes the baseline for next time.
                            String DataNO1 = ElementUtil.getStringFromMainSP(App.getContext(),"SP_MAIN_MESSAGE_SERVERMSGNUMS",result.getData().getArticleCnt());
                            ElementUtil.saveStringToMainSP(App.getContext(),"SP_MAIN_MESSAGE_SERVERMSGNUMS",result.getData().getArticleCnt());
                            int DataNOint1 = Integer.valueOf(DataNO1);
                            int DataNOint2 = Integer.valueOf(result.getData().getArticleCnt());

                            // Example: stored "5" and server "8" give 3. Both strings must be
                            // plain integers, or Integer.valueOf throws.
                            int isAddedNums = DataNOint2 - DataNOint1;
                            UtilityTool.Logcat("当前服务号数字：".concat(String.valueOf(isAddedNums)));

                            if(DataNOint2 > DataNOint1){//数量变化 新消息
                                // Replaces the total with the difference, so in the example the
                                // adapter and the broadcast both get "3", and SP_MAIN_LATESTNUMS
                                // stores it too.
                                result.getData().setArticleCnt(String.valueOf(isAddedNums));
                                LocalBroadcastManager.getInstance(TabZeroActivity2_0.this).sendBroadcast(new Intent("MESSAGE_SERVERMSGNUMS").putExtra("KEY_TYPE", 1).putExtra("NUMS", result.getData().getArticleCnt()));
                                ElementUtil.saveStringToMainSP(App.getContext(),"SP_MAIN_LATESTNUMS",result.getData().getArticleCnt());

                                UtilityTool.Logcat("红点我要显示");
                            }else if (DataNOint2 == DataNOint1){//数量没有变化

                                // When the count is unchanged, the press flag saved by the badge
                                // click decides the result: 1 hides the badge (KEY_TYPE 0, count
                                // "0") and anything else keeps it shown. A count lower than last
                                // time sends no broadcast at all.
                                if(isnnpres == 1){
                                    result.getData().setArticleCnt(String.valueOf(isAddedNums));
                                    LocalBroadcastManager.getInstance(TabZeroActivity2_0.this).sendBroadcast(new Intent("MESSAGE_SERVERMSGNUMS").putExtra("KEY_TYPE", 0));
                                    UtilityTool.Logcat("点击过红点我要隐藏");

                                }else {
                                    LocalBroadcastManager.getInstance(TabZeroActivity2_0.this).sendBroadcast(new Intent("MESSAGE_SERVERMSGNUMS").putExtra("KEY_TYPE", 1));
                                    UtilityTool.Logcat("未点击过红点我要显示");
                                }
                            }
                            adapter.setTotalbean(result);
                            adapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void fail() {
                        if (ispull) {
                            ispull = false;
                            listview.onRefreshComplete();
                        }
                    }
                });
            }
        });
    }

    /**
     * First step of the chain started by the face-auth broadcast. The login name is "zt" joined to
     * the employee id. Whatever comes back is stored as the OA token before the next request is
     * sent.
     */
    private void getOAToken(){

        LinkedHashMap<String, Object> map = new LinkedHashMap<String, Object>();
        map.put("loginName", "zt".concat(UtilityTool.getLoginParserBean().getData().getEmpId()));
        RequestBean bean = new RequestBean();
        bean.setRequestDataMap(map);
        bean.setParseClass(OABackBean.class);

        ServerUtil.getOAAuthToken(bean, new DataCallbackListener() {
            @Override
            public void processData(int paramInt, Object paramObject) {

                RunMainThread(paramInt, new SuccessListener() {
                    @Override
                    public void Success() {
                        // The response is handled as raw text. A JSON object gives up its id
                        // field; any other text is used as the token exactly as it is.
                        String result = paramObject.toString();
                        JsonParser parser = new JsonParser();
                        OABackBean backbean = null;
                        if (parser.parse(result).isJsonObject()) {
                            backbean = (OABackBean) new Gson().fromJson(result, bean.getParseClass());
                        }
                        if (backbean!=null) {
                            ServerUtil.oaAuthToken = backbean.getId();
                            ydztToOAgetRcByCode();
                        }else {
                            ServerUtil.oaAuthToken = result;
                            ydztToOAgetRcByCode();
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
     * Looks up the user's OA record. Face authentication starts only when the code is "0" (not the
     * "0000" used by the other calls) and SP_MAIN_LOGIN_STATUS is 1. A successful face match moves
     * on to ydztToOAgetEscRt with the same record.
     */
    private void ydztToOAgetRcByCode(){
        LinkedHashMap<String, Object> map = new LinkedHashMap<String, Object>();
        map.put("userloginNamecj", "zt".concat(UtilityTool.getLoginParserBean().getData().getEmpId()));
        RequestBean bean = new RequestBean();
        bean.setRequestDataMap(map);
        bean.setParseClass(OAParserBean.class);

        ServerUtil.ydztToOAgetRcByCode(bean, new DataCallbackListener() {
            @Override
            public void processData(int paramInt, Object paramObject) {

                RunMainThread(paramInt, new SuccessListener() {
                    @Override
                    public void Success() {
                        final OAParserBean resultbean = (OAParserBean) paramObject;
                        if(resultbean!=null){
                            int LOGIN_STATUS = ElementUtil.getIntFromMainSP(App.getContext(), "SP_MAIN_LOGIN_STATUS");
                            if("0".equals(resultbean.getCode()) && LOGIN_STATUS == 1){
                                // The face SDK uid uses the same "zt"+employee id form as the
                                // earlier OA requests.
                                AuthRecordPara record = AuthRecordPara.newBuilder().uid("zt".concat(UtilityTool.getLoginParserBean().getData().getEmpId())).build();
                                ParaFaceSdk.faceAuth(TabZeroActivity2_0.this, record, new Callback() {
                                    @Override
                                    public void onSuccess(String result) {
                                        ydztToOAgetEscRt(resultbean);
                                    }

                                    @Override
                                    public void onFailed(Exception e) {
                                        showToastShort("认证失败");
                                    }
                                });
                            }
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
     * Last step of the OA chain. It sends three ids from the record found by ydztToOAgetRcByCode
     * and shows a success toast only when the code is "0".
     */
    private void ydztToOAgetEscRt(OAParserBean resultbean){

        LinkedHashMap<String, Object> map = new LinkedHashMap<String, Object>();
        map.put("ydztEscRecordId", resultbean.getData().getYdztEscRecordId());
        map.put("masterDataIdcj", resultbean.getData().getMasterDataIdcj());
        map.put("useridcj", resultbean.getData().getUseridcj());

        RequestBean bean = new RequestBean();
        bean.setRequestDataMap(map);
        bean.setParseClass(BaseDataParserBean.class);

        ServerUtil.ydztToOAgetEscRt(bean, new DataCallbackListener() {
            @Override
            public void processData(int paramInt, Object paramObject) {

                RunMainThread(paramInt, new SuccessListener() {
                    @Override
                    public void Success() {
                        BaseDataParserBean resultbean =(BaseDataParserBean) paramObject;
                        if (resultbean!=null) {
                            if("0".equals(resultbean.getCode())){
                                showToastShort("认证成功");
                            }
                        }
                    }

                    @Override
                    public void fail() {

                    }
                });
            }
        });

    }

    //选中service获取列表
    private void getSelectedServ() {
        // Loads the user's selected services and feeds them to whichever adapter initData built.
        // After that, it handles a one-time deep link: a service name stored in SP_MAIN_REMARK is
        // opened through handleId as if it had been tapped, and any SP_MAIN_EXTRA value is added
        // to its URL.
        LinkedHashMap<String, Object> map = new LinkedHashMap<String, Object>();
        LoginParserBean loginBean = UtilityTool.getLoginParserBean();
        map.put("userId", loginBean.getData().getId());
        try {
            map.put("token", UtilityTool.getDeviceId());
        } catch (Exception e) {
            map.put("token", "android_monitor");
        }
        RequestBean bean = new RequestBean();
        bean.setRequestDataMap(map);
        bean.setParseClass(SelectedServParserBean.class);

        ServerUtil.getSelectedServ(bean, new DataCallbackListener() {
            @Override
            public void processData(int paramInt, Object paramObject) {
                RunMainThread(paramInt, new SuccessListener() {
                    @Override
                    public void Success() {
                        if (ispull) {
                            ispull = false;
                            listview.onRefreshComplete();
                        }

                        SelectedServParserBean result = (SelectedServParserBean) paramObject;
                        if ("0000".equals(result.getCode())) {//成功
                            // Uses the auth state from the initData snapshot, so the adapter fed
                            // here is the same one that initData created.
                            if (loginbean.getData().getAuthState() == 1) {//已身份认证
                                // The full response is saved before initArray runs. The Xt, Bg and
                                // Yg accessors are read only after initArray.
                                UtilityTool.setServiceAppBean(result);
                                result.initArray();
                                xtserverApp = result.getXtAppServer();
                                adapter.setBgserviceAppBean(result);
                                adapter.setYgserviceAppBean(result);
                                adapter.notifyDataSetChanged();
                            } else {
                                unathadapter.setServiceAppBean(result);
                                unathadapter.notifyDataSetChanged();
                            }
                        }
                        // Both preference keys are read on every response, even when its code is
                        // not "0000".
                        String remark = ElementUtil.getStringFromMainSP(App.getContext(), "SP_MAIN_REMARK");
                        extravalue = ElementUtil.getStringFromMainSP(App.getContext(), "SP_MAIN_EXTRA");
                        if (ElementUtil.isNotNull(remark)) {
                            for (SelectedServParserBean.SelectedServDataParserBean appbean : result.getData()) {
                                if(appbean.getEnterpriseServ().getName().equals(remark)){
                                    if(ElementUtil.isNotNull(extravalue)){
                                        // Example: an extra of "abc" makes param "&extra=abc", so
                                        // a type 3 URL U opens as U&extra=abc. The launch then
                                        // clears param.
                                        param = "&extra=" + extravalue;
                                    }
                                    handleId(appbean);

                                    // Both keys are removed after the match, so the deep link
                                    // fires on only one response. remark was read before the loop,
                                    // so every entry with that name in this response is still
                                    // routed.
                                    ElementUtil.removeValueFromMainSP(App.getContext(), "SP_MAIN_REMARK");
                                    ElementUtil.removeValueFromMainSP(App.getContext(), "SP_MAIN_EXTRA");
                                }
                            }
                        }
                    }

                    @Override
                    public void fail() {
                        if (ispull) {
                            ispull = false;
                            listview.onRefreshComplete();
                        }
                    }
                });
            }
        });
    }

    /**
     * Asks for the task counts and only redraws the adapter when the code is "0000". The response
     * values themselves are not copied anywhere.
     */
    private void taskIdx() {
        LinkedHashMap<String, Object> map = new LinkedHashMap<String, Object>();
        LoginParserBean loginBean = UtilityTool.getLoginParserBean();
        map.put("userId", loginBean.getData().getId());
        try {
            map.put("token", UtilityTool.getDeviceId());
        } catch (Exception e) {
            map.put("token", "android_monitor");
        }
        RequestBean bean = new RequestBean();
        bean.setRequestDataMap(map);
        bean.setParseClass(XtMainNumsBean.class);

        ServerUtil.taskIdx(bean, new DataCallbackListener() {
            @Override
            public void processData(int paramInt, Object paramObject) {
                RunMainThread(paramInt, new SuccessListener() {
                    @Override
                    public void Success() {
                        XtMainNumsBean result = (XtMainNumsBean) paramObject;
                        if ("0000".equals(result.getCode())) {
                            adapter.notifyDataSetChanged();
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
     * Gets a unified-auth token and opens the browser with it. The token is saved under
     * SP_MAIN_JWT_TOKEN and read back. The URL becomes currentdata's URL + "?token=" + token, then
     * "#/index" for id 72, then param. Example: U, token T, id 72 and param "&extra=abc" give
     * U?token=T#/index&extra=abc. The token also goes to the browser as KEY_HEAD.
     */
    private void jwt(final Intent intent){
        showProgressDialog("正在认证中...");
        LinkedHashMap<String, Object> map = new LinkedHashMap<String, Object>();
        LoginParserBean loginBean = UtilityTool.getLoginParserBean();
        map.put("userId", loginBean.getData().getId());
        try {
            map.put("token", UtilityTool.getDeviceId());
        } catch (Exception e) {
            map.put("token", "android_monitor");
        }

        RequestBean bean = new RequestBean();
        bean.setRequestDataMap(map);
        bean.setParseClass(BaseDataParserBean.class);

        ServerUtil.jwt(bean, new DataCallbackListener() {
            @Override
            public void processData(int paramInt, Object paramObject) {
                RunMainThread(paramInt, new SuccessListener() {
                    @Override
                    public void Success() {
                        BaseDataParserBean result = (BaseDataParserBean) paramObject;
                        // Any code other than "0000" opens nothing and shows no message.
                        if ("0000".equals(result.getCode())) {//成功
                            ElementUtil.saveStringToMainSP(App.getContext(),"SP_MAIN_JWT_TOKEN",result.getData());
                            String token = ElementUtil.getStringFromMainSP(App.getContext(),"SP_MAIN_JWT_TOKEN");
                            if(ElementUtil.isNotNull(token)){
                                String newUrl = currentdata.getEnterpriseServ().getUrl() + "?token=" + token;
                                if(currentdata.getInterfaceId() == 72){
                                    newUrl=newUrl + "#/index";
                                }
                                newUrl = newUrl + param;
                                UtilityTool.Logcat(newUrl);

                                Uri uri = Uri.parse(newUrl);
                                intent.setData(uri);
                                intent.putExtra("KEY_HEAD",token);
                                startActivity(intent);
                                param = "";
                            }else {
                                showToastShort("未获取到统一认证token");
                                return;
                            }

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
     * Requests page 1 of the to-do list. It stops a user pull-to-refresh, and shows the server
     * text for any code except "0000" and "9999". The list itself is not stored by this method.
     */
    private void GetTodo() {
        LinkedHashMap<String, Object> map = new LinkedHashMap<String, Object>();
        LoginParserBean loginBean = UtilityTool.getLoginParserBean();
        map.put("pageNo", 1);
        map.put("userId", loginBean.getData().getId());
        try {
            map.put("token", UtilityTool.getDeviceId());
        } catch (Exception e) {
            map.put("token", "android_monitor");
        }

        RequestBean bean = new RequestBean();
        bean.setRequestDataMap(map);
        bean.setParseClass(TodoParserBean.class);

        ServerUtil.GetTodo(bean, new DataCallbackListener() {
            @Override
            public void processData(int paramInt, Object paramObject) {
                RunMainThread(paramInt, new SuccessListener() {
                    @Override
                    public void Success() {
                        if (ispull) {
                            ispull = false;
                            listview.onRefreshComplete();
                        }

                        TodoParserBean result = (TodoParserBean) paramObject;
                        if (!"0000".equals(result.getCode()) && !"9999".equals(result.getCode())) {
                            showToastShort(result.getText());
                        }
                    }

                    @Override
                    public void fail() {
                        if (ispull) {
                            ispull = false;
                            listview.onRefreshComplete();
                        }
                    }
                });
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1 comes from the adapter listeners (add-app and the auth or message screens). A
        // RESULT_OK only redraws; the list itself is reloaded by onResume.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            adapter.notifyDataSetChanged();
        } else if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
            //生日蛋糕页面返回，不做处理
        } else if (requestCode == 1000) {
            // Every request from 1000 to 1013 follows the same rule: the gesture screen must
            // return RESULT_OK with non-null data and KEY_STATUS 1. Only then does the screen
            // chosen in handleId open, using the msg and syflag_jpflag that handleId left in the
            // fields.
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    if (data.getIntExtra("KEY_STATUS", 0) == 1) {//跳转
                        startActivity(new Intent(TabZeroActivity2_0.this, FactoryMapActivity.class).putExtra("KEY_TEXT", syflag_jpflag));
                    }
                }
            }
        } else if (requestCode == 1001) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    if (data.getIntExtra("KEY_STATUS", 0) == 1) {//跳转
                        startActivity(new Intent(TabZeroActivity2_0.this, OneCardMainActivity.class).putExtra("KEY_MESSAGE", msg != null ? msg : "").putExtra("KEY_TEXT", syflag_jpflag));
                    }
                }
            }
        } else if (requestCode == 1002) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    if (data.getIntExtra("KEY_STATUS", 0) == 1) {//跳转
                        startActivity(new Intent(TabZeroActivity2_0.this, KaoqinSearchActivity.class).putExtra("KEY_MESSAGE", msg != null ? msg : "").putExtra("KEY_TEXT", syflag_jpflag));
                    }
                }
            }
        } else if (requestCode == 1003) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    if (data.getIntExtra("KEY_STATUS", 0) == 1) {//跳转
                        String authdate = ElementUtil.getStringFromMainSP(TabZeroActivity2_0.this, "UserfullDate", "");
                        // Repeats the 7-day login-age check from handleId for id 5. On this route
                        // DoorSearchActivity opens without extras.
                        if (ElementUtil.isNull(authdate) || (System.currentTimeMillis() - Long.valueOf(authdate) > 7 * 24 * 60 * 60 * 1000)) {
                            startActivity(new Intent(TabZeroActivity2_0.this, AuthLoginActivity.class).putExtra("KEY_FROM", 0));
                        } else {
                            startActivity(new Intent(TabZeroActivity2_0.this, DoorSearchActivity.class));
                        }
                    }
                }
            }
        } else if (requestCode == 1004) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    if (data.getIntExtra("KEY_STATUS", 0) == 1) {//跳转
                        startActivity(new Intent(TabZeroActivity2_0.this, GongziActivity.class).putExtra("KEY_MESSAGE", msg != null ? msg : "").putExtra("KEY_TEXT", syflag_jpflag));
                    }
                }
            }
        } else if (requestCode == 1005) {//生日蛋糕
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    if (data.getIntExtra("KEY_STATUS", 0) == 1) {//跳转生日蛋糕页面
                        // Cake state is fetched only after the gesture passes, and the response
                        // still decides which cake screen opens.
                        getCakeState();
                    }
                }
            }
        } else if (requestCode == 1006) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    if (data.getIntExtra("KEY_STATUS", 0) == 1) {
                        // Builds the browser intent again from currentdata, because the intent
                        // made in handleId was never launched on the gesture route.
                        final Intent intent = new Intent(TabZeroActivity2_0.this, BrowserActivity.class);
                        // Repeats handleId's type 3, 2 and 4 routing for currentdata. param is
                        // reset after each launch.
                        intent.putExtra("title", currentdata.getEnterpriseServ().getName()).putExtra("KEY_TEXT", syflag_jpflag);

                        if (currentdata.getEnterpriseServ().getType() == 3) {
                            if (ElementUtil.isNotNull(currentdata.getEnterpriseServ().getUrl())) {
                                // Type 3 adds param to the service URL and clears it after the
                                // launch, just as handleId does.
                                intent.setData(Uri.parse(currentdata.getEnterpriseServ().getUrl()+param));
                                startActivity(intent);
                                param = "";
                            } else {
                                showToastShort("链接不存在，请联系管理员");
                            }
                        } else if (currentdata.getEnterpriseServ().getType() == 2) {
                            // Same cache-then-do3rdAuth order as handleId. The return after a
                            // cache hit stops the code from also requesting a new URL.
                            final String url = cachmap.get(currentdata.getInterfaceId());
                            if (ElementUtil.isNotNull(url)) {
                                intent.setData(Uri.parse(url+param));
                                startActivity(intent);
                                param = "";
                                return;
                            }

                            final int interfaceId = currentdata.getInterfaceId();
                            do3rdAuth(interfaceId, new DataCallbackListener() {
                                @Override
                                public void processData(int paramInt, Object paramObject) {
                                    ThirdAuthParserBean bean = (ThirdAuthParserBean) paramObject;
                                    Uri uri = Uri.parse(bean.getData().getUrl()+param);
                                    intent.setData(uri);
                                    cachmap.put(interfaceId, bean.getData().getUrl());
                                    startActivity(intent);
                                    param = "";
                                }
                            });
                        }else if(currentdata.getEnterpriseServ().getType() == 4){
                            // Type 4 goes to jwt with no URL check on this route.
                            jwt(intent);
                        }
                    }
                }
            }
        } else if (requestCode == 1007) {//协同任务
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    if (data.getIntExtra("KEY_STATUS", 0) == 1) {//跳转
                        startActivity(new Intent(TabZeroActivity2_0.this, XTListActivity.class).putExtra("KEY_MESSAGE", msg != null ? msg : "").putExtra("KEY_TEXT", syflag_jpflag));
                    }
                }
            }
        } else if (requestCode == 1008) {//执照
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    if (data.getIntExtra("KEY_STATUS", 0) == 1) {//跳转
                        startActivity(new Intent(TabZeroActivity2_0.this, LisenceTypeActivity.class).putExtra("KEY_MESSAGE", msg != null ? msg : "").putExtra("KEY_TEXT", syflag_jpflag));
                    }
                }
            }
        } else if (requestCode == 1009) {//战争动员
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    if (data.getIntExtra("KEY_STATUS", 0) == 1) {//跳转
                        startActivity(new Intent(TabZeroActivity2_0.this, FightWarActivity.class).putExtra("KEY_MESSAGE", msg != null ? msg : "").putExtra("KEY_TEXT", syflag_jpflag));
                    }
                }
            }
        } else if (requestCode == 1010) {//就餐卡
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    if (data.getIntExtra("KEY_STATUS", 0) == 1) {//跳转就餐卡
                        startActivity(new Intent(TabZeroActivity2_0.this, OneCardMainActivity2_0.class).putExtra("KEY_MESSAGE", msg != null ? msg : "").putExtra("KEY_TEXT", syflag_jpflag));
                    }
                }
            }
        } else if (requestCode == 1011) {//广播video
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    if (data.getIntExtra("KEY_STATUS", 0) == 1) {//跳转
                        // servname is set by handleId only on the id 49 gesture route, so it names
                        // the tapped service here.
                        startActivity(new Intent(TabZeroActivity2_0.this, AreaCameraList2_0Activity.class).putExtra("KEY_NAME", servname));
                    }
                }
            }
        } else if (requestCode == 1012) {//互动交流
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    if (data.getIntExtra("KEY_STATUS", 0) == 1) {//跳转
                        startActivity(new Intent(TabZeroActivity2_0.this, HdMsgListActivity.class).putExtra("KEY_MESSAGE", msg != null ? msg : "").putExtra("KEY_TEXT", syflag_jpflag));
                    }
                }
            }
        } else if (requestCode == 1013) {//电子就餐卡
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    if (data.getIntExtra("KEY_STATUS", 0) == 1) {//跳转
                        startActivity(new Intent(TabZeroActivity2_0.this, ElectricCardActivity.class).putExtra("KEY_MESSAGE", msg != null ? msg : "").putExtra("KEY_TEXT", syflag_jpflag));
                    }
                }
            }
        } else if (requestCode == 1111 && resultCode == Activity.RESULT_OK) {
            // After CompanyAuthActivity succeeds, initData builds the adapter and its listeners
            // again from the newly stored auth state.
            initData();
        }
    }

    @Override
    protected void back() {
        // The back action goes to MainActivity's back when an instance exists; otherwise it does
        // nothing.
        if (MainActivity.getInstance() != null) {
            MainActivity.getInstance().back();
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the receiver and the EventBus registration made in initView before the base
        // class tears down.
        LocalBroadcastManager.getInstance(TabZeroActivity2_0.this).unregisterReceiver(mMessageReceiver);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Shows a notice before a screen that needs device permissions. close only dismisses, while OK
     * dismisses and opens the screen chosen by type: 1 opens OneCardMainActivity, 2 opens
     * OneCardMainActivity2_0, and 0 or any other value opens FactoryMapActivity. This method makes
     * no permission request.
     */
    private void setPermissionDialog(final Dialog _Dialog, String content, final int type) {
        // The layout must contain okBtn, close and content_tv, because none of them is
        // null-checked.
        Button okBtn = _Dialog.findViewById(R.id.okBtn);
        ImageView close = _Dialog.findViewById(R.id.close);
        TextView contenttv = _Dialog.findViewById(R.id.content_tv);

        close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                _Dialog.dismiss();
            }
        });

        contenttv.setText(content);
        okBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                _Dialog.dismiss();
                if (type == 1) {
                    startActivity(new Intent(TabZeroActivity2_0.this, OneCardMainActivity.class).putExtra("KEY_MESSAGE", msg != null ? msg : "").putExtra("KEY_TEXT", syflag_jpflag));
                } else if (type == 2) {
                    startActivity(new Intent(TabZeroActivity2_0.this, OneCardMainActivity2_0.class).putExtra("KEY_MESSAGE", msg != null ? msg : "").putExtra("KEY_TEXT", syflag_jpflag));
                } else {
                    startActivity(new Intent(TabZeroActivity2_0.this, FactoryMapActivity.class).putExtra("KEY_MESSAGE", msg != null ? msg : "").putExtra("KEY_TEXT", syflag_jpflag));
                }
            }
        });
    }

    /**
     * Listens only for the login-success and face-auth actions. It is registered with
     * LocalBroadcastManager, so only broadcasts sent through the same manager inside this app
     * reach it.
     */
    public void registerMessageReceiver() {
        mMessageReceiver = new MessageReceiver();
        IntentFilter filter = new IntentFilter();
        filter.setPriority(1000);
        filter.addAction("MESSAGE_LoginSuccess");
        filter.addAction("MESSAGE_STARTAUTHFACE");
        LocalBroadcastManager.getInstance(TabZeroActivity2_0.this).registerReceiver(mMessageReceiver, filter);
    }

    /**
     * Password prompt used for one fixed account. The typed text is compared with a fixed string:
     * a match opens GongziActivity with the same extras as the normal route, and anything else
     * shows a toast.
     */
    private void showEditDialog(){
        final EditText editText = new EditText(this);
        AlertDialog.Builder inputDialog =
                new AlertDialog.Builder(this);
        inputDialog.setTitle("请输入密码").setView(editText).setIcon(android.R.drawable.ic_lock_lock)
        .setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if(editText.getText().toString().equals("456")){
                            startActivity(new Intent(TabZeroActivity2_0.this, GongziActivity.class).putExtra("KEY_MESSAGE", msg != null ? msg : "").putExtra("KEY_TEXT", syflag_jpflag));
                        }else {
                            showToastShort("密码错误！");
                        }
                    }
                }).setNegativeButton("取消",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
    }

    public class MessageReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // getAction() is compared directly. Any exception while handling, including a null
                // action, is caught and dropped, so a failure here stops only this delivery.
                if (intent.getAction().equals("MESSAGE_LoginSuccess")) {
                } else if (intent.getAction().equals("MESSAGE_STARTAUTHFACE")) {//开启人脸识别
                    UtilityTool.Logcat("开启人脸识别开启");
                    // Starts the OA chain: getOAToken, then ydztToOAgetRcByCode, then face auth,
                    // then ydztToOAgetEscRt.
                    getOAToken();
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Sends a fixed JSON push payload, Base64-encoded by setEncryption, as "push" with "alert" set
     * to "Y". The response callback has no body, so the result is not checked.
     */
    protected void GetNotices(){
        LinkedHashMap<String, Object> map = new LinkedHashMap<String, Object>();
        String message = "{\"type\":1,\"targetType\":1,\"targets\":[\"13900000000\"],\"app\":\"智慧考勤\",\"title\":\"示例应用\",\"msg\":\"今天天气晴朗\",\"extra\":\"jumpToUrl\"}";
        UtilityTool.Logcat(message);

        map.put("push", setEncryption(message));
        map.put("alert", "Y");

        RequestBean bean = new RequestBean();
        bean.setRequestDataMap(map);
        bean.setParseClass(BaseParserBean.class);

        ServerUtil.getNotices(bean, new DataCallbackListener() {
            @Override
            public void processData(int paramInt, Object paramObject) {

            }
        });
    }

    //Base64编码
    public String setEncryption(String message){
        // Base64-encodes the UTF-8 bytes of message. Flag 2 is Base64.NO_WRAP, so no line breaks
        // are added; for example "abc" becomes "YWJj". If UTF-8 is unsupported, the method logs
        // the stack trace and returns "".
        String encodeWords = "";
        try {
            encodeWords = Base64.encodeToString(message.getBytes("utf-8"), 2);
            Log.i("Tag", " encode wrods = " + encodeWords);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return encodeWords;
    }
}
