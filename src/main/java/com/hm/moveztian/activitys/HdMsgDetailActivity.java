/*
 * Shows one event's details, passed in as a serialized item, and runs on-site sign-in and sign-off
 * by scanning QR codes. The two buttons open the scanner with request codes 0 and 1.
 * onActivityResult parses the scanned text as JSON into SignParam and checks that it belongs to
 * this event. It then either posts straight to signIn or signOff, or asks for confirmation in a
 * dialog first. A successful post opens HdScanResultActivity with request code 2, and its OK
 * result triggers signCount, which refreshes the two count labels that also open the sign list
 * screen.
 */
package com.hm.moveztian.activitys;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.hm.moveztian.R;
import com.hm.moveztian.adapters.HdMsgListDataAdapter;
import com.hm.moveztian.domains.ArticleStreamParserBean;
import com.hm.moveztian.domains.BaseParserBean;
import com.hm.moveztian.domains.HdmsgParserBean;
import com.hm.moveztian.domains.SignCountParserBean;
import com.hm.moveztian.sankit.DefinedActivity;
import com.hm.moveztian.utils.DialogUtil;
import com.hm.moveztian.utils.LoadLocalImageUtil;
import com.hm.moveztian.utils.ServerUtil;
import com.hm.moveztian.utils.UtilityTool;
import com.hm.moveztian.wegits.RatioImageView;
import com.huawei.hms.ml.scan.HmsScan;
import com.lornera.elementlib.control.listener.DataCallbackListener;
import com.lornera.elementlib.control.listener.SuccessListener;
import com.lornera.elementlib.domain.RequestBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.LinkedHashMap;

public class HdMsgDetailActivity extends BasicActivity {

    private TextView content, hdtime, state, selCompany, singletitle, tip_Tv, signInlist, signoffList;
    private RatioImageView img;
    private ListView listview;
    /**
     * Read from the "KEY_OBJECT" extra in initView; its id scopes every scan check and server
     * request in this class.
     */
    private HdmsgParserBean.HdmsgParserItemBean itemBean;
    /**
     * Starts at 1; refreshUI steps it back after an empty page.
     */
    private int pageNo = 1;
    private ArticleStreamParserBean data = new ArticleStreamParserBean();
    private LinearLayout sellay, loadmore;
    private View footer, header;
    private ProgressBar progressBar;
    private HdMsgListDataAdapter adapter;
    private int lastItem;

