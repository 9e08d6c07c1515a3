/*
 * Shows an invitation to a collaborative task and sends the user's answer to the server. The task
 * arrives as the "KEY_OBJECT" intent extra and fills a name, a date and a grid of actors that
 * cannot be clicked. Both buttons call respForActor, 1 for join and 0 for pass. After the server
 * accepts a join, taskDetail reloads the task's actors into the shared item, opens XTChatActivity
 * with it, posts an EventBus event and finishes. item is set in initData and read by both request
 * methods, so the buttons only work once initData has run.
 */
package com.hm.moveztian.activitys;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.hm.moveztian.R;
import com.hm.moveztian.adapters.GridCommonXTAdapter;
import com.hm.moveztian.domains.EventBusCarrier;
import com.hm.moveztian.domains.TaskDetailBean;
import com.hm.moveztian.domains.TaskListBean;
import com.hm.moveztian.utils.ServerUtil;
import com.hm.moveztian.utils.UtilityTool;
import com.lornera.elementlib.control.listener.DataCallbackListener;
import com.lornera.elementlib.control.listener.SuccessListener;
import com.lornera.elementlib.domain.RequestBean;

import java.util.LinkedHashMap;

import org.greenrobot.eventbus.EventBus;

public class XTInvActivity extends BasicActivity {

    /**
     * Task shown on this screen, taken from the intent in initData; taskDetail replaces its actor
     * list in place before handing it on.
     */
    private TaskListBean.TaskDataBean item;

    /**
     * whatToDo is 1 when the join button is pressed and 0 for pass, and taskId is always item's
     * id; the final parameter is captured by the callback below.
     */
    private void respForActor(final int whatToDo,int taskId){
        showProgressDialog("请稍候...");

        LinkedHashMap<String,Object> paraHashMap = new LinkedHashMap<>();
        paraHashMap.put("whatToDo",whatToDo);
        paraHashMap.put("taskId",taskId);
        paraHashMap.put("userId",UtilityTool.getLoginParserBean().getData().getId());
        // If reading the device id throws, the fixed string "android_monitor" is sent as the token
        // instead, so the request still goes out.
        try {
            paraHashMap.put("token", UtilityTool.getDeviceId());
        }catch (Exception e){
            paraHashMap.put("token", "android_monitor");
        }

        RequestBean requestBean = new RequestBean();
        requestBean.setRequestDataMap(paraHashMap);
        // Whatever the action, the reply is parsed as TaskListBean, and only its code and text are
        // read.
        requestBean.setParseClass(TaskListBean.class);
        ServerUtil.respForActor(requestBean, new DataCallbackListener() {
            @Override
            public void processData(final int resultCode, final Object data) {
                RunMainThread(resultCode, new SuccessListener() {
                    @Override
                    public void Success() {
                        TaskListBean taskListBean = (TaskListBean) data;
                        // Only code "0000" continues; any other code shows the server's text as a
                        // short toast.
                        if ("0000".equals(taskListBean.getCode())){
                            // A successful pass ends here with no further request; only a
                            // successful join goes on to fetch the task details.
                            switch (whatToDo){
                                case 0://拒绝
                                    break;
                                case 1://接受
                                    taskDetail();
                                    break;
                            }
                        }else {
                            showToastShort(taskListBean.getText());
                        }
                    }

                    @Override
                    public void fail() {

                    }
                });
            }
        });
    }

    private void taskDetail(){
        showProgressDialog("请稍候...");
        LinkedHashMap<String,Object> paraHashMap = new LinkedHashMap<>();
        // Takes the id from the stored item rather than a parameter, so item must already be set.
        paraHashMap.put("taskId",item.getId());
        paraHashMap.put("userId",UtilityTool.getLoginParserBean().getData().getId());
        try {
            paraHashMap.put("token", UtilityTool.getDeviceId());
        }catch (Exception e){
            paraHashMap.put("token", "android_monitor");
        }

        RequestBean requestBean = new RequestBean();
        requestBean.setRequestDataMap(paraHashMap);
        requestBean.setParseClass(TaskDetailBean.class);
        ServerUtil.taskDetail(requestBean, new DataCallbackListener() {
            @Override
            public void processData(final int resultCode, final Object data) {
                RunMainThread(resultCode, new SuccessListener() {
                    @Override
                    public void Success() {
                        TaskDetailBean taskParserBean = (TaskDetailBean) data;
                        if ("0000".equals(taskParserBean.getCode())){
                            // Clearing and then adding replaces the actors with the server's
                            // current list, so the chat screen and the posted event both see the
                            // updated members.
                            item.getActors().clear();
                            item.getActors().addAll(taskParserBean.getData().getActors());

                            // The chat screen is started first, then the event is posted with the
                            // same updated item, and only then does this screen finish.
                            startActivity(new Intent(XTInvActivity.this,XTChatActivity.class).putExtra("KEY_OBJECT",item));

                            //更新列表
                            EventBus.getDefault().post(new EventBusCarrier("Event_TaskJoinOrnotFinishCode",item));
                            //关闭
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

    @Override
    protected void initView() {
        setContentView(R.layout.activity_xt_inv);
        showBack();
        showTitle("邀请您加入");
    }

    @Override
    protected void initData() {
        TextView name = (TextView) findViewById(R.id.name);
        TextView time = (TextView) findViewById(R.id.time);
        GridView grid = (GridView) findViewById(R.id.grid);
        Button joinin = (Button) findViewById(R.id.joinin);
        Button pass = (Button) findViewById(R.id.pass);


        // The extra must be a serialized TaskDataBean; every later use of item depends on it being
        // present.
        item = (TaskListBean.TaskDataBean) getIntent().getSerializableExtra("KEY_OBJECT");

        name.setText(item.getName());
        // The expected completion time is shown as a date only, in the yyyy-MM-dd pattern.
        time.setText(UtilityTool.getDefineDayDateString(item.getExpCompTime(),"yyyy-MM-dd"));
        grid.setAdapter(new GridCommonXTAdapter(item.getActors()));
        joinin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                respForActor(1,item.getId());
            }
        });
        pass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                respForActor(0,item.getId());
            }
        });

        // Turning off enabled, clickable and pressed makes the actor grid display only.
        grid.setEnabled(false);
        grid.setClickable(false);
        grid.setPressed(false);
    }
}
