/*
 * Shows the logged-in user's enterprise services as a list and routes each tap to the screen for
 * that service. The list comes from a cache read through UtilityTool, and getSelectedServ
 * refreshes it from the server. A tap's route depends on its interfaceId. If the account's gesture
 * setting lists that id, the user first passes GestureVerifyActivity with request code 1000–1009,
 * and onActivityResult then finishes the same route. msg, syflag_jpflag and currentdata are set on
 * the tap and read again after verification. A role dialog appears while authState is 0, and a
 * local broadcast makes the adapter redraw.
 */
package com.hm.moveztian.activitys;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.hm.moveztian.R;
import com.hm.moveztian.adapters.TabOneListDataAdapter;
import com.hm.moveztian.domains.BaseParserBean;
import com.hm.moveztian.domains.CakeStateParserBean;
import com.hm.moveztian.domains.IdxImgsParserBean;
import com.hm.moveztian.domains.LoginParserBean;
import com.hm.moveztian.domains.SelectedServParserBean;
import com.hm.moveztian.domains.ServiceAppBean;
import com.hm.moveztian.domains.ThirdAuthParserBean;
import com.hm.moveztian.utils.App;
import com.hm.moveztian.utils.DialogUtil;
import com.hm.moveztian.utils.ServerUtil;
import com.hm.moveztian.utils.UtilityTool;
import com.hm.moveztian.webpage.BrowserActivity;
import com.lornera.elementlib.common.ElementUtil;
import com.lornera.elementlib.control.listener.DataCallbackListener;
import com.lornera.elementlib.control.listener.SuccessListener;
import com.lornera.elementlib.domain.RequestBean;
import com.nornevel.fund.GestureVerifyActivity;

import java.util.LinkedHashMap;
import java.util.Map;

public class TabOneActivity extends BasicActivity {
	/**
	 * Registered in registerMessageReceiver and unregistered in onDestroy; keeping the instance in
	 * a field lets onDestroy pass the same object.
	 */
	private MessageReceiver mMessageReceiver;

