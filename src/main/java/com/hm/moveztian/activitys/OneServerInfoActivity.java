/*
 * Shows the detail of one public account and lets the user follow or unfollow it. initView fills
 * the name, content and icon from a PublicInfoDataBean passed in the intent when there is one.
 * initData then fetches the current record by id, so the buttons reflect the server's follow
 * state. A tap on the follow button sends a follow request; on success it broadcasts a push-tag
 * update and fetches the record again. The button labels are set only by that fetch, never toggled
 * locally.
 */
package com.hm.moveztian.activitys;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.hm.moveztian.R;
import com.hm.moveztian.domains.BaseParserBean;
import com.hm.moveztian.domains.PublicIInfoDetailBean;
import com.hm.moveztian.domains.PublicInfoBean;
import com.hm.moveztian.utils.LoadLocalImageUtil;
import com.hm.moveztian.utils.ServerUtil;
import com.hm.moveztian.utils.UtilityTool;
import com.lornera.elementlib.control.listener.DataCallbackListener;
import com.lornera.elementlib.control.listener.SuccessListener;
import com.lornera.elementlib.domain.RequestBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.LinkedHashMap;

/**
 * 单条公众号信息的详情
 */
public class OneServerInfoActivity extends BasicActivity {

	private Button flowIn;

	private Button inserver;

	/**
	 * Optional list item passed as "KEY_OBJECT"; it is null when the caller passes only "KEY_ID".
	 */
	private PublicInfoBean.PublicInfoDataBean bean;

	/**
	 * Account id used by every request and by the message-list button; it stays -1 when neither
	 * extra supplies one.
	 */
	private int id;

	private TextView name;

	private TextView content;

	private ImageView publicIcon;

	@Override
	protected void initView() {
		setContentView(R.layout.activity_server_msg_info);
		showBack();
		bean = (PublicInfoBean.PublicInfoDataBean) getIntent().getSerializableExtra("KEY_OBJECT");
		id = getIntent().getIntExtra("KEY_ID", -1);
		showTitle("");
		name = (TextView) findViewById(R.id.name);
		content = (TextView) findViewById(R.id.content);
		inserver = (Button) findViewById(R.id.inServer);
		flowIn = (Button) findViewById(R.id.flowIn);
		publicIcon = (ImageView) findViewById(R.id.publicIcon);

		if (bean != null) {
			// The cached data is drawn at once, so the screen is not empty while the fetch started
			// in initData runs.
			ImageLoader.getInstance().displayImage(UtilityTool.getImageUrl(bean.getIcon()), publicIcon, LoadLocalImageUtil.getInstance().getOptions_rectanle_radius());
			name.setText(bean.getName());
			content.setText(bean.getContent());
			// The bean's id overrides KEY_ID, so a caller that passes both gets the bean's
			// account.
			id = bean.getId();
		}
	}

