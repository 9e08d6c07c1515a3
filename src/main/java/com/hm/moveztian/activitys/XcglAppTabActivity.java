/*
 * Shows the list of services the user has picked for on-site management, reloads it from the
 * server on every resume, and opens the matching screen when a service is tapped. getSelectedServ
 * fills the adapter, and a tap or a pending remark reaches handleId. handleId either starts the
 * target screen directly or first starts GestureVerifyActivity with a request code;
 * onActivityResult then opens the same target when KEY_STATUS is 1. Web-type services open
 * BrowserActivity with a direct URL (type 3), a third-party auth URL cached per interface id (type
 * 2), or a JWT-signed URL (type 4). Fields such as msg, syflag_jpflag, servname, currentdata and
 * param are set in handleId and read later by onActivityResult and the JWT callback.
 */
package com.hm.moveztian.activitys;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.hm.moveztian.R;
import com.hm.moveztian.adapters.TabXcglListDataAdapter;
import com.hm.moveztian.domains.BaseDataParserBean;
import com.hm.moveztian.domains.CakeStateParserBean;
import com.hm.moveztian.domains.LoginParserBean;
import com.hm.moveztian.domains.SelectedServParserBean;
import com.hm.moveztian.domains.ThirdAuthParserBean;
import com.hm.moveztian.utils.App;
import com.hm.moveztian.utils.ServerUtil;
import com.hm.moveztian.utils.UtilityTool;
import com.hm.moveztian.webpage.BrowserActivity;
import com.hm.moveztian.wegits.MyListView;
import com.lornera.elementlib.common.ElementUtil;
import com.lornera.elementlib.control.listener.DataCallbackListener;
import com.lornera.elementlib.control.listener.SuccessListener;
import com.lornera.elementlib.domain.RequestBean;
import com.nornevel.fund.GestureVerifyActivity;

import java.util.LinkedHashMap;

/**
 * Tab screen for on-site management services; each load comes from the server and each tap routes
 * by interface id.
 */
public class XcglAppTabActivity extends BasicActivity {
    /**
     * Pull-to-refresh list; its refresh listener sets ispull so the response callback knows to end
     * the refresh.
     */
    private MyListView listview;

    /**
     * Holds the parsed service bean returned by getSelectedServ; its item click listener, not the
     * list's, receives the taps.
     */
    private TabXcglListDataAdapter adapter;

    /**
     * Last web-type service handled by handleId. The 1006 gesture result and the jwt callback both
     * read it, so they act on whichever service was handled last.
     */
    private SelectedServParserBean.SelectedServDataParserBean currentdata;

    /**
     * Status code from the cake-state response; a value of 1 selects LingCakeActivity, any other
     * value with a non-empty result selects HasOrderActivity.
     */
    private int code;
    /**
     * Result string from the cake-state response, passed on as KEY_VALUE to HasOrderActivity.
     */
    private String isDate;
    /**
     * Comment text of the last handled service. It is sent as KEY_MESSAGE, with null replaced by
     * an empty string at each use.
     */
    private String msg;

    /**
     * True only while a pull refresh waits for its response; the success and fail callbacks both
     * clear it, so onRefreshComplete runs once per pull.
     */
    private boolean ispull = false;
    private boolean refreshTodo = false;

    /**
     * Built in handleId as wmFlag + "," + ssFlag; for example, flags 1 and 0 give "1,0". It is
     * passed as KEY_TEXT to most targets.
     */
    private String syflag_jpflag;
    /**
     * extravalue is read from SP_MAIN_EXTRA on each load. servname is kept only for the gesture
     * path of id 49 and is read back for request code 1011.
     */
    private String extravalue, servname;

    /**
     * Maps an interface id to the URL returned by do3rdAuth. It lives as long as this activity
     * instance, so a second tap on the same type-2 service skips the auth request.
     */
    private LinkedHashMap<Integer, String> cachmap = new LinkedHashMap<Integer, String>();

    /**
     * Sent as KEY_FLAG to CompanyAuthActivity; nothing in this class changes it from 1.
     */
    private int usertype = 1;

