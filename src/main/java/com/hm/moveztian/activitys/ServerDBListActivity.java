/*
 * Shows a paged list of to-do items for the logged-in user, fetched from the server with GetTodo
 * and appended to the adapter by refreshUI; scrolling until the footer row is visible requests the
 * next page. Tapping a row opens its URL in BrowserActivity, or passes a service item to handleId,
 * which routes by interfaceId to a service screen. When the account's gesture setting lists that
 * interfaceId, handleId first starts GestureVerifyActivity with a request code from 1000 to 1006,
 * and onActivityResult resumes the same route. The fields msg, currentdata and cachmap carry state
 * between handleId, the verification result and the third-party auth callbacks.
 */
package com.hm.moveztian.activitys;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.hm.moveztian.R;
import com.hm.moveztian.adapters.TabZeroWarningDataAdapter;
import com.hm.moveztian.domains.CakeStateParserBean;
import com.hm.moveztian.domains.PublicArticleBean;
import com.hm.moveztian.domains.SelectedServParserBean;
import com.hm.moveztian.domains.SelectedServParserBean.SelectedServDataParserBean;
import com.hm.moveztian.domains.SelectedServParserBean.SelectedServDataParserBean.enterpriseServBean;
import com.hm.moveztian.domains.ThirdAuthParserBean;
import com.hm.moveztian.domains.TodoParserBean;
import com.hm.moveztian.utils.App;
import com.hm.moveztian.utils.ServerUtil;
import com.hm.moveztian.utils.UtilityTool;
import com.hm.moveztian.webpage.BrowserActivity;
import com.lornera.elementlib.common.ElementUtil;
import com.lornera.elementlib.control.listener.DataCallbackListener;
import com.lornera.elementlib.control.listener.SuccessListener;
import com.lornera.elementlib.domain.RequestBean;
import com.nornevel.fund.GestureVerifyActivity;

import java.util.LinkedHashMap;

/**
 * 服务待办列表
 * 
 */
public class ServerDBListActivity extends BasicActivity {
	private ListView listview;
	private TabZeroWarningDataAdapter adapter;
	/**
	 * Page number sent with the next request, starting at 1; it is raised before each
	 * scroll-triggered load and lowered again when that page comes back empty.
	 */
	private int pageNo = 1;
	/**
	 * Set when a to-do request starts and cleared on success or failure; while set, scrolling
	 * cannot start another page load.
	 */
	private boolean loading;
	private LinearLayout loadmore;
	private View footer;
	private ProgressBar progressBar;
	private TextView tip_Tv;
	/**
	 * Index of the last visible row, footer included, kept by onScroll and compared with
	 * adapter.getCount() to see whether the footer is showing.
	 */
	private int lastItem;
	private PublicArticleBean data = new PublicArticleBean();
	private String isDate;
	/**
	 * Comment of the service last handled in handleId; sent as KEY_MESSAGE to the target screen,
	 * including after gesture verification returns.
	 */
	private String msg;
	private int code;
	private SelectedServParserBean selSerBean;// 已选服务
	/**
	 * Browser URLs obtained through do3rdAuth, keyed by interfaceId, so a type-2 service is
	 * authorised only once while this activity lives; onDestroy clears it.
	 */
	private LinkedHashMap<Integer, String> cachmap = new LinkedHashMap<>();
	/**
	 * Service item routed to the browser in handleId, kept so the 1006 verification result can
	 * finish opening it.
	 */
	private SelectedServDataParserBean currentdata;

	/**
	 * Requests the current page of to-dos; a response code of 0000 fills the list, 9999 repeats
	 * the request for the same page, and any other code shows the server text.
	 */
	private void GetTodo() {
		loading = true;
		LinkedHashMap<String, Object> map = new LinkedHashMap<>();
		map.put("pageNo", pageNo);
		map.put("userId", UtilityTool.getLoginParserBean().getData().getId());
		try {
			// If the device id cannot be read, the fixed token in the catch is sent instead so the
			// request still goes out.
			map.put("token", UtilityTool.getDeviceId());
		} catch (Exception e) {
			map.put("token", "android_monitor");
		}
		RequestBean bean = new RequestBean();
		bean.setRequestDataMap(map);
		bean.setParseClass(TodoParserBean.class);

		ServerUtil.GetTodo(bean, new DataCallbackListener() {
			@Override
			public void processData(int paramInt, final Object paramObject) {
				RunMainThread(paramInt, new SuccessListener() {
					@Override
					public void Success() {
						loading = false;
						TodoParserBean bean = (TodoParserBean) paramObject;
						if ("0000".equals(bean.getCode())) {
							// 缓存ts
							if (bean.getData().size() > 0 && pageNo == 1) {
								UtilityTool.Logcat("DBLatestTime" + bean.getData().get(0).getTs());
								ElementUtil.saveStringToMainSP(ServerDBListActivity.this, "DBLatestTime", "" + UtilityTool.getDefineTimeLong(bean.getData().get(0).getTs(), "yyyy-MM-dd HH:mm:ss"));
							}

							refreshUI(bean);
						} else if ("9999".equals(bean.getCode())) {
							GetTodo();// 再次请求
						} else {
							showToastShort(bean.getText());
						}
					}

					@Override
					public void fail() {
						// A failed request only clears the flag, so pageNo stays at the raised
						// value and the footer keeps its loading text.
						loading = false;
					}

				});
			}
		});
	}