	public class MessageReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				// On "AuthStatus_UPDATE" the adapter redraws so auth-dependent items refresh; any
				// exception here, including a null action, is swallowed.
				if (intent.getAction().equals("AuthStatus_UPDATE")) {
					UtilityTool.Logcat("收到认证成功更新");
					adapter.notifyDataSetChanged();
				}
			} catch (Exception e) {
			}

		}

	}

	/**
	 * Uses LocalBroadcastManager, so only broadcasts sent through this app's local manager reach
	 * the receiver.
	 */
	public void registerMessageReceiver() {
		mMessageReceiver = new MessageReceiver();
		IntentFilter filter = new IntentFilter();
		filter.setPriority(1000);
		filter.addAction("AuthStatus_UPDATE");
		LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver, filter);
	}

	private TabOneListDataAdapter adapter;
	private ListView listview;
	private String isDate;// 可以用生日，也可以用來判斷是否已領取生日蛋糕
	/**
	 * Status from the cake response: 1 leads to the pickup screen, any other value with a
	 * non-empty result leads to the order screen.
	 */
	private int code;

	/**
	 * Comment text of the last tapped service; a field because onActivityResult passes it on after
	 * gesture verification.
	 */
	private String msg = "";

	@Override
	protected void back() {
		// Delegates back handling to the MainActivity instance when one exists, otherwise does
		// nothing.
		if (MainActivity.getInstance() != null)
			MainActivity.getInstance().back();
	}

	@Override
	protected void initData() {
		listview = (ListView) findViewById(R.id.listview);
		// 设置Adapter
		adapter = new TabOneListDataAdapter();
		// The adapter holds the bean instance; later code writes into
		// adapter.getSelectedServParserBean() and reassigns selSerBean to it so both refer to the
		// same bean.
		adapter.setSelectedServParserBean(selSerBean);
		listview.setAdapter(adapter);
		// Taps on list entries arrive through the adapter's listener, with arg2 as the position.
		adapter.setGridItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// Positions below the list size are services; a position equal to the size is the
				// trailing entry handled in the else branch by auth state.
				if (arg2 < selSerBean.getData().size()) {
					// Per-account gesture setting string; a service needs gesture verification
					// when its id appears in it wrapped in '&'.
					String accou = ElementUtil.getStringFromMainSP(App.getContext(),
							"SP_MAIN_GESTURE_Service" + UtilityTool.getLoginParserBean().getData().getAccount());
					SelectedServParserBean.SelectedServDataParserBean currentbean = selSerBean.getData().get(arg2);
					// Bumps the use count and writes the entry into the cached bean at the
					// position found by indexOf, so the count persists; getSelectedServ later
					// copies these counts onto fresh server data.
					currentbean.setUsecount(currentbean.getUsecount() + 1);
					SelectedServParserBean chachebean = UtilityTool.getServiceAppBean();
					int index = chachebean.getData().indexOf(currentbean);
					chachebean.getData().set(index, currentbean);
					UtilityTool.setServiceAppBean(chachebean);

					// Both values are set before routing because the direct launch and the
					// post-verification path in onActivityResult both read them.
					msg = currentbean.getEnterpriseServ().getComment();
					// For example, wmFlag 1 and ssFlag 0 give "1,0", which is passed on as
					// KEY_TEXT.
					syflag_jpflag = currentbean.getEnterpriseServ().getWmFlag() + ","
							+ currentbean.getEnterpriseServ().getSsFlag();
					// Each routed id has its own request code, so onActivityResult knows which
					// screen to open once the gesture is verified.
					if (selSerBean.getData().get(arg2).getInterfaceId() == 4) {

						// Example: accou "&1&4&" contains "&4&", so service 4 goes through
						// GestureVerifyActivity with code 1000; "&14&" does not match because of
						// the delimiters.
						if (accou.contains("&" + currentbean.getInterfaceId() + "&")) {
							TabOneActivity.this.startActivityForResult(
									new Intent(TabOneActivity.this, GestureVerifyActivity.class), 1000);
						} else {
							// Without a gesture, service 4 shows a permission notice first; its OK
							// button, wired in setPermissionDialog, opens FactoryMapActivity.
							final Dialog dialog = DialogUtil.showSelfDefineViewDialogCenter(TabOneActivity.this,
									R.layout.dialog_permission);
							dialog.show();
							setPermissionDialog(dialog, getResources().getString(R.string.app_name) + "为了导航和定位功能需要，"
									+ "将要申请系统定位权限，请允许开启系统定位相关权限");
						}

					} else if (selSerBean.getData().get(arg2).getInterfaceId() == 42) {
						msg = selSerBean.getData().get(arg2).getEnterpriseServ().getComment();
						if (accou.contains("&" + currentbean.getInterfaceId() + "&")) {
							TabOneActivity.this.startActivityForResult(
									new Intent(TabOneActivity.this, GestureVerifyActivity.class), 1008);
						} else {
							TabOneActivity.this.startActivity(new Intent(TabOneActivity.this, LisenceTypeActivity.class)
									.putExtra("KEY_MESSAGE", msg != null ? msg : "").putExtra("KEY_TEXT", syflag_jpflag));
						}
					} else if (selSerBean.getData().get(arg2).getInterfaceId() == 1) {
						msg = selSerBean.getData().get(arg2).getEnterpriseServ().getComment();
						if (accou.contains("&" + currentbean.getInterfaceId() + "&")) {
							TabOneActivity.this.startActivityForResult(
									new Intent(TabOneActivity.this, GestureVerifyActivity.class), 1001);
						} else {
							TabOneActivity.this.startActivity(new Intent(TabOneActivity.this, OneCardMainActivity.class)
									.putExtra("KEY_MESSAGE", msg != null ? msg : "").putExtra("KEY_TEXT", syflag_jpflag));
						}
					} else if (selSerBean.getData().get(arg2).getInterfaceId() == 2) {
						msg = selSerBean.getData().get(arg2).getEnterpriseServ().getComment();
						if (accou.contains("&" + currentbean.getInterfaceId() + "&")) {
							TabOneActivity.this.startActivityForResult(
									new Intent(TabOneActivity.this, GestureVerifyActivity.class), 1002);
						} else {
							TabOneActivity.this.startActivity(new Intent(TabOneActivity.this, KaoqinSearchActivity.class)
									.putExtra("KEY_MESSAGE", msg != null ? msg : "").putExtra("KEY_TEXT", syflag_jpflag));
						}
					} else if (selSerBean.getData().get(arg2).getInterfaceId() == 5) {
						if (accou.contains("&" + currentbean.getInterfaceId() + "&")) {
							TabOneActivity.this.startActivityForResult(
									new Intent(TabOneActivity.this, GestureVerifyActivity.class), 1003);
						} else {
							// "UserfullDate" holds a millisecond timestamp as text. Door search
							// opens only if it is at most seven days old; otherwise
							// AuthLoginActivity opens with KEY_FROM 0.
							String getStringFromMainSP = ElementUtil.getStringFromMainSP(TabOneActivity.this,
									"UserfullDate", "");
							// 1000*60*60*24*7 is 604,800,000 ms, within int range. The isNull
							// check runs first so a missing value is not parsed.
							if ((!ElementUtil.isNull(getStringFromMainSP)) && System.currentTimeMillis()
									- Long.valueOf(getStringFromMainSP) <= 1000 * 60 * 60 * 24 * 7) {
								TabOneActivity.this.startActivity(new Intent(TabOneActivity.this, DoorSearchActivity.class)
										.putExtra("KEY_MESSAGE", msg != null ? msg : ""));
							} else {
								TabOneActivity.this
										.startActivity(new Intent(TabOneActivity.this, AuthLoginActivity.class).putExtra("KEY_FROM", 0));
							}
						}
					}else if(selSerBean.getData().get(arg2).getInterfaceId() == 3) {
						msg = selSerBean.getData().get(arg2).getEnterpriseServ().getComment();
						if (accou.contains("&" + currentbean.getInterfaceId() + "&")) {
							TabOneActivity.this.startActivityForResult(
									new Intent(TabOneActivity.this, GestureVerifyActivity.class), 1004);
						} else {
							TabOneActivity.this.startActivity(new Intent(TabOneActivity.this, GongziActivity.class)
									.putExtra("KEY_MESSAGE", msg != null ? msg : "").putExtra("KEY_TEXT", syflag_jpflag));
						}
					} else if (selSerBean.getData().get(arg2).getInterfaceId() == 7) {
						// The tap is ignored when pressTimes() returns true; otherwise it is
						// verified first or goes straight to getCakeState.
						if (!pressTimes()) {
							if (accou.contains("&" + currentbean.getInterfaceId() + "&")) {
								TabOneActivity.this.startActivityForResult(
										new Intent(TabOneActivity.this, GestureVerifyActivity.class), 1005);
							} else {
								getCakeState();
							}
						}	
					}else if(selSerBean.getData().get(arg2).getInterfaceId() == 41) {
						msg = selSerBean.getData().get(arg2).getEnterpriseServ().getComment();
						if (accou.contains("&" + currentbean.getInterfaceId() + "&")) {
							TabOneActivity.this.startActivityForResult(
									new Intent(TabOneActivity.this, GestureVerifyActivity.class), 1007);
						} else {
							TabOneActivity.this.startActivity(new Intent(TabOneActivity.this, XTListActivity.class)
									.putExtra("KEY_MESSAGE", msg != null ? msg : "").putExtra("KEY_TEXT", syflag_jpflag));
						}
					}else if(selSerBean.getData().get(arg2).getInterfaceId() == 19) {
						msg = selSerBean.getData().get(arg2).getEnterpriseServ().getComment();
						if (accou.contains("&" + currentbean.getInterfaceId() + "&")) {
							TabOneActivity.this.startActivityForResult(
									new Intent(TabOneActivity.this, GestureVerifyActivity.class), 1009);
						} else {
							TabOneActivity.this.startActivity(new Intent(TabOneActivity.this, FightWarActivity.class)
									.putExtra("KEY_MESSAGE", msg != null ? msg : "").putExtra("KEY_TEXT", syflag_jpflag));
						}
					} else {
						// Any other id opens in BrowserActivity. currentdata is stored so the 1006
						// result can rebuild the same intent.
						if (!pressTimes()) {
							currentdata = selSerBean.getData().get(arg2);
							if (accou.contains("&" + currentbean.getInterfaceId() + "&")) {
								TabOneActivity.this.startActivityForResult(
										new Intent(TabOneActivity.this, GestureVerifyActivity.class), 1006);
							} else {

								Intent intent = new Intent(TabOneActivity.this, BrowserActivity.class);
								intent.putExtra("title", currentdata.getEnterpriseServ().getName());
								intent.putExtra("KEY_MESSAGE", msg != null ? msg : "");
								intent.putExtra("KEY_TEXT", syflag_jpflag);

								// Type 3 carries its own URL. Type 2 needs a URL from the
								// third-party auth call, cached per interfaceId in cachmap. Other
								// types only show a toast.
								if (currentdata.getEnterpriseServ().getType() == 3) {
									if (ElementUtil.isNotNull(currentdata.getEnterpriseServ().getUrl())) {
										intent.setData(Uri.parse(currentdata.getEnterpriseServ().getUrl()));
										TabOneActivity.this.startActivity(intent);
									} else {
										showToastShort("链接不存在，请联系管理员");
									}
								} else if (currentdata.getEnterpriseServ().getType() == 2) {
									String tempurl = cachmap.get(currentdata.getInterfaceId());
									if (ElementUtil.isNotNull(tempurl)) {
										intent.setData(Uri.parse(tempurl));
										TabOneActivity.this.startActivity(intent);
									} else {
										final int interfaceId = currentdata.getInterfaceId();
										// The callback receives a ThirdAuthParserBean whose URL
										// becomes the intent data for the browser.
										do3rdAuth(interfaceId, new DataCallbackListener() {

											@Override
											public void processData(int paramInt, Object paramObject) {
												ThirdAuthParserBean value = (ThirdAuthParserBean) paramObject;

												Uri uri = Uri.parse(value.getData().getUrl());

												intent.setData(uri);
												// Caching the URL lets the next tap on this service
												// skip the auth request until onDestroy clears the
												// map. The key is the id of the service tapped.
												cachmap.put(interfaceId, value.getData().getUrl());
												TabOneActivity.this.startActivity(intent);
											}
										});
									}

								} else {
									showToastShort("软件还在开发中");
								}
							}
						}

					}
				} else {
					// The trailing entry routes by authState. 0 shows the role dialog with the
					// add-model layout; 1, 2 and 3 open AddMoreModelsActivity with that value as
					// flag and request code; 10 opens CompanyAuthActivity with code 1; any other
					// value does nothing.
					if (arg2 == selSerBean.getData().size()) {
						switch (UtilityTool.getLoginParserBean().getData().getAuthState()) {
						case 0:
							choseRoleDialog(1);
							break;
						case 1:
							startActivityForResult(new Intent(TabOneActivity.this, AddMoreModelsActivity.class).putExtra("KEY_FLAG", 1),
									1);
							break;
						case 2:
							startActivityForResult(new Intent(TabOneActivity.this, AddMoreModelsActivity.class).putExtra("KEY_FLAG", 2),
									2);
							break;
						case 3:
							startActivityForResult(new Intent(TabOneActivity.this, AddMoreModelsActivity.class).putExtra("KEY_FLAG", 3),
									3);
							break;
						case 10:
							// 进认证页面
							startActivityForResult(
									new Intent(TabOneActivity.this, CompanyAuthActivity.class).putExtra("KEY_FLAG", 1), 1);
							break;
						default:
							break;
						}

					}
				}
			}
		});

		// The ListView's own click handler: position 1 opens CompanyAuthActivity with request code
		// 1, and an OK result reloads the list.
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

				if (arg2 == 1) {
					TabOneActivity.this.startActivityForResult(new Intent(TabOneActivity.this, CompanyAuthActivity.class), 1);

				}
			}
		});
	}

	@Override
	protected void initView() {
		setContentView(R.layout.activity_tab_one);
		// Paired with the unregister in onDestroy.
		registerMessageReceiver();
		showTitle("企业应用");
		// Type 0 shows the role dialog only when the logged-in user's authState is 0.
		choseRoleDialog(0);

		// Empty placeholder bean; onResume replaces it with the cached one.
		selSerBean = new SelectedServParserBean();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 with RESULT_OK reloads the service list from the server.
		if (requestCode == 1 && resultCode == RESULT_OK) {
			getSelectedServ();
		} else if (requestCode == 0 && resultCode == RESULT_OK) {

		} else if (requestCode == 1000 && resultCode == RESULT_OK) {
			// A gesture result counts only when KEY_STATUS is 1; if the extra is missing it
			// defaults to 0 and nothing opens.
			if (data != null && data.getIntExtra("KEY_STATUS", 0) == 1) {// 成功
				TabOneActivity.this.startActivity(
						new Intent(TabOneActivity.this, FactoryMapActivity.class).putExtra("KEY_TEXT", syflag_jpflag));
			}
		} else if (requestCode == 1001 && resultCode == RESULT_OK) {
			if (data != null && data.getIntExtra("KEY_STATUS", 0) == 1) {// 成功
				TabOneActivity.this.startActivity(new Intent(TabOneActivity.this, OneCardMainActivity.class)
						.putExtra("KEY_MESSAGE", msg != null ? msg : "").putExtra("KEY_TEXT", syflag_jpflag));
			}
		} else if (requestCode == 1002 && resultCode == RESULT_OK) {
			if (data != null && data.getIntExtra("KEY_STATUS", 0) == 1) {// 成功
				TabOneActivity.this.startActivity(new Intent(TabOneActivity.this, KaoqinSearchActivity.class)
						.putExtra("KEY_MESSAGE", msg != null ? msg : "").putExtra("KEY_TEXT", syflag_jpflag));
			}
		} else if (requestCode == 1003 && resultCode == RESULT_OK) {
			// Same seven-day "UserfullDate" check as the direct path for service 5.
			if (data != null && data.getIntExtra("KEY_STATUS", 0) == 1) {// 成功
				String getStringFromMainSP = ElementUtil.getStringFromMainSP(TabOneActivity.this, "UserfullDate", "");
				if ((!ElementUtil.isNull(getStringFromMainSP))
						&& System.currentTimeMillis() - Long.valueOf(getStringFromMainSP) <= 1000 * 60 * 60 * 24 * 7) {
					TabOneActivity.this.startActivity(new Intent(TabOneActivity.this, DoorSearchActivity.class));
				} else {
					TabOneActivity.this.startActivity(new Intent(TabOneActivity.this, AuthLoginActivity.class).putExtra("KEY_FROM", 0));
				}
			}
		}else if (requestCode == 1004 && resultCode == RESULT_OK) {
			if (data != null && data.getIntExtra("KEY_STATUS", 0) == 1) {// 成功
				TabOneActivity.this.startActivity(new Intent(TabOneActivity.this, GongziActivity.class)
						.putExtra("KEY_MESSAGE", msg != null ? msg : "").putExtra("KEY_TEXT", syflag_jpflag));
			}
		}else if (requestCode == 1005 && resultCode == RESULT_OK) {
			if (data != null && data.getIntExtra("KEY_STATUS", 0) == 1) {// 成功
				getCakeState();	
			}
		}else if (requestCode == 1006 && resultCode == RESULT_OK) {
			// Rebuilds the browser intent from currentdata as it was set on the tap; types other
			// than 3 and 2 do nothing here.
			if (data != null && data.getIntExtra("KEY_STATUS", 0) == 1) {// 成功
				Intent intent = new Intent(TabOneActivity.this, BrowserActivity.class);
				intent.putExtra("title", currentdata.getEnterpriseServ().getName()).putExtra("KEY_TEXT", syflag_jpflag);

				if (currentdata.getEnterpriseServ().getType() == 3) {
					if (ElementUtil.isNotNull(currentdata.getEnterpriseServ().getUrl())) {
						intent.setData(Uri.parse(currentdata.getEnterpriseServ().getUrl()));
						TabOneActivity.this.startActivity(intent);
					} else {
						showToastShort("链接不存在，请联系管理员");
					}
				} else if (currentdata.getEnterpriseServ().getType() == 2) {
					String tempurl = cachmap.get(currentdata.getInterfaceId());
					if (ElementUtil.isNotNull(tempurl)) {
						intent.setData(Uri.parse(tempurl));
						TabOneActivity.this.startActivity(intent);
					} else {
						final int interfaceId = currentdata.getInterfaceId();
						do3rdAuth(interfaceId, new DataCallbackListener() {

							@Override
							public void processData(int paramInt, Object paramObject) {
								ThirdAuthParserBean value = (ThirdAuthParserBean) paramObject;

								Uri uri = Uri.parse(value.getData().getUrl());

								intent.setData(uri);
								cachmap.put(interfaceId, value.getData().getUrl());
								TabOneActivity.this.startActivity(intent);
							}
						});
					}
				}

			}
		}else if (requestCode == 1007 && resultCode == RESULT_OK) {
			if (data != null && data.getIntExtra("KEY_STATUS", 0) == 1) {// 成功
				TabOneActivity.this.startActivity(new Intent(TabOneActivity.this, XTListActivity.class)
						.putExtra("KEY_MESSAGE", msg != null ? msg : "").putExtra("KEY_TEXT", syflag_jpflag));
			}
		}else if (requestCode == 1008 && resultCode == RESULT_OK) {
			if (data != null && data.getIntExtra("KEY_STATUS", 0) == 1) {// 成功
				TabOneActivity.this.startActivity(new Intent(TabOneActivity.this, LisenceTypeActivity.class)
						.putExtra("KEY_MESSAGE", msg != null ? msg : "").putExtra("KEY_TEXT", syflag_jpflag));

			}
		}else if (requestCode == 1009 && resultCode == RESULT_OK) {
			if (data != null && data.getIntExtra("KEY_STATUS", 0) == 1) {// 成功
				TabOneActivity.this.startActivity(new Intent(TabOneActivity.this, FightWarActivity.class)
						.putExtra("KEY_MESSAGE", msg != null ? msg : "").putExtra("KEY_TEXT", syflag_jpflag));

			}
		}

	}

	@Override
	protected void onDestroy() {
		// Clearing cachmap means third-party URLs are requested again the next time they are
		// needed.
		cachmap.clear();
		LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Re-reads the cached list each time the screen returns. With a login and an empty cache
		// it fetches; with cached entries it shows them at once and then fetches to refresh.
		selSerBean = UtilityTool.getServiceAppBean();
		if (UtilityTool.getLoginParserBean() != null && selSerBean.getData().size() == 0) {
			getSelectedServ();
		} else if (UtilityTool.getLoginParserBean() != null && selSerBean.getData().size() > 0) {
			adapter.getSelectedServParserBean().setData(selSerBean.getData());
			adapter.notifyDataSetChanged();
			getSelectedServ();
		}
	}

	/**
	 * Current service list; replaced by the cache in onResume and by merged server data in
	 * getSelectedServ.
	 */
	private SelectedServParserBean selSerBean;

	/**
	 * 获取常用应用列表
	 */
	private void getSelectedServ() {
		// 用来用封装上传参数
		LinkedHashMap<String, Object> requestDataHashMap = new LinkedHashMap<String, Object>();

		// The request sends the logged-in userId and a token taken from the device id; if reading
		// the device id throws, a fixed fallback token is sent instead.
		requestDataHashMap.put("userId", UtilityTool.getLoginParserBean().getData().getId());
		try {
			requestDataHashMap.put("token", UtilityTool.getDeviceId());
		} catch (Exception e) {
			requestDataHashMap.put("token", "android_monitor");
		}

		RequestBean requestBean = new RequestBean();
		requestBean.setRequestDataMap(requestDataHashMap);
		requestBean.setParseClass(SelectedServParserBean.class);
		// setParseClass makes the response arrive as a SelectedServParserBean in processData.
		ServerUtil.getSelectedServ(requestBean, new DataCallbackListener() {

			@Override
			public void processData(int paramInt, final Object paramObject) {
				// paramObject是一個響應結果像 requestBean中我生命的parserClass
				RunMainThread(paramInt, new SuccessListener() {

					@Override
					public void fail() {
						// 这个地方可以吐出其他的客制化错误
					}

					@Override
					public void Success() {
						// Code "0000" means success; any other code shows the server's text as a
						// toast.
						SelectedServParserBean value = (SelectedServParserBean) paramObject;
						if ("0000".equals(value.getCode())) {
							SelectedServParserBean chachebean = UtilityTool.getServiceAppBean();
							// Carries local use counts onto the new data. Each server entry found
							// in the cache takes the cached usecount; contains and indexOf mean
							// the bean's equals decides the match. New entries keep the server
							// value.
							for(int i=0;i<value.getData().size();i++) {
								if(chachebean.getData().contains(value.getData().get(i))) {
									int index = chachebean.getData().indexOf(value.getData().get(i));
									value.getData().get(i).setUsecount(chachebean.getData().get(index).getUsecount());
								}
							}
							// The merged list becomes the new cache, and the adapter and
							// selSerBean point at it before the redraw.
							UtilityTool.setServiceAppBean(value);
							adapter.getSelectedServParserBean().setData(value.getData());
							selSerBean = adapter.getSelectedServParserBean();
							adapter.notifyDataSetChanged();
						} else {
							showToastShort(value.getText());
						}
					}
				});

			}
		});
	}

	/**
	 * 获取首页轮播图片
	 */
	private void getIdxImgs() {
		// 用来用封装上传参数
		LinkedHashMap<String, Object> requestDataHashMap = new LinkedHashMap<String, Object>();
		// Sends an empty request body; the response is parsed as IdxImgsParserBean.
		RequestBean requestBean = new RequestBean();
		requestBean.setRequestDataMap(requestDataHashMap);
		requestBean.setParseClass(IdxImgsParserBean.class);
		ServerUtil.getIdxImgs(requestBean, new DataCallbackListener() {

			@Override
			public void processData(int paramInt, final Object paramObject) {
				// paramObject是一個響應結果像 requestBean中我生命的parserClass
				RunMainThread(paramInt, new SuccessListener() {

					@Override
					public void fail() {
						// 这个地方可以吐出其他的客制化错误
					}

					@Override
					public void Success() {
						IdxImgsParserBean value = (IdxImgsParserBean) paramObject;
						if ("0000".equals(value.getCode())) {
							// Stores the carousel images in the same bean the adapter reads, then
							// redraws.
							adapter.getSelectedServParserBean().setAdiImgs(value.getData());
							selSerBean = adapter.getSelectedServParserBean();
							adapter.notifyDataSetChanged();
						} else {
							showToastShort(value.getText());
						}
					}
				});

			}
		});
	}

	/**
	 * Uses the same userId and token body as getSelectedServ; a successful response routes to the
	 * order or pickup screen.
	 */
	private void getCakeState() {
		LinkedHashMap<String, Object> requestDataHashMap = new LinkedHashMap<String, Object>();
		requestDataHashMap.put("userId", UtilityTool.getLoginParserBean().getData().getId());
		try {
			requestDataHashMap.put("token", UtilityTool.getDeviceId());
		} catch (Exception e) {
			requestDataHashMap.put("token", "android_monitor");
		}
		RequestBean requestBean = new RequestBean();
		requestBean.setRequestDataMap(requestDataHashMap);
		requestBean.setParseClass(CakeStateParserBean.class);
		ServerUtil.getCakeState(requestBean, new DataCallbackListener() {
			@Override
			public void processData(int paramInt, final Object paramObject) {
				// paramObject是一個響應結果像 requestBean中我生命的parserClass
				RunMainThread(paramInt, new SuccessListener() {

					@Override
					public void fail() {
						// 这个地方可以吐出其他的客制化错误
					}

					@Override
					public void Success() {
						CakeStateParserBean value = (CakeStateParserBean) paramObject;
						if ("0000".equals(value.getCode())) {
							if (value.getData() != null) {
								code = value.getData().getCode();
								isDate = value.getData().getResult();

								// rc is saved to main prefs under "SP_MAIN_BIRTHDAY_NUMS" and also
								// passed as KEY_FLAG to the order screen.
								ElementUtil.saveIntToMainSP(TabOneActivity.this, "SP_MAIN_BIRTHDAY_NUMS", value.getData().getRc());

								// A non-empty result with code other than 1 opens
								// HasOrderActivity. Code 1 opens LingCakeActivity. A code other
								// than 1 with an empty result opens nothing.
								if ((ElementUtil.isNotNull(isDate)) && code != 1) {// 不为领取生日蛋糕页面
									startActivity(new Intent(TabOneActivity.this, HasOrderActivity.class).putExtra("KEY_VALUE", isDate)
											.putExtra("KEY_STATUS", code).putExtra("KEY_FLAG", value.getData().getRc()).putExtra("KEY_MESSAGE", msg != null ? msg : "").putExtra("KEY_TEXT", syflag_jpflag));
								} else if (code == 1) {

									// Joins the current year "yyyy-" with the birthday's "MM-dd",
									// giving this year's birthday as "yyyy-MM-dd".
									String yearDate = UtilityTool.getDefineDayDateString(System.currentTimeMillis(), "yyyy-");

									String monthDate = UtilityTool.getDefineDayDateString(UtilityTool.getLoginParserBean().getData().getBirthday(),
											"MM-dd");
									// 去领取生日蛋糕页面
									startActivityForResult(new Intent(TabOneActivity.this, LingCakeActivity.class)
											.putExtra("KEY_VALUE", yearDate.concat(monthDate)).putExtra("KEY_STATUS", code)
											.putExtra("KEY_MESSAGE", msg != null ? msg : "").putExtra("KEY_TEXT", syflag_jpflag), 0);
								}
							}
						} else {
							showToastShort(value.getText());
						}
					}
				});
			}
		});
	}

	// 定义角色选择对话框点击事件
	private void setDialogClick(final Dialog dialog) {
		// The wait button and close icon may be absent from the inflated layout, hence the null
		// checks before wiring them.
		final Button okBtn = (Button) dialog.findViewById(R.id.okBtn);
		Button waitBtn = (Button) dialog.findViewById(R.id.wait);
		ImageView close = (ImageView) dialog.findViewById(R.id.close);
		if (waitBtn != null) {
			waitBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
		}
		if (close != null) {
			close.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
		}

		final LinearLayout yuangonglay = (LinearLayout) dialog.findViewById(R.id.yuangonglay);
		final LinearLayout kehulay = (LinearLayout) dialog.findViewById(R.id.kehulay);
		final LinearLayout gongyinglay = (LinearLayout) dialog.findViewById(R.id.gongyinglay);
		// The okBtn tag holds the picked role: "0" for none, then "10", "20" or "30" for the three
		// layouts. Each tap toggles one layout and clears the other two.
		okBtn.setTag("0");
		yuangonglay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping a selected layout again unselects it and resets the tag to "0".
				v.setSelected(!v.isSelected());
				okBtn.setTag(v.isSelected() ? "10" : "0");
				kehulay.setSelected(false);
				gongyinglay.setSelected(false);
			}
		});
		kehulay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				v.setSelected(!v.isSelected());
				okBtn.setTag(v.isSelected() ? "20" : "0");
				yuangonglay.setSelected(false);
				gongyinglay.setSelected(false);
			}
		});
		gongyinglay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				v.setSelected(!v.isSelected());
				okBtn.setTag(v.isSelected() ? "30" : "0");
				yuangonglay.setSelected(false);
				kehulay.setSelected(false);
			}
		});

		okBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tag "10", "20" or "30" becomes the role sent to chooseRole. 0 keeps the dialog
				// open and shows a toast.
				int role = Integer.valueOf(v.getTag().toString());// 0 表示未选择角色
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
	 * Permission notice: close only dismisses, while OK dismisses and opens FactoryMapActivity
	 * with msg and the flags.
	 */
	private void setPermissionDialog(final Dialog d, String message) {
		final Button okBtn = (Button) d.findViewById(R.id.okBtn);
		TextView mess = (TextView) d.findViewById(R.id.content_tv);
		ImageView close = (ImageView) d.findViewById(R.id.close);
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				d.dismiss();
			}
		});

		mess.setText(message);

		okBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				d.dismiss();
				TabOneActivity.this.startActivity(new Intent(TabOneActivity.this, FactoryMapActivity.class)
						.putExtra("KEY_MESSAGE", msg != null ? msg : "").putExtra("KEY_TEXT", syflag_jpflag));
			}
		});
	}

	/**
	 * Maps interfaceId to the third-party URL from do3rdAuth; kept until onDestroy.
	 */
	private Map<Integer, String> cachmap = new LinkedHashMap<Integer, String>();
	/**
	 * The "wmFlag,ssFlag" pair of the last tapped service, passed as KEY_TEXT.
	 */
	private String syflag_jpflag;
	/**
	 * Service chosen in the default branch, read again when request 1006 returns.
	 */
	private SelectedServParserBean.SelectedServDataParserBean currentdata;
	private ServiceAppBean serviceAppBean;

	/**
	 * 选择角色
	 */
	private void chooseRole(final int role) {
		// 用来用封装上传参数
		LinkedHashMap<String, Object> requestDataHashMap = new LinkedHashMap<String, Object>();
		// Sends the chosen role with userId and token; the reply is parsed as BaseParserBean.
		requestDataHashMap.put("role", role);
		requestDataHashMap.put("userId", UtilityTool.getLoginParserBean().getData().getId());
		try {
			requestDataHashMap.put("token", UtilityTool.getDeviceId());
		} catch (Exception e) {
			requestDataHashMap.put("token", "android_monitor");
		}

		RequestBean requestBean = new RequestBean();
		requestBean.setRequestDataMap(requestDataHashMap);
		requestBean.setParseClass(BaseParserBean.class);
		ServerUtil.chooseRole(requestBean, new DataCallbackListener() {

			@Override
			public void processData(int paramInt, final Object paramObject) {
				// paramObject是一個響應結果像 requestBean中我生命的parserClass
				RunMainThread(paramInt, new SuccessListener() {

					@Override
					public void fail() {
						// 这个地方可以吐出其他的客制化错误
					}

					@Override
					public void Success() {
						BaseParserBean value = (BaseParserBean) paramObject;
						if ("0000".equals(value.getCode())) {
							LoginParserBean cachebean = UtilityTool.getLoginParserBean();
							// On success the cached login bean takes the role as authState.
							// choseRoleDialog needs 0, so it no longer shows, and the trailing
							// entry routes by the new value.
							cachebean.getData().setAuthState(role);
							UtilityTool.setLoginParserBean(cachebean);
							adapter.notifyDataSetChanged();
							// Fetches the service list if it is still empty after the role is set.
							if (UtilityTool.getLoginParserBean() != null && selSerBean.getData().size() == 0) {
								getSelectedServ();
							}
							showToastShort("设置成功");

						} else {
							showToastShort(value.getText());
						}
					}
				});

			}
		});
	}

	// 类型0：常规检查（光引用了次dialog）
	// 类型1：添加更多应用
	private void choseRoleDialog(int type) {
		// Shows only when logged in with authState 0. Type 0 uses dialog_role_sel, and any other
		// type uses dialog_role_sel_addmodel.
		if ((UtilityTool.getLoginParserBean() != null) && UtilityTool.getLoginParserBean().getData().getAuthState() == 0) {
			Dialog d = DialogUtil.showSelfDefineViewDialogCenter(TabOneActivity.this,
					type == 0 ? R.layout.dialog_role_sel : R.layout.dialog_role_sel_addmodel);
			d.show();
			setDialogClick(d);
		}

	}
}