	/**
	 * 执行关注和取消关注
	 * @param paId
	 */
	private void followIt(final int paId) {
		showProgressDialog("请稍候...");
		LinkedHashMap<String, Object> map = new LinkedHashMap<String, Object>();
		map.put("paId", paId);
		// Every request carries the logged-in user's id, so login data must already be parsed
		// before this screen opens.
		map.put("userId", UtilityTool.getLoginParserBean().getData().getId());
		try {
			map.put("token", UtilityTool.getDeviceId());
		} catch (Exception e) {
			// 取不到设备标识时使用默认值
			map.put("token", "android_monitor");
		}
		RequestBean requestBean = new RequestBean();
		requestBean.setRequestDataMap(map);
		requestBean.setParseClass(BaseParserBean.class);
		// The request carries no follow or unfollow flag, so the same call is used in both
		// directions.
		ServerUtil.followIt(requestBean, new DataCallbackListener() {

			@Override
			public void processData(final int what, final Object result) {
				RunMainThread(what, new SuccessListener() {

					@Override
					public void Success() {//修改推送标签
						// Only code "0000" counts as success; any other code leaves the screen
						// unchanged and shows no message.
						if ("0000".equals(((BaseParserBean) result).getCode())) {
							// This local broadcast lets receivers registered for
							// "MESSAGE_UPDATE_PUSHTAGS" update their push tags after the followed
							// set changed.
							LocalBroadcastManager.getInstance(OneServerInfoActivity.this)
									.sendBroadcast(new Intent("MESSAGE_UPDATE_PUSHTAGS"));

							// Fetching again is what updates the button text and visibility after
							// a follow or unfollow.
							getPublicAccountById(paId);//刷新信息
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
	 * 获取单条的公众号信息
	 */
	private void getPublicAccountById(final int paId) {
		showProgressDialog("请稍候...");
		LinkedHashMap<String, Object> map = new LinkedHashMap<String, Object>();
		map.put("paId", paId);
		map.put("userId", UtilityTool.getLoginParserBean().getData().getId());
		try {
			map.put("token", UtilityTool.getDeviceId());
		} catch (Exception e) {
			// 取不到设备标识时使用默认值
			map.put("token", "android_monitor");
		}
		RequestBean requestBean = new RequestBean();
		requestBean.setRequestDataMap(map);
		requestBean.setParseClass(PublicIInfoDetailBean.class);
		ServerUtil.getPublicAccountById(requestBean, new DataCallbackListener() {

			@Override
			public void processData(final int what, final Object result) {
				RunMainThread(what, new SuccessListener() {

					@Override
					public void Success() {
						PublicIInfoDetailBean bean = (PublicIInfoDetailBean) result;
						if ("0000".equals(bean.getCode())) {
							name.setText(bean.getData().getName());
							content.setText(bean.getData().getContent());
							ImageLoader.getInstance().displayImage(UtilityTool.getImageUrl(bean.getData().getIcon()), publicIcon, LoadLocalImageUtil.getInstance().getOptions_rectanle_radius());
							// doFollowed selects one of three layouts. With 0, only the follow
							// button shows. With 1, both buttons show and the label reads
							// unfollow. With 2, the message button shows next to a disabled "已关注"
							// label. Any other value leaves the buttons as the layout or an
							// earlier fetch set them.
							if (bean.getData().getDoFollowed() == 0) {//未关注  只能立即关注
								inserver.setVisibility(View.GONE);
								flowIn.setVisibility(View.VISIBLE);
								// Colour and enabled state are reset here because an earlier
								// state-2 fetch may have left the button grey and disabled.
								flowIn.setTextColor(getResources().getColor(R.color.black_overlay));
								flowIn.setEnabled(true);
								flowIn.setText("立即关注");
								// RESULT_OK is set for states 0 and 1 but not for 2. A caller that
								// started this screen for a result therefore sees OK only when a
								// changeable follow state was loaded.
								setResult(RESULT_OK);
							} else if (bean.getData().getDoFollowed() == 1) {//已经关注  查看消息和取消关注
								inserver.setVisibility(View.VISIBLE);
								flowIn.setVisibility(View.VISIBLE);
								flowIn.setTextColor(getResources().getColor(R.color.black_overlay));
								flowIn.setEnabled(true);
								flowIn.setText("取消关注");
								setResult(RESULT_OK);
							} else if (bean.getData().getDoFollowed() == 2) {//已关注且不可取消  查看消息
								flowIn.setText("已关注");
								flowIn.setTextColor(getResources().getColor(R.color.defalut_color));
								flowIn.setEnabled(false);
								inserver.setVisibility(View.VISIBLE);
								flowIn.setVisibility(View.VISIBLE);
							}
						} else {
							// Codes other than "0000" show the server's text as a toast.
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

	@Override
	protected void initData() {
		getPublicAccountById(id);
		// 进入该公众号的消息列表
		inserver.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The current name is passed as the list title, with the same id that this screen
				// fetched.
				startActivity(new Intent(OneServerInfoActivity.this, OneServerMsgListActivity.class)
						.putExtra("KEY_ID", id).putExtra("KEY_TITLE", name.getText().toString()));
			}
		});

		// 关注或取消关注
		flowIn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// id is read at tap time, so it is the value settled in initView.
				followIt(id);
			}
		});
	}

}
