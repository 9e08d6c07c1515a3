/*
 * Builds and submits a new collaborative task from a name, optional start and finish dates chosen
 * with one shared date picker, and members picked on another screen. The members live in
 * newtaskItem. They come back either as a new intent carrying a replacement task object or as an
 * EventBus event, and both paths call setData to rebuild userIds and refresh the list. The create
 * button checks the name, the date order and the member list before createTask posts the form. The
 * screen registers with EventBus in initView and unregisters in onDestroy.
 */
package com.hm.moveztian.activitys;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.hm.moveztian.R;
import com.hm.moveztian.adapters.XTMemberListDataAdapter;
import com.hm.moveztian.domains.BaseParserBean;
import com.hm.moveztian.domains.EventBusCarrier;
import com.hm.moveztian.domains.TaskListBean;
import com.hm.moveztian.domains.TaskListBean.TaskDataBean;
import com.hm.moveztian.domains.TaskListBean.TaskDataBean.TaskActorBean;
import com.hm.moveztian.utils.LoadLocalImageUtil;
import com.hm.moveztian.utils.ServerUtil;
import com.hm.moveztian.utils.UtilityTool;
import com.hm.moveztian.wegits.CustomDatePicker;
import com.lornera.elementlib.common.ElementUtil;
import com.lornera.elementlib.control.listener.DataCallbackListener;
import com.lornera.elementlib.control.listener.SuccessListener;
import com.lornera.elementlib.domain.RequestBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class XTCreateActivity extends BasicActivity {

	private ListView listview;
	private EditText taskName_ed;
	private ImageView fqicon;
	private LinearLayout finishLay;
	private TextView finishTime, addMember;
	private XTMemberListDataAdapter adapter;
	private TextView fqname;
	/**
	 * Starts as an empty task built with inner-class syntax. This object is what the member screen
	 * receives through KEY_OBJECT.
	 */
	private TaskListBean.TaskDataBean newtaskItem = (new TaskListBean()).new TaskDataBean();
	private CustomDatePicker customDatePicker;
	private TextView starttime_tv;
	private LinearLayout satrtlay;
	private boolean isstart = false;
	private String endtime, starttime;
	private String userIds;

	@Override
	protected void initView() {
		EventBus.getDefault().register(this);
		setContentView(R.layout.activity_creatext);
		showBack();
		showTitle("新建协同任务");
		showRightBtn("创建", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (ElementUtil.isNull(taskName_ed.getText().toString())) {
					showToastShort("请输入任务名称");
					return;
				}
				// The order is checked only when both times are set. They share the zero-padded
				// "yyyy-MM-dd HH:mm" form, so a character-by-character comparison follows time
				// order.
				if (ElementUtil.isNotNull(starttime) && ElementUtil.isNotNull(endtime) && starttime.compareTo(endtime) > 0) {
					showToastShort("完成时间必须晚于开始时间");
					return;
				}
				// userIds is empty when the only members are the current user, because setData
				// skips that user.
				if (ElementUtil.isNull(userIds)) {
					showToastShort("请添加成员");
					return;
				}
				createTask();
			}
		});
		fqicon = (ImageView) findViewById(R.id.icon);
		fqname = (TextView) findViewById(R.id.name);
		initDatePicker();
		taskName_ed = (EditText) findViewById(R.id.taskName_ed);
		finishLay = (LinearLayout) findViewById(R.id.finishTimelay);
		finishTime = (TextView) findViewById(R.id.finishtime_tv);
		satrtlay = (LinearLayout) findViewById(R.id.satrtTimelay);
		starttime_tv = (TextView) findViewById(R.id.starttime_tv);
		addMember = (TextView) findViewById(R.id.addMember);
		listview = (ListView) findViewById(R.id.listview);
		adapter = new XTMemberListDataAdapter();
		listview.setAdapter(adapter);
		addMember.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(XTCreateActivity.this, XtContactsListViewActivity.class).putExtra("KEY_OBJECT", newtaskItem));
			}
		});
		satrtlay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// isstart tells the shared picker's handler which field the chosen time fills.
				isstart = true;
				String now = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date());
				customDatePicker.show(now);
			}
		});
		finishLay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				isstart = false;
				String now = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date());
				customDatePicker.show(now);
			}
		});
		adapter.setDelListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The tapped delete view's tag is read as the actor to remove. The list is then
				// rebuilt so userIds no longer contains that actor.
				TaskActorBean item = (TaskActorBean) v.getTag();
				newtaskItem.getActors().remove(item);
				setData();
			}
		});
	}

	@Override
	protected void initData() {
		fqname.setText(UtilityTool.getLoginParserBean().getData().getFullName());
		ImageLoader.getInstance().displayImage(UtilityTool.getImageUrl(UtilityTool.getLoginParserBean().getData().getHeadImg()), fqicon, LoadLocalImageUtil.getInstance().getOptions_rectanle_radius());
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		TaskDataBean items = (TaskDataBean) intent.getSerializableExtra("KEY_OBJECT");
		// Replaces the whole task object, so the member list is exactly what the member screen
		// sent back.
		newtaskItem = items;
		setData();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * Rebuilds the comma-separated id list and skips the logged-in user. For example, actors 5, 7
	 * (self) and 9 give "5,9", and the comma is added only once a first id is present.
	 */
	private void setData() {
		userIds = "";
		for (int i=0;i<newtaskItem.getActors().size();i++) {
			if (newtaskItem.getActors().get(i).getUserId()==UtilityTool.getLoginParserBean().getData().getId()) {
				continue;
			}
			if (userIds.length() > 0) {
				userIds = userIds.concat(","+newtaskItem.getActors().get(i).getUserId());
			} else {
				userIds = userIds.concat(""+newtaskItem.getActors().get(i).getUserId());
			}
		}
		UtilityTool.Logcat(userIds);
		adapter.setList(newtaskItem);
		adapter.notifyDataSetChanged();
	}

	/**
	 * Only Event_TaskCreateAddBackCode triggers a rebuild; other event types are ignored.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void updateMemberList(EventBusCarrier event) {
		if (event == null)
			return;
		if (event.getEventType().equals("Event_TaskCreateAddBackCode")) {
			setData();
		}
	}

	/**
	 * The picker range runs from a fixed start to December 31 ten years after the current year, so
	 * year Y ends at Y+10. The handler stores the full time but shows only the date part before
	 * the space.
	 */
	private void initDatePicker() {
		String now = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date());
		customDatePicker = new CustomDatePicker(this, new CustomDatePicker.ResultHandler() {
			@Override
			public void handle(String time) { // 回调接口，获得选中的时间
				if (isstart) {
					starttime = time;
					starttime_tv.setText(time.split(" ")[0]);
				} else {
					endtime = time;
					finishTime.setText(time.split(" ")[0]);
				}
				
			}
		}, "2019-01-01 00:00", (Integer.parseInt(now.substring(0, 4)) + 10) + "-12-31 23:59");
		customDatePicker.showSpecificTime(false);
		customDatePicker.setIsLoop(true); // 允许循环滚动

	}

	/**
	 * Sends only the dates shown in the text views, parsed as yyyy-MM-dd, and leaves out bgtime or
	 * ts when that view is empty. If reading the device id throws, the token falls back to a fixed
	 * string.
	 */
	private void createTask() {
		showProgressDialog("请稍候...");
		LinkedHashMap<String, Object> map = new LinkedHashMap<>();
		map.put("name", taskName_ed.getText().toString());
		if (ElementUtil.isNotNull(starttime_tv.getText().toString())) {
			map.put("bgtime", UtilityTool.getDefineTimeLong(starttime_tv.getText().toString(), "yyyy-MM-dd"));
		}
		if (ElementUtil.isNotNull(finishTime.getText().toString())) {
			map.put("ts", UtilityTool.getDefineTimeLong(finishTime.getText().toString(), "yyyy-MM-dd"));
		}
		map.put("userIds", userIds);
		map.put("userId", UtilityTool.getLoginParserBean().getData().getId());
		try{
			map.put("token", UtilityTool.getDeviceId());
		}catch (Exception e){
			map.put("token", "android_monitor");
		}
		
		RequestBean bean = new RequestBean();
		bean.setRequestDataMap(map);
		bean.setParseClass(BaseParserBean.class);
		ServerUtil.CreateTask(bean, new DataCallbackListener() {

			@Override
			public void processData(int id, Object data) {
				RunMainThread(id, new SuccessListener() {

					@Override
					public void Success() {
						BaseParserBean bean = (BaseParserBean) data;
						// Only code "0000" broadcasts the finish event, clears the actors and
						// closes the screen. Any other code or a failure leaves the form open with
						// no message.
						if ("0000".equals(bean.getCode())) {
							EventBus.getDefault().post(new EventBusCarrier("Event_TaskCreateFinishCode", null));
							newtaskItem.getActors().clear();
							finish();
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
