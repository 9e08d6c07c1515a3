/*
 * Shows a contact's profile for a KEY_ID extra of the form "imId,appid". initData first looks the
 * contact up in the local database by imId. On a hit it fills the views from the cached row;
 * otherwise getUserInfoByImId fetches the profile, stores it through insertUser and fills the
 * views from the reply. Both paths then call getUserByPhone with the contact's account to decide
 * whether the add button stays visible. The send button starts a chat, passing the imId, head
 * image, display name and appid joined with commas.
 */
package com.hm.moveztian.activitys;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.hm.moveztian.R;
import com.hm.moveztian.dao.UserInfoDBBean;
import com.hm.moveztian.domains.ChatUserInfoBean;
import com.hm.moveztian.domains.SearchResultParserBean;
import com.hm.moveztian.utils.DBManager;
import com.hm.moveztian.utils.LoadLocalImageUtil;
import com.hm.moveztian.utils.ServerUtil;
import com.hm.moveztian.utils.UtilityTool;
import com.lornera.elementlib.common.ElementUtil;
import com.lornera.elementlib.control.listener.DataCallbackListener;
import com.lornera.elementlib.control.listener.SuccessListener;
import com.lornera.elementlib.domain.RequestBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * @Description: 用户详细信息
 * @Package com.hm.moveztian.activitys
 */
public class MemberPersonInfoActivity extends BasicActivity {
    /**
     * The real name in brackets, appended to the nickname. It stays empty when no real name is
     * known, so concat then adds nothing.
     */
    private String fullName = "";

