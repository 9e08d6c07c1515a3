/*
 * Lists the members of one department with a letter index and lets the user toggle which of them
 * are actors on the task passed in as KEY_OBJECT. The static XtContactsListViewActivity.FromType
 * chooses the flow: 0 loads users through getUserByDeptId and returns to XTCreateActivity, and 1
 * loads actors through getActorByOrgId and returns to XTTaskEditActivity. Each reply is stored in
 * result and drawn by refreshUI. refreshUI preselects rows and wires row clicks that edit both arr
 * and the task's actor list. On back, the edited task is posted on EventBus so the department
 * screens replace their copy before the next tap.
 */
package com.hm.moveztian.activitys;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.hm.moveztian.R;
import com.hm.moveztian.adapters.XtMemberDataAdapter;
import com.hm.moveztian.domains.BaseParserBean;
import com.hm.moveztian.domains.EventBusCarrier;
import com.hm.moveztian.domains.MemberParserBean;
import com.hm.moveztian.domains.TaskListBean;
import com.hm.moveztian.utils.ServerUtil;
import com.hm.moveztian.utils.UtilityTool;
import com.hm.moveztian.wegits.IndexControl;
import com.hm.moveztian.wegits.LetterIndexView;
import com.lornera.elementlib.common.ElementUtil;
import com.lornera.elementlib.control.listener.DataCallbackListener;
import com.lornera.elementlib.control.listener.SuccessListener;
import com.lornera.elementlib.domain.RequestBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class XtDepartMemberActivity extends BasicActivity {

	/**
	 * Holds the latest parsed reply; it is assigned before the code is checked, so it stays null
	 * only until the first reply arrives.
	 */
	private MemberParserBean result;
	private LinearLayout layoutIndex;

	/**
	 * Selected row positions stored as decimal strings, for example row 3 as "3"; the adapter
	 * receives this list as its selection.
	 */
	private List<String> arr = new ArrayList<String>();
	/**
	 * Its actor list is changed in place by row clicks, and the whole object is forwarded by the
	 * confirm button, back() and the search screen.
	 */
	private TaskListBean.TaskDataBean temptask;
	/**
	 * Maps each index letter to the first row whose name starts with it; it is rebuilt on every
	 * refreshUI.
	 */
	private HashMap<String, Integer> selector;
	/**
	 * Fixed index order, "#" first and then A to Z; selector is filled by walking this array.
	 */
	private String[] indexStr = { "#", "A", "B", "C", "D", "E", "F", "G", "H",
			"I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U",
			"V", "W", "X", "Y", "Z" };
	private TextView tv_show;

	/**
	 * Converts a member into a task actor: the member id becomes userId, id and state are -1 and
	 * type is 2. A new object is built on each call, so the list's contains and remove calls match
	 * it through the bean's equals.
	 */
	private TaskListBean.TaskDataBean.TaskActorBean MemberToActorBean(
			MemberParserBean.MemberDataParserBean data) {
		TaskListBean.TaskDataBean.TaskActorBean bean = new TaskListBean().new TaskDataBean().new TaskActorBean();
		bean.setFullName(data.getFullName());
		bean.setHeadImg(data.getHeadImg());
		bean.setId(-1);
		bean.setState(-1);
		bean.setType(2);
		bean.setUserId(data.getId());
		return bean;
	}

	/**
	 * The event type follows FromType, and both event types carry temptask; the post happens
	 * before super.back().
	 */
	@Override
	protected void back() {
		// 区分上级返回
		if (XtContactsListViewActivity.FromType == 0) {
			EventBus.getDefault().post(new EventBusCarrier("Event_TaskCreateAddBackCode",temptask));
		} else {
			EventBus.getDefault().post(
					new EventBusCarrier("Event_TaskEditAddBackCode", temptask));
		}
		super.back();
	}

	@Override
	protected void initData() {
		// KEY_ID is the department code that XtDepartsNextActivity puts on the intent.
		String keyId = getIntent().getStringExtra("KEY_ID");
		// 区分上级跳转来源
		int differ = XtContactsListViewActivity.FromType;
		// A load starts only for FromType 0 or 1 and only when the key passes isNotNull; otherwise
		// the list stays empty.
		if (differ == 0) {
			// 根据部门编码获取企业内用户列表
			if (ElementUtil.isNotNull(keyId)) {
				getUserByDeptId(keyId);
			}
		} else if (differ == 1) {
			// 根据部门编码获取任务关联人列表
			if (ElementUtil.isNotNull(keyId)) {
				getActorByOrgId(keyId);
			}
		}
	}

	@Override
	protected void initView() {
		setContentView(R.layout.activity_xtdepart_member);
		showBack();
		showTitle("部门");
		// getActorByOrgId sends this task's id when it is non-null, and refreshUI reads its actor
		// list.
		temptask = (TaskListBean.TaskDataBean) getIntent()
				.getSerializableExtra("KEY_OBJECT");
		((LinearLayout) findViewById(R.id.searchlay))
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						// When pressTimes() returns true, the tap is dropped.
						if (pressTimes()) {
							return;
						}
						// Request code 0 matches the check in onActivityResult.
						startActivityForResult(new Intent(
								XtDepartMemberActivity.this,
								XtSearchUserActivity.class).putExtra(
								"KEY_OBJECT", temptask), 0);
					}
				});
		showRightBtn("确定", new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Requires a received reply with at least one member, whatever its code; otherwise
				// a toast is shown and nothing opens.
				if (result!=null &&result.getData().size() != 0) {
					int differ = XtContactsListViewActivity.FromType;
					// 0为创建任务,1为修改任务
					if (differ==0) {
						Intent it = new Intent(
								XtDepartMemberActivity.this,
								XTCreateActivity.class);
						// FLAG_ACTIVITY_CLEAR_TOP finishes any activities above an existing
						// XTCreateActivity in the back stack.
						it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						it.putExtra("KEY_OBJECT", temptask);
						startActivity(it);
					}else if(differ==1){
						Intent it = new Intent(
								XtDepartMemberActivity.this,
								XTTaskEditActivity.class);
						it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						it.putExtra("KEY_OBJECT", temptask);
						startActivity(it);
					}
				} else {
					showToastShort("数据异常");
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK reply to request 0 replaces temptask with the task returned from the
		// search screen.
		if (requestCode == 0 && resultCode == RESULT_OK) {
			temptask = (TaskListBean.TaskDataBean) data
					.getSerializableExtra("KEY_OBJECT");
		}
	}

	/**
	 * 根据部门编码获取企业内用户列表
	 */
	private void getUserByDeptId(String Id) {
		showProgressDialog("正在获取...");
		LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
		params.put("deptId", Id);
		params.put("userId", UtilityTool.getLoginParserBean().getData().getId());
		try {
			// If getDeviceId throws, the fixed fallback token is sent instead.
			params.put("token", UtilityTool.getDeviceId());
		} catch (Exception e) {
			params.put("token", "android_monitor");
		}
		RequestBean requestBean = new RequestBean();
		requestBean.setRequestDataMap(params);
		requestBean.setParseClass(MemberParserBean.class);
		ServerUtil.getUserByDeptId(requestBean, new DataCallbackListener() {

			@Override
			public void processData(final int showAction, final Object resultObj) {
				// The reply and showAction go to RunMainThread, and the UI work is done in
				// Success.
				RunMainThread(showAction, new SuccessListener() {

					@Override
					public void Success() {
						result = (MemberParserBean) resultObj;
						// "0000" is the success code; any other code shows the server's text and
						// draws nothing.
						if ("0000".equals(result.getCode())) {
							// Method 0 marks the create-task flow for refreshUI.
							refreshUI(result, 0);
						} else {
							showToastShort(result.getText());
							return;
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
	 * 根据部门编码获取人员列表
	 */
	private void getActorByOrgId(String Id) {
		showProgressDialog("正在获取...");
		LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
		params.put("deptId", Id);
		if (temptask != null) {
			// taskId is sent only when a task arrived with the intent.
			params.put("taskId", temptask.getId());
		}
		params.put("userId", UtilityTool.getLoginParserBean().getData().getId());
		try {
			params.put("token", UtilityTool.getDeviceId());
		} catch (Exception e) {
			params.put("token", "android_monitor");
		}
		RequestBean requestBean = new RequestBean();
		requestBean.setRequestDataMap(params);
		requestBean.setParseClass(MemberParserBean.class);
		ServerUtil.getActorByOrgId(requestBean, new DataCallbackListener() {

			@Override
			public void processData(final int showAction, final Object resultObj) {
				RunMainThread(showAction, new SuccessListener() {

					@Override
					public void Success() {
						result = (MemberParserBean) resultObj;
						if ("0000".equals(result.getCode())) {
							// Method 1 marks the edit-task flow.
							refreshUI(result, 1);
						} else {
							showToastShort(result.getText());
							return;
						}
					}

					@Override
					public void fail() {

					}
				});
			}
		});
	}

	private void refreshUI(final MemberParserBean result, int method) {
		ListView listview = (ListView) findViewById(R.id.listview);
		// 右侧字母
		LetterIndexView liv_letters = (LetterIndexView) findViewById(R.id.liv_letters);
		// 中间显示
		TextView tv_hint = (TextView) findViewById(R.id.tv_hint);
		final XtMemberDataAdapter adapter = new XtMemberDataAdapter(result);
		// Both branches apply the same selection test; method only chooses which one runs.
		if (method == 1) {
			for (int i = 0; i < result.getData().size(); i++) {
	
				TaskListBean.TaskDataBean.TaskActorBean bean = MemberToActorBean(result.getData().get(
						i));
				// A row is preselected when it is the logged-in user or its actor is already on
				// the task. For example, with members [me(id 5), B(id 8)] and B already an actor,
				// arr becomes ["0","1"]. temptask is read only when the id test fails.
				if (result.getData().get(i).getId() == UtilityTool
						.getLoginParserBean().getData().getId()
						|| temptask
								.getActors().contains(bean)) {
					arr.add(i + "");
				}
			}
		}else {
			for (int i = 0; i < result.getData().size(); i++) {
				
				TaskListBean.TaskDataBean.TaskActorBean bean = MemberToActorBean(result.getData().get(
						i));
				if (result.getData().get(i).getId() == UtilityTool
						.getLoginParserBean().getData().getId()
						|| temptask
								.getActors().contains(bean)) {
					arr.add(i + "");
				}
			}
		}
		adapter.setSelarr(arr);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int index,
					long id) {
				// index is used directly as a position in result.getData(), the same list the
				// adapter was built from.
				MemberParserBean.MemberDataParserBean bean = result
						.getData().get(index);
				TaskListBean.TaskDataBean.TaskActorBean actor = MemberToActorBean(bean);
				// The logged-in user's own row cannot be toggled, so it stays selected.
				if (bean.getId() == UtilityTool.getLoginParserBean()
						.getData().getId()) {
					return;
				}
				// arr holds Strings, so remove(index + "") uses List.remove(Object) and removes
				// the value, not a position.
				if (arr.contains(index + "")) {
					arr.remove(index + "");
					// 区分上级跳转来源
					int differ = XtContactsListViewActivity.FromType;
					if (differ == 0) {
						// Both FromType branches remove the same rebuilt actor from the task.
						temptask.getActors().remove(
										actor);
					} else {
						temptask.getActors().remove(
								actor);
					}
				} else {
					// When the row is unselected, it is added to arr and its actor is appended to
					// the task.
					arr.add(index + "");
					// 区分上级跳转来源
					int differ = XtContactsListViewActivity.FromType;
					if (differ == 0) {
						temptask.getActors().add(actor);
					} else {
						temptask.getActors().add(actor);
					}
				}
				// The adapter gets the updated list and is told to redraw, so the selection marks
				// follow arr.
				adapter.setSelarr(arr);
				adapter.notifyDataSetChanged();
			}
		});

		selector = new HashMap<String, Integer>();
		for (int j = 0; j < indexStr.length; j++) {
			for (int i = 0; i < result.getData().size(); i++) {
				String pinyin = UtilityTool.getHeadChar(result
						.getData().get(i).getFullName());

				// The null check keeps only the first match per letter. For example, names at rows
				// 2 and 7 that both start with "B" map B to 2.
				if (pinyin.equals(indexStr[j])
						&& selector.get(indexStr[j]) == null) {
					selector.put(indexStr[j], i);
				}
			}
		}

		// 绑定 listView 和字母索引
		new IndexControl(listview, liv_letters, tv_hint, selector);
	}

	/**
	 * 任务邀请
	 */
	private void reqActor(String userIds) {
		// Sends the userIds string to reqForActor with a BaseParserBean reply; neither a "0000"
		// nor another code changes the UI here, and fail does nothing.
		showProgressDialog("请稍候...");
		LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
		params.put("userIds", userIds);
		params.put("userId", UtilityTool.getLoginParserBean().getData().getId());
		try {
			params.put("token", UtilityTool.getDeviceId());
		} catch (Exception e) {
			params.put("token", "android_monitor");
		}
		RequestBean requestBean = new RequestBean();
		requestBean.setRequestDataMap(params);
		requestBean.setParseClass(BaseParserBean.class);
		ServerUtil.reqForActor(requestBean, new DataCallbackListener() {

			@Override
			public void processData(final int showAction, final Object resultObj) {
				RunMainThread(showAction, new SuccessListener() {

					@Override
					public void Success() {
						BaseParserBean result = (BaseParserBean) resultObj;
						if ("0000".equals(result.getCode())) {
						} else {
							return;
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
