/*
 * Shows a task's members as a multi-select list and returns the chosen ones to the caller.
 * initData reads the task, the id of the user who may not be deselected, and the preselected user
 * ids from the intent, then requests the task's members. On a "0000" reply, refreshUI fills the
 * list and marks rows whose userId is among the preselected ids. Row clicks and the confirm button
 * share the selection in arr, and the button turns it into an @-joined name string and a
 * comma-joined id string.
 */
package com.hm.moveztian.activitys;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.hm.moveztian.R;
import com.hm.moveztian.adapters.XtTaskMemberDataAdapter;
import com.hm.moveztian.domains.TaskListBean;
import com.hm.moveztian.domains.TaskMemberBean;
import com.hm.moveztian.utils.ServerUtil;
import com.hm.moveztian.utils.UtilityTool;
import com.lornera.elementlib.control.listener.DataCallbackListener;
import com.lornera.elementlib.control.listener.SuccessListener;
import com.lornera.elementlib.domain.RequestBean;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class XtMembersActivity extends BasicActivity {

	private TaskListBean.TaskDataBean taskitem;
	private TaskMemberBean result;
	/**
	 * Selected row positions stored as strings, so that arr.remove takes remove(Object) and
	 * deletes the value rather than the element at that index.
	 */
	private List<String> arr = new ArrayList<>();
	/**
	 * User ids from the caller, compared as strings with each member's userId; refreshUI checks it
	 * for null because the extra may be absent.
	 */
	private List<String> arrids = new ArrayList<>();
	private List<TaskListBean.TaskDataBean.TaskActorBean> actors = new ArrayList<TaskListBean.TaskDataBean.TaskActorBean>();
	/**
	 * Id of the member whose row cannot be deselected; 0 when the intent has no KEY_ID.
	 */
	private int currentId;

	@Override
	protected void initData() {
		taskitem = (TaskListBean.TaskDataBean) getIntent().getSerializableExtra("KEY_OBJECT");
		currentId = getIntent().getIntExtra("KEY_ID", 0);
		arrids = getIntent().getStringArrayListExtra("KEY_VALUE");
		taskActorList();
	}

	@Override
	protected void initView() {
		setContentView(R.layout.activity_members);
		showBack();
		showTitle("全部");
		((LinearLayout) findViewById(R.id.serachlay)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pressTimes();
			}
		});
		showRightBtn("确定", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only a loaded, non-empty member list can be confirmed; an empty selection still
				// returns, with an empty name and id.
				if (result != null && result.getData().size() != 0) {
					String name = "";
					String id = "";
					// Output follows click order, not list order: for members A, B, C and arr =
					// ["2","0"], name is "@C@A" and id is ",idC,idA" before its leading comma is
					// cut.
					for (String string : arr) {
						int updateaddress = Integer.valueOf(string);
						name = name.concat("@").concat(result.getData().get(updateaddress).getFullName());
						id = id.concat(",").concat(result.getData().get(updateaddress).getUserId() + "");
					}
					UtilityTool.Logcat(name);
					Intent intent = new Intent();
					intent.putExtra("KEY_NAME", name);
					// drop the leading comma, if any ids were selected
					intent.putExtra("KEY_ID", id.length() > 0 ? id.substring(1) : id);
					setResult(RESULT_OK, intent);
					back();
				} else {
					showToastShort("数据异常");
				}
			}
		});
	}

	private void refreshUI(final TaskMemberBean result) {
		final ListView listview = (ListView) findViewById(R.id.listview);
		final XtTaskMemberDataAdapter adapter = new XtTaskMemberDataAdapter(result);
		// Preselection runs once per reply, so the caller's chosen users show as selected before
		// any click.
		for (int i = 0; i < result.getData().size(); i++) {
			if (arrids != null && arrids.contains("" + result.getData().get(i).getUserId())) {
				arr.add("" + i);
			}
		}
		adapter.setSelarr(arr);
		listview.setAdapter(adapter);

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
				final TaskListBean.TaskDataBean.TaskActorBean bean = result.getData().get(position);
				// the current user cannot be deselected
				if (arr.contains("" + position)) {
					if (bean.getUserId() != currentId) {
						arr.remove("" + position);
					}
				} else {
					arr.add("" + position);
				}
				adapter.setSelarr(arr);
				adapter.notifyDataSetChanged();
			}
		});
	}

	private void taskActorList() {
		showProgressDialog("正在获取...");
		LinkedHashMap<String, Object> map = new LinkedHashMap<String, Object>();
		map.put("taskId", taskitem.getId());
		map.put("userId", com.hm.moveztian.utils.UtilityTool.getLoginParserBean().getData().getId());
		try {
			// If reading the device id throws, a fixed token is sent so the request still goes
			// out.
			map.put("token", UtilityTool.getDeviceId());
		} catch (Exception e) {
			map.put("token", "android_monitor");
		}
		RequestBean requestBean = new RequestBean();
		requestBean.setRequestDataMap(map);
		requestBean.setParseClass(TaskMemberBean.class);
		ServerUtil.taskActorList(requestBean, new DataCallbackListener() {
			@Override
			public void processData(final int servertype, final Object data) {
				RunMainThread(servertype, new SuccessListener() {
					@Override
					public void Success() {
						result = (TaskMemberBean) data;
						// Only code "0000" fills the list; any other code shows the server text
						// and leaves the list empty.
						if ("0000".equals(result.getCode())) {
							refreshUI(result);
						} else {
							showToastShort(result.getText());
						}
					}
					@Override
					public void fail() {}
				});
			}
		});
	}

}
