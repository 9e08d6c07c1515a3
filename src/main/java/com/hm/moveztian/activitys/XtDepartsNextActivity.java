/*
 * Shows the sub-departments under one department code and, on a tap, opens XtDepartMemberActivity
 * with the chosen code and the current task. initData reads the code and the task from the intent,
 * then requests the list; a "0000" reply fills it. The activity is registered with EventBus
 * between initView and onDestroy. While registered, the member screen's back events replace its
 * task, and the re-edit finish event closes it, so the member screen always receives the newest
 * task.
 */
package com.hm.moveztian.activitys;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.hm.moveztian.R;
import com.hm.moveztian.adapters.DepartsDataAdapter;
import com.hm.moveztian.domains.DeptParserBean;
import com.hm.moveztian.domains.EventBusCarrier;
import com.hm.moveztian.domains.TaskListBean;
import com.hm.moveztian.utils.ServerUtil;
import com.hm.moveztian.utils.UtilityTool;
import com.lornera.elementlib.common.ElementUtil;
import com.lornera.elementlib.control.listener.DataCallbackListener;
import com.lornera.elementlib.control.listener.SuccessListener;
import com.lornera.elementlib.domain.RequestBean;

import java.util.LinkedHashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class XtDepartsNextActivity extends BasicActivity {

	private String orgId;
	/**
	 * The initial empty bean is replaced in initData by the intent's KEY_OBJECT extra, which is
	 * null when no extra was sent.
	 */
	private TaskListBean.TaskDataBean taskListBean = new TaskListBean().new TaskDataBean();

	@Override
	protected void initData() {
		orgId = getIntent().getStringExtra("KEY_ID");
		taskListBean = (TaskListBean.TaskDataBean) this.getIntent()
				.getSerializableExtra("KEY_OBJECT");
		if (ElementUtil.isNotNull(orgId)) {
			getDeptByOrgId(orgId);
		}
	}

	@Override
	protected void initView() {
		// Registration lets XtDepartMemberActivity.back() update taskListBean here; it is undone
		// in onDestroy.
		EventBus.getDefault().register(this);
		setContentView(R.layout.activity_departs);
		showBack();
		showTitle("科室");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * 接收EventBus自定义收发字符串 注解有threadMode的设置值
	 * 
	 * @param obj
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void refreshUI(EventBusCarrier obj) {
		if (obj == null) {
			return;
		}
		// The finish event closes this screen before the other types are checked.
		if (obj.getEventType().equals(
				"Event_TaskReEditFinishCode")) {
			finish();
			return;
		}
		// Both back events carry the task posted by XtDepartMemberActivity.back().
		if (obj.getEventType().equals(
				"Event_TaskCreateAddBackCode")) {
			taskListBean = (TaskListBean.TaskDataBean) obj.getObject();
		} else if (obj.getEventType().equals(
				"Event_TaskEditAddBackCode")) {
			taskListBean = (TaskListBean.TaskDataBean) obj.getObject();
		}
	}

	/**
	 * 根据企业编码获取部门分类
	 */
	private void getDeptByOrgId(String Id) {
		showProgressDialog("正在获取...");
		LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
		// The department code from the previous screen is sent under the orgId key.
		params.put("orgId", Id);
		params.put("userId", UtilityTool.getLoginParserBean().getData().getId());
		try {
			params.put("token", UtilityTool.getDeviceId());
		} catch (Exception e) {
			// If getDeviceId throws, the fixed fallback token is sent instead.
			params.put("token", "android_monitor");
		}
		RequestBean requestBean = new RequestBean();
		requestBean.setRequestDataMap(params);
		requestBean.setParseClass(DeptParserBean.class);
		ServerUtil.getDeptByOrgId(requestBean, new DataCallbackListener() {

			@Override
			public void processData(final int showAction, final Object resultObj) {
				RunMainThread(showAction, new SuccessListener() {

					@Override
					public void Success() {
						final DeptParserBean result = (DeptParserBean) resultObj;
						// Only "0000" fills the list; any other code shows the server's text.
						if ("0000".equals(result.getCode())) {
							refreshUI(result);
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

	private void refreshUI(final DeptParserBean result) {
		ListView listview = (ListView) findViewById(R.id.listview);
		DepartsDataAdapter adapter = new DepartsDataAdapter(result);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int index,
					long id) {
				Intent it = new Intent(XtDepartsNextActivity.this,
						XtDepartMemberActivity.class);
				// The tapped entry's code becomes the KEY_ID that XtDepartMemberActivity loads
				// members for.
				it.putExtra("KEY_ID", result.getData().get(index).getCode());
				// The task is read at tap time, so changes delivered by events are passed on.
				it.putExtra("KEY_OBJECT", taskListBean);
				startActivity(it);
			}

		});
	}

}