    /**
     * Switches the tip between the end-of-list text and the hidden load-more state, depending on
     * whether the last page came back empty. An empty page undoes the page advance: for example,
     * an empty page 3 leaves pageNo at 2. Page 1 is never lowered, so pageNo stays at least 1.
     */
    private void refreshUI(ArticleStreamParserBean data) {
        if (data.getData().size() == 0) {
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
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activityhddetailmsg);
        showBack();
        showTitle("活动管理");
        // The launching screen must put this extra, since itemBean is dereferenced right below and
        // again in initData.
        itemBean = (HdmsgParserBean.HdmsgParserItemBean) getIntent().getSerializableExtra("KEY_OBJECT");
        img = (RatioImageView) findViewById(R.id.img);
        content = (TextView) findViewById(R.id.content);
        hdtime = (TextView) findViewById(R.id.hdtime);
        state = (TextView) findViewById(R.id.state);

        signInlist = (TextView) findViewById(R.id.signInlist);
        signoffList = (TextView) findViewById(R.id.signoffList);

        // Both buttons open the same scanner; only the request code tells onActivityResult whether
        // the flow is sign-in (0) or sign-off (1).
        Button signIn = (Button) findViewById(R.id.signIn);
        Button signoff = (Button) findViewById(R.id.signoff);

        signIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent openCameraIntent = new Intent(HdMsgDetailActivity.this, DefinedActivity.class);
                // 启动并获取返回值，requestCode可以自定义
                startActivityForResult(openCameraIntent, 0);
            }
        });

        signoff.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent openCameraIntent = new Intent(HdMsgDetailActivity.this, DefinedActivity.class);
                // 启动并获取返回值，requestCode可以自定义
                startActivityForResult(openCameraIntent, 1);
            }
        });

        content.setText(itemBean.getContent());
        // Shown as "start — end" using the raw strings from the item.
        hdtime.setText(itemBean.getStartTime() + " — " + itemBean.getEndTime());
        ImageLoader.getInstance().displayImage(UtilityTool.getImageUrl(itemBean.getImg()), img,
                LoadLocalImageUtil.getInstance().getOptionsnormal());
        // Only the codes "0", "1" and "2" get a label; any other value leaves the state text as
        // the layout set it.
        switch (itemBean.getState()) {
            case "0":
                state.setText("未开始");
                break;
            case "1":
                state.setText("进行中");
                break;
            case "2":
                state.setText("已完成");
                break;
            default:
                break;
        }
    }

    /**
     * Target for the JSON inside a scanned QR code. Gson fills each field from the JSON key of the
     * same name, and a missing key leaves that field null.
     */
    class SignParam {
        private String activityId, authState, code, id;

        public String getActivityId() {
            return activityId;
        }

        public String getAuthState() {
            return authState;
        }

        public String getCode() {
            return code;
        }

        public String getId() {
            return id;
        }

        public void setActivityId(String activityId) {
            this.activityId = activityId;
        }

        public void setAuthState(String authState) {
            this.authState = authState;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public void setId(String id) {
            this.id = id;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //receive result after DefinedActivity closed
        if (requestCode == 0 && resultCode == RESULT_OK) {
            // A null scan result means nothing was read, so the whole branch is skipped without a
            // message.
            HmsScan obj = data.getParcelableExtra("scanResult");
            if (obj != null) {
                String result = obj.originalValue;
                try {
                    // Text that is not valid JSON makes Gson throw. A JSON object without
                    // activityId or authState makes the equals calls below throw
                    // NullPointerException. Both cases land in the catch and show the format-error
                    // toast with the raw scanned text.
                    SignParam param = new Gson().fromJson(result, SignParam.class);
                    // Codes issued for a different event are refused here before any request is
                    // sent.
                    if (param.getActivityId().equals(itemBean.getId())) {
                        // In the sign-in flow, a code whose authState is "3" is not posted; it
                        // opens the confirmation dialog instead. Any other authState goes straight
                        // to signIn with that same state.
                        if (param.getAuthState().equals("3")) {
                            Dialog dialog = DialogUtil.showSelfDefineViewDialogCenter(HdMsgDetailActivity.this,
                                    R.layout.signdialog);
                            setSignDialog(0, dialog, param);
                            dialog.show();
                        } else {
                            signIn(param.getId(), param.getAuthState());
                        }
                    } else {
                        showToastShort("该二维码不是本次活动二维码，请正确出示，谢谢！！");
                    }
                } catch (Exception e) {
                    // Unlike the sign-off branch, this toast also prepends the exception message.
                    showToastShort(e.getMessage() + "扫码内容格式有误，请重新扫描" + obj.originalValue);
                }
            }
        } else if (requestCode == 1 && resultCode == RESULT_OK) {
            HmsScan obj = data.getParcelableExtra("scanResult");
            if (obj != null) {
                String result = obj.originalValue;
                try {
                    SignParam param = new Gson().fromJson(result, SignParam.class);
                    if (param.getActivityId().equals(itemBean.getId())) {
                        // Mirror of the sign-in branch: in the sign-off flow, authState "2" opens
                        // the dialog and every other state is posted to signOff unchanged.
                        if (param.getAuthState().equals("2")) {
                            Dialog dialog = DialogUtil.showSelfDefineViewDialogCenter(this, R.layout.signdialog);
                            setSignDialog(1, dialog, param);
                            dialog.show();
                        } else {
                            signOff(param.getId(), param.getAuthState());
                        }
                    } else {
                        showToastShort("该二维码不是本次活动二维码，请正确出示，谢谢！！");
                    }
                } catch (Exception e) {
                    showToastShort("扫码内容格式有误，请重新扫描" + obj.originalValue);
                }
            }
        } else if (requestCode == 2 && resultCode == RESULT_OK) {
            signCount(itemBean.getId());
        }
    }

    /**
     * Fills the dialog message from authState and wires its two buttons. type is the request code
     * of the flow, 0 for sign-in and 1 for sign-off. Both buttons dismiss the dialog.
     */
    private void setSignDialog(int type, Dialog dialog, SignParam param) {
        TextView content = (TextView) dialog.findViewById(R.id.content);
        if (param.getAuthState().equals("3")) {
            content.setText("该二维码是本次活动签退码，请现场确认是否要离开？");
        } else if (param.getAuthState().equals("2")) {
            content.setText("该二维码是本次活动签到码，请现场确认是否要离开？");
        }
        Button sign = (Button) dialog.findViewById(R.id.OkBtn);
        Button cancel = (Button) dialog.findViewById(R.id.cancel_action);
        sign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both pairings that onActivityResult sends here end in signOff with authState
                // "3". The toast branch runs only if type and authState do not pair that way.
                if (type == 0 && param.getAuthState().equals("3")) {
                    signOff(param.getId(), "3");
                } else if (type == 1 && param.getAuthState().equals("2")) {
                    signOff(param.getId(), "3");
                } else {
                    showToastShort(param.toString());
                }
                dialog.dismiss();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Posts the event id. On code "0000" with data, it writes the counts as fractions: signInlist
     * gets signed-in over total, and signoffList gets signed-off over signed-in. For example, 40
     * in, 50 total and 12 off give "40/50" and "12/40". Any other code, or missing data, shows the
     * server's text instead.
     */
    private void signCount(final String activityId) {
        showProgressDialog("请稍候...");
        LinkedHashMap<String, Object> requestDataMap = new LinkedHashMap<String, Object>();
        requestDataMap.put("activityId", activityId);

        RequestBean requestBean = new RequestBean();
        requestBean.setRequestDataMap(requestDataMap);
        requestBean.setParseClass(SignCountParserBean.class);

        ServerUtil.signCount(requestBean, new DataCallbackListener() {
            @Override
            public void processData(final int status, final Object result) {
                // The callback hands status to RunMainThread, so the view updates run inside
                // Success. fail has an empty body in this class.
                RunMainThread(status, new SuccessListener() {
                    @Override
                    public void Success() {
                        SignCountParserBean bean = (SignCountParserBean) result;
                        if ("0000".equals(bean.getCode()) && bean.getData() != null) {
                            signInlist.setText(bean.getData().getSignInCount() + "/" + bean.getData().getAllCount());
                            signoffList.setText(bean.getData().getSignOffCount() + "/" + bean.getData().getSignInCount());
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
     * Posts the scanned record id with its authState. Only code "0000" counts as success; it opens
     * HdScanResultActivity with that id under request code 2, and its OK result makes
     * onActivityResult reload the counts.
     */
    private void signIn(final String id, final String authState) {
        showProgressDialog("请稍候...");
        LinkedHashMap<String, Object> requestDataMap = new LinkedHashMap<String, Object>();
        requestDataMap.put("id", id);
        requestDataMap.put("authState", authState);

        RequestBean requestBean = new RequestBean();
        requestBean.setRequestDataMap(requestDataMap);
        requestBean.setParseClass(BaseParserBean.class);

        ServerUtil.signIn(requestBean, new DataCallbackListener() {
            @Override
            public void processData(final int status, final Object result) {
                RunMainThread(status, new SuccessListener() {
                    @Override
                    public void Success() {
                        BaseParserBean bean = (BaseParserBean) result;
                        if ("0000".equals(bean.getCode())) {
                            startActivityForResult(
                                    new Intent(HdMsgDetailActivity.this, HdScanResultActivity.class).putExtra("KEY_ID",
                                            id),
                                    2);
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
     * Same request shape and result handling as signIn, but sent through ServerUtil.signOff. The
     * confirmation dialog also routes here, always with authState "3".
     */
    private void signOff(final String id, final String authState) {
        showProgressDialog("请稍候...");
        LinkedHashMap<String, Object> requestDataMap = new LinkedHashMap<String, Object>();
        requestDataMap.put("id", id);
        requestDataMap.put("authState", authState);

        RequestBean requestBean = new RequestBean();
        requestBean.setRequestDataMap(requestDataMap);
        requestBean.setParseClass(BaseParserBean.class);

        ServerUtil.signOff(requestBean, new DataCallbackListener() {
            @Override
            public void processData(final int status, final Object result) {
                RunMainThread(status, new SuccessListener() {
                    @Override
                    public void Success() {
                        BaseParserBean bean = (BaseParserBean) result;
                        if ("0000".equals(bean.getCode())) {
                            startActivityForResult(
                                    new Intent(HdMsgDetailActivity.this, HdScanResultActivity.class).putExtra("KEY_ID",
                                            id),
                                    2);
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
     * Loads the counts at once and makes both count labels open HdMsgSignListActivity for this
     * event. It relies on itemBean and the labels that initView set up.
     */
    @Override
    protected void initData() {
        signCount(itemBean.getId());
        signInlist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // KEY_INFO carries the label's current fraction with a prefix, so it shows
                // whatever the last signCount wrote. KEY_TYPE is "0" from this label and "1" from
                // the sign-off label.
                startActivityForResult(
                        new Intent(HdMsgDetailActivity.this, HdMsgSignListActivity.class).putExtra("KEY_ID",
                                itemBean.getId()).  putExtra("KEY_TITLE", itemBean.getContent()).putExtra("KEY_INFO", "已签到：" + signInlist.getText().toString())
                                .putExtra("KEY_TYPE", "0"),
                        3);
            }
        });
        signoffList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses request code 3 like the sign-in list; onActivityResult has no branch for
                // it, so returning from either list does not reload the counts.
                startActivityForResult(
                        new Intent(HdMsgDetailActivity.this, HdMsgSignListActivity.class).putExtra("KEY_ID", itemBean.getId()).  putExtra("KEY_TITLE", itemBean.getContent())
                                .putExtra("KEY_INFO", "已离开：" + signoffList.getText().toString()).putExtra("KEY_TYPE", "1"),
                        3);
            }
        });

    }
}
