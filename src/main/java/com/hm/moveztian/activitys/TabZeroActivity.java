/*
 * Runs the home tab: it loads the user's shortcut apps, to-do items, latest articles and task
 * counts from the server through ServerUtil, and hands each result to one TabZeroListDataAdapter
 * that draws all sections of a single pull-to-refresh list. Adapter callbacks send taps to
 * handleId, which raises the app's use count and either opens the app's screen or first sends the
 * user to GestureVerifyActivity. After verification, onActivityResult maps the request code back
 * to the same screen, so handleId must first store msg, syflag_jpflag and currentdata in fields.
 * The flag fields refreshTodo and ispull, set in click and refresh handlers, decide what onResume
 * and the to-do callbacks do. A local broadcast receiver and an EventBus subscriber reload data
 * when login succeeds or tasks change.
 */
package com.hm.moveztian.activitys;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.hm.moveztian.R;
import com.hm.moveztian.adapters.TabZeroListDataAdapter;
import com.hm.moveztian.domains.BaseParserBean;
import com.hm.moveztian.domains.CakeStateParserBean;
import com.hm.moveztian.domains.EventBusCarrier;
import com.hm.moveztian.domains.LatestArticleParserBean;
import com.hm.moveztian.domains.LoginParserBean;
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
import com.nornevel.fund.GestureVerifyActivity;

import java.io.UnsupportedEncodingException;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 *首页
 */
public class TabZeroActivity extends BasicActivity {
	
	private MyListView listview;
	private TabZeroListDataAdapter adapter;
	/**
	 * Shortcut apps shown in the grid, kept sorted by use count from highest to lowest; handleId
	 * and the to-do and task-count click handlers look up stored beans here with indexOf.
	 */
	private SelectedServParserBean selSerBean = new SelectedServParserBean();
	private MessageReceiver mMessageReceiver;
	private LatestArticleParserBean currentLatest;
	private TodoParserBean currentTodo;
	/**
	 * Set only by the pull-to-refresh listener, so GetTodo's callbacks end the refresh animation
	 * only for refreshes the user started by pulling.
	 */
	private boolean ispull = false;
	
	/**
	 * Registers with EventBus before the content view is set, may show the role dialog (type 0),
	 * and seeds selSerBean from the stored app list before initData hands it to the adapter.
	 */
	@Override
	protected void initView() {
		EventBus.getDefault().register(this);
		setContentView(R.layout.activity_tab_zero);
		showTitle("移动中天");
		choseRoleDialog(0);
		registerMessageReceiver();
		// Keeps only stored apps that have been used at least once. For example, use counts 5, 0
		// and 3 leave two beans, which the sort below orders 5, then 3.
		for (SelectedServParserBean.SelectedServDataParserBean serbean : UtilityTool.getServiceAppBean().getData()) {
			if (serbean.getUsecount() > 0) {
				selSerBean.getData().add(serbean);
			}
		}
		Collections.sort(selSerBean.getData(), new Comparator<SelectedServParserBean.SelectedServDataParserBean>() {
			
			@Override
			public int compare(SelectedServParserBean.SelectedServDataParserBean bean1, SelectedServParserBean.SelectedServDataParserBean bean2) {
				// Subtracting bean1 from bean2 gives a descending order. Equal counts return 0 and
				// keep their relative order, because Collections.sort is stable.
				return bean2.getUsecount() - bean1.getUsecount();
			}
		});
	}

