/*
 * Shows a chat contact's profile and an add button. initData reads KEY_ID as "imId,appid" and
 * looks the imId up in the local user table. A cached row is shown directly. Otherwise
 * getUserInfoByImId fetches the profile, stores it with insertUser and then shows it. Both paths
 * end in getUserByPhone with the user's account, and its answer decides whether the add button
 * shows and what it sends.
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
 * The profile views are found by id each time they are filled, so the class keeps no view fields.
 */
public class PersonInfoActivity extends BasicActivity {

	/**
	 * 获取用户资料
	 */
	private void getUserByPhone(String phone) {
		LinkedHashMap<String, Object> map = new LinkedHashMap<String, Object>();
		map.put("phone", phone);
		map.put("userId", UtilityTool.getLoginParserBean().getData().getId());
		try {
			map.put("token", UtilityTool.getDeviceId());
		} catch (Exception e) {
			// 取不到设备标识时使用默认值
			map.put("token", "android_monitor");
		}
		RequestBean requestBean = new RequestBean();
		requestBean.setRequestDataMap(map);
		requestBean.setParseClass(SearchResultParserBean.class);
		// The phone search result is used only for the add button; the profile fields on screen
		// come from the cache or from getUserInfoByImId.
		ServerUtil.getUserByPhone(requestBean, new DataCallbackListener() {

			@Override
			public void processData(final int what, final Object result) {
				RunMainThread(what, new SuccessListener() {

					@Override
					public void Success() {
						final SearchResultParserBean data = (SearchResultParserBean) result;
						if ("0000".equals(data.getCode())) {
							// Without data, the add button keeps the visibility the layout gives
							// it.
							if (data.getData() != null) {
								final Button button = (Button) findViewById(R.id.addBtn);
								// A flag of 1 hides the add button; any other value shows it.
								if (data.getData().getFlag() == 1) {
									button.setVisibility(View.GONE);
								} else {
									button.setVisibility(View.VISIBLE);
								}
								button.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										// The found user's id is sent as a string extra, and the
										// screen is started for a result with request code 0.
										startActivityForResult(new Intent(PersonInfoActivity.this, SendRequestMsgActivity.class).putExtra("KEY_ID", data.getData().getId() + ""), 0);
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
	 * 获取用户详细资料
	 */
	private void getUserInfoByImId(String imId,String appid) {
		showProgressDialog("请稍候...");
		LinkedHashMap<String, Object> map = new LinkedHashMap<String, Object>();
		map.put("imId", imId);
		map.put("appid", appid);
		map.put("userId", UtilityTool.getLoginParserBean().getData().getId());
		try {
			map.put("token", UtilityTool.getDeviceId());
		} catch (Exception e) {
			// 取不到设备标识时使用默认值
			map.put("token", "android_monitor");
		}
		RequestBean requestBean = new RequestBean();
		requestBean.setRequestDataMap(map);
		requestBean.setParseClass(ChatUserInfoBean.class);
		ServerUtil.getUserInfoByImId(requestBean, new DataCallbackListener() {
			
			@Override
			public void processData(final int what, final Object result) {
				RunMainThread(what, new SuccessListener() {
					
					@Override
					public void Success() {
						ChatUserInfoBean bean = (ChatUserInfoBean) result;
						// A null result or a code other than "0000" leaves the profile views
						// unfilled and skips getUserByPhone.
						if (bean!=null&&"0000".equals(bean.getCode())) {
							if (bean.getData()!=null) {
								// The profile is stored before display, so the next visit for this
								// imId takes the local branch in initData.
								insertUser(bean);
								ImageView head = (ImageView) findViewById(R.id.headImg);
								TextView phone =  (TextView) findViewById(R.id.phone);
								TextView name = (TextView) findViewById(R.id.name);
								TextView company = (TextView) findViewById(R.id.company);
								ImageLoader.getInstance().displayImage(UtilityTool.getImageUrl(bean.getData().getHeadImg()), head, LoadLocalImageUtil.getInstance().getOptions_header_radius());
								// The full name is added in brackets only when
								// ElementUtil.isNotNull accepts it. For example, nickname "ab"
								// with full name "cd" gives "ab(cd)", and an empty full name gives
								// just "ab".
								String addName = ElementUtil.isNotNull(bean.getData().getFullName())?("("+bean.getData().getFullName()+")"):"";
								// The view with id phone holds the display name, the view with id
								// name holds the department and company holds the organisation.
								phone.setText(bean.getData().getNickName()+addName);
								// Department and organisation are optional; when either is null,
								// its view keeps the layout text.
								if (bean.getData().getDept()!=null) {
									name.setText(bean.getData().getDept().getName());
								}
								if (bean.getData().getOrg()!=null) {
									company.setText(bean.getData().getOrg().getName());
								}
								// The account is sent as the phone parameter of the search.
								getUserByPhone(bean.getData().getAccount());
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
	 * 将用户数据保存到本地
	 */
	private long insertUser(ChatUserInfoBean bean) {
        // 写入本地数据库
		DBManager mInstance= DBManager.getInstance(this);
        // Copies the server profile field by field into a UserInfoDBBean. company and dept are
        // taken from the nested org and dept names and stay unset when those objects are null. The
        // method returns what DBManager.insertUser returns.
        UserInfoDBBean userInfoBean = new UserInfoDBBean();
        userInfoBean.setId(bean.getData().getId());
        userInfoBean.setAccount(bean.getData().getAccount());
        userInfoBean.setImId(bean.getData().getImId());
        userInfoBean.setAppid(bean.getData().getAppid());
        userInfoBean.setAuthState(bean.getData().getAuthState());
        userInfoBean.setAreaId(bean.getData().getAreaId());
        userInfoBean.setCityId(bean.getData().getCityId());
        userInfoBean.setCreateTime(bean.getData().getCreateTime());
        userInfoBean.setProId(bean.getData().getProId());
        userInfoBean.setNickName(bean.getData().getNickName());
        userInfoBean.setFullName(bean.getData().getFullName());
        userInfoBean.setHeadImg(bean.getData().getHeadImg());
        userInfoBean.setLastLoginTime(bean.getData().getLastLoginTime());
        userInfoBean.setStatus(bean.getData().getStatus());
        userInfoBean.setType(bean.getData().getType());
        userInfoBean.setPlatform(bean.getData().getPlatform());
        if (bean.getData().getOrg()!=null) {
        	userInfoBean.setCompany(bean.getData().getOrg().getName());
		}
        if (bean.getData().getDept()!=null) {
        	userInfoBean.setDept(bean.getData().getDept().getName());
		}
        return mInstance.insertUser(userInfoBean);
    }

	@Override
	protected void initView() {
		setContentView(R.layout.activity_person_info);
		showBack();
		showTitle("详细信息");
		// The report button opens AdviceBackActivity with KEY_FLAG 1.
		showRightBtn("举报", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(PersonInfoActivity.this, AdviceBackActivity.class)
						.putExtra("KEY_FLAG", 1));
			}
		});

	}

	@Override
	protected void initData() {
		String imid = getIntent().getStringExtra("KEY_ID");
		// A limit of -1 keeps trailing empty parts, so "abc," gives two parts, "abc" and "". A
		// value with no comma gives one part.
		String[] strings = imid.split(",", -1);
		DBManager mInstance= DBManager.getInstance(this);
		// Exactly two parts are needed; with any other count no view is filled and no request is
		// sent.
		if(strings.length == 2){
			// Cache lookup by imId alone; when several rows match, only the first is used.
			List<UserInfoDBBean>  mList=mInstance.queryUserListbyImid(strings[0]);
			ImageView head = (ImageView) findViewById(R.id.headImg);
			TextView phone =  (TextView) findViewById(R.id.phone);
			TextView name = (TextView) findViewById(R.id.name);
			TextView company = (TextView) findViewById(R.id.company);
			if(mList.size()>0){
				//本地存在
				ImageLoader.getInstance().displayImage(UtilityTool.getImageUrl((mList.get(0).getHeadImg())), head, LoadLocalImageUtil.getInstance().getOptions_header_radius());
				String addName = ElementUtil.isNotNull(mList.get(0).getFullName())?("("+mList.get(0).getFullName()+")"):"";
				phone.setText(mList.get(0).getNickName()+addName);
				// The cached row holds dept and company as plain names, as insertUser wrote them.
				name.setText(mList.get(0).getDept());
				company.setText(mList.get(0).getCompany());
				// A cached profile still triggers getUserByPhone, so the add button state comes
				// from the server on every visit.
				getUserByPhone(mList.get(0).getAccount());
			}else{
				//本地不存在
				getUserInfoByImId(strings[0],strings[1]);
			}
			
		}
		
		
	}

}