	/**
	 * 获取生日蛋糕状态
	 * 
	 */
	private void getCakeState() {
		// Asks the server for the birthday-cake state and stores the returned code, result and rc.
		LinkedHashMap<String, Object> map = new LinkedHashMap<>();
		map.put("userId", UtilityTool.getLoginParserBean().getData().getId());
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
			public void processData(int paramInt, final Object paramObject) {
				RunMainThread(paramInt, new SuccessListener() {

					@Override
					public void Success() {
						CakeStateParserBean bean = (CakeStateParserBean) paramObject;
						if ("0000".equals(bean.getCode())) {
							if (bean.getData() != null) {
								code = bean.getData().getCode();
								isDate = bean.getData().getResult();
								ElementUtil.saveIntToMainSP(ServerDBListActivity.this, "SP_MAIN_BIRTHDAY_NUMS", bean.getData().getRc());
								// With a non-empty result and code other than 1, the order screen
								// opens; with code 1, LingCakeActivity opens under request code 0
								// with this year ("yyyy-") joined to the birthday ("MM-dd").
								if (ElementUtil.isNotNull(isDate) && code != 1) {
									startActivity(new Intent(ServerDBListActivity.this, HasOrderActivity.class).putExtra("KEY_VALUE", isDate).putExtra("KEY_STATUS", code)
									.putExtra("KEY_FLAG", bean.getData().getRc()).putExtra("KEY_MESSAGE", msg != null ? msg : ""));
								} else if (code == 1) {
									String time = UtilityTool.getDefineDayDateString(System.currentTimeMillis(), "yyyy-");
									String birthday = UtilityTool.getDefineDayDateString(UtilityTool.getLoginParserBean().getData().getBirthday(), "MM-dd");
									startActivityForResult(new Intent(ServerDBListActivity.this, LingCakeActivity.class).putExtra("KEY_VALUE", time.concat(birthday)).putExtra(
											"KEY_STATUS", code).putExtra("KEY_MESSAGE", msg != null ? msg : ""), 0);
								}
							}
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
	 * 处理已选服务项
	 * 
	 */
	private void handleId(SelectedServDataParserBean item) {
		// Gesture settings for this account, read as one string; a service needs verification when
		// the string contains its interfaceId wrapped in ampersands, so "&4&" selects id 4.
		String uname = ElementUtil.getStringFromMainSP(App.getContext(), "SP_MAIN_GESTURE_Service".concat(UtilityTool.getLoginParserBean().getData().getAccount()));
		// Raises the use count on the item passed in; the stored list is only rewritten when
		// indexOf finds a matching entry.
		item.setUsecount(item.getUsecount() + 1);// 使用次数+1

		SelectedServParserBean bean = UtilityTool.getServiceAppBean();
		int index = bean.getData().indexOf(item);
		if (index >= 0) {
			bean.getData().set(index, item);// 更新使用次数
			UtilityTool.setServiceAppBean(bean);// 保持已选数据的修改
		}

		msg = item.getEnterpriseServ().getComment();

		// Each known id maps to one screen and one request code: 4 to 1000, 1 to 1001, 2 to 1002,
		// 5 to 1003, 3 to 1004, 7 to 1005; every other id goes to the browser branch with 1006.
		if (item.getInterfaceId() == 4) {
			if (uname.contains("&" + item.getInterfaceId() + "&")) {
				startActivityForResult(new Intent(this, GestureVerifyActivity.class), 1000);
			} else {
				startActivity(new Intent(this, AFactoryActivity.class).putExtra("KEY_MESSAGE", msg != null ? msg : ""));
			}
		} else if (item.getInterfaceId() == 1) {
			msg = item.getEnterpriseServ().getComment();
			if (uname.contains("&" + item.getInterfaceId() + "&")) {
				startActivityForResult(new Intent(this, GestureVerifyActivity.class), 1001);
			} else {
				startActivity(new Intent(this, OneCardMainActivity.class).putExtra("KEY_MESSAGE", msg != null ? msg : ""));
			}
		} else if (item.getInterfaceId() == 2) {
			msg = item.getEnterpriseServ().getComment();
			if (uname.contains("&" + item.getInterfaceId() + "&")) {
				startActivityForResult(new Intent(this, GestureVerifyActivity.class), 1002);
			} else {
				startActivity(new Intent(this, KaoqinSearchActivity.class).putExtra("KEY_MESSAGE", msg != null ? msg : ""));
			}
		} else if (item.getInterfaceId() == 5) {
			if (uname.contains("&" + item.getInterfaceId() + "&")) {
				startActivityForResult(new Intent(this, GestureVerifyActivity.class), 1003);
			} else {
				String fullDate = ElementUtil.getStringFromMainSP(this, "UserfullDate", "");
				// UserfullDate holds a millisecond time; when it is missing or older than 7 * 24 *
				// 60 * 60 * 1000 = 604800000 ms, the user is sent to AuthLoginActivity before the
				// door screen.
				if (ElementUtil.isNull(fullDate) || System.currentTimeMillis() - Long.valueOf(fullDate) > 7 * 24 * 60 * 60 * 1000L) {
					startActivity(new Intent(this, AuthLoginActivity.class).putExtra("KEY_FROM", 0));
				} else {
					startActivity(new Intent(this, DoorSearchActivity.class).putExtra("KEY_MESSAGE", msg != null ? msg : ""));
				}
			}
		} else if (item.getInterfaceId() == 3) {
			msg = item.getEnterpriseServ().getComment();
			if (uname.contains("&" + item.getInterfaceId() + "&")) {
				startActivityForResult(new Intent(this, GestureVerifyActivity.class), 1004);
			} else {
				startActivity(new Intent(this, GongziActivity.class).putExtra("KEY_MESSAGE", msg != null ? msg : ""));
			}
		} else if (item.getInterfaceId() == 7) {
			// When pressTimes() returns true the tap is dropped before any verification or cake
			// request.
			if (pressTimes()) {
				return;
			}
			if (uname.contains("&" + item.getInterfaceId() + "&")) {
				startActivityForResult(new Intent(this, GestureVerifyActivity.class), 1005);
			} else {
				getCakeState();
			}
		} else {
			if (pressTimes()) {
				return;
			}
			currentdata = item;
			if (uname.contains("&" + item.getInterfaceId() + "&")) {
				startActivityForResult(new Intent(this, GestureVerifyActivity.class), 1006);
			} else {
				final Intent intent = new Intent(this, BrowserActivity.class);
				intent.putExtra("title", currentdata.getEnterpriseServ().getName());
				intent.putExtra("KEY_MESSAGE", msg != null ? msg : "");
				final Integer interfaceId = currentdata.getInterfaceId();
				// Type 3 opens the service's own URL, type 2 uses a cached or freshly authorised
				// URL, and any other type only shows a toast.
				if (currentdata.getEnterpriseServ().getType() == 3) {
					if (ElementUtil.isNotNull(currentdata.getEnterpriseServ().getUrl())) {
						intent.setData(Uri.parse(currentdata.getEnterpriseServ().getUrl()));
						startActivity(intent);
					} else {
						showToastShort("链接不存在，请联系管理员");
					}
				} else if (currentdata.getEnterpriseServ().getType() == 2) {
					String url = cachmap.get(currentdata.getInterfaceId());
					if (ElementUtil.isNotNull(url)) {
						intent.setData(Uri.parse(url));
						startActivity(intent);
					} else {
						// The callback sets the URL on the same intent built above, so the title
						// and KEY_MESSAGE extras travel with it.
						do3rdAuth(currentdata.getInterfaceId(), new DataCallbackListener() {
							@Override
							public void processData(int paramInt, Object paramObject) {
								final ThirdAuthParserBean bean = (ThirdAuthParserBean) paramObject;
								Uri uri = Uri.parse(bean.getData().getUrl());
								intent.setData(uri);
								// The cache key is the interfaceId taken when the request was
								// sent.
								cachmap.put(interfaceId, bean.getData().getUrl());
								startActivity(intent);
							}
						});
					}
				} else {
					showToastShort("软件还在开发中...");
				}
			}
		}
	}

	/**
	 * 刷新UI
	 * 
	 */
	private void refreshUI(TodoParserBean paramObject) {
		// An empty page means the end of the list: the footer says so, and pageNo steps back
		// (never below 1) so the next scroll asks for the same page again.
		if (paramObject.getData().size() == 0) {
			tip_Tv.setText("没有更多了");
			progressBar.setVisibility(View.GONE);
			tip_Tv.setVisibility(View.VISIBLE);

			if (pageNo > 1) {
				pageNo--;
			}
		} else {
			tip_Tv.setText("点击加载更多");
			progressBar.setVisibility(View.INVISIBLE);
			tip_Tv.setVisibility(View.INVISIBLE);
		}

		if (adapter != null) {
			// Rows from each page are appended to the list the adapter already holds, so the list
			// keeps every page loaded so far.
			adapter.getTodobean().getData().addAll(paramObject.getData());
			adapter.notifyDataSetChanged();// 通知listView更新，勿用listview.setAdapter，效率更高
		}
	}

	@Override
	protected void initData() {
		// 获取已选择应用
		selSerBean = UtilityTool.getServiceAppBean();

		listview.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// Positions at or beyond the data size belong to the footer row, so tapping it
				// does nothing.
				if (arg2 < adapter.getTodobean().getData().size()) {
					TodoParserBean.TodoParserDataItemBean bean = adapter.getTodobean().getData().get(arg2);
					UtilityTool.Logcat(bean.toString());
					if (ElementUtil.isNotNull(bean.getUrl())) {
						Uri uri = Uri.parse(bean.getUrl());
						startActivity(new Intent(ServerDBListActivity.this, BrowserActivity.class).setData(uri).putExtra("title", bean.getApp()).putExtra("KEY_MESSAGE", bean.getComment() == null ? "" : bean.getComment()));
					} else {
						// A to-do without a URL is turned into a service item, with the to-do id
						// as its interfaceId, so it can go through handleId.
						SelectedServParserBean pb = new SelectedServParserBean();
						SelectedServDataParserBean item = pb.new SelectedServDataParserBean();
						item.setInterfaceId(bean.getId());
						
						SelectedServParserBean sb = new SelectedServParserBean();
						SelectedServDataParserBean du = sb.new SelectedServDataParserBean();
						enterpriseServBean ev = du.new enterpriseServBean();
						ev.setName(bean.getApp());
						ev.setIcon(bean.getIcon());
						ev.setType(bean.getType());
						ev.setUrl(bean.getUrl());
						ev.setComment(bean.getComment());
						item.setEnterpriseServ(ev);
						// When the selected-services list holds a matching entry, that stored
						// entry is passed on, so its use count is the one raised and saved;
						// otherwise the temporary item is used.
						int index = selSerBean.getData().indexOf(item);
						UtilityTool.Logcat("index:"+index);
						if (index >= 0) {
							handleId(selSerBean.getData().get(index));
						}else {
							handleId(item);
						}							
					}
				}
			}

		});
		listview.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {
				// arg1 is the first visible position and arg2 the visible count; with 20 data rows
				// and positions 11 to 20 showing, lastItem is 11 + 10 - 1 = 20, equal to
				// getCount(), so the footer is on screen.
				lastItem = arg1 + arg2 - 1;
			}

			@Override
			public void onScrollStateChanged(AbsListView arg0, int arg1) {
				// The next page loads only when no request is pending, the footer is the last
				// visible row, and scrolling has stopped.
				if (!loading && adapter.getCount() == lastItem && arg1 == SCROLL_STATE_IDLE) {
					pageNo++;
					progressBar.setVisibility(View.VISIBLE);
					tip_Tv.setVisibility(View.VISIBLE);
					tip_Tv.setText("正在加载...");
					GetTodo();
				}
			}
		});
	}

	@Override
	protected void initView() {
		setContentView(R.layout.activity_server_db_list);
		showBack();
		showTitle("服务待办");
		listview = (ListView) findViewById(R.id.listview);

		// 底部加载loadmore页面
		footer = View.inflate(this, R.layout.loadmore, null);
		loadmore = (LinearLayout) footer.findViewById(R.id.loadmore);
		progressBar = (ProgressBar) footer.findViewById(R.id.progressBar);
		tip_Tv = (TextView) footer.findViewById(R.id.tip_Tv);

		listview.addFooterView(footer);// 必须先加底部控件才setAdapter
		// 获取数据显示到listlvew中
		progressBar.setVisibility(View.VISIBLE);
		tip_Tv.setText("正在加载...");
		// The adapter starts with an empty bean, and GetTodo below loads page 1 into it.
		adapter = new TabZeroWarningDataAdapter(new TodoParserBean());
		adapter.setLimit(false);
		listview.setAdapter(adapter);

		GetTodo();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Verification results only continue when the result is RESULT_OK and the returned
		// KEY_STATUS is 1; any other status leaves the user on this list.
		if (requestCode == 1 && resultCode == RESULT_OK) {
			adapter.notifyDataSetChanged();
		} else if (requestCode == 0 && resultCode == RESULT_OK) {
			// 无需处理
		} else if (requestCode == 1000 && resultCode == RESULT_OK) {
			if (null != data && data.getIntExtra("KEY_STATUS", 0) == 1) {
				// Unlike the direct route in handleId, this start sends no KEY_MESSAGE.
				startActivity(new Intent(this, AFactoryActivity.class));
			}
		} else if (requestCode == 1001 && resultCode == RESULT_OK) {
			if (null != data && data.getIntExtra("KEY_STATUS", 0) == 1) {
				startActivity(new Intent(this, OneCardMainActivity.class).putExtra("KEY_MESSAGE", msg != null ? msg : ""));
			}
		} else if (requestCode == 1002 && resultCode == RESULT_OK) {
			if (null != data && data.getIntExtra("KEY_STATUS", 0) == 1) {
				startActivity(new Intent(this, KaoqinSearchActivity.class).putExtra("KEY_MESSAGE", msg != null ? msg : ""));
			}
		} else if (requestCode == 1003 && resultCode == RESULT_OK) {
			if (null != data && data.getIntExtra("KEY_STATUS", 0) == 1) {
				String fullDate = ElementUtil.getStringFromMainSP(this, "UserfullDate", "");
				if (ElementUtil.isNull(fullDate) || System.currentTimeMillis() - Long.valueOf(fullDate) > 7 * 24 * 60 * 60 * 1000L) {
					startActivity(new Intent(this, AuthLoginActivity.class).putExtra("KEY_FROM", 0));
				} else {
					// After verification the door screen opens without KEY_MESSAGE, after the same
					// 7-day check on UserfullDate as in handleId.
					startActivity(new Intent(this, DoorSearchActivity.class));
				}
			}
		} else if (requestCode == 1004 && resultCode == RESULT_OK) {
			if (null != data && data.getIntExtra("KEY_STATUS", 0) == 1) {
				startActivity(new Intent(this, GongziActivity.class).putExtra("KEY_MESSAGE", msg != null ? msg : ""));
			}
		} else if (requestCode == 1005 && resultCode == RESULT_OK) {
			if (null != data && data.getIntExtra("KEY_STATUS", 0) == 1) {
				getCakeState();
			}
		} else if (requestCode == 1006 && resultCode == RESULT_OK) {
			if (null != data && data.getIntExtra("KEY_STATUS", 0) == 1) {
				// Repeats handleId's browser routing for currentdata, without KEY_MESSAGE and
				// without a toast for types other than 2 and 3.
				final Intent intent = new Intent(this, BrowserActivity.class);
				intent.putExtra("title", currentdata.getEnterpriseServ().getName());
				final Integer interfaceId = currentdata.getInterfaceId();
				if (currentdata.getEnterpriseServ().getType() == 3) {
					if (ElementUtil.isNotNull(currentdata.getEnterpriseServ().getUrl())) {
						intent.setData(Uri.parse(currentdata.getEnterpriseServ().getUrl()));
						startActivity(intent);
					} else {
						showToastShort("链接不存在，请联系管理员");
					}
				} else if (currentdata.getEnterpriseServ().getType() == 2) {
					String url = cachmap.get(currentdata.getInterfaceId());
					if (ElementUtil.isNotNull(url)) {
						intent.setData(Uri.parse(url));
						startActivity(intent);
					} else {
						do3rdAuth(currentdata.getInterfaceId(), new DataCallbackListener() {
							@Override
							public void processData(int paramInt, Object paramObject) {
								final ThirdAuthParserBean bean = (ThirdAuthParserBean) paramObject;
								Uri uri = Uri.parse(bean.getData().getUrl());
								intent.setData(uri);
								cachmap.put(interfaceId, bean.getData().getUrl());
								startActivity(intent);
							}
						});
					}
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dropping the cached URLs here means a new instance of this screen authorises type-2
		// services again.
		cachmap.clear();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
