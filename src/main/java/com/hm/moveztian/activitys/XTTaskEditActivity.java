/*
 * Edits an existing collaborative task passed in through the "KEY_OBJECT" extra: its name, a start
 * and finish date chosen through one shared CustomDatePicker, and its member list shown by
 * XTMemberListDataAdapter. setData filters the task's actors and rebuilds the comma-separated
 * userIds string that the save button requires and sends. Removing a member, re-requesting a
 * member and saving each send a ServerUtil request and, when the returned code equals "0000", call
 * taskDetail to reload the task. taskDetail(1), used after saving, posts
 * "Event_TaskReEditFinishCode" and returns to XTChatActivity, while taskDetail(0) refreshes the
 * list in place. The activity is registered on EventBus from initView until onDestroy, and an
 * "Event_TaskEditAddBackCode" event reruns setData.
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
import com.hm.moveztian.domains.TaskDetailBean;
import com.hm.moveztian.domains.TaskListBean;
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
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class XTTaskEditActivity extends BasicActivity {
    private EditText taskName_ed;
    private LinearLayout satrtlay;
    private TextView starttime_tv;
    private TextView finishTime;
    private LinearLayout finishLay;
    private TextView addMember;
    private TextView fqname;
    private ImageView fqicon;
    private ListView listview;
    private XTMemberListDataAdapter adapter;
    /**
     * The task being edited; setData and taskDetail change its actor list in place, and it is
     * passed on to the contacts screen and posted in events.
     */
    public TaskListBean.TaskDataBean item;
    private CustomDatePicker customDatePicker;
    /**
     * Tells the shared picker's callback which field to fill; the start row sets it to true and
     * the finish row to false just before the picker opens.
     */
    private boolean isstart = false;
    /**
     * Starts as the task's begin time formatted "yyyy-MM-dd", and becomes a full "yyyy-MM-dd
     * HH:mm" string once a date is picked.
     */
    private String starttime;
    private String endtime;
    /**
     * Comma-separated ids of the kept actors; for example, actors 12 and 34 give "12,34". An empty
     * value blocks saving.
     */
    private String userIds;
    @Override
    protected void initData() {
        // Relies on item and adapter having been assigned in initView.
        setData();
    }

    @Override
    protected void initView() {
        // Registered before any member screen can be opened, so that the add-back event reaches
        // updateMemberList; onDestroy unregisters.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_edit_xt_task);
        showBack();
        showTitle("编辑协同任务");
        // The save handler checks three things in order before modifyTask runs: the name is not
        // empty, the dates are in order, and at least one member is present.
        showRightBtn("保存", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(ElementUtil.isNull(taskName_ed.getText().toString())){
                    showToastShort("请输入任务名称");
                    return;
                }else if(ElementUtil.isNotNull(starttime)&&starttime.compareTo(endtime)>0){
                    if(ElementUtil.isNotNull(endtime)) {
                        showToastShort("完成时间必须晚于开始时间");
                        return;
                    }
                }
                // userIds is empty when setData or taskDetail kept no actors.
                if(ElementUtil.isNull(userIds)){
                    showToastShort("请添加成员");
                    return;
                }
              modifyTask();
            }
        });

        // One picker instance is shared by both date rows; isstart decides which field its result
        // fills.
        initDatePicker();
        taskName_ed=(EditText)findViewById(R.id.taskName_ed);
        satrtlay=(LinearLayout)findViewById(R.id.satrtTimelay);
        starttime_tv=(TextView)findViewById(R.id.starttime_tv);
        finishLay=(LinearLayout)findViewById(R.id.finishTimelay);
        finishTime=(TextView)findViewById(R.id.finishtime_tv);
        addMember=(TextView)findViewById(R.id.addMember);
        fqicon=(ImageView)findViewById(R.id.icon);
        fqname=(TextView)findViewById(R.id.name);
        listview=(ListView)findViewById(R.id.listview);

        adapter=new XTMemberListDataAdapter();
        listview.setAdapter(adapter);

        addMember.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the contacts tree with KEY_FROM 1 and the current task. No result is read
                // back here; the list refreshes when updateMemberList receives its event.
                startActivity(new Intent(XTTaskEditActivity.this,XtContactsListViewActivity.class).putExtra("KEY_FROM",1).putExtra("KEY_OBJECT",item));
            }
        });
        satrtlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isstart=true;
                // The picker opens on the current time, in the same format as its range bounds.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
                String now = sdf.format(new Date());
                customDatePicker.show(now);
            }
        });
        finishLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isstart=false;
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
                String finish = sdf.format(new Date());
                customDatePicker.show(finish);
            }
        });

       adapter.setDelListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               // The adapter tags each delete view with its actor bean, and that actor's user id
               // is sent to delActor.
               TaskListBean.TaskDataBean.TaskActorBean actor=(TaskListBean.TaskDataBean.TaskActorBean) v.getTag();
                delActor(actor.getUserId());

           }
       });
        adapter.setReqListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               TaskListBean.TaskDataBean.TaskActorBean actor=(TaskListBean.TaskDataBean.TaskActorBean)v.getTag();

                if(actor!=null){
                    reqActor(""+actor.getUserId());
                }
            }
        });

        // The intent must carry the task. Both dates are shown date-only, matching what the picker
        // callback displays.
        TaskListBean.TaskDataBean tempItem=(TaskListBean.TaskDataBean)this.getIntent().getSerializableExtra("KEY_OBJECT");
        this.item=tempItem;
        taskName_ed.setText(tempItem.getName());
        starttime=UtilityTool.getDefineDayDateString(item.getBgTime(),"yyyy-MM-dd");
        endtime= UtilityTool.getDefineDayDateString(item.getExpCompTime(),"yyyy-MM-dd");
        finishTime.setText(endtime);
        starttime_tv.setText(starttime);


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the task and reruns setData; the name and date fields keep their current text.
        item =(TaskListBean.TaskDataBean)intent.getSerializableExtra("KEY_OBJECT");
        setData();
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateMemberList(EventBusCarrier carrier) {
        if (carrier == null) {
            return;
        }
        if (carrier.getEventType().equals("Event_TaskEditAddBackCode")) {
            setData();
        }
    }
    /**
     * 删除成员
     */
    private void delActor(int accId) {
        // Sends the task id, the removed actor's id, the current user id and a token, then reloads
        // through taskDetail(0) so the list and userIds are rebuilt.
        showProgressDialog("请稍候...");
        LinkedHashMap<String, Object> maps = new LinkedHashMap<>();
        maps.put("taskId", item.getId());
        maps.put("actorUserId", accId);
        maps.put("userId", UtilityTool.getLoginParserBean().getData().getId());
        try {
            // If getDeviceId throws, the token falls back to the fixed "android_monitor" value.
            // The same fallback is used by every request in this class.
            maps.put("token", UtilityTool.getDeviceId());
        } catch (Exception e) {
            maps.put("token", "android_monitor");
        }
        RequestBean requestData = new RequestBean();
        requestData.setRequestDataMap(maps);
        requestData.setParseClass(BaseParserBean.class);

        ServerUtil.delActor(requestData, new DataCallbackListener() {
            @Override
            public void processData(int n, final Object obj) {
                // The response is handled through RunMainThread. The fail branch is empty, so only
                // a "0000" code leads to a reload.
                RunMainThread(n, new SuccessListener() {
                    @Override
                    public void Success() {
                        final BaseParserBean parser = (BaseParserBean) obj;
                        if ("0000".equals(parser.getCode())) {
                            taskDetail(0);
                        }
                    }

                    @Override
                    public void fail() {}
                });
            }
        });

    }
    /**
     * The selectable range runs from "2019-01-01 00:00" to 31 December ten years after the current
     * year; in 2025, for example, the upper bound is "2035-12-31 23:59".
     */
    private void initDatePicker(){
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        String now = sdf.format(new Date());
        customDatePicker = new CustomDatePicker(this, new CustomDatePicker.ResultHandler() {
            @Override
            public void handle(String time) {// 回调接口，获得选中的时间
                // The full picked string is stored, but only the part before the space is shown;
                // for example, "2025-03-04 00:00" displays as "2025-03-04".
                if(isstart) {
                    starttime = time;
                    starttime_tv.setText(time.split(" ")[0]);
                }else{
                    endtime=time;
                    finishTime.setText(time.split(" ")[0]);
                }
            }
        }, "2019-01-01 00:00", (Integer.parseInt(now.substring(0, 4)) + 10) + "-12-31 23:59");
        customDatePicker.showSpecificTime(false); // 不显示时和分
        customDatePicker.setIsLoop(true); // 允许循环滚动

    }

    /**
     * 修改任务
     */
    private void modifyTask() {
        // Both times are taken from the displayed date text and converted with getDefineTimeLong,
        // not from the starttime or endtime fields, so the values sent are date-only.
        showProgressDialog("请稍候...");
        LinkedHashMap<String, Object> maps = new LinkedHashMap<>();
        maps.put("name",taskName_ed.getText().toString());
        maps.put("bgtime",UtilityTool.getDefineTimeLong(starttime_tv.getText().toString(),"yyyy-MM-dd"));
        if(finishTime.getText().toString()
                .equals(UtilityTool.getDefineDayDateString(item.getExpCompTime(),"yyyy-MM-dd"))){
            maps.put("ts",UtilityTool.getDefineTimeLong(finishTime.getText().toString(),"yyyy-MM-dd"));
        }else{
            maps.put("ts",UtilityTool.getDefineTimeLong(finishTime.getText().toString(),"yyyy-MM-dd"));
        }
        maps.put("state",item.getState());
        maps.put("taskId",item.getId());
        // This is the list built by the most recent setData or taskDetail call.
        maps.put("userIds",userIds);
        maps.put("userId", UtilityTool.getLoginParserBean().getData().getId());
        try {
            maps.put("token", UtilityTool.getDeviceId());
        } catch (Exception e) {
            maps.put("token", "android_monitor");
        }
        RequestBean requestData = new RequestBean();
        requestData.setRequestDataMap(maps);
        requestData.setParseClass(BaseParserBean.class);

        ServerUtil.modifyTask(requestData, new DataCallbackListener() {
            @Override
            public void processData(int n, final Object obj) {
                RunMainThread(n, new SuccessListener() {
                    @Override
                    public void Success() {
                        final BaseParserBean parser = (BaseParserBean) obj;
                        if ("0000".equals(parser.getCode())) {
                            taskDetail(1);
                        }
                    }

                    @Override
                    public void fail() {}
                });
            }
        });

    }

    /**
     * 向成员发起请求
     */
    private void reqActor(String userIds) {
        // Sends a single member id in the "userIds" field, then reloads through taskDetail(0).
        showProgressDialog("请稍候...");
        LinkedHashMap<String, Object> maps = new LinkedHashMap<>();
        maps.put("taskId", item.getId());
        maps.put("userIds", userIds);
        maps.put("userId", UtilityTool.getLoginParserBean().getData().getId());
        try {
            maps.put("token", UtilityTool.getDeviceId());
        } catch (Exception e) {
            maps.put("token", "android_monitor");
        }
        RequestBean requestData = new RequestBean();
        requestData.setRequestDataMap(maps);
        requestData.setParseClass(BaseParserBean.class);

        ServerUtil.reqForActor(requestData, new DataCallbackListener() {
            @Override
            public void processData(int n, final Object obj) {
                RunMainThread(n, new SuccessListener() {
                    @Override
                    public void Success() {
                        final BaseParserBean parser = (BaseParserBean) obj;
                        if ("0000".equals(parser.getCode())) {
                            taskDetail(0);
                        }
                    }

                    @Override
                    public void fail() {}
                });
            }
        });

    }
    /**
     * Iterates over a copy so that removing from item's actor list does not disturb the loop.
     * Actors with state 0 and the logged-in user are dropped.
     */
    private void setData(){
        List<TaskListBean.TaskDataBean.TaskActorBean> listaccept=new ArrayList<>();
        listaccept.addAll(item.getActors());
        for(TaskListBean.TaskDataBean.TaskActorBean actorBean:listaccept){
            if(actorBean.getState()==0||actorBean.getUserId()==UtilityTool.getLoginParserBean().getData().getId()) {
                item.getActors().remove(actorBean);
            }
        }
        userIds="";
        // Joins the remaining ids with commas and no trailing separator; for example, ids 5, 8 and
        // 9 give "5,8,9".
        for(int i=0;i<item.getActors().size();i++){
            if(i<item.getActors().size()-1) {
                userIds = userIds.concat("" + item.getActors().get(i).getUserId() + ",");
            }else{
                userIds = userIds.concat("" + item.getActors().get(i).getUserId()+"");
            }
        }
        UtilityTool.Logcat(userIds);
        // The initiator row always shows the logged-in user's name and avatar.
        fqname.setText(UtilityTool.getLoginParserBean().getData().getFullName());
        ImageLoader.getInstance().displayImage(UtilityTool.getImageUrl(UtilityTool.getLoginParserBean().getData()
                .getHeadImg()), fqicon, LoadLocalImageUtil.getInstance().getOptions_rectanle_radius());
        adapter.setList(item);
        adapter.notifyDataSetChanged();
    }
    /**
     * 任务详情
     */
    private void taskDetail(int from) {
        // Fetches the task again, copies its begin and expected completion times into item, and
        // merges the returned actors into item's actor list.
        showProgressDialog("请稍候...");
        LinkedHashMap<String, Object> maps = new LinkedHashMap<>();
        maps.put("taskId", item.getId());
        maps.put("userId", UtilityTool.getLoginParserBean().getData().getId());
        try {
            maps.put("token", UtilityTool.getDeviceId());
        } catch (Exception e) {
            maps.put("token", "android_monitor");
        }
        RequestBean requestData = new RequestBean();
        requestData.setRequestDataMap(maps);
        requestData.setParseClass(TaskDetailBean.class);

        ServerUtil.taskDetail(requestData, new DataCallbackListener() {
            @Override
            public void processData(int n, final Object obj) {
                RunMainThread(n, new SuccessListener() {
                    @Override
                    public void Success() {
                        final TaskDetailBean parser = (TaskDetailBean) obj;
                        if ("0000".equals(parser.getCode())) {
                            item.setBgTime(parser.getData().getBgTime());
                            item.setExpCompTime(parser.getData().getExpCompTime());

                            // Matching depends on TaskActorBean's equals. State-0 actors are
                            // removed, already-present actors are replaced by the fresh bean at
                            // the end of the list, and actors not already in item are not added.
                            for(TaskListBean.TaskDataBean.TaskActorBean bean:parser.getData().getActors()){
                                if(bean.getState()==0){
                                    item.getActors().remove(bean);
                                }else if(item.getActors().contains(bean)){
                                    item.getActors().remove(bean);
                                    item.getActors().add(bean);
                                }

                            }
                            // After a save, the updated task is posted, and XTChatActivity is
                            // brought forward with FLAG_ACTIVITY_CLEAR_TOP before this screen
                            // finishes.
                            if(from==1) {
                                EventBus.getDefault().post(new EventBusCarrier("Event_TaskReEditFinishCode", item));
                                Intent intent=new Intent(XTTaskEditActivity.this,XTChatActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                                finish();
                            }else{
                                // The adapter gets a new bean holding only a copy of the actor
                                // list.
                                TaskListBean.TaskDataBean temptem=new TaskListBean().new TaskDataBean();
                                temptem.getActors().addAll(item.getActors());
                                userIds="";
                                for(TaskListBean.TaskDataBean.TaskActorBean actorBean:item.getActors()){
                                    // A comma goes before every id except the first; for example,
                                    // 5 then 8 gives "5", then "5,8".
                                    userIds = userIds.isEmpty() ? "" + actorBean.getUserId() : userIds.concat("," + actorBean.getUserId());
                                }
                                adapter.setList((temptem));
                                adapter.notifyDataSetChanged();
                                EventBus.getDefault().post(new EventBusCarrier("Event_TaskReEditFinishCode",item));
                            }
                        }
                    }

                    @Override
                    public void fail() {}
                });
            }
        });

    }
}