	/**
	 * Must run after initView, because the adapter takes selSerBean as it is at that point. The
	 * empty article and to-do beans let the list draw before the first responses arrive.
	 */
	@Override
	protected void initData() {
		listview = (MyListView) findViewById(R.id.listview);
		adapter = new TabZeroListDataAdapter();
		adapter.setServiceAppBean(selSerBean);
		adapter.setLatestArticleParserBean(new LatestArticleParserBean());
		adapter.setTodobean(new TodoParserBean());
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// Only row 4 of the outer list opens company authentication; taps on any other row
				// are left to the adapter's own listeners.
				if (position == 4) {
					startActivityForResult(new Intent(TabZeroActivity.this, CompanyAuthActivity.class), 1);
				}
			}
		});
		adapter.setPublicitemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				LatestArticleParserBean.LatestArticleParserItemBean bean = adapter.getLatestArticleParserBean().getData().get(position);
				
				startActivity(new Intent(TabZeroActivity.this, ArticleDetailWebActivity.class).putExtra("KEY_ID", bean.getId()));
			}
		});
		
		adapter.setDBOnclickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(TabZeroActivity.this, ServerDBListActivity.class));
			}
		});
		adapter.setTodoItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// Marks the to-do list as out of date, so onResume reloads it and the task counts
				// once the opened screen closes.
				refreshTodo = true;
				TodoParserBean.TodoParserDataItemBean item = adapter.getTodobean().getData().get(position);
				// Builds a probe bean from the to-do item. indexOf compares it with the stored
				// beans through their equals method, and a match replaces the probe so the stored
				// use count and flags are used.
				SelectedServParserBean.SelectedServDataParserBean bean = new SelectedServParserBean().new SelectedServDataParserBean();
				bean.setInterfaceId(item.getId());
				SelectedServParserBean.SelectedServDataParserBean.enterpriseServBean enterpriseServParserItemBean = new SelectedServParserBean().new SelectedServDataParserBean().new enterpriseServBean();
				enterpriseServParserItemBean.setName(item.getApp());
				enterpriseServParserItemBean.setIcon(item.getIcon());
				enterpriseServParserItemBean.setType(item.getType());
				enterpriseServParserItemBean.setUrl(item.getUrl());
				enterpriseServParserItemBean.setComment(item.getComment());
				bean.setEnterpriseServ(enterpriseServParserItemBean);
				
				int idx = selSerBean.getData().indexOf(bean);
				if (idx >= 0) {
					bean = selSerBean.getData().get(idx);
					handleId(bean);
				}
				else {
					handleId(bean);
				}
			}
		});
		
		adapter.setMoreOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(TabZeroActivity.this, ServerMsgListActivity.class), 1);

			}
		});
		adapter.setXTOnclickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Interface id 41 is the one handleId sends to XTListActivity. The counts cell
				// opens it only when the user already has that app in the grid.
				SelectedServParserBean.SelectedServDataParserBean bean = new SelectedServParserBean().new SelectedServDataParserBean();
				bean.setInterfaceId(41);
				int idx = selSerBean.getData().indexOf(bean);
				if (idx >= 0) {
					bean = selSerBean.getData().get(idx);
					handleId(bean);
				}
				else {
					showToastShort("应用未添加，请先添加协同任务应用");
				}
			}
		});
		adapter.setGriditemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// Grid cells 0 to size-1 are the user's apps; the cell at index size follows the
				// last app, and what it does depends on the stored auth state.
				if (position < selSerBean.getData().size()) {
					SelectedServParserBean.SelectedServDataParserBean bean = selSerBean.getData().get(position);
					handleId(bean);
				}
				else if (position == selSerBean.getData().size()) {
					// States 1, 2 and 3 are sent to AddMoreModelsActivity both as KEY_FLAG and as
					// the request code. State 0 asks for a role first, and 10 opens
					// CompanyAuthActivity. Any other state, including 20 and 30 that chooseRole
					// can store, matches no case, so the tap does nothing.
					switch (UtilityTool.getLoginParserBean().getData().getAuthState()) {
					case 0:
						choseRoleDialog(1);
						break;
					case 1:
						startActivityForResult(new Intent(TabZeroActivity.this, AddMoreModelsActivity.class).putExtra("KEY_FLAG", 1), 1);
						break;
					case 2:
						startActivityForResult(new Intent(TabZeroActivity.this, AddMoreModelsActivity.class).putExtra("KEY_FLAG", 2), 2);
						break;
					case 3: startActivityForResult(new Intent(TabZeroActivity.this, AddMoreModelsActivity.class).putExtra("KEY_FLAG", 3), 3);
						break;
					case 10:
						startActivityForResult(new Intent(TabZeroActivity.this, CompanyAuthActivity.class).putExtra("KEY_FLAG", 1), 1);
						break;
					}
				}
				
			}
		});
		
		// The first load fetches to-dos, articles and task counts; a pull refreshes only the
		// to-dos.
		GetTodo();
		GetLatestArticle();
		listview.setonRefreshListener(new MyListView.OnRefreshListener() {

            @Override
            public void onRefresh() {
            	ispull = true;
                GetTodo();
            }

			
        });
		taskIdx();
	}
	
	/**
	 * Sends the chosen role (10, 20 or 30 from setDialogClick) to the server. On code "0000" it
	 * also writes the role into the cached login bean as its auth state, so the grid's add cell
	 * and later choseRoleDialog calls see the new state.
	 */
	private void chooseRole(int role) {
		LinkedHashMap<String, Object> requestMap = new LinkedHashMap<>();
		requestMap.put("role", role);
		requestMap.put("userId", UtilityTool.getLoginParserBean().getData().getId());
		try {
			// If reading the device id throws, a fixed token is sent instead, so the request still
			// goes out; every request in this class uses the same fallback.
			requestMap.put("token", UtilityTool.getDeviceId());
		} catch (Exception e) {
			requestMap.put("token", "android_monitor");
		}

		RequestBean mRequestBean = new RequestBean();
		mRequestBean.setRequestDataMap(requestMap);
		mRequestBean.setParseClass(BaseParserBean.class);

		ServerUtil.chooseRole(mRequestBean, new DataCallbackListener() {

			@Override
			public void processData(int onResponse, Object response) {
				RunMainThread(onResponse, new SuccessListener() {

					@Override
					public void fail() {
					}

					@Override
					public void Success() {
						BaseParserBean remsg = (BaseParserBean) response;
						if ("0000".equals(remsg.getCode())) {
							LoginParserBean user = UtilityTool.getLoginParserBean();
							user.getData().setAuthState(role);
							// 更新本地数据
							UtilityTool.setLoginParserBean(user);
							adapter.notifyDataSetChanged();
							// Other components listening for this local action learn that the auth
							// state changed; this screen does not listen for it.
							LocalBroadcastManager.getInstance(TabZeroActivity.this).sendBroadcast(new Intent("AuthStatus_UPDATE"));
							showToastShort("设置成功");
						} else {

							showToastShort(remsg.getText());
						}
					}
				});
			}

		});
	}
	
	/**
	 * Shows the role dialog only while a login bean exists and its auth state is 0, so it stops
	 * appearing once chooseRole succeeds. Type 0 picks the startup layout; any other type picks
	 * the add-app layout.
	 */
	private void choseRoleDialog(int type) {
		if (UtilityTool.getLoginParserBean() != null && UtilityTool.getLoginParserBean().getData().getAuthState() == 0) {
			final Dialog dialog = DialogUtil.showSelfDefineViewDialogCenter(this, type == 0 ? R.layout.dialog_role_sel : R.layout.dialog_role_sel_addmodel);
			dialog.show();
			setDialogClick(dialog);
		}
		
	}
	
	/**
	 * The OK button's tag holds the selected role as a string, and "0" means nothing is selected.
	 * The wait and close views are null-checked because the two layouts may not both contain them,
	 * but okBtn and the three role rows must exist in both.
	 */
	private void setDialogClick(final Dialog dialog) {
		Button okBtn = (Button) dialog.findViewById(R.id.okBtn);
		Button wait = (Button) dialog.findViewById(R.id.wait);
		final ImageView close = (ImageView) dialog.findViewById(R.id.close);
		if (wait != null) {
			wait.setOnClickListener(new View.OnClickListener() {
				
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
		okBtn.setTag("0");
		yuangonglay.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Tapping the selected row clears it and resets the tag to "0"; tapping another
				// row selects it and clears the other two. For example, tapping this row, then
				// kehulay, leaves tag "20" with only kehulay selected.
				okBtn.setTag(v.isSelected() ? "0" : "10");
				v.setSelected(!v.isSelected());
				kehulay.setSelected(false);
				gongyinglay.setSelected(false);
				
			}
		});
		kehulay.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				okBtn.setTag(v.isSelected() ? "0" : "20");
				v.setSelected(!v.isSelected());
				yuangonglay.setSelected(false);
				gongyinglay.setSelected(false);
			}
		});
		
		gongyinglay.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				okBtn.setTag(v.isSelected() ? "0" : "30");
				v.setSelected(!v.isSelected());
				yuangonglay.setSelected(false);
				kehulay.setSelected(false);
			}
		});
		okBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Parses the tag set by the row listeners. With nothing selected it stays "0", so
				// the user gets a prompt and the dialog stays open.
				int type = Integer.valueOf(v.getTag().toString());
				if (type != 0) {
					chooseRole(type);
					dialog.dismiss();
				}
				else {
					showToastShort("请选择角色");
				}
				
			}
		});
		
	}
	
	/**
	 * Fetches the latest articles and replaces the adapter's copy only when they look new, which
	 * avoids redraws on repeated loads such as each login broadcast.
	 */
	private void GetLatestArticle() {
		LinkedHashMap<String, Object> requestMap = new LinkedHashMap<>();
		requestMap.put("userId", UtilityTool.getLoginParserBean().getData().getId());
		try {
			requestMap.put("token", UtilityTool.getDeviceId());
		} catch (Exception e) {
			requestMap.put("token", "android_monitor");
		}
		RequestBean mRequestBean = new RequestBean();
		mRequestBean.setRequestDataMap(requestMap);
		mRequestBean.setParseClass(LatestArticleParserBean.class);
		ServerUtil.GetLatestArticle(mRequestBean, new DataCallbackListener() {

			@Override
			public void processData(int onResponse, final Object res) {
				RunMainThread(onResponse, new SuccessListener() {
					@Override
					public void Success() {
						LatestArticleParserBean resdata = (LatestArticleParserBean) res;
						if ("0000".equals(resdata.getCode())) {
							// The list is replaced when nothing is cached yet, when either list is
							// empty, or when the first article ids differ. For example, a cached
							// first id of 12 and a new first id of 12 skip the update, even if
							// later items changed.
							if (currentLatest == null || currentLatest.getData().size() <= 0 || resdata.getData().size() <= 0
							        || currentLatest.getData().get(0).getId() != resdata.getData().get(0).getId()) {
								currentLatest = resdata;
								adapter.setLatestArticleParserBean(resdata);
								adapter.notifyDataSetChanged();
							}
						}
						else if ("9999".equals(resdata.getCode())) {
							// 服务器错误
							showToastShort("服务器开小差了...");
						}
						else {
							showToastShort(resdata.getText());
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
	 * Set by handleId and the to-do click listener. onResume reads it, clears it and reloads once,
	 * so returning from any opened app refreshes the to-dos and task counts.
	 */
	private boolean refreshTodo = false;
	/**
	 * Always asks for page 1 only. Both the success and the fail callbacks end a pull refresh, so
	 * the list never stays in its refreshing state after a response.
	 */
	private void GetTodo() {
		LinkedHashMap<String, Object> requestMap = new LinkedHashMap<>();
		requestMap.put("pageNo", 1);
		requestMap.put("userId", UtilityTool.getLoginParserBean().getData().getId());
		try {
			requestMap.put("token", UtilityTool.getDeviceId());
		} catch (Exception e) {
			requestMap.put("token", "android_monitor");
		}
		RequestBean mRequestBean = new RequestBean();
		mRequestBean.setRequestDataMap(requestMap);
		mRequestBean.setParseClass(TodoParserBean.class);

		ServerUtil.GetTodo(mRequestBean, new DataCallbackListener() {

			@Override
			public void processData(int onResponse, final Object res) {
				RunMainThread(onResponse, new SuccessListener() {

					@Override
					public void fail() {
						if(ispull){
							ispull = false;
							listview.onRefreshComplete();
						}
					}

					@Override
					public void Success() {
						if(ispull){
							ispull = false;
							listview.onRefreshComplete();
						}
						TodoParserBean resdata = (TodoParserBean) res;
						if ("0000".equals(resdata.getCode())) {
							adapter.setTodobean(resdata);
							adapter.notifyDataSetChanged();
						}
						else if ("9999".equals(resdata.getCode())) {
							// 服务器错误
						}
						else {
							showToastShort(resdata.getText());
						}
					}

				});
			}
		});
	}
	
	/**
	 * The to-do and task-count reloads run only after an app or to-do was opened. The shortcut
	 * list is fetched again on every resume, including the first one after initData.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (refreshTodo) {
			refreshTodo = false;
			GetTodo();
			taskIdx();
		}
		getSelectedServ();
	}
	
	/**
	 * Merges the server's app list into the local one. Small local lists (4 or fewer) gain the
	 * missing server apps; larger ones lose apps the server no longer returns. The result is then
	 * sorted and pushed to the adapter.
	 */
	private void getSelectedServ() {
		LinkedHashMap<String, Object> requestMap = new LinkedHashMap<>();
		requestMap.put("userId", UtilityTool.getLoginParserBean().getData().getId());
		try {
			requestMap.put("token", UtilityTool.getDeviceId());
		} catch (Exception e) {
			requestMap.put("token", "android_monitor");
		}
		RequestBean mRequestBean = new RequestBean();
		mRequestBean.setRequestDataMap(requestMap);
		mRequestBean.setParseClass(SelectedServParserBean.class);

		ServerUtil.getSelectedServ(mRequestBean, new DataCallbackListener() {

			@Override
			public void processData(int onResponse, final Object res) {
				RunMainThread(onResponse, new SuccessListener() {

					@Override
					public void fail() {
					}

					@Override
					public void Success() {
						final SelectedServParserBean resdata = (SelectedServParserBean) res;
						if ("0000".equals(resdata.getCode())) {
							SelectedServParserBean localbean = UtilityTool.getServiceAppBean();
							// In this branch the stored list is replaced by the server response as
							// it arrived, while selSerBean only gains the server beans it lacks,
							// matched by equals.
							if (localbean.getData().size() <= 4) {
								// 需要添加的应用
								for (SelectedServParserBean.SelectedServDataParserBean bean : resdata.getData()) {
									if (!selSerBean.getData().contains(bean)) {
										selSerBean.getData().add(bean);
									}
								}
								UtilityTool.setServiceAppBean(resdata);
							}
							else {
								// The loop runs over a copy, because removing from localbean while
								// iterating it directly would throw
								// ConcurrentModificationException.
								SelectedServParserBean removeLocalbean = new SelectedServParserBean();
								removeLocalbean.getData().addAll(localbean.getData());
								
								// 需要删除的应用
								for (SelectedServParserBean.SelectedServDataParserBean bean : removeLocalbean.getData()) {
									if (!resdata.getData().contains(bean)) {
										localbean.getData().remove(bean);
									}
								}
								
								// From here selSerBean is the stored list itself, including apps
								// with a use count of 0 that initView had left out.
								selSerBean = localbean;
								UtilityTool.setServiceAppBean(localbean);
							}
							
						}
						// Sorting and the adapter update run even when the response code is not
						// "0000", so the grid is redrawn from whatever selSerBean holds.
						Collections.sort(selSerBean.getData(), new Comparator<SelectedServParserBean.SelectedServDataParserBean>() {
							
							@Override
							public int compare(SelectedServParserBean.SelectedServDataParserBean bean1, SelectedServParserBean.SelectedServDataParserBean bean2) {
								return bean2.getUsecount() - bean1.getUsecount();
							}
						});
						adapter.setServiceAppBean(selSerBean);
						adapter.notifyDataSetChanged();
					}
				});
			}
		});
	}
	
	/**
	 * code and isDate hold the last cake-state answer. msg and syflag_jpflag are written in
	 * handleId and read again in onActivityResult and getCakeState, after the user returns from
	 * gesture verification.
	 */
	private int code;
	private String isDate;
	private String syflag_jpflag;
	private String msg;
	/**
	 * Maps an interface id to the URL returned by do3rdAuth, so each type-2 app needs only one
	 * authorization request while this activity lives.
	 */
	private LinkedHashMap<Integer, String> cachmap = new LinkedHashMap<>();
	
	/**
	 * Opens the app behind a tapped bean. Every branch either starts the target screen directly
	 * or, when the app needs a gesture, starts GestureVerifyActivity with a request code that
	 * onActivityResult maps back to the same target.
	 */
	private void handleId(SelectedServParserBean.SelectedServDataParserBean bean) {
		refreshTodo = true;
		// The gesture setting is stored per account as one string of interface ids wrapped in
		// ampersands. For example, a string containing "&4&" makes interface 4 ask for the gesture
		// before opening.
		String gesturePwd = ElementUtil.getStringFromMainSP(App.getContext(), "SP_MAIN_GESTURE_Service".concat(UtilityTool.getLoginParserBean().getData().getAccount()));
		// The use count rises before any branch runs, so even taps that end in a toast or in
		// pressTimes() returning true reorder the grid on the next sort. The bean is written back
		// only if the stored list already holds an equal bean.
		bean.setUsecount(bean.getUsecount() + 1);
		SelectedServParserBean localbean = UtilityTool.getServiceAppBean();
		int idx = localbean.getData().indexOf(bean);
		if (idx >= 0) {
			localbean.getData().set(idx, bean);
			UtilityTool.setServiceAppBean(localbean);
		}
		// Joins the two flags with a comma; for example, flags 1 and 0 give "1,0", which is passed
		// on as KEY_TEXT.
		syflag_jpflag = bean.getEnterpriseServ().getWmFlag() + "," + bean.getEnterpriseServ().getSsFlag();
		msg = bean.getEnterpriseServ().getComment();
		// Interface ids map to request codes as follows: 4 to 1000, 1 to 1001, 2 to 1002, 5 to
		// 1003, 3 to 1004, 7 to 1005, any other id to 1006, 41 to 1007, 42 to 1008 and 19 to 1009.
		if (bean.getInterfaceId() == 4) {
			if (gesturePwd.contains("&" + bean.getInterfaceId() + "&")) {
				startActivityForResult(new Intent(TabZeroActivity.this, GestureVerifyActivity.class), 1000);
			}
			else {
				startActivity(new Intent(TabZeroActivity.this, FactoryMapActivity.class).putExtra("KEY_MESSAGE", msg != null ? msg : "").putExtra("KEY_TEXT", syflag_jpflag));
			}
		} else if (bean.getInterfaceId() == 42) {// 运输类型申请
			msg = bean.getEnterpriseServ().getComment();
			if (gesturePwd.contains("&" + bean.getInterfaceId() + "&")) {
				startActivityForResult(new Intent(TabZeroActivity.this, GestureVerifyActivity.class), 1008);
			} else{
				startActivity(new Intent(TabZeroActivity.this, LisenceTypeActivity.class).putExtra("KEY_MESSAGE", msg != null ? msg : "").putExtra("KEY_TEXT", syflag_jpflag));
			}
		}else if(bean.getInterfaceId() ==1){
			msg = bean.getEnterpriseServ().getComment();
			if (gesturePwd.contains("&" + bean.getInterfaceId() + "&")) {
				startActivityForResult(new Intent(TabZeroActivity.this, GestureVerifyActivity.class), 1001);
			}
			else{
				startActivity(new Intent(TabZeroActivity.this, OneCardMainActivity.class).putExtra("KEY_MESSAGE", msg != null ? msg : "").putExtra("KEY_TEXT", syflag_jpflag));
			}
		}else if(bean.getInterfaceId() ==2){//考勤
			msg = bean.getEnterpriseServ().getComment();
			if (gesturePwd.contains("&" + bean.getInterfaceId() + "&")) {
				startActivityForResult(new Intent(TabZeroActivity.this, GestureVerifyActivity.class), 1002);
			}
			else{
				startActivity(new Intent(TabZeroActivity.this, KaoqinSearchActivity.class).putExtra("KEY_MESSAGE", msg != null ? msg : "").putExtra("KEY_TEXT", syflag_jpflag));
			}
		}else if(bean.getInterfaceId() ==5){//门禁卡
			if (gesturePwd.contains("&" + bean.getInterfaceId() + "&")) {
				startActivityForResult(new Intent(TabZeroActivity.this, GestureVerifyActivity.class), 1003);
			}
			else{
				String date = ElementUtil.getStringFromMainSP(TabZeroActivity.this, "UserfullDate", "");
				// UserfullDate is read as a time in milliseconds. 604800000 ms is 7 days, so a
				// missing value or one more than 7 days old sends the user to AuthLoginActivity
				// first.
				if(ElementUtil.isNull(date) || System.currentTimeMillis() - Long.valueOf(date) > 604800000L){
					startActivity(new Intent(TabZeroActivity.this, AuthLoginActivity.class).putExtra("KEY_FROM", 0));
				}else{
					startActivity(new Intent(TabZeroActivity.this, DoorSearchActivity.class).putExtra("KEY_MESSAGE", msg != null ? msg : ""));
				}
			}
		}else if(bean.getInterfaceId() ==3){//工资
			msg = bean.getEnterpriseServ().getComment();
			if (gesturePwd.contains("&" + bean.getInterfaceId() + "&")) {
				startActivityForResult(new Intent(TabZeroActivity.this, GestureVerifyActivity.class), 1004);
			}
			else{
				startActivity(new Intent(TabZeroActivity.this, GongziActivity.class).putExtra("KEY_MESSAGE", msg != null ? msg : "").putExtra("KEY_TEXT", syflag_jpflag));
			}
		}else if(bean.getInterfaceId() ==7){//生日蛋糕
			// When pressTimes() returns true the tap ends here, after the use count was already
			// raised.
			if(pressTimes()){
				return;
			}
			if (gesturePwd.contains("&" + bean.getInterfaceId() + "&")) {
				startActivityForResult(new Intent(TabZeroActivity.this, GestureVerifyActivity.class), 1005);
			}
			else{
				getCakeState();
			}
		}else if(bean.getInterfaceId() ==41){//协同任务
			msg = bean.getEnterpriseServ().getComment();
			if (gesturePwd.contains("&" + bean.getInterfaceId() + "&")) {
				startActivityForResult(new Intent(TabZeroActivity.this, GestureVerifyActivity.class), 1007);
			}
			else{
				startActivity(new Intent(TabZeroActivity.this, XTListActivity.class).putExtra("KEY_MESSAGE", msg != null ? msg : "").putExtra("KEY_TEXT", syflag_jpflag));
			}
		}else if(bean.getInterfaceId() ==19){
			msg = bean.getEnterpriseServ().getComment();
			if (gesturePwd.contains("&" + bean.getInterfaceId() + "&")) {
				startActivityForResult(new Intent(TabZeroActivity.this, GestureVerifyActivity.class), 1009);
			}
			else{
				startActivity(new Intent(TabZeroActivity.this, FightWarActivity.class).putExtra("KEY_MESSAGE", msg != null ? msg : "").putExtra("KEY_TEXT", syflag_jpflag));
			}
		}else{
			if(pressTimes()){
				return;
			}
			// currentdata is kept in a field because the 1006 result reads it after this method
			// returns.
			currentdata = bean;
			if (gesturePwd.contains("&" + bean.getInterfaceId() + "&")) {
				startActivityForResult(new Intent(TabZeroActivity.this, GestureVerifyActivity.class), 1006);
			}
			else{
				Intent intent = new Intent(TabZeroActivity.this, BrowserActivity.class);
				intent.putExtra("title", currentdata.getEnterpriseServ().getName());
				intent.putExtra("KEY_MESSAGE", msg != null ? msg : "").putExtra("KEY_TEXT", syflag_jpflag);
				// Type 3 opens the app's own URL in BrowserActivity. Type 2 needs a URL from
				// do3rdAuth, taken from cachmap when present. Any other type only shows a toast.
				if (currentdata.getEnterpriseServ().getType() == 3) {
					if (ElementUtil.isNotNull(currentdata.getEnterpriseServ().getUrl())) {
						intent.setData(Uri.parse(currentdata.getEnterpriseServ().getUrl()));
						startActivity(intent);
					}
					else {
						showToastShort("链接不存在，请联系管理员");
					}
				} else if (currentdata.getEnterpriseServ().getType() == 2) {
					String url = cachmap.get(currentdata.getInterfaceId());
					if (ElementUtil.isNotNull(url)) {
						intent.setData(Uri.parse(url));
						
						startActivity(intent);
					}
					else {
						final int interfaceId = currentdata.getInterfaceId();
						// The intent built above is captured by the callback and is started only
						// after the auth response arrives, when its URL is also cached under
						// interfaceId.
						do3rdAuth(interfaceId, new DataCallbackListener() {
							
							@Override
							public void processData(int onResponse, Object res) {
								ThirdAuthParserBean bean = (ThirdAuthParserBean) res;
								Uri uri = Uri.parse(bean.getData().getUrl());
								intent.setData(uri);
								cachmap.put(interfaceId, bean.getData().getUrl());
								startActivity(intent);
								
								
							}
						});
					}
				}
				else {
					showToastShort("软件还在开发中...");
				}
			}
		
		}
		
	}
	
	/**
	 * Gesture results continue only when the result is RESULT_OK and the returned intent carries
	 * KEY_STATUS 1. Anything else, including a null intent or a cancel, leaves the user on this
	 * screen.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 comes from the company-auth, add-app and message-list screens; a
		// successful return only redraws the list.
		if (requestCode == 1 && resultCode == RESULT_OK) {

			adapter.notifyDataSetChanged();
		} else if (requestCode == 0 && resultCode == RESULT_OK) {

		}else if (requestCode == 1000 && resultCode == RESULT_OK) {
			if (data!=null && data.getIntExtra("KEY_STATUS", 0) == 1) {
				startActivity(new Intent(TabZeroActivity.this, FactoryMapActivity.class).putExtra("KEY_TEXT", syflag_jpflag));
			}
		}else if (requestCode == 1001 && resultCode == RESULT_OK) {
			if (data!=null &&data.getIntExtra("KEY_STATUS", 0) == 1) {
				startActivity(new Intent(TabZeroActivity.this, OneCardMainActivity.class).putExtra("KEY_MESSAGE", msg != null ? msg : "").putExtra("KEY_TEXT", syflag_jpflag));
			}
		}else if (requestCode == 1002 && resultCode == RESULT_OK) {//考勤
			if (data!=null &&data.getIntExtra("KEY_STATUS", 0) == 1) {
				startActivity(new Intent(TabZeroActivity.this, KaoqinSearchActivity.class).putExtra("KEY_MESSAGE", msg != null ? msg : "").putExtra("KEY_TEXT", syflag_jpflag));
			}
		}else if (requestCode == 1003 && resultCode == RESULT_OK) {//门禁卡
			if (data!=null && data.getIntExtra("KEY_STATUS", 0) == 1) {
				// Repeats the 7-day UserfullDate check from handleId, because time may have passed
				// while the gesture screen was open.
				final String date = ElementUtil.getStringFromMainSP(TabZeroActivity.this, "UserfullDate", "");
				if (ElementUtil.isNull(date) || System.currentTimeMillis() - Long.valueOf(date) > 604800000L) {
					startActivity(new Intent(TabZeroActivity.this, AuthLoginActivity.class).putExtra("KEY_FROM", 0));
				}
				else {
					startActivity(new Intent(TabZeroActivity.this, DoorSearchActivity.class));
				}
			}
		}else if (requestCode == 1004 && resultCode == RESULT_OK) {//工资
			if (data!=null && data.getIntExtra("KEY_STATUS", 0) == 1) {
				startActivity(new Intent(TabZeroActivity.this, GongziActivity.class).putExtra("KEY_MESSAGE", msg != null ? msg : "").putExtra("KEY_TEXT", syflag_jpflag));
			}
		}else if (requestCode == 1005 && resultCode == RESULT_OK) {//生日蛋糕
			if (data!=null && data.getIntExtra("KEY_STATUS", 0) == 1) {
				getCakeState();
			}
		}else if (requestCode == 1006 && resultCode == RESULT_OK) {//第三方应用接入
			if (data!=null && data.getIntExtra("KEY_STATUS", 0) == 1) {
				// Rebuilds the browser intent from currentdata, which handleId set before starting
				// verification. Only types 2 and 3 are handled here; other types do nothing after
				// verification.
				Intent intent = new Intent(TabZeroActivity.this, BrowserActivity.class);
				intent.putExtra("title", currentdata.getEnterpriseServ().getName()).putExtra("KEY_TEXT", syflag_jpflag);
				if (currentdata.getEnterpriseServ().getType() == 3) {
					if (ElementUtil.isNotNull(currentdata.getEnterpriseServ().getUrl())) {
						intent.setData(Uri.parse(currentdata.getEnterpriseServ().getUrl()));
						startActivity(intent);
					}
					else {
						showToastShort("链接不存在，请联系管理员");
					}
				} else if (currentdata.getEnterpriseServ().getType() == 2) {
					String url = cachmap.get(currentdata.getInterfaceId());
					if (ElementUtil.isNotNull(url)) {
						intent.setData(Uri.parse(url));
						
						startActivity(intent);
					}
					else {
						final int interfaceId = currentdata.getInterfaceId();
						do3rdAuth(interfaceId, new DataCallbackListener() {
							
							@Override
							public void processData(int onResponse, Object res) {
								ThirdAuthParserBean bean = (ThirdAuthParserBean) res;
								Uri uri = Uri.parse(bean.getData().getUrl());
								intent.setData(uri);
								cachmap.put(interfaceId, bean.getData().getUrl());
								startActivity(intent);
								
								
							}
						});
					}
				}
			}
		}else if (requestCode == 1007 && resultCode == RESULT_OK) {//协同任务
			if (data!=null && data.getIntExtra("KEY_STATUS", 0) == 1) {
				startActivity(new Intent(TabZeroActivity.this, XTListActivity.class).putExtra("KEY_MESSAGE", msg != null ? msg : "").putExtra("KEY_TEXT", syflag_jpflag));
			}
		}else if (requestCode == 1008 && resultCode == RESULT_OK) {//运输类型申请
			if (data!=null && data.getIntExtra("KEY_STATUS", 0) == 1) {
				startActivity(new Intent(TabZeroActivity.this, LisenceTypeActivity.class).putExtra("KEY_MESSAGE", msg != null ? msg : "").putExtra("KEY_TEXT", syflag_jpflag));
			}
		}else if (requestCode == 1009 && resultCode == RESULT_OK) {
			if (data!=null && data.getIntExtra("KEY_STATUS", 0) == 1) {
				startActivity(new Intent(TabZeroActivity.this, FightWarActivity.class).putExtra("KEY_MESSAGE", msg != null ? msg : "").putExtra("KEY_TEXT", syflag_jpflag));
			}
		}
	}
	
	/**
	 * Builds a fixed JSON push payload, Base64-encodes it through setEncryption under the "push"
	 * key and sends it; the response is ignored.
	 */
	protected void GetNotices() {
		LinkedHashMap<String, Object> requestMap = new LinkedHashMap<>();
		String pubtime = "{\"type\":1,\"targetType\":1,\"targets\":[\"13800000001\",\"13800000002\"],\"app\":\"YKT\",\"title\":\"test 标题\",\"msg\":\"test 内容\"}";
		requestMap.put("push", setEncryption(pubtime));
		
		RequestBean mRequestBean = new RequestBean();
		mRequestBean.setRequestDataMap(requestMap);
		mRequestBean.setParseClass(BaseParserBean.class);
		
		ServerUtil.getNotices(mRequestBean, new DataCallbackListener() {
			
			@Override
			public void processData(int onResponse, Object response) {
				
			}
		});
	}

	/**
	 * Encodes the UTF-8 bytes of words as Base64 with NO_WRAP, so the result has no line breaks,
	 * and logs it. If UTF-8 is unsupported it returns an empty string.
	 */
	public String setEncryption(String words) {
		try {
			byte[] data = words.getBytes("utf-8");
			String wrods = Base64.encodeToString(data, Base64.NO_WRAP);
			Log.i("Tag", " encode wrods = " + wrods);
			return wrods;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return "";
		}
	}
	
	/**
	 * Hands back navigation to MainActivity's instance when one exists; otherwise back does
	 * nothing.
	 */
	@Override
	protected void back() {
		if(MainActivity.getInstance() != null){
			MainActivity.getInstance().back();
		}
	}
	
	/**
	 * 获取蛋糕券状态
	 */
	private void getCakeState() {
		// Requests the birthday cake state. On "0000" with data present, it saves the returned rc
		// count and opens one of two screens depending on the returned code and result.
		LinkedHashMap<String, Object> requestMap = new LinkedHashMap<>();
		requestMap.put("userId", UtilityTool.getLoginParserBean().getData().getId());
		try {
			requestMap.put("token", UtilityTool.getDeviceId());
		} catch (Exception e) {
			requestMap.put("token", "android_monitor");
		}
		RequestBean mRequestBean = new RequestBean();
		mRequestBean.setRequestDataMap(requestMap);
		mRequestBean.setParseClass(CakeStateParserBean.class);
		
		ServerUtil.getCakeState(mRequestBean, new DataCallbackListener() {
			
			@Override
			public void processData(int onResponse, final Object res) {
				RunMainThread(onResponse, new SuccessListener() {
					
					@Override
					public void fail() {
						
					}
					
					@Override
					public void Success() {
						CakeStateParserBean remsg = (CakeStateParserBean) res;
						if ("0000".equals(remsg.getCode())) {
							if (remsg.getData() != null) {
								code = remsg.getData().getCode();
								isDate = remsg.getData().getResult();
								// 保存生日数量
								ElementUtil.saveIntToMainSP(TabZeroActivity.this, "SP_MAIN_BIRTHDAY_NUMS", remsg.getData().getRc());
								// A non-empty result with any code other than 1 shows the existing
								// order. Code 1 opens the claim screen. Code not 1 with an empty
								// result opens nothing.
								if (ElementUtil.isNotNull(isDate) && code != 1) {
									startActivity(new Intent(TabZeroActivity.this, HasOrderActivity.class).putExtra("KEY_VALUE", isDate).putExtra("KEY_STATUS", code).putExtra("KEY_FLAG", remsg.getData().getRc())
											        .putExtra("KEY_MESSAGE", msg != null ? msg : "")
											        .putExtra("KEY_TEXT", syflag_jpflag));
									
								}
								else if (code == 1) {
									// Joins the current year, formatted "yyyy-", with the
									// birthday's "MM-dd", which yields a "yyyy-MM-dd" date in this
									// year.
									String cakedate = UtilityTool.getDefineDayDateString(System.currentTimeMillis(), "yyyy-")
											+ UtilityTool.getDefineDayDateString(UtilityTool.getLoginParserBean().getData().getBirthday(), "MM-dd");
									// Request code 0 is matched in onActivityResult but does
									// nothing there.
									startActivityForResult(new Intent(TabZeroActivity.this, LingCakeActivity.class).putExtra("KEY_VALUE", cakedate).putExtra("KEY_STATUS", code)
											.putExtra("KEY_MESSAGE", msg != null ? msg : "")
											.putExtra("KEY_TEXT", syflag_jpflag)						
											, 0);
									
								}
							}
						}
						else {
							showToastShort(remsg.getText());
						}
					}
				});
			}
		});
	}

	/**
	 * Reloads to-dos and articles when a login success is broadcast. Any exception, such as a null
	 * action, is caught and dropped, so a bad intent cannot crash the receiver.
	 */
	public class MessageReceiver extends BroadcastReceiver {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				if (intent.getAction().equals("MESSAGE_LoginSuccess")) {
					GetTodo();
					GetLatestArticle();
				}
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Registered with the app-local LocalBroadcastManager from initView and removed in onDestroy,
	 * so it only gets broadcasts sent inside this app.
	 */
	public void registerMessageReceiver() {
		mMessageReceiver = new MessageReceiver();
		IntentFilter filter = new IntentFilter();
		filter.setPriority(1000);
		filter.addAction("MESSAGE_LoginSuccess");
		LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver, filter);
	}
	
	/**
	 * Undoes both registrations from initView before the activity is destroyed, so neither the
	 * broadcast manager nor EventBus keeps a reference to it.
	 */
	@Override
	protected void onDestroy() {
		LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
	
	/**
	 * Holds the bean handleId chose for generic apps (request 1006), so the browser intent can be
	 * rebuilt once gesture verification returns.
	 */
	private SelectedServParserBean.SelectedServDataParserBean currentdata;
	 // 更新常用应用
    private void updateCommonApp() {
        // Adds stored apps missing from selSerBean, matched by equals, then re-sorts by use count
        // and redraws; nothing is removed here.
        SelectedServParserBean localbean = UtilityTool.getServiceAppBean();
        UtilityTool.Logcat(localbean.getData().size() + "应用数量");
        // 需要添加的应用
        for (SelectedServParserBean.SelectedServDataParserBean bean : localbean.getData()) {
            if (!selSerBean.getData().contains(bean)) {
                selSerBean.getData().add(bean);
            }
        }
        Collections.sort(selSerBean.getData(), new Comparator<SelectedServParserBean.SelectedServDataParserBean>() {
            
            @Override
            public int compare(SelectedServParserBean.SelectedServDataParserBean bean1, SelectedServParserBean.SelectedServDataParserBean bean2) {
                return bean2.getUsecount() - bean1.getUsecount();
            }
        });
        adapter.setServiceAppBean(selSerBean);
        adapter.notifyDataSetChanged();
    }
    
    /**
	 * 获取协同任务数量
	 */
	private void taskIdx() {
		// Fetches the task counts and hands them to the adapter on code "0000"; other codes and
		// failures leave the old counts shown.
		LinkedHashMap<String, Object> requestMap = new LinkedHashMap<>();
		requestMap.put("userId", UtilityTool.getLoginParserBean().getData().getId());
		try {
			requestMap.put("token", UtilityTool.getDeviceId());
		} catch (Exception e) {
			requestMap.put("token", "android_monitor");
		}
		RequestBean mRequestBean = new RequestBean();
		mRequestBean.setRequestDataMap(requestMap);
		mRequestBean.setParseClass(XtMainNumsBean.class);
		
		ServerUtil.taskIdx(mRequestBean, new DataCallbackListener() {

			@Override
			public void processData(int onResponse, final Object res) {
				RunMainThread(onResponse, new SuccessListener() {

					@Override
					public void fail() {
					}

					@Override
					public void Success() {
						XtMainNumsBean remsg = (XtMainNumsBean) res;
						if ("0000".equals(remsg.getCode())) {
							adapter.setXtMainNumsBean(remsg);
							adapter.notifyDataSetChanged();
						}
					}
				});
			}
		});
	}
	
	/**
	 * EventBus runs this on the main thread, so taskIdx's adapter update is safe from any posting
	 * thread; only Event_TaskPushChange events trigger a reload.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void refreshXtUI(EventBusCarrier bean) {
		if(bean == null){
			return;
		}
		if(bean.getEventType().equals("Event_TaskPushChange")){
			taskIdx();
		}
	}
}
