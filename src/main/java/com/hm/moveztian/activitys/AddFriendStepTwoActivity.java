/*
 * Searches for a user by mobile number and opens the profile screen for the match. The keyboard's
 * search action checks the text and calls getUserByPhone. That method flattens the reply into an
 * eight-slot string array for AddFriendStepThreeByPhoneActivity, or shows info_tv when the reply
 * has no user. The clear icon empties the field, and the cancel text leaves the screen.
 */
package com.hm.moveztian.activitys;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.hm.moveztian.R;
import com.hm.moveztian.domains.SearchResultParserBean;
import com.hm.moveztian.utils.ServerUtil;
import com.hm.moveztian.utils.UtilityTool;
import com.lornera.elementlib.common.ElementUtil;
import com.lornera.elementlib.control.listener.DataCallbackListener;
import com.lornera.elementlib.control.listener.SuccessListener;
import com.lornera.elementlib.domain.RequestBean;

import java.util.LinkedHashMap;

/**
 * Description:添加朋友
 */
public class AddFriendStepTwoActivity extends BasicActivity {
    private TextView info_tv;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_add_friend_step_two);
    }

    @Override
    protected void initData() {
        final EditText et_search = (EditText) findViewById(R.id.et_search);
        ImageView clear_iv = (ImageView) findViewById(R.id.clear_ed);
        TextView cancel_tv = (TextView) findViewById(R.id.cancel_action);
        // info_tv is kept in a field because the server callback shows or hides it after initData
        // has returned.
        info_tv = (TextView) findViewById(R.id.info_tv);

        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
                // Only the search action is handled. Returning false for other actions leaves them
                // to the editor's default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    ElementUtil.hideSoftInput(AddFriendStepTwoActivity.this, et_search.getWindowToken());
                    // Empty or malformed input shows a toast and returns false, so the action is
                    // not treated as consumed. The keyboard is already hidden in both cases.
                    if (ElementUtil.isNull(et_search.getText().toString())) {
                        showToastShort("请输入手机号");
                        return false;
                    }
                    if (!ElementUtil.isMobileNO(et_search.getText().toString())) {
                        showToastShort("手机号不正确");
                        return false;
                    }
                    // The no-result text is hidden before a new search, so an earlier miss does
                    // not stay on screen while the query runs.
                    info_tv.setVisibility(View.INVISIBLE);
                    // When pressTimes() returns true, the search is dropped but the action still
                    // counts as handled.
                    if (pressTimes())
                        return true;
                    getUserByPhone(et_search.getText().toString());
                    return true;
                }
                return false;
            }
        });

        clear_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                et_search.setText("");
            }
        });

        cancel_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                back();
            }
        });

        AutoKeyBoard(et_search);
    }

    private void getUserByPhone(String phoneNum) {
        // Sends the phone number with the logged-in user's id and a device token, falling back to
        // a fixed token when reading the device id throws. The reply is parsed as a
        // SearchResultParserBean.
        showProgressDialog("正在查询...");
        LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
        params.put("phone", phoneNum);
        params.put("userId",UtilityTool.getLoginParserBean().getData().getId());
        try {
            params.put("token", UtilityTool.getDeviceId());
        } catch (Exception e) {
            params.put("token", "android_monitor");
        }

        RequestBean bean = new RequestBean();
        bean.setRequestDataMap(params);
        bean.setParseClass(SearchResultParserBean.class);

        ServerUtil.getUserByPhone(bean, new DataCallbackListener() {
            @Override
            public void processData(int type, final Object obj) {
                RunMainThread(type, new SuccessListener() {
                    @Override
                    public void Success() {
                        SearchResultParserBean bean = (SearchResultParserBean) obj;
                        // A "0000" code with null data is treated like a miss, so the profile
                        // screen opens only when there is a user to show.
                        if ("0000".equals(bean.getCode()) && bean.getData() != null) {
                            info_tv.setVisibility(View.INVISIBLE);
                            String headImg = "";
                            String userAccount = "";
                            String orgName = "";
                            String nickName = "";
                            if (ElementUtil.isNotNull(bean.getData().getHeadImg())) {
                                headImg = bean.getData().getHeadImg();
                            }

                            if (ElementUtil.isNotNull(bean.getData().getAccount())) {
                                userAccount = bean.getData().getAccount();
                            }

                            // The organisation object may be absent, so its name is read only when
                            // the object exists.
                            if (bean.getData().getOrg() != null && ElementUtil.isNotNull(bean.getData().getOrg().getName())) {
                                orgName = bean.getData().getOrg().getName();
                            }

                            if (ElementUtil.isNotNull(bean.getData().getFullName())) {
                                // A full name is wrapped in brackets and appended to the nickname:
                                // nickname "nick" with full name "full" gives "nick(full)".
                                // Without a full name, the nickname stands alone.
                                nickName = "(" + bean.getData().getFullName() + ")";
                            }

                            // These eight fields must match the indexes read in
                            // AddFriendStepThreeByPhoneActivity. Missing optional fields are sent
                            // as empty strings.
                            String[] imbody = {headImg, userAccount, bean.getData().getNickName().concat(nickName),
                                    orgName, String.valueOf(bean.getData().getId()), String.valueOf(bean.getData().getFlag()),
                                    String.valueOf(bean.getData().getImId()), String.valueOf(bean.getData().getAppid())};
                            // The fields travel as a String[] extra, so the receiver reads them
                            // with getStringArrayExtra, and commas inside fields do not shift the
                            // slots.
                            startActivity(new Intent(AddFriendStepTwoActivity.this, AddFriendStepThreeByPhoneActivity.class).putExtra("KEY_VALUE", imbody));
                        } else {
                            // Any code other than "0000", or a null user, shows the no-result
                            // text; the server's message is not shown here.
                            info_tv.setVisibility(View.VISIBLE);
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