    /**
     * Looks the contact up by account for the current user. The add button is hidden when the
     * reply's flag is 1 or the contact is the current user, and tapping it opens
     * SendRequestMsgActivity with the contact's id.
     */
    private void getUserByPhone(String accout) {
        LinkedHashMap<String, Object> map = new LinkedHashMap<String, Object>();
        map.put("phone", accout);
        // Needs a cached login bean, because the current user's id and imId are read from it.
        map.put("userId", UtilityTool.getLoginParserBean().getData().getId());
        try {
            map.put("token", UtilityTool.getDeviceId());
        } catch (Exception e) {
            map.put("token", "android_monitor");
        }
        RequestBean bean = new RequestBean();
        bean.setRequestDataMap(map);
        bean.setParseClass(SearchResultParserBean.class);

        ServerUtil.getUserByPhone(bean, new DataCallbackListener() {

            @Override
            public void processData(final int code, final Object t) {
                RunMainThread(code, new SuccessListener() {

                    @Override
                    public void Success() {
                        SearchResultParserBean response = (SearchResultParserBean) t;
                        if ("0000".equals(response.getCode())) {
                            if (response.getData() != null) {
                                Button button = (Button) findViewById(R.id.addBtn);
                                if (response.getData().getFlag() == 1 || response.getData().getImId().equals(UtilityTool.getLoginParserBean().getData().getImId())) {
                                    button.setVisibility(View.GONE);

                                }
                                // The listener is attached even when the button was just hidden.
                                button.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        startActivityForResult(new Intent(MemberPersonInfoActivity.this, SendRequestMsgActivity.class).putExtra("KEY_ID", "" + response.getData().getId()), 0);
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

    private void getUserInfoByImId(final String imId,final String appid) {
        // The progress dialog is shown before the request is built, and the reply is parsed as
        // ChatUserInfoBean.
        showProgressDialog("请稍候...");
        LinkedHashMap<String, Object> map = new LinkedHashMap<String, Object>();
        map.put("imId", imId);
        map.put("appid", appid);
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
            public void processData(final int code, final Object t) {
                RunMainThread(code, new SuccessListener() {

                    @Override
                    public void Success() {
                        final ChatUserInfoBean response = (ChatUserInfoBean) t;
                        // Unlike getUserByPhone, this checks the response for null. A non-"0000"
                        // code or empty data leaves the views unfilled and skips getUserByPhone.
                        if (response != null && "0000".equals(response.getCode())) {
                            if (response.getData() != null) {
                                //存表
                                insertUser(response);
                                ImageView headImg = (ImageView) findViewById(R.id.headImg);
                                TextView phoneTv = (TextView) findViewById(R.id.phone);
                                TextView nameTv = (TextView) findViewById(R.id.name);
                                TextView company = (TextView) findViewById(R.id.company);
                                Button button = (Button) findViewById(R.id.sendmsg);
                                button.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                        // fullName is recomputed when the button is tapped, so the
                                        // chat name uses the real name from the fetched reply.
                                        if (ElementUtil.isNotNull(response.getData().getFullName())) {
                                            fullName = "(" + response.getData().getFullName() + ")";
                                        }
                                        // Example: imId a1, head h.png, nickname Tom, full name
                                        // Ann, appid 7 gives "a1,h.png,Tom(Ann),7".
                                        String userInfo = response.getData().getImId() + "," + response.getData().getHeadImg()+ "," + response.getData().getNickName().concat(fullName)+ "," +response.getData().getAppid();
                                        startActivity(new Intent(MemberPersonInfoActivity.this, ChatActivity.class).putExtra("KEY_VALUE", userInfo));
                                    }
                                });
                                ImageLoader.getInstance().displayImage(UtilityTool.getImageUrl(response.getData().getHeadImg()), headImg, LoadLocalImageUtil.getInstance().getOptions_header_radius());

                                // The header uses its own local bracketed name rather than
                                // fullName, because fullName is only filled in once the send
                                // button is tapped.
                                String realname="";
                                if (ElementUtil.isNotNull(response.getData().getFullName())) {
                                     realname = "(" + response.getData().getFullName() + ")";
                                }
                                phoneTv.setText(response.getData().getNickName()+ realname);



                                // Department and organisation are optional in the reply; when
                                // either is missing, its view keeps the layout's text.
                                if (response.getData().getDept() != null) {
                                    nameTv.setText(response.getData().getDept().getName());

                                }
                                if (response.getData().getOrg() != null) {
                                    company.setText(response.getData().getOrg().getName());

                                }
                                // Chains the add-button check only after the profile has been
                                // shown and stored.
                                getUserByPhone(response.getData().getAccount());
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
     * Copies the fetched profile into a UserInfoDBBean, flattening the org and dept objects to
     * their names, and returns what DBManager.insertUser returns.
     */
    private long insertUser(ChatUserInfoBean itembean) {
        DBManager dbManager = DBManager.getInstance(this);
        UserInfoDBBean bean = new UserInfoDBBean();
        bean.setId(itembean.getData().getId());
        bean.setAccount(itembean.getData().getAccount());
        bean.setImId(itembean.getData().getImId());
        bean.setAppid(itembean.getData().getAppid());
        bean.setAuthState(itembean.getData().getAuthState());
        bean.setAreaId(itembean.getData().getAreaId());
        bean.setCityId(itembean.getData().getCityId());
        bean.setCreateTime(itembean.getData().getCreateTime());
        bean.setProId(itembean.getData().getProId());
        bean.setNickName(itembean.getData().getNickName());
        bean.setFullName(itembean.getData().getFullName());
        bean.setHeadImg(itembean.getData().getHeadImg());
        bean.setLastLoginTime(itembean.getData().getLastLoginTime());
        bean.setStatus(itembean.getData().getStatus());
        bean.setType(itembean.getData().getType());
        bean.setPlatform(itembean.getData().getPlatform());
        if (itembean.getData().getOrg() != null) {
            bean.setCompany(itembean.getData().getOrg().getName());

        }
        if (itembean.getData().getDept() != null) {
            bean.setDept(itembean.getData().getDept().getName());

        }
        return dbManager.insertUser(bean);
    }

    @Override
    protected void initData() {

        String key_value = getIntent().getStringExtra("KEY_ID");
        // KEY_ID must be present. Anything that does not split into exactly two parts leaves the
        // screen unfilled, with no request made.
        String[] split2 = key_value.split(",");
        DBManager dbManager = DBManager.getInstance(this);
        if (split2.length == 2) {
            final List<UserInfoDBBean> userList = dbManager.queryUserListbyImid(split2[0]);

            ImageView headImg = (ImageView) findViewById(R.id.headImg);
            TextView phoneTv = (TextView) findViewById(R.id.phone);
            TextView nameTv = (TextView) findViewById(R.id.name);
            TextView company = (TextView) findViewById(R.id.company);
            Button button = (Button) findViewById(R.id.sendmsg);
            // The send button is hidden when the profile being viewed is the current user's own.
            if (split2[0].equals(UtilityTool.getLoginParserBean().getData().getImId())) {
                button.setVisibility(View.GONE);
            }
            // Only the first cached row for the imId is used; an empty list sends the lookup to
            // the server instead.
            if (userList.size() > 0) {
                ImageLoader.getInstance().displayImage(UtilityTool.getImageUrl(userList.get(0).getHeadImg()), headImg, LoadLocalImageUtil.getInstance().getOptions_header_radius());
                if (ElementUtil.isNotNull(userList.get(0).getFullName())) {
                    fullName = "(" + userList.get(0).getFullName() + ")";
                }
                phoneTv.setText(userList.get(0).getNickName().concat(fullName));
                // The cached row stores department and company as plain names, matching what
                // insertUser writes.
                nameTv.setText(userList.get(0).getDept());
                company.setText(userList.get(0).getCompany());
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String userInfo = userList.get(0).getImId() + "," + userList.get(0).getHeadImg() + "," +  userList.get(0).getNickName().concat(fullName) + "," +userList.get(0).getAppid();
                        startActivity(new Intent(MemberPersonInfoActivity.this, ChatActivity.class).putExtra("KEY_VALUE", userInfo));

                    }
                });
                getUserByPhone(userList.get(0).getAccount());
            } else {
                // split2[1] is passed on as the appid for the server lookup.
                getUserInfoByImId(split2[0],split2[1]);
            }
        }
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_member_person_info);
        showBack();
        showTitle("详细信息");

    }


}