    /**
     * 0 until the single-service auto-open has fired once; after that it stays 1, so later reloads
     * do not reopen the service.
     */
    private int goopen = 0;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_xcgl_app_tab);
    }

    /**
     * Suffix appended to the next URL opened. It is set from the pending extra value and reset to
     * "" after each launch, so it applies to one opening only.
     */
    private String param = "";

    @Override
    protected void initData() {
        showTitle("现场管理");
        listview = findViewById(R.id.listview);
        adapter = new TabXcglListDataAdapter();
        listview.setAdapter(adapter);
        // The adapter gets the same flag here that a tap on the "更多应用" item sets again.
        adapter.setMorexcclick(true);

        listview.setonRefreshListener(new MyListView.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // Marks the pull so the response callback, success or fail, can end the refresh
                // animation.
                ispull = true;
                getSelectedServ();
            }
        });


        adapter.setItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                UtilityTool.Logcat("点击");

                refreshTodo = true;

                // A tap does nothing when no login bean is stored.
                LoginParserBean loginParserBean = UtilityTool.getLoginParserBean();
                if (loginParserBean != null) {
                    // Only authState 1 lets the tap through to the services; any other value opens
                    // CompanyAuthActivity with request code 1 instead.
                    int authState = loginParserBean.getData().getAuthState();
                    // Routing uses the text shown in the row's name view, so the two special
                    // labels must match these strings exactly.
                    TextView item = view.findViewById(R.id.name);
                    if (authState == 1) {
                        if (item.getText().toString()
                                .equals("更多应用")) {
                            adapter.setMorexcclick(true);
                            adapter.notifyDataSetChanged();
                        } else if (item.getText().toString()
                                .equals("添加应用")) {
                            // Request code 1 makes onActivityResult reshow the progress dialog;
                            // the list itself reloads in onResume.
                            startActivityForResult(new Intent(XcglAppTabActivity.this, AddMoreCommonModelsActivity.class).putExtra("KEY_FLAG", 2), 1);
                        } else {
                            // The click position is used directly as the index into xcServerArray,
                            // so the adapter's row order must match that array.
                            if (adapter.getAppBean().getXcServerArray().size() > 0) {
                                SelectedServParserBean.SelectedServDataParserBean bean = adapter.getAppBean().getXcServerArray().get(position);
                                handleId(bean);
                            }

                        }
                    } else {
                        startActivityForResult(new Intent(XcglAppTabActivity.this, CompanyAuthActivity.class).putExtra("KEY_FLAG", usertype), 1);
                    }
                }
            }
        });

        // Shown before the first load, which onResume starts.
        showProgressDialog("请稍候...");
    }

    @Override
    protected void back() {
        // Delegates back to whichever host activity instance exists; the two checks are
        // independent, so both hosts' back() can run.
        if (MainActivity.getInstance() != null) {
            MainActivity.getInstance().back();
        }


        if (HandDeviceMainActivity.getInstance() != null) {
            HandDeviceMainActivity.getInstance().back();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1 comes from the add-app and company-auth screens. Only the dialog is shown
        // here, because onResume, which runs after returning, refetches the list.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            showProgressDialog("请稍候...");
        } else if (requestCode == 0 && resultCode == Activity.RESULT_OK) {


        } else if (requestCode == 1000 && resultCode == Activity.RESULT_OK) {
            if (data != null && data.getIntExtra("KEY_STATUS", 0) == 1) {
                startActivity(new Intent(this, FactoryMapActivity.class).putExtra("KEY_TEXT", syflag_jpflag));
            }
        } else if (requestCode == 1001 && resultCode == Activity.RESULT_OK) {
            if (data != null && data.getIntExtra("KEY_STATUS", 0) == 1) {
                startActivity(new Intent(this, OneCardMainActivity.class).putExtra("KEY_MESSAGE", msg != null ? msg : "").putExtra("KEY_TEXT", syflag_jpflag));
            }
        } else if (requestCode == 1002 && resultCode == Activity.RESULT_OK) {
            if (data != null && data.getIntExtra("KEY_STATUS", 0) == 1) {
                startActivity(new Intent(this, KaoqinSearchActivity.class).putExtra("KEY_MESSAGE", msg != null ? msg : "").putExtra("KEY_TEXT", syflag_jpflag));
            }
        } else if (requestCode == 1003 && resultCode == Activity.RESULT_OK) {
            if (data != null && data.getIntExtra("KEY_STATUS", 0) == 1) {
                // UserfullDate holds a millisecond timestamp as a string and must parse as a long.
                // If the time elapsed since it is at most 604800000 ms, DoorSearchActivity opens;
                // otherwise the user is sent to AuthLoginActivity with KEY_FROM 0.
                String date = ElementUtil.getStringFromMainSP(XcglAppTabActivity.this, "UserfullDate", "");
                if (!ElementUtil.isNull(date) && System.currentTimeMillis() - Long.valueOf(date) <= 604800000) {
                    startActivity(new Intent(XcglAppTabActivity.this, DoorSearchActivity.class));
                } else {
                    startActivity(new Intent(XcglAppTabActivity.this, AuthLoginActivity.class).putExtra("KEY_FROM", 0));
                }
            }
        } else if (requestCode == 1004 && resultCode == Activity.RESULT_OK) {
            if (data != null && data.getIntExtra("KEY_STATUS", 0) == 1) {
                startActivity(new Intent(XcglAppTabActivity.this, GongziActivity.class).putExtra("KEY_MESSAGE", msg != null ? msg : "").putExtra("KEY_TEXT", syflag_jpflag));
            }
        } else if (requestCode == 1005 && resultCode == Activity.RESULT_OK) {
            if (data != null && data.getIntExtra("KEY_STATUS", 0) == 1) {
                // Re-queries the cake state; the response picks the next screen.
                getCakeState();
            }
        } else if (requestCode == 1006 && resultCode == Activity.RESULT_OK) {
            if (data != null && data.getIntExtra("KEY_STATUS", 0) == 1) {
                // Repeats the web-service launch for currentdata after the gesture check, using
                // the same type 3, 2 and 4 split as the direct path in handleId.
                Intent intent = new Intent(XcglAppTabActivity.this, BrowserActivity.class);
                intent.putExtra("title", currentdata.getEnterpriseServ().getName()).putExtra("KEY_TEXT", syflag_jpflag);


                if (currentdata.getEnterpriseServ().getType() == 3) {
                    if (ElementUtil.isNotNull(currentdata.getEnterpriseServ().getUrl())) {
                        // Type 3 opens the configured URL plus param, then clears param so it is
                        // not reused.
                        intent.setData(Uri.parse(currentdata.getEnterpriseServ().getUrl().concat(param)));
                        startActivity(intent);
                        param = "";
                    } else {
                        showToastShort("链接不存在，请联系管理员");
                    }
                } else if (currentdata.getEnterpriseServ().getType() == 2) {
                    // Type 2 reuses a cached auth URL for this interface id; on a miss, do3rdAuth
                    // fetches one and caches it before opening.
                    String urlStr = cachmap.get(currentdata.getInterfaceId());
                    if (ElementUtil.isNotNull(urlStr)) {
                        intent.setData(Uri.parse(urlStr.concat(param)));
                        startActivity(intent);
                        param = "";
                    } else {
                        final int interfaceId = currentdata.getInterfaceId();
                        do3rdAuth(interfaceId, new DataCallbackListener() {

                            @Override
                            public void processData(int paramInt, Object paramObject) {
                                ThirdAuthParserBean authBean = (ThirdAuthParserBean) paramObject;
                                Uri datauri = Uri.parse(authBean.getData().getUrl().concat(param));
                                intent.setData(datauri);
                                cachmap.put(interfaceId, authBean.getData().getUrl());
                                startActivity(intent);
                                param = "";
                            }
                        });
                    }
                } else if (currentdata.getEnterpriseServ().getType() == 4) {
                    // Type 4 lets jwt build the URL from currentdata and a fresh token.
                    jwt(intent);
                }
            }
        } else if (requestCode == 1007 && resultCode == Activity.RESULT_OK) {
            if (data != null && data.getIntExtra("KEY_STATUS", 0) == 1) {
                startActivity(new Intent(XcglAppTabActivity.this, XTListActivity.class).putExtra("KEY_MESSAGE", msg != null ? msg : "").putExtra("KEY_TEXT", syflag_jpflag));
            }
        } else if (requestCode == 1008 && resultCode == Activity.RESULT_OK) {
            if (data != null && data.getIntExtra("KEY_STATUS", 0) == 1) {
                startActivity(new Intent(XcglAppTabActivity.this, LisenceTypeActivity.class).putExtra("KEY_MESSAGE", msg != null ? msg : "").putExtra("KEY_TEXT", syflag_jpflag));
            }
        } else if (requestCode == 1009 && resultCode == Activity.RESULT_OK) {
            if (data != null && data.getIntExtra("KEY_STATUS", 0) == 1) {
                startActivity(new Intent(XcglAppTabActivity.this, FightWarActivity.class).putExtra("KEY_MESSAGE", msg != null ? msg : "").putExtra("KEY_TEXT", syflag_jpflag));
            }
        } else if (requestCode == 1010 && resultCode == Activity.RESULT_OK) {
            if (data != null && data.getIntExtra("KEY_STATUS", 0) == 1) {
                startActivity(new Intent(XcglAppTabActivity.this, OneCardMainActivity2_0.class).putExtra("KEY_MESSAGE", msg != null ? msg : "").putExtra("KEY_TEXT", syflag_jpflag));
            }
        } else if (requestCode == 1011 && resultCode == Activity.RESULT_OK) {
            if (data != null && data.getIntExtra("KEY_STATUS", 0) == 1) {
                // Uses the servname saved just before the gesture check as KEY_NAME.
                startActivity(new Intent(XcglAppTabActivity.this, AreaCameraList2_0Activity.class).putExtra("KEY_NAME", servname));
            }
        } else if (requestCode == 1012 && resultCode == Activity.RESULT_OK) {
            if (data != null && data.getIntExtra("KEY_STATUS", 0) == 1) {
                startActivity(new Intent(XcglAppTabActivity.this, HdMsgListActivity.class).putExtra("KEY_MESSAGE", msg != null ? msg : "").putExtra("KEY_TEXT", syflag_jpflag));
            }
        } else if (requestCode == 1015 && resultCode == Activity.RESULT_OK) {
            if (data != null && data.getIntExtra("KEY_STATUS", 0) == 1) {
                startActivity(new Intent(XcglAppTabActivity.this, ReceiveMoneyListActivity.class).putExtra("KEY_MESSAGE", msg != null ? msg : "").putExtra("KEY_TEXT", syflag_jpflag));
            }
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs every time the screen returns to the foreground, so coming back from any launched
        // screen reloads the list and can act on a pending remark.
        getSelectedServ();
    }

    /**
     * Fetches the cake state for the logged-in user and opens HasOrderActivity or LingCakeActivity
     * based on the response code and result.
     */
    private void getCakeState() {
        LinkedHashMap<String, Object> parame = new LinkedHashMap<String, Object>();
        // The token is the device id; if getDeviceId throws, the fixed string "android_monitor" is
        // sent instead. getSelectedServ and jwt build their parameters the same way.
        parame.put("userId", UtilityTool.getLoginParserBean().getData().getId());
        try {
            parame.put("token", UtilityTool.getDeviceId());
        } catch (Exception e) {
            parame.put("token", "android_monitor");
        }
        RequestBean reBean = new RequestBean();
        reBean.setRequestDataMap(parame);
        reBean.setParseClass(CakeStateParserBean.class);
        ServerUtil.getCakeState(reBean, new DataCallbackListener() {

            @Override
            public void processData(int paramInt, Object paramObject) {
                // The response goes through RunMainThread with the callback's status int, which
                // chooses between Success and fail.
                RunMainThread(paramInt, new SuccessListener() {

                    @Override
                    public void Success() {
                        CakeStateParserBean parserBean = (CakeStateParserBean) paramObject;
                        // Only the code "0000" with non-null data is acted on; any other code
                        // shows the server's text.
                        if ("0000".equals(parserBean.getCode())) {
                            if (parserBean.getData() != null) {
                                code = parserBean.getData().getCode();
                                isDate = parserBean.getData().getResult();
                                // 饼数量
                                ElementUtil.saveIntToMainSP(XcglAppTabActivity.this, "SP_MAIN_BIRTHDAY_NUMS", parserBean.getData().getRc());
                                // A non-empty result with code other than 1 opens
                                // HasOrderActivity. Code 1 always opens LingCakeActivity, even
                                // when a result is present, because the first test fails.
                                if (ElementUtil.isNotNull(isDate) && code != 1) {
                                    startActivity(new Intent(XcglAppTabActivity.this, HasOrderActivity.class).putExtra("KEY_VALUE", isDate).putExtra("KEY_STATUS", code).putExtra("KEY_FLAG", parserBean.getData().getRc()).putExtra("KEY_MESSAGE", msg != null ? msg : "").putExtra("KEY_TEXT", syflag_jpflag));
                                } else if (code == 1) {
                                    //当前年份拼接生日的月日
                                    String destDateString = UtilityTool.getDefineDayDateString(System.currentTimeMillis(), "yyyy-");
                                    String defineDayDateString = UtilityTool.getDefineDayDateString(UtilityTool.getLoginParserBean().getData().getBirthday(), "MM-dd");
                                    // Request code 0 is ignored by onActivityResult, so nothing
                                    // follows when LingCakeActivity returns.
                                    startActivityForResult(new Intent(XcglAppTabActivity.this, LingCakeActivity.class).putExtra("KEY_VALUE", destDateString.concat(defineDayDateString)).putExtra("KEY_STATUS", code).putExtra("KEY_MESSAGE", msg != null ? msg : "").putExtra("KEY_TEXT", syflag_jpflag), 0);
                                }
                            }
                        } else {
                            showToastShort(parserBean.getText());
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
     * Loads the user's selected services into the adapter, auto-opens a lone service once, and
     * opens any service named by a pending remark.
     */
    private void getSelectedServ() {
        LinkedHashMap<String, Object> parame = new LinkedHashMap<String, Object>();
        parame.put("userId", UtilityTool.getLoginParserBean().getData().getId());
        try {
            parame.put("token", UtilityTool.getDeviceId());
        } catch (Exception e) {
            parame.put("token", "android_monitor");
        }
        RequestBean reBean = new RequestBean();
        reBean.setRequestDataMap(parame);
        reBean.setParseClass(SelectedServParserBean.class);
        ServerUtil.getSelectedServ(reBean, new DataCallbackListener() {

            @Override
            public void processData(int paramInt, Object paramObject) {
                RunMainThread(paramInt, new SuccessListener() {

                    @Override
                    public void Success() {
                        // Ends the pull refresh before the code check, so the indicator stops even
                        // for a non-"0000" response.
                        if (ispull) {
                            ispull = false;
                            listview.onRefreshComplete();
                        }

                        SelectedServParserBean parserBean = (SelectedServParserBean) paramObject;

                        if ("0000".equals(parserBean.getCode())) {

                            // The new bean replaces the adapter's data before initArray runs. Taps
                            // and the auto-open read getXcServerArray, which is consulted only
                            // after initArray.
                            adapter.setAppBean(parserBean);
                            adapter.notifyDataSetChanged();

                            adapter.getAppBean().initArray();

                            // Auto-opens when exactly one service is present. For example, a
                            // one-entry list opens it on the first load; after returning, onResume
                            // reloads, but goopen is 1, so nothing reopens.
                            if (goopen == 0 && adapter.getAppBean().getXcServerArray().size() == 1) {
                                goopen = 1;
                                SelectedServParserBean.SelectedServDataParserBean bean = adapter.getAppBean().getXcServerArray().get(0);
                                handleId(bean);
                            }


                        }

                        // A pending remark names a service to open on this load. This block runs
                        // whatever code the response carried, and it scans parserBean.getData(),
                        // not xcServerArray.
                        String remark = ElementUtil.getStringFromMainSP(App.getContext(), "SP_MAIN_REMARK");
                        extravalue = ElementUtil.getStringFromMainSP(App.getContext(), "SP_MAIN_EXTRA");
                        if (ElementUtil.isNotNull(remark)) {
                            for (SelectedServParserBean.SelectedServDataParserBean bean : parserBean.getData()) {
                                if (bean.getEnterpriseServ().getName().equals(remark)) {
                                    if (ElementUtil.isNotNull(extravalue)) {
                                        // For example, an extra of "abc" gives param "&extra=abc",
                                        // so the opened URL must already carry a query for the
                                        // suffix to join it.
                                        param = "&extra=".concat(extravalue);
                                    }
                                    handleId(bean);
                                    // Both keys are removed after the match, but remark was read
                                    // once, so a later bean with the same name in this loop is
                                    // also handled.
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
     * Opens the screen for one service. It records a use, stores the service's flags and comment,
     * and routes by interface id, with or without a gesture check. Ids 4, 1, 2, 5, 3, 41, 42, 19,
     * 48, 49, 73 and 87 use codes 1000, 1001, 1002, 1003, 1004, 1007, 1008, 1009, 1010, 1011, 1012
     * and 1015; any other id takes the web path with code 1006.
     */
    private void handleId(SelectedServParserBean.SelectedServDataParserBean bean) {
        UtilityTool.Logcat("应用ID：" + bean.getInterfaceId());

        refreshTodo = true;

        // The gesture list is stored per account under this key; it holds interface ids wrapped in
        // '&'.
        String gusetureString = ElementUtil.getStringFromMainSP(App.getContext(), "SP_MAIN_GESTURE_Service".concat(UtilityTool.getLoginParserBean().getData().getAccount()));

        // Increments the use count, and writes the bean back into the stored service bean only
        // when indexOf finds it there.
        bean.setUsecount(bean.getUsecount() + 1);

        SelectedServParserBean s = UtilityTool.getServiceAppBean();
        int index = s.getData().indexOf(bean);
        if (index >= 0) {
            s.getData().set(index, bean);
            UtilityTool.setServiceAppBean(s);
        }


        // These two values are read later by onActivityResult, so they must be set before any
        // gesture activity starts.
        syflag_jpflag = bean.getEnterpriseServ().getWmFlag() + "," + bean.getEnterpriseServ().getSsFlag();

        msg = bean.getEnterpriseServ().getComment();

        if (bean.getInterfaceId() == 4) {
            // Looks for the id wrapped in '&'. For id 4 it searches "&4&", so a stored "&42&" does
            // not match id 4.
            if (gusetureString.contains("&".concat(bean.getInterfaceId() + "").concat("&"))) {
                // After verification, request 1000 reopens FactoryMapActivity in onActivityResult.
                startActivityForResult(new Intent(XcglAppTabActivity.this, GestureVerifyActivity.class), 1000);
            } else {
                startActivity(new Intent(XcglAppTabActivity.this, FactoryMapActivity.class).putExtra("KEY_MESSAGE", msg != null ? msg : "").putExtra("KEY_TEXT", syflag_jpflag));
            }
        } else if (bean.getInterfaceId() == 42) {
            msg = bean.getEnterpriseServ().getComment();
            if (gusetureString.contains("&".concat(bean.getInterfaceId() + "").concat("&"))) {
                startActivityForResult(new Intent(XcglAppTabActivity.this, GestureVerifyActivity.class), 1008);
            } else {
                startActivity(new Intent(XcglAppTabActivity.this, LisenceTypeActivity.class).putExtra("KEY_MESSAGE", msg != null ? msg : "").putExtra("KEY_TEXT", syflag_jpflag));
            }
        } else if (bean.getInterfaceId() == 1) {
            msg = bean.getEnterpriseServ().getComment();
            if (gusetureString.contains("&".concat(bean.getInterfaceId() + "").concat("&"))) {
                startActivityForResult(new Intent(XcglAppTabActivity.this, GestureVerifyActivity.class), 1001);
            } else {
                startActivity(new Intent(XcglAppTabActivity.this, OneCardMainActivity.class).putExtra("KEY_MESSAGE", msg != null ? msg : "").putExtra("KEY_TEXT", syflag_jpflag));
            }

        } else if (bean.getInterfaceId() == 48) {
            msg = bean.getEnterpriseServ().getComment();
            if (gusetureString.contains("&".concat(bean.getInterfaceId() + "").concat("&"))) {
                startActivityForResult(new Intent(XcglAppTabActivity.this, GestureVerifyActivity.class), 1010);
            } else {
                startActivity(new Intent(XcglAppTabActivity.this, OneCardMainActivity2_0.class).putExtra("KEY_MESSAGE", msg != null ? msg : "").putExtra("KEY_TEXT", syflag_jpflag));
            }

        } else if (bean.getInterfaceId() == 49) {
            msg = bean.getEnterpriseServ().getComment();
            if (gusetureString.contains("&".concat(bean.getInterfaceId() + "").concat("&"))) {
                servname = bean.getEnterpriseServ().getName();
                startActivityForResult(new Intent(XcglAppTabActivity.this, GestureVerifyActivity.class), 1011);
            } else {
                // Opens the camera list with KEY_NAME, as request code 1011 does after the gesture.
                startActivity(new Intent(XcglAppTabActivity.this, AreaCameraList2_0Activity.class).putExtra("KEY_NAME", bean.getEnterpriseServ().getName()));
            }

        } else if (bean.getInterfaceId() == 2) {
            msg = bean.getEnterpriseServ().getComment();
            if (gusetureString.contains("&".concat(bean.getInterfaceId() + "").concat("&"))) {
                startActivityForResult(new Intent(XcglAppTabActivity.this, GestureVerifyActivity.class), 1002);
            } else {
                startActivity(new Intent(XcglAppTabActivity.this, KaoqinSearchActivity.class).putExtra("KEY_MESSAGE", msg != null ? msg : "").putExtra("KEY_TEXT", syflag_jpflag));
            }
        } else if (bean.getInterfaceId() == 5) {
            // Id 5 follows the same date rule as request code 1003, but here it also passes
            // KEY_MESSAGE to DoorSearchActivity.
            if (gusetureString.contains("&".concat(bean.getInterfaceId() + "").concat("&"))) {
                startActivityForResult(new Intent(XcglAppTabActivity.this, GestureVerifyActivity.class), 1003);
            } else {
                String date = ElementUtil.getStringFromMainSP(XcglAppTabActivity.this, "UserfullDate", "");
                if (!ElementUtil.isNull(date) && System.currentTimeMillis() - Long.valueOf(date) <= 604800000) {
                    startActivity(new Intent(XcglAppTabActivity.this, DoorSearchActivity.class).putExtra("KEY_MESSAGE", msg != null ? msg : ""));
                } else {
                    startActivity(new Intent(XcglAppTabActivity.this, AuthLoginActivity.class).putExtra("KEY_FROM", 0));
                }
            }
        } else if (bean.getInterfaceId() == 3) {
            msg = bean.getEnterpriseServ().getComment();
            if (gusetureString.contains("&".concat(bean.getInterfaceId() + "").concat("&"))) {
                startActivityForResult(new Intent(XcglAppTabActivity.this, GestureVerifyActivity.class), 1004);
            } else {
                startActivity(new Intent(XcglAppTabActivity.this, GongziActivity.class).putExtra("KEY_MESSAGE", msg != null ? msg : "").putExtra("KEY_TEXT", syflag_jpflag));
            }

        } else if (bean.getInterfaceId() == 41) {
            msg = bean.getEnterpriseServ().getComment();
            if (gusetureString.contains("&".concat(bean.getInterfaceId() + "").concat("&"))) {
                startActivityForResult(new Intent(XcglAppTabActivity.this, GestureVerifyActivity.class), 1007);
            } else {
                startActivity(new Intent(XcglAppTabActivity.this, XTListActivity.class).putExtra("KEY_MESSAGE", msg != null ? msg : "").putExtra("KEY_TEXT", syflag_jpflag));
            }
        } else if (bean.getInterfaceId() == 19) {
            msg = bean.getEnterpriseServ().getComment();
            if (gusetureString.contains("&".concat(bean.getInterfaceId() + "").concat("&"))) {
                startActivityForResult(new Intent(XcglAppTabActivity.this, GestureVerifyActivity.class), 1009);
            } else {
                startActivity(new Intent(XcglAppTabActivity.this, FightWarActivity.class).putExtra("KEY_MESSAGE", msg != null ? msg : "").putExtra("KEY_TEXT", syflag_jpflag));
            }
        } else if (bean.getInterfaceId() == 73) {
            msg = bean.getEnterpriseServ().getComment();
            if (gusetureString.contains("&".concat(bean.getInterfaceId() + "").concat("&"))) {
                startActivityForResult(new Intent(XcglAppTabActivity.this, GestureVerifyActivity.class), 1012);
            } else {
                startActivity(new Intent(XcglAppTabActivity.this, HdMsgListActivity.class).putExtra("KEY_MESSAGE", msg != null ? msg : "").putExtra("KEY_TEXT", syflag_jpflag));
            }
        } else if (bean.getInterfaceId() == 87) {
            msg = bean.getEnterpriseServ().getComment();
            if (gusetureString.contains("&".concat(bean.getInterfaceId() + "").concat("&"))) {
                startActivityForResult(new Intent(XcglAppTabActivity.this, GestureVerifyActivity.class), 1015);
            } else {
                startActivity(new Intent(XcglAppTabActivity.this, ReceiveMoneyListActivity.class).putExtra("KEY_MESSAGE", msg != null ? msg : "").putExtra("KEY_TEXT", syflag_jpflag));
            }

        } else {
            // When pressTimes() returns true, no web service is opened, though saveOptlog below
            // still runs.
            if (!pressTimes()) {
                // Set before both branches, because the 1006 result and the jwt callback read it
                // instead of bean.
                currentdata = bean;
                if (gusetureString.contains("&".concat(bean.getInterfaceId() + "").concat("&"))) {
                    startActivityForResult(new Intent(XcglAppTabActivity.this, GestureVerifyActivity.class), 1006);
                } else {
                    Intent intent = new Intent(XcglAppTabActivity.this, BrowserActivity.class);
                    intent.putExtra("title", bean.getEnterpriseServ().getName()).putExtra("KEY_MESSAGE", msg != null ? msg : "").putExtra("KEY_TEXT", syflag_jpflag);
                    // Type picks how the URL is obtained: 3 is the configured URL, 2 comes from
                    // third-party auth, 4 needs a JWT, and any other type only shows a toast.
                    if (bean.getEnterpriseServ().getType() == 3) {//直接加开网页
                        if (ElementUtil.isNotNull(bean.getEnterpriseServ().getUrl())) {
                            intent.setData(Uri.parse(bean.getEnterpriseServ().getUrl().concat(param)));
                            startActivity(intent);
                            param = "";
                        } else {
                            showToastShort("链接不存在，请联系管理员");
                        }
                    } else if (bean.getEnterpriseServ().getType() == 2) {//第三方认证获取链接，结果按应用ID缓存

                        UtilityTool.Logcat("currentdata.getInterfaceId():" + bean.getInterfaceId());
                        String urlStr = cachmap.get(bean.getInterfaceId());
                        // Interface id 47 also passes a colour resource id as KEY_VALUE to
                        // BrowserActivity.
                        if (bean.getInterfaceId() == 47) {
                            intent.putExtra("KEY_VALUE", R.color.title_selected);
                        }
                        if (ElementUtil.isNotNull(urlStr)) {
                            intent.setData(Uri.parse(urlStr.concat(param)));
                            startActivity(intent);
                            param = "";
                        } else {
                            // The id is copied into a final local so the callback caches under the
                            // tapped service.
                            final int interfaceId = bean.getInterfaceId();
                            do3rdAuth(interfaceId, new DataCallbackListener() {

                                @Override
                                public void processData(int paramInt, Object paramObject) {
                                    ThirdAuthParserBean authBean = (ThirdAuthParserBean) paramObject;
                                    Uri datauri = Uri.parse(authBean.getData().getUrl().concat(param));
                                    intent.setData(datauri);
                                    // The cache key is the id of the service tapped, even if
                                    // currentdata has changed since.
                                    cachmap.put(interfaceId, authBean.getData().getUrl());
                                    startActivity(intent);
                                    param = "";
                                }
                            });

                        }
                    } else if (bean.getEnterpriseServ().getType() == 4) { //先获取jwt，再带token打开网页
                        UtilityTool.Logcat("currentdata.getEnterpriseServ().getType()：" + bean.getEnterpriseServ().getType());
                        // Type 4 needs a non-empty configured URL; jwt appends the token and param
                        // to it.
                        if (ElementUtil.isNotNull(bean.getEnterpriseServ().getUrl())) {
                            jwt(intent);
                        } else {
                            showToastShort("链接不存在，请联系管理员");
                        }
                    } else {
                        showToastShort("软件还在开发中...");
                    }
                }
            }
        }
        if (bean.getEnterpriseServ() != null) {
            // Logs the service name for every id, after whichever branch ran.
            saveOptlog(bean.getEnterpriseServ().getName());
        }
    }


    /**
     * Requests a JWT for the user, stores it under SP_MAIN_JWT_TOKEN, and opens the given browser
     * intent on currentdata's URL with the token attached.
     */
    private void jwt(Intent intent) {
        showProgressDialog("正在认证中...");
        LinkedHashMap<String, Object> parame = new LinkedHashMap<String, Object>();
        parame.put("userId", UtilityTool.getLoginParserBean().getData().getId());
        try {
            parame.put("token", UtilityTool.getDeviceId());
        } catch (Exception e) {
            parame.put("token", "android_monitor");
        }
        RequestBean reBean = new RequestBean();
        reBean.setRequestDataMap(parame);
        reBean.setParseClass(BaseDataParserBean.class);
        ServerUtil.jwt(reBean, new DataCallbackListener() {

            @Override
            public void processData(int paramInt, Object paramObject) {
                RunMainThread(paramInt, new SuccessListener() {

                    @Override
                    public void Success() {
                        BaseDataParserBean baseDataParserBean = (BaseDataParserBean) paramObject;

                        if ("0000".equals(baseDataParserBean.getCode())) {
                            // The token is saved and then read back, so the value used is the one
                            // in storage; an empty read-back shows a toast instead of opening
                            // anything.
                            ElementUtil.saveStringToMainSP(App.getContext(), "SP_MAIN_JWT_TOKEN", baseDataParserBean.getData());
                            String token = ElementUtil.getStringFromMainSP(App.getContext(), "SP_MAIN_JWT_TOKEN");

                            if (ElementUtil.isNotNull(token)) {
                                // Builds the URL from the configured URL, "?token=", the token, an
                                // optional "#/index" and param. With URL ".../app", token "t", id
                                // 72 and param "&extra=abc", the result is
                                // ".../app?token=t#/index&extra=abc".
                                String url = currentdata.getEnterpriseServ().getUrl().concat("?token=").concat(token);

                                UtilityTool.Logcat("应用ID：" + currentdata.getInterfaceId());

                                if (currentdata.getInterfaceId() == 72) {
                                    url = url.concat("#/index");
                                }

                                url = url.concat(param);
                                Uri datauri = Uri.parse(url);

                                intent.setData(datauri);
                                // The token also goes as KEY_HEAD, besides being in the URL.
                                intent.putExtra("KEY_HEAD", token);
                                startActivity(intent);
                                // Clears param so the extra applies to this one launch only.
                                param = "";
                            } else {
                                showToastShort("未获取到统一认证token");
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

}
