/*
 * Runs the chat screen for one task, together with a popup for managing that task's items.
 * Messages are loaded page by page into XtChatDataAdapter. New messages are built as typed JSON,
 * Base64-encoded and posted, and a success reloads page 1. The header row of participants opens a
 * popup where task items can be created, edited, deleted or toggled, and each change reloads the
 * item list and the per-participant counts. Voice playback shares musicPath, animationDrawable,
 * the wake lock and callVolumeBefore with the proximity-sensor handler, which listens only between
 * onResume and onPause. initData relies on the views, adapter and taskitem that initView sets up.
 */
package com.hm.moveztian.activitys;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.text.Editable;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.hm.moveztian.R;
import com.hm.moveztian.adapters.GridImageAdapter;
import com.hm.moveztian.adapters.GuidePageAdapter;
import com.hm.moveztian.adapters.TaskItemDataAdapter;
import com.hm.moveztian.adapters.XtChatDataAdapter;
import com.hm.moveztian.domains.BaseMessageBean;
import com.hm.moveztian.domains.BaseParserBean;
import com.hm.moveztian.domains.EventBusCarrier;
import com.hm.moveztian.domains.ExpressionBean;
import com.hm.moveztian.domains.MessageImageBean;
import com.hm.moveztian.domains.MessageTextBean;
import com.hm.moveztian.domains.MessageVoiceBean;
import com.hm.moveztian.domains.TaskItemBean;
import com.hm.moveztian.domains.TaskItemProgressBean;
import com.hm.moveztian.domains.TaskListBean;
import com.hm.moveztian.domains.XtChatMessageBean;
import com.hm.moveztian.domains.XtMessageBean;
import com.hm.moveztian.listeners.EventOnItemListener;
import com.hm.moveztian.listeners.SoftKeyBoardListener;
import com.hm.moveztian.utils.App;
import com.hm.moveztian.utils.Comparms;
import com.hm.moveztian.utils.DialogUtil;
import com.hm.moveztian.utils.ExpressionParser;
import com.hm.moveztian.utils.ExpressionUtil;
import com.hm.moveztian.utils.FileUtil;
import com.hm.moveztian.utils.LoadLocalImageUtil;
import com.hm.moveztian.utils.PhotoUtils;
import com.hm.moveztian.utils.ServerUtil;
import com.hm.moveztian.utils.SystemUtil;
import com.hm.moveztian.utils.UtilityTool;
import com.hm.moveztian.voices.AudioRecorderButton;
import com.hm.moveztian.wegits.CustomDatePicker;
import com.hm.moveztian.wegits.SideSlipListView;
import com.hm.moveztian.wegits.SupportPopupWindow;
import com.hm.mylibrary.EncryptUtils;
import com.lornera.elementlib.common.ElementUtil;
import com.lornera.elementlib.control.listener.DataCallbackListener;
import com.lornera.elementlib.control.listener.SuccessListener;
import com.lornera.elementlib.domain.RequestBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements SensorEventListener so that onSensorChanged can move voice playback between the
 * earpiece and the speaker while the proximity listener registered in onResume is active.
 */
public class XTChatActivity extends BasicActivity implements SensorEventListener {
    private ListView listview;
    private XtChatDataAdapter adapter;
    /**
     * Handed to XtChatDataAdapter in initView; all later loading reads and mutates the rows
     * through adapter.getChatlist() rather than through this field directly.
     */
    private List<XtMessageBean> msglist = new ArrayList<>();
    /**
     * The task this chat belongs to, read from the "KEY_OBJECT" extra in initView and replaced by
     * the Event_TaskReEditFinishCode event; every request sends its id as taskId.
     */
    public TaskListBean.TaskDataBean taskitem;
    private ViewPager vp;
    private LinearLayout group, morelay, piclay, cameralay;
    private HorizontalScrollView hscrollview;
    private LinearLayout alllay, laytitle, headlay;
    private FrameLayout emolay;
    private ImageView emo_btn;
    private TextView allname;
    /**
     * The header view whose popup is open; the popup's dismiss listener hides the triangle inside
     * it, so it must be set before any popup can be dismissed.
     */
    private View currentView;
    /**
     * ed_name belongs to the popup content and stays null until showPopupWindow first runs; its
     * tag carries the comma-separated participant user ids for the item being edited.
     */
    private EditText ed_name, content_ed;
    /**
     * The call volume before earpiece playback raised it to the maximum, or -1.
     */
    private int callVolumeBefore = -1;

    /**
     * Ends earpiece playback: normal audio mode and the call volume from before.
     */
    private void restoreAudio() {
        audioManager.setMode(AudioManager.MODE_NORMAL);
        // -1 means no volume is saved, so calling this twice, or when earpiece mode never ran,
        // only resets the audio mode.
        if (callVolumeBefore >= 0) {
            audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, callVolumeBefore, 0);
            callVolumeBefore = -1;
        }
    }

    /**
     * Expressions for the emoji page currently shown; onPageSelected swaps in the list for the
     * selected page, so a grid position from either page indexes the matching entry in
     * setEmoContent.
     */
    private List<ExpressionBean> dataList =  ExpressionUtil.getExpressionList(0);
    /**
     * Its text is copied into content_ed once in initView.
     */
    private StringBuffer messageEditText = new StringBuffer();
    /**
     * A single player is reused for every voice message; playerMusic resets it before each new
     * source, and onDestroy releases it.
     */
    MediaPlayer _mediaPlayer = null;  // 语音播放
    AudioManager audioManager = null;
    SensorManager _sensorManager = null;
    Sensor mProximiny = null;
    private PowerManager localPowerManager = null;
    private PowerManager.WakeLock localWakeLock = null;
    /**
     * Makes the first "far" proximity reading only acquire the wake lock instead of switching to
     * the speaker and restarting playback.
     */
    private boolean isFirstSetSpeaker = true;
    /**
     * Page requested by taskMsgList; scrolling to the top raises it by one, and a successful send
     * or a push event resets it to 1.
     */
    private int pageNum = 1;
    /**
     * Collects the ids of unread rows from the latest taskMsgList response, comma-separated, for
     * UpdateMsgList to send.
     */
    private StringBuffer msgIds = new StringBuffer();
    private TextView addBtn;
    private List<String> namearr = new ArrayList<>();
    private List<String> idsarr = new ArrayList<>();
    private SupportPopupWindow popupWindow;
    private CustomDatePicker customDatePicker;
    private TextView setfinishtime;
    private ImageView img_taskempty;
    private SideSlipListView sideSlipListView;
    public TaskListBean.TaskDataBean.TaskActorBean fqactor;
    /**
     * Last keyboard height reported by SoftKeyBoardListener, used to lift the popup's bottom bar;
     * the preset value applies until the first report, and a value of 0 falls back to 150dp.
     */
    private int keybordheight = 506;
    /**
     * True while the soft keyboard is up; touches on the popup then only close the keyboard.
     */
    private boolean keyboardshow = false;

    /**
     * Target pixel height for emoji bitmaps inserted into content_ed, set from 16sp in initView.
     */
    private float editTextHeight;
    private int[] emoLayArray;
    private List<View> viewList;
    /**
     * Height measured for an emoji grid; each page overwrites it, so the page built last decides
     * the ViewPager height.
     */
    private int totalHeight;
    /**
     * 1 when the tapped message was sent by the logged-in user, otherwise 0; playAudio uses it to
     * choose the bubble animation.
     */
    private int sender;
    /**
     * File the camera writes to when it is launched with request code 100.
     */
    public static  final String takePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/takePhoto.jpg";

    /**
     * Uses the same endpoint as taskMsgList, but sends the unread ids gathered in msgIds with a
     * page size of 100; taskMsgList triggers it after trimming the trailing comma.
     */
    private void UpdateMsgList() {
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("taskId", taskitem.getId());
        // A blank value is sent as a single space, the same placeholder this screen uses for empty
        // ts and userIds.
        if (ElementUtil.isNull(msgIds.toString()))
            map.put("msgIds", " ");
        else map.put("msgIds", msgIds);
        map.put("pageNum", pageNum);
        map.put("pageSize", 100);
        map.put("userId", UtilityTool.getLoginParserBean().getData().getId());
        // getDeviceId can throw, and the request then goes out with a fixed fallback token; every
        // request builder here follows this pattern.
        try {
            map.put("token", UtilityTool.getDeviceId());
        } catch (Exception e) {
            map.put("token", "android_monitor");
        }
        RequestBean requestBean = new RequestBean();
        requestBean.setRequestDataMap(map);
        requestBean.setParseClass(XtChatMessageBean.class);
        // The response arrives through the callback with a status int, and RunMainThread decides
        // which SuccessListener branch runs; Success casts paramObject to the parse class set just
        // above.
        ServerUtil.taskMsgList(requestBean, new DataCallbackListener() {
            @Override
            public void processData(final int paramInt, final Object paramObject) {
                RunMainThread(paramInt, new SuccessListener() {
                    @Override
                    public void Success() {
                        if ("0000".equals(((XtChatMessageBean) paramObject).getCode())) {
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
     * 新建任务项
     *
     * @param name       任务项名称
     * @param userIds    参与人userIds
     * @param expCompTime 任务项完成时间
     */
    private void createTaskItem(String name, String userIds, long expCompTime, final View v) {
        showProgressDialog("请稍候...");
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("taskId", taskitem.getId());
        map.put("name", name);
        if (expCompTime == 0) {
            map.put("ts", " ");
        } else {
            map.put("ts", expCompTime);
        }
        if (ElementUtil.isNull(userIds)) {
            map.put("userIds", " ");
        } else
            map.put("userIds", userIds);
        map.put("userId", UtilityTool.getLoginParserBean().getData().getId());
        try {
            map.put("token", UtilityTool.getDeviceId());
        } catch (Exception e) {
            map.put("token", "android_monitor");
        }
        RequestBean requestBean = new RequestBean();
        requestBean.setRequestDataMap(map);
        requestBean.setParseClass(BaseParserBean.class);
        ServerUtil.createTaskItem(requestBean, new DataCallbackListener() {
            @Override
            public void processData(final int paramInt, final Object paramObject) {
                RunMainThread(paramInt, new SuccessListener() {
                    @Override
                    public void Success() {
                        // Clears the name, the participant tag and the date label, and sets the
                        // button back to "提交", which addBtn's click handler reads to choose create
                        // over modify.
                        if ("0000".equals(((BaseParserBean) paramObject).getCode())) {
                            ed_name.setText("");
                            ed_name.setTag("");
                            setfinishtime.setText("设置完成时间");
                            addBtn.setText("提交");
                            taskItemList(v);
                            getTaskItemForActor();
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
     * 删除任务项
     */
    private void delTaskItem(int itemId, final View v) {
        showProgressDialog("请稍候...");
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("itemId", itemId);
        map.put("userId", UtilityTool.getLoginParserBean().getData().getId());
        try {
            map.put("token", UtilityTool.getDeviceId());
        } catch (Exception e) {
            map.put("token", "android_monitor");
        }
        RequestBean requestBean = new RequestBean();
        requestBean.setRequestDataMap(map);
        requestBean.setParseClass(BaseParserBean.class);
        ServerUtil.delTaskItem(requestBean, new DataCallbackListener() {
            @Override
            public void processData(final int paramInt, final Object paramObject) {
                RunMainThread(paramInt, new SuccessListener() {
                    @Override
                    public void Success() {
                        // 删除任务项
                        BaseParserBean bean = (BaseParserBean) paramObject;
                        if ("0000".equals(bean.getCode())) {
                            taskItemList(v);
                            getTaskItemForActor();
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
     * 获取参与者任务项数量
     */
    private void getTaskItemForActor() {
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("taskId", taskitem.getId());
        map.put("userId", UtilityTool.getLoginParserBean().getData().getId());
        try {
            map.put("token", UtilityTool.getDeviceId());
        } catch (Exception e) {
            map.put("token", "android_monitor");
        }
        RequestBean requestBean = new RequestBean();
        requestBean.setRequestDataMap(map);
        requestBean.setParseClass(TaskItemProgressBean.class);
        ServerUtil.getTaskItemForActor(requestBean, new DataCallbackListener() {
            @Override
            public void processData(final int paramInt, final Object paramObject) {
                RunMainThread(paramInt, new SuccessListener() {
                    @Override
                    public void Success() {
                        // 获取参与者任务项数量
                        TaskItemProgressBean bean = (TaskItemProgressBean) paramObject;
                        if ("0000".equals(bean.getCode())) {
                            setTitleNums(bean);
                            EventBus.getDefault().post(new EventBusCarrier("Event_TaskFinishOrClose", null));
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
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        boolean result = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;

        if (requestCode == 19) {
            if (result) {
                UtilityTool.Logcat("READ_EXTERNAL_STORAGE 权限被允许");
                PhotoUtils.getPhotoFromAlbum(this, 101);
            } else {
                UtilityTool.Logcat("READ_EXTERNAL_STORAGE 权限被拒绝");
                showDefineToast("未授予相册权限,无法访问相册");
            }
        }
        else if (requestCode == 17) {
            if (result) {
                UtilityTool.Logcat("CAMERA 权限被允许");
                // After the camera is granted, storage is still required; when baseCheckPermission
                // returns false here, the camera is started only from the code 18 branch below.
                if (baseCheckPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, 18)) {
                    PhotoUtils.getPhotoFromCamera(this, 100, takePath);
                }
            } else {
                UtilityTool.Logcat("CAMERA 权限被拒绝");
                showDefineToast("未授予相机权限,无法拍照");
            }

        } else if (requestCode == 18) {
            if (result) {
                UtilityTool.Logcat("WRITE_EXTERNAL_STORAGE 权限被允许");
                PhotoUtils.getPhotoFromCamera(this, 100, takePath);
            } else {
                UtilityTool.Logcat("WRITE_EXTERNAL_STORAGE 权限被拒绝");
                showDefineToast("未授予存储权限,无法保存照片");
            }
        }
    }

    /**
     * 显示未允许授权情况下对应权限提示内容
     *
     * @param dialog      Dialog对象
     * @param paramInt 判断码
     */
    private void setTipDialog(Dialog dialog, int paramInt) {
        TextView Tipdes = dialog.findViewById(R.id.Tipdes);
        if (paramInt == 17) {
            Tipdes.setText("您的App的相机权限被拒绝，无法启动相机,请前往——设置>>更多应用>>已下载>>移动中天>>权限管理，允许相机权限");
        } else if (paramInt == 18) {
            Tipdes.setText("请前往——设置>>更多应用>>已下载>>移动中天>>权限管理，开启App的读写手机存储权限");
        } else if (paramInt == 19) {
            Tipdes.setText("请前往——设置>>更多应用>>已下载>>移动中天>>权限管理，开启App的读写手机存储权限");
        } else if (paramInt == 20) {
            Tipdes.setText("请前往——设置>>更多应用>>已下载>>移动中天>>权限管理，允许App的录音权限");
        }
    }

    /**
     * 获取聊天记录
     */
    private void taskMsgList() {
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("taskId", taskitem.getId());
        map.put("msgIds", " ");
        map.put("pageNum", pageNum);
        // On page 1, pageSize is at least 10 and otherwise the number of rows already loaded.
        // Example: 4 rows loaded requests 10; 37 rows requests 37. Later pages request 10.
        map.put("pageSize", pageNum == 1 && adapter.getChatlist().size() > 10 ? adapter.getChatlist().size() : 10);
        map.put("userId", UtilityTool.getLoginParserBean().getData().getId());
        try {
            map.put("token", UtilityTool.getDeviceId());
        } catch (Exception e) {
            map.put("token", "android_monitor");
        }
        RequestBean requestBean = new RequestBean();
        requestBean.setRequestDataMap(map);
        requestBean.setParseClass(XtChatMessageBean.class);
        ServerUtil.taskMsgList(requestBean, new DataCallbackListener() {
            @Override
            public void processData(final int paramInt, final Object paramObject) {
                RunMainThread(paramInt, new SuccessListener() {
                    @Override
                    public void Success() {
                        // 获取聊天记录
                        XtChatMessageBean bean = (XtChatMessageBean) paramObject;
                        if ("0000".equals(bean.getCode())) {
                            List<XtMessageBean> templist = new ArrayList<>();
                            // msgIds only ever describes the latest response, so it is emptied
                            // before the rows are scanned.
                            msgIds.setLength(0);
                            if (pageNum == 1)
                                adapter.getChatlist().clear();
                            // On page 1 the list was just cleared, so this branch takes every
                            // returned row; later pages go to the else branch, which compares each
                            // row with the current first row.
                            if (adapter.getChatlist().size() == 0 && pageNum == 1) {
                                for (XtChatMessageBean.XtChatMessageDataBean item : bean.getData()) {
                                    if (item.getIsRead() == 0) {
                                        msgIds.append(item.getId() + ",");
                                    }
                                    // Inserting each row at index 0 reverses the order in which
                                    // the server returns rows, so the last row returned is shown
                                    // first.
                                    templist.add(0, bean.XtChatMesToMessage(item));
                                }
                            } else {
                                for (XtChatMessageBean.XtChatMessageDataBean item : bean.getData()) {
                                    if (item.getIsRead() == 0) {
                                        msgIds.append(item.getId() + ",");
                                    }
                                    // Keeps only rows older than the oldest row already shown,
                                    // which drops overlap between pages; with a first row at 1000,
                                    // a row at 1200 is skipped and a row at 800 is kept.
                                    if (adapter.getChatlist().get(0).getCreatetime() > item.getMsgTime()) {
                                        templist.add(0, bean.XtChatMesToMessage(item));
                                    }
                                }
                            }
                            // Removes the trailing comma before sending; for example "12,15,"
                            // becomes "12,15", is logged, and is then passed on by UpdateMsgList.
                            if (msgIds.length() > 0 && msgIds.lastIndexOf(",") >= 0) {
                                String sttemp = msgIds.toString();
                                if (sttemp.endsWith(",")) {
                                    UtilityTool.Logcat(msgIds.deleteCharAt(msgIds.lastIndexOf(",")).toString());
                                    UpdateMsgList();
                                }
                            }
                            // Older rows are prepended in one block, so the existing rows keep
                            // their order after them.
                            adapter.getChatlist().addAll(0, templist);
                            adapter.notifyDataSetChanged();
                            if(pageNum == 1)
                            listview.setSelection(adapter.getCount()-1);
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
        taskMsgList();
        if (fqactor!=null && fqactor.getUserId() == UtilityTool.getLoginParserBean().getData().getId()) {
            showRightImg(R.mipmap.service_sel, new OnClickListener() {
                @Override
                public void onClick(View v) {
                    showService();
                }
            });
        }
        // These locals are looked up by id and shadow the content_ed field, which initView bound
        // to the same view id.
        final EditText content_ed = findViewById(R.id.content_ed);
        final TextView sendbtn = findViewById(R.id.sendbtn);
        final ImageView exchangeVoice = findViewById(R.id.exchangeVoice);
        sendbtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ElementUtil.isNotNull(content_ed.getText().toString())) {
                    sendOneMsg("text", content_ed.getText().toString(), 0);
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(content_ed.getWindowToken(), 0);
                    }
                    content_ed.setText("");
                } else showToastShort("消息内容为空");
            }
        });
        exchangeVoice.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switching to voice needs the text box to be visible and RECORD_AUDIO to pass
                // baseCheckPermission with code 20; a failing isHasPermission check shows the
                // record-audio hint dialog instead.
                if (content_ed.getVisibility() == View.VISIBLE && baseCheckPermission(Manifest.permission.RECORD_AUDIO, 20)) {
                    if(!UtilityTool.isHasPermission(XTChatActivity.this)) {
                        Dialog dialog = DialogUtil.showSelfDefineViewDialog(XTChatActivity.this, R.layout.dialogtip);
                        dialog.show();
                        setTipDialog(dialog, 20);
                        return;
                    }
                    content_ed.setVisibility(View.GONE);
                    mAudioRecorderButton.setVisibility(View.VISIBLE);
                    emolay.setVisibility(View.GONE);
                    sendbtn.setVisibility(View.GONE);
                } else {
                    content_ed.setVisibility(View.VISIBLE);
                    mAudioRecorderButton.setVisibility(View.GONE);
                    emolay.setVisibility(View.GONE);
                }
            }
        });
        content_ed.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The send button is visible only while the box holds non-empty text.
                if (ElementUtil.isNull(s.toString()))
                    sendbtn.setVisibility(View.GONE);
                else sendbtn.setVisibility(View.VISIBLE);
            }
        });
        mAudioRecorderButton.setAudioFinishRecorderListener(new AudioRecorderButton.AudioFinishRecorderListener() {

            @Override
            public void onFinish(float seconds, String filePath) {
                // The recording length is cast to int, so 3.8 seconds is sent as 3; the file is
                // uploaded first and the message goes out only after the server returns a file id.
                upLoad(filePath, "voice", (int) seconds);
            }
        });
        emo_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The emoji and "more" panels exclude each other; opening one hides the other and
                // the keyboard, and closing it hands focus back through AutoKeyBoard.
                if(emolay.getVisibility() == View.VISIBLE){
                    emolay.setVisibility(View.GONE);
                    AutoKeyBoard(content_ed);
                }
                else {
                    emolay.setVisibility(View.VISIBLE);
                    morelay.setVisibility(View.GONE);
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(content_ed.getWindowToken(), 0);
                    }
                }
            }
        });
        more.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clicks are ignored while pressTimes() returns true.
                if (!pressTimes()) {
                    if(morelay.getVisibility() == View.VISIBLE){
                        morelay.setVisibility(View.GONE);
                        AutoKeyBoard(content_ed);
                    }
                    else {
                        emolay.setVisibility(View.GONE);
                        morelay.setVisibility(View.VISIBLE);
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        if (imm != null) {
                            imm.hideSoftInputFromWindow(content_ed.getWindowToken(), 0);
                        }
                    }
                }
            }
        });
        cameralay.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // 检查相机和读写内存拍照权限
                new AlertDialog.Builder(XTChatActivity.this).setTitle("相机权限使用说明").setMessage("【处理目的】用于拍摄聊天图片\n【处理方式】仅在您本次拍照时调用,不会在后台持续访问\n【处理范围】仅拍摄您本次操作的照片").setCancelable(false).setPositiveButton("同意并拍照", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        if (ContextCompat.checkSelfPermission(XTChatActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                            XTChatActivity.this.requestPermissions(new String[]{android.Manifest.permission.CAMERA}, 17);
                        } else if (ContextCompat.checkSelfPermission(XTChatActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            XTChatActivity.this.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 18);
                        } else {
                            PhotoUtils.isFaceing = false;
                            PhotoUtils.getPhotoFromCamera(XTChatActivity.this, 100,takePath );
                    }
                    }
                }).setNegativeButton("取消", null).show();
        }});
        piclay.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // 先说明用途，再查询是否有存储权限
                new AlertDialog.Builder(XTChatActivity.this).setTitle("相册权限使用说明").setMessage("【处理目的】用于从相册选择聊天图片\n【处理方式】仅在您本次选择图片时调用\n【处理范围】仅访问您选择的图片,不获取其他文件").setCancelable(false).setPositiveButton("同意并选择图片", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // The album opens straight away with request code 101 if read storage is
                        // granted; otherwise code 19 is requested and onRequestPermissionsResult
                        // opens it.
                        if (ContextCompat.checkSelfPermission(XTChatActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                            PhotoUtils.isFaceing = false;
                            PhotoUtils.getPhotoFromAlbum(XTChatActivity.this, 101);
                        } else {
                            XTChatActivity.this.requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 19);
                        }
                    }
                }).setNegativeButton("取消", null).show();
                }});
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The click position indexes adapter.getChatlist() directly. Message content is
                // JSON whose type field is read first: voice is downloaded and then played, and
                // image opens ImageSeeActivity with its URL.
                XtMessageBean mb = adapter.getChatlist().get(position);
                String conentstr = mb.getContent();
                if(mb.getFromId().equals(UtilityTool.getLoginParserBean().getData().getId() + "")){
                    sender = 1;
                }
                else sender = 0;
                UtilityTool.Logcat("点击消息："+conentstr);
                final Gson gson = new Gson();
                BaseMessageBean bmb = gson.fromJson(conentstr, BaseMessageBean.class);

                if ("voice".equals(bmb.getType())) {
                    final MessageVoiceBean voicemsg = gson.fromJson(conentstr, MessageVoiceBean.class);
                    // The voice id becomes part of a local file path in playAudio, so ids that are
                    // not plain file names are dropped before anything is downloaded.
                    if (!isPlainFileName(voicemsg.getData().getVoiceId())) {
                        return;
                    }
                    // Playback starts only when a message reaches this handler, which is handed to
                    // doDownload together with the file id.
                    Handler mhandler = new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            playAudio(view, sender, voicemsg.getData().getVoiceId());
                        }
                    };
                    try {
                        UtilityTool.doDownload(UtilityTool.getImageUrl(voicemsg.getData().getVoiceId()), voicemsg.getData().getVoiceId(), mhandler);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if ("image".equals(bmb.getType())) {
                    final MessageImageBean imagemsg = gson.fromJson(conentstr, MessageImageBean.class);
                    startActivity(new Intent(XTChatActivity.this, ImageSeeActivity.class).putExtra("KEY_URL", UtilityTool.getImageUrl(imagemsg.getData().getImageId())));
                }
            }
        });
        listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                XtMessageBean mb = adapter.getChatlist().get(position);
                // Only messages with status 0 offer the resend prompt; returning false leaves the
                // long press unconsumed.
                int flag = mb.getStatus();
                if (flag == 0) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(XTChatActivity.this);
                    builder.setMessage("重发此消息？");
                    builder.setPositiveButton("重发", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {


                        }
                    });
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {

                        }
                    });
                    builder.show();
                }
                return false;
            }
        });
        listview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                // Reaching the top row and stopping the scroll requests the next, older page;
                // firstVisibleItem is refreshed by onScroll.
                if (firstVisibleItem == 0 && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    pageNum = pageNum + 1;
                    taskMsgList();
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {
                firstVisibleItem = i;
            }
        });
    }

    private int firstVisibleItem;

    /**
     * Creates the shared audio objects: the media player, the proximity sensor registered in
     * onResume, and a wake lock created with level 32 that onSensorChanged takes and
     * releaseProximityLock and onDestroyManager release.
     */
    private void init() {
        _mediaPlayer = new MediaPlayer();
        audioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
        _sensorManager = (SensorManager) this.getSystemService(Context.SENSOR_SERVICE);
        mProximiny = _sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
        localPowerManager = (PowerManager) this.getSystemService(POWER_SERVICE);
        localWakeLock = localPowerManager.newWakeLock(32, "MyPower");
    }

    /**
     * 设置时间选择器
     */
    private void initDatePicker() {
        // The picker runs from now until 23:59 on the last day of December ten years after the
        // current year, taken from the first four characters of now; time selection is turned off,
        // so only the date part is shown.
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date());
        customDatePicker = new CustomDatePicker(this, new CustomDatePicker.ResultHandler() {
            @Override
            public void handle(String time) { // 回调接口，获得选中的时间
                // The handler gets "yyyy-MM-dd HH:mm" and keeps only the text before the space,
                // the same date format that addBtn later parses back with getDefineTimeLong.
                setfinishtime.setText(time.split(" ")[0]);
            }
        }, now, (Integer.parseInt(now.substring(0, 4)) + 10) + "-12-31 23:59");
        customDatePicker.showSpecificTime(false);
        customDatePicker.setIsLoop(true); // 允许循环滚动
    }

    /**
     * 修改任务（结束和关闭）
     *
     * @param state 2为结束，0为关闭
     */
    private void modifyTask(final int state) {
        showProgressDialog("请稍候...");
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("name", taskitem.getName());
        map.put("ts", " ");
        map.put("state", state);
        map.put("taskId", taskitem.getId());
        map.put("userIds", " ");
        map.put("userId", UtilityTool.getLoginParserBean().getData().getId());
        try {
            map.put("token", UtilityTool.getDeviceId());
        } catch (Exception e) {
            map.put("token", "android_monitor");
        }
        RequestBean requestBean = new RequestBean();
        requestBean.setRequestDataMap(map);
        requestBean.setParseClass(BaseParserBean.class);
        ServerUtil.modifyTask(requestBean, new DataCallbackListener() {
            @Override
            public void processData(final int paramInt, final Object paramObject) {
                RunMainThread(paramInt, new SuccessListener() {
                    @Override
                    public void Success() {
                        // 修改任务（结束）
                        if ("0000".equals(((BaseParserBean) paramObject).getCode())) {
                            EventBus.getDefault().post(new EventBusCarrier("Event_TaskFinishOrClose", null));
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

    /**
     * 修改任务项
     *
     * @param itemId     任务项ID
     * @param name       任务项名称
     * @param userIds    参与人userIds
     * @param expCompTime 任务项完成时间
     * @param state      状态 1未完成，2已完成
     */
    private void modifyTaskItem(String itemId, String name, String userIds, long expCompTime, String state, final View v) {
        showProgressDialog("请稍候...");
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("itemId", itemId);
        map.put("taskId", taskitem.getId());
        map.put("name", name);
        map.put("ts", expCompTime);
        map.put("userIds", userIds);
        map.put("state", state);
        map.put("userId", UtilityTool.getLoginParserBean().getData().getId());
        try {
            map.put("token", UtilityTool.getDeviceId());
        } catch (Exception e) {
            map.put("token", "android_monitor");
        }
        RequestBean requestBean = new RequestBean();
        requestBean.setRequestDataMap(map);
        requestBean.setParseClass(BaseParserBean.class);
        ServerUtil.modifyTaskItem(requestBean, new DataCallbackListener() {
            @Override
            public void processData(final int paramInt, final Object paramObject) {
                RunMainThread(paramInt, new SuccessListener() {
                    @Override
                    public void Success() {
                        // 修改任务项，保存和标记完成
                        BaseParserBean bean = (BaseParserBean) paramObject;
                        if ("0000".equals(bean.getCode())) {
                            ed_name.setText("");
                            ed_name.setTag("");
                            setfinishtime.setText("设置完成时间");
                            addBtn.setText("提交");
                            taskItemList(v);
                            getTaskItemForActor();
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
     * Wraps content in a typed message bean with a timestamp, serialises it with Gson and
     * Base64-encodes it for sendTaskMsg; for voice, content is the uploaded file id and duration
     * the whole seconds. An unknown type leaves mess empty.
     */
    private void sendOneMsg(String type, String content, int duration) {
        String mess = "";
        switch (type) {
            case "text":
                final MessageTextBean textmsg = new MessageTextBean();
                textmsg.setType("text");
                textmsg.getData().setMessage(content);
                textmsg.setTimestamp(System.currentTimeMillis());
                mess = new Gson().toJson(textmsg);
                break;
            case "image":
                final MessageImageBean imagemsg = new MessageImageBean();
                imagemsg.setType("image");
                imagemsg.getData().setImageId(content);
                imagemsg.setTimestamp(System.currentTimeMillis());
                mess = new Gson().toJson(imagemsg);
                break;
            case "voice":
                final MessageVoiceBean voicemsg = new MessageVoiceBean();
                voicemsg.setType("voice");
                voicemsg.getData().setVoiceId(content);
                voicemsg.getData().setLength(duration);
                voicemsg.setTimestamp(System.currentTimeMillis());
                mess = new Gson().toJson(voicemsg);
                break;
        }
        UtilityTool.Logcat("发送消息内容：" + mess);
        // 30 * 60 * 1000 = 1,800,000 ms: if more than 30 minutes have passed since opentime,
        // opentime restarts now and showtime is true; otherwise showtime is false.
        if (System.currentTimeMillis() - UtilityTool.opentime > 30 * 60 * 1000) {
            UtilityTool.opentime = System.currentTimeMillis();
            UtilityTool.showtime = true;
        } else UtilityTool.showtime = false;
        // getBytes uses the platform default charset, which on Android is UTF-8.
        String newcontent = EncryptUtils.Base64EncodeToString(mess.getBytes());
        sendTaskMsg(newcontent);
    }

    /**
     * 发送消息
     *
     * @param msg 内容
     */
    private void sendTaskMsg(String msg) {
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("taskId", taskitem.getId());
        map.put("msg", msg);
        map.put("userId", UtilityTool.getLoginParserBean().getData().getId());
        try {
            map.put("token", UtilityTool.getDeviceId());
        } catch (Exception e) {
            map.put("token", "android_monitor");
        }
        RequestBean requestBean = new RequestBean();
        requestBean.setRequestDataMap(map);
        requestBean.setParseClass(BaseParserBean.class);
        ServerUtil.sendTaskMsg(requestBean, new DataCallbackListener() {
            @Override
            public void processData(final int paramInt, final Object paramObject) {
                RunMainThread(paramInt, new SuccessListener() {
                    @Override
                    public void Success() {
                        // 发送消息
                        if ("0000".equals(((BaseParserBean) paramObject).getCode())) {
                            pageNum = 1;
                            taskMsgList();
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
     * Every option except close requires the logged-in user to be fqactor. Finish sends
     * modifyTask(2) and close-task sends modifyTask(0); close-task does not dismiss the dialog
     * first, and a successful modifyTask finishes the activity.
     */
    private void setDialogClick(final Dialog dialog) {
        LinearLayout reedittask = dialog.findViewById(R.id.reedittask);
        LinearLayout addMember = dialog.findViewById(R.id.addMember);
        LinearLayout finishlay = dialog.findViewById(R.id.finishlay);
        LinearLayout closetasklay = dialog.findViewById(R.id.closetasklay);
        ImageView close = dialog.findViewById(R.id.close);
        reedittask.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View view) {
                dialog.dismiss();
                if (fqactor.getUserId() == UtilityTool.getLoginParserBean().getData().getId()) {
                    startActivity(new Intent(XTChatActivity.this, XTTaskEditActivity.class).putExtra("KEY_OBJECT", (Serializable) taskitem));
                } else{
                    showToastShort("您没有编辑权限");
                }

            }
        });
        addMember.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View view) {
                dialog.dismiss();
                if (fqactor.getUserId() == UtilityTool.getLoginParserBean().getData().getId()) {
                    startActivity(new Intent(XTChatActivity.this, XtContactsListViewActivity.class).putExtra("KEY_FROM", 1).putExtra("KEY_OBJECT", (Serializable) taskitem));
                } else{
                    showToastShort("您没有编辑权限");
                }
            }
        });
        close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        finishlay.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (fqactor.getUserId() == UtilityTool.getLoginParserBean().getData().getId()) {
                    modifyTask(2);
                } else{
                    showToastShort("您没有编辑权限");
                }
            }
        });
        closetasklay.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (fqactor.getUserId() == UtilityTool.getLoginParserBean().getData().getId()) {
                    modifyTask(0);
                } else{
                    showToastShort("您没有编辑权限");
                }
            }
        });
    }

    private void showService() {
        Dialog dialog = DialogUtil.showSelfDefineViewDialogCenter(this, R.layout.dialog_xt_option);
        dialog.show();
        setDialogClick(dialog);
    }

    /**
     * Looks up the drawable named by the expression through reflection and scales it uniformly to
     * editTextHeight; a 48px-tall, 40px-wide icon with a target of 42 gets scale 0.875 and becomes
     * 42 by 35. The phrase is then spanned with that image and appended between spaces. Any
     * failure, such as a missing field, is only logged.
     */
    private void setEmoContent(int position) {
        try {
            Field field = R.drawable.class.getDeclaredField(dataList.get(position).getImageName());
            int resourceId = Integer.parseInt(field.get(null).toString());
            Bitmap b1 = BitmapFactory.decodeResource(getResources(), resourceId);
            int width = b1.getWidth();
            int height = b1.getHeight(); //计算缩放比例
            Matrix matrix = new Matrix();
            float scaleHeight = (editTextHeight / height);
            float scaleWidth = scaleHeight;
            matrix.postScale(scaleWidth, scaleHeight);
            Bitmap newbit = Bitmap.createBitmap(b1, 0, 0, width, height,matrix, true);
            ExpressionParser.VerticalImageSpan imageSpan = new ExpressionParser.VerticalImageSpan(XTChatActivity.this, newbit);
            String str = dataList.get(position).getPhrase().substring(0, dataList.get(position).getPhrase().length());
            SpannableString spannableString = new SpannableString(str);
            spannableString.setSpan(imageSpan, 0, dataList.get(position).getPhrase().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Makes sure the span does not join the previous text; a trailing space is always
            // appended after it.
            if (!content_ed.getText().toString().endsWith(" "))
                content_ed.append(" ");
            content_ed.append(spannableString);
            content_ed.append(" ");
        }catch (Exception e){
            UtilityTool.Logcat("异常了："+e.getMessage().toString());
        }
    }

    /**
     * Speaker mode sets normal mode. Earpiece mode routes to the voice-call stream in MODE_IN_CALL
     * and raises the call volume to its maximum after saving the previous value, which
     * restoreAudio puts back.
     */
    private synchronized void setSpeakerphoneOn(boolean paramBoolean) {
        if (paramBoolean) {
            // 用音响
            audioManager.setSpeakerphoneOn(true);
            audioManager.setMode(AudioManager.MODE_NORMAL);
        } else {
            // 用听筒
            setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
            audioManager.setSpeakerphoneOn(false);
            audioManager.setRouting(AudioManager.MODE_NORMAL, AudioManager.ROUTE_EARPIECE, AudioManager.ROUTE_ALL);
            audioManager.setMode(AudioManager.MODE_IN_CALL);
            // The volume is saved only when none is stored, so repeated near readings keep the
            // value from before the first switch.
            if (callVolumeBefore < 0)
                callVolumeBefore = audioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL);
            int mVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL);
            audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, mVolume, 0);
        }
    }

    private ImageView more;
    private AudioRecorderButton mAudioRecorderButton;

    /**
     * 设置群成员
     */
    private void setPartners() {
        laytitle.removeAllViews();
        for (int p = 0; p < taskitem.getActors().size(); p++) {
            if (taskitem.getActors().get(p).getType() == 1) {
                fqactor = taskitem.getActors().get(p);
            }
            if(taskitem.getActors().get(p).getState() == 1) {
                View item = View.inflate(XTChatActivity.this, R.layout.xtchatgrid_item, null);
                ImageView headimg = item.findViewById(R.id.headimg);
                TextView name = item.findViewById(R.id.name);
                ImageLoader.getInstance().displayImage(UtilityTool.getImageUrl(taskitem.getActors().get(p).getHeadImg()), headimg, LoadLocalImageUtil.getInstance().getOptions_rectanle_radius());
                item.setTag(taskitem.getActors().get(p));
                laytitle.addView(item);
            }
        }
        headlay.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The highlight is applied only when the view is not yet selected; the popup
                // dismiss listener removes it.
                if (!v.isSelected()) {
                    currentView = v;
                    hscrollview.setSelected(true);
                    alllay.setSelected(true);
                    v.findViewById(R.id.iv_triangle).setVisibility(View.VISIBLE);
                }
                if (popupWindow != null)
                    popupWindow.dismiss();
                laytitle.setFocusable(true);
                laytitle.setFocusableInTouchMode(true);
                laytitle.requestFocus();
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(content_ed.getWindowToken(), 0);
                showPopupWindow(v);
            }
        });
        // Listeners are attached after all avatars are added, so every child gets the same
        // handler, which opens the popup anchored on the tapped avatar.
        for (int k = 0; k < laytitle.getChildCount(); k++) {
            laytitle.getChildAt(k).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!v.isSelected()) {
                        currentView = v;
                        hscrollview.setSelected(true);
                        alllay.setSelected(true);
                        v.findViewById(R.id.iv_triangle).setVisibility(View.VISIBLE);
                    }
                    if (popupWindow != null)
                        popupWindow.dismiss();
                    laytitle.setFocusable(true);
                    laytitle.setFocusableInTouchMode(true);
                    laytitle.requestFocus();
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(content_ed.getWindowToken(), 0);
                    showPopupWindow(v);
                }
            });
        }
        getTaskItemForActor();
    }

    /**
     * 设置任务项列表界面
     *
     * @param bean 展示内容
     */
    private void setTaskUI(final TaskItemBean bean, final View v) {
        if (sideSlipListView != null) {
            if (bean.getData().size() == 0) {
                img_taskempty.setVisibility(View.VISIBLE);
            } else img_taskempty.setVisibility(View.GONE);
            final TaskItemDataAdapter taskItemDataAdapter = new TaskItemDataAdapter(bean);
            sideSlipListView.setAdapter(taskItemDataAdapter);
            taskItemDataAdapter.setDellistener(new EventOnItemListener() {
                @Override
                public void processData(Object paramObject) {
                    final TaskItemBean.TaskItemDataBean item = (TaskItemBean.TaskItemDataBean) paramObject;
                    sideSlipListView.changeToNormal();
                    if (item.getCreateUserId() == UtilityTool.getLoginParserBean().getData().getId() || fqactor.getUserId() == UtilityTool.getLoginParserBean().getData().getId()) {
                        delTaskItem(item.getId(), v);
                    } else showToastShort("您没有删除权限");
                }
            });
            taskItemDataAdapter.setEditlistener(new EventOnItemListener() {
                @Override
                public void processData(Object paramObject) {
                    TaskItemBean.TaskItemDataBean item = (TaskItemBean.TaskItemDataBean) paramObject;
                    // Finished items (state 2) cannot be edited; they can still be toggled back to
                    // open by tapping them.
                    if(item.getState() == 2){
                        showToastShort("任务已完成，不可编辑");
                        return;
                    }
                    sideSlipListView.changeToNormal();
                    if (item.getCreateUserId() == UtilityTool.getLoginParserBean().getData().getId() || fqactor.getUserId() == UtilityTool.getLoginParserBean().getData().getId()) {
                        namearr.clear();
                        idsarr.clear();
                        String usernames = "";
                        String userids = "";
                        for (TaskListBean.TaskDataBean.TaskActorBean actorBean : item.getActors()) {
                            usernames = usernames.concat("@").concat(actorBean.getFullName());
                            userids = userids.concat(",").concat(actorBean.getUserId() + "");
                            namearr.add("@".concat(actorBean.getFullName()));
                            idsarr.add(actorBean.getUserId() + "");
                        }
                        String name3 = item.getName() + "<font color='#2d4c9e'>" + usernames + "</font>";
                        ed_name.setText(Html.fromHtml(name3));
                        // userids is built as ",12,15", so substring(1) gives "12,15"; with no
                        // actors the tag becomes "".
                        ed_name.setTag(userids.length() >= 1?userids.substring(1):"");
                        setfinishtime.setText(UtilityTool.getDefineDayDateString(item.getExpCompTime(), "yyyy-MM-dd").equals("")?"设置完成时间":UtilityTool.getDefineDayDateString(item.getExpCompTime(), "yyyy-MM-dd"));
                        // "id,state" is split again by addBtn's click handler, which calls
                        // modifyTaskItem in "保存" mode.
                        addBtn.setTag(item.getId() + "," + item.getState());
                        addBtn.setText("保存");
                        // The item is removed from the list shown in the popup while it is being
                        // edited; the list reloads from the server after it is saved.
                        taskItemDataAdapter.getResult().getData().remove(item);
                        taskItemDataAdapter.notifyDataSetChanged();
                    } else showToastShort("您没有编辑权限");
                }
            });
            sideSlipListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    TaskItemBean.TaskItemDataBean item = taskItemDataAdapter.getResult().getData().get(position);
                    if (item.getCreateUserId() == UtilityTool.getLoginParserBean().getData().getId() || fqactor.getUserId() == UtilityTool.getLoginParserBean().getData().getId()) {
                        String userids = "";
                        for (TaskListBean.TaskDataBean.TaskActorBean actorBean : item.getActors()) {
                            userids = userids.concat(",").concat(actorBean.getUserId() + "");
                        }
                        // Tapping toggles the state: a finished item (2) is sent as "1" and any
                        // other state as "2", with " " when the item has no actors.
                        if (item.getState() == 2)
                            modifyTaskItem(item.getId() + "", item.getName(),  userids.length() > 0 ? userids.substring(1) : " ", item.getExpCompTime(), "1", v);
                        else
                            modifyTaskItem(item.getId() + "", item.getName(), userids.length() > 0 ? userids.substring(1) : " ", item.getExpCompTime(), "2", v);
                    } else showToastShort("您没有关闭权限！");
                }
            });
        }
    }

    /**
     * 设置任务名称旁人名及未办事项数的提示
     *
     * @param bean 内容
     */
    private void setTitleNums(TaskItemProgressBean bean) {
        allname.setText("（" + bean.getData().getTotal().getC1() + "/" + bean.getData().getTotal().getC2() + "）");
        for (int i = 0; i < laytitle.getChildCount(); i++) {
            View lay = laytitle.getChildAt(i);
            TextView tiptv = lay.findViewById(R.id.name);
            TaskListBean.TaskDataBean.TaskActorBean pb = (TaskListBean.TaskDataBean.TaskActorBean) lay.getTag();
            for (TaskItemProgressBean.TaskItemProgressDataBean.ActorBean actorBean : bean.getData().getActor()) {
                if (pb.getUserId() == actorBean.getUser_id()) {
                    if (actorBean.getC1() != 0) {
                        tiptv.setText(actorBean.getC1() + "");
                        break;
                    }
                }
                tiptv.setText("  ");
            }
        }
    }

    /***
     * pop菜单
     */
    private void showPopupWindow(final View v) {
        View contentView = LayoutInflater.from(this).inflate(R.layout.xt_pop_all, null);
        ImageView closePop = contentView.findViewById(R.id.close_pop);
        img_taskempty = contentView.findViewById(R.id.img_taskempty);
        sideSlipListView = contentView.findViewById(R.id.listview);
        addBtn = contentView.findViewById(R.id.addBtn);
        TextView xtname = contentView.findViewById(R.id.xtname);
        TextView xttime = contentView.findViewById(R.id.xttime);
        FrameLayout oklay = contentView.findViewById(R.id.oklay);
        FrameLayout bottomlay = contentView.findViewById(R.id.bottomlay);
        ImageView guide_img = contentView.findViewById(R.id.guide_img);
        // The guide overlay appears until the user taps OK, which stores 1 under "xtguide" plus
        // the account, so it shows once per account.
        if (ElementUtil.getIntFromMainSP(XTChatActivity.this, "xtguide".concat(UtilityTool.getLoginParserBean().getData().getAccount()) , 0) == 0) {
            guide_img.setVisibility(View.VISIBLE);
            oklay.setVisibility(View.VISIBLE);
            sideSlipListView.setVisibility(View.INVISIBLE);
        } else {
            guide_img.setVisibility(View.GONE);
            oklay.setVisibility(View.GONE);
            sideSlipListView.setVisibility(View.VISIBLE);
        }
        ed_name = contentView.findViewById(R.id.ed_name);
        ed_name.setTag("");
        setfinishtime = contentView.findViewById(R.id.setfinishtime);
        final TextView setjoiners = contentView.findViewById(R.id.setjoiners);
        addBtn.setFocusable(true);
        addBtn.setFocusableInTouchMode(true);
        addBtn.requestFocus();
        ed_name.clearFocus();
        namearr.clear();
        idsarr.clear();
        // Only avatar views carry an actor tag; a tap on headlay gives no preselection and no
        // filtering.
        if (v.getTag() != null) {
            TaskListBean.TaskDataBean.TaskActorBean actor = (TaskListBean.TaskDataBean.TaskActorBean) v.getTag();
            ed_name.setTag(actor.getUserId() + "");
            namearr.add("@".concat(actor.getFullName()));
            idsarr.add(actor.getUserId() + "");
        }
        // While the keyboard is up, the first touch only closes it and restores the form, and it
        // is consumed so that no item is triggered.
        sideSlipListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (keyboardshow) {
                    hidepopwindowKeyboard();
                    return true;
                }
                return false;
            }
        });
        contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (keyboardshow) {
                    hidepopwindowKeyboard();
                    return true;
                }
                return false;
            }
        });
        oklay.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                guide_img.setVisibility(View.GONE);
                view.setVisibility(View.GONE);
                sideSlipListView.setVisibility(View.VISIBLE);
                ElementUtil.saveIntToMainSP(XTChatActivity.this, "xtguide".concat(UtilityTool.getLoginParserBean().getData().getAccount()) , 1);
            }
        });
        ed_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                UtilityTool.Logcat("onTextChanged:"+s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                UtilityTool.Logcat("beforeTextChanged:"+s.toString());
            }

            @Override
            public void afterTextChanged(final Editable s) {
                UtilityTool.Logcat("afterTextChanged:"+s.toString());
                // The check is posted so that it runs after the current edit finishes. A leading
                // '@' means no item name yet, so it is deleted; otherwise the keyboard closes and
                // the member picker opens through setjoiners.
                if (s.toString().endsWith("@")) {
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            if (s.toString().startsWith("@")) {
                                showToastShort("请先输入事项名称");
                                s.delete(0, 1);
                                return;
                            }
                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            if (imm != null) {
                                imm.hideSoftInputFromWindow(ed_name.getWindowToken(), 0);
                            }
                            setjoiners.performClick();
                        }
                    });
                }
            }
        });
        ed_name.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // 点击虚拟键盘完成键或回车键
                if (actionId == EditorInfo.IME_ACTION_DONE || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    String names = "";
                    if(namearr.size()>0) {
                        for (String item : namearr) {
                            names = names.concat(item);
                        }
                    }
                    // split("@")[0] is the item name before the first '@'; "Report@A@B" gives
                    // "Report", and the selected names are appended in colour.
                    String name3 = ed_name.getText().toString().split("@")[0] + "<font color='#2d4c9e'>" + names + "</font>";
                    ed_name.setText(Html.fromHtml(name3));
                    addBtn.setFocusable(true);
                    addBtn.setFocusableInTouchMode(true);
                    addBtn.requestFocus();
                    ed_name.clearFocus();
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(ed_name.getWindowToken(), 0);
                    return true;
                }
                return false;
            }
        });
        ed_name.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // With focus, only the plain name stays editable and the bottom bar moves above
                // the keyboard: to 70% of its height, to the height plus 20 for one exact
                // device-info string, or to 150dp when the height is 0.
                if (hasFocus) {
                    String text = ed_name.getText().toString().split("@")[0];
                    ed_name.setText(text);
                    if(SystemUtil.getAllInfo().equals("Meizu/M3s/5.1/1.5.0")) {
                        setMargins(bottomlay, ElementUtil.dip2px(XTChatActivity.this, 10), ElementUtil.dip2px(XTChatActivity.this, 10), ElementUtil.dip2px(XTChatActivity.this, 10), keybordheight == 0 ? ElementUtil.dip2px(XTChatActivity.this, 150) : keybordheight + 20);
                    }
                    else
                        setMargins(bottomlay, ElementUtil.dip2px(XTChatActivity.this, 10), ElementUtil.dip2px(XTChatActivity.this, 10), ElementUtil.dip2px(XTChatActivity.this, 10), keybordheight == 0 ? ElementUtil.dip2px(XTChatActivity.this, 150) : (int) (keybordheight * 0.7));
                } else {
                    String names = "";
                    if(namearr.size()>0) {
                        for (String item : namearr) {
                            names = names.concat(item);
                        }
                    }
                    String name3 = ed_name.getText().toString().split("@")[0] + "<font color='#2d4c9e'>" + names + "</font>";
                    ed_name.setText(Html.fromHtml(name3));
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(ed_name.getWindowToken(), 0);
                    setMargins(bottomlay, ElementUtil.dip2px(XTChatActivity.this, 10), ElementUtil.dip2px(XTChatActivity.this, 10), ElementUtil.dip2px(XTChatActivity.this, 10), ElementUtil.dip2px(XTChatActivity.this, 10));
                }
            }
        });
        addBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The name part before '@' must be non-empty. The full text is also posted as a
                // chat message, and then the button label chooses between creating an item and
                // saving the one in addBtn's tag.
                if (!ElementUtil.isNull(ed_name.getText().toString()) && !ElementUtil.isNull(ed_name.getText().toString().split("@")[0])) {
                    String useids = "";
                    // While the date label still shows its placeholder, an empty string is handed
                    // to getDefineTimeLong instead of a date.
                    boolean ispattern = "设置完成时间".equals(setfinishtime.getText().toString());
                    String getfinishtime = ispattern ?"":setfinishtime.getText().toString();
                    if (idsarr.size() > 0) {
                        for (String item : idsarr) {
                            if (ElementUtil.isNull(useids))
                                useids = item;
                            else
                                useids = useids.concat(",") + item;
                        }
                    }
                    sendOneMsg("text", ed_name.getText().toString(), 0);
                    if (addBtn.getText().toString().equals("提交"))
                        createTaskItem(ed_name.getText().toString().split("@")[0], useids, UtilityTool.getDefineTimeLong(getfinishtime, "yyyy-MM-dd"), v);
                    else
                        modifyTaskItem(addBtn.getTag().toString().split(",")[0], ed_name.getText().toString().split("@")[0], useids, UtilityTool.getDefineTimeLong(getfinishtime, "yyyy-MM-dd"), addBtn.getTag().toString().split(",")[1], v);
                } else showToastShort("请先添加事项名称");
            }
        });
        setfinishtime.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                String now = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date());
                customDatePicker.show(now);
            }
        });
        setjoiners.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Returns early only when the whole text is blank.
                if (ElementUtil.isNull(ed_name.getText().toString()) && ElementUtil.isNull(ed_name.getText().toString().split("@")[0])) {
                    showToastShort("请先添加事项名称");
                    return;
                }
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(ed_name.getWindowToken(), 0);
                addBtn.setFocusable(true);
                addBtn.setFocusableInTouchMode(true);
                addBtn.requestFocus();
                ed_name.clearFocus();
                // The avatar's actor, when present, is passed as KEY_ID and the current ids as
                // KEY_VALUE; the picker's result comes back to onActivityResult with request code
                // 1.
                TaskListBean.TaskDataBean.TaskActorBean actor = (TaskListBean.TaskDataBean.TaskActorBean) v.getTag();
                if (actor !=null)
                    startActivityForResult(new Intent(XTChatActivity.this, XtMembersActivity.class).putExtra("KEY_OBJECT", (Serializable) taskitem).putExtra("KEY_ID", actor.getUserId()).putStringArrayListExtra("KEY_VALUE", (ArrayList<String>) idsarr), 1);
                else   startActivityForResult(new Intent(XTChatActivity.this, XtMembersActivity.class).putExtra("KEY_OBJECT", (Serializable) taskitem).putStringArrayListExtra("KEY_VALUE", (ArrayList<String>) idsarr), 1);
            }
        });
        taskItemList(v);
        xtname.setText(taskitem.getName());
        xttime.setText(UtilityTool.getDefineDayDateString(taskitem.getExpCompTime(), "yyyy-MM-dd"));
        closePop.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow != null)
                    popupWindow.dismiss();
            }
        });
        // The popup fills the window; a background drawable is set before it is shown anchored
        // under v.
        popupWindow = new SupportPopupWindow(contentView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.showAsDropDown(v);
        popupWindow.update();

        // Dismissing clears the selected participants and the header highlight; currentView was
        // set by the click that opened this popup.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                namearr.clear();
                idsarr.clear();
                hscrollview.setSelected(false);
                alllay.setSelected(false);
                currentView.findViewById(R.id.iv_triangle).setVisibility(View.INVISIBLE);
            }
        });

    }

    /**
     * Fetches up to 100 items from page 1. When v carries an actor, items whose actors do not
     * contain it are removed, iterating over the copy tb so that removing from bean's list does
     * not disturb the loop.
     */
    private void taskItemList(final View v) {
        showProgressDialog("加载中...");
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("taskId", taskitem.getId());
        map.put("pageNum", 1);
        map.put("pageSize", 100);
        map.put("userId", UtilityTool.getLoginParserBean().getData().getId());
        try {
            map.put("token", UtilityTool.getDeviceId());
        } catch (Exception e) {
            map.put("token", "android_monitor");
        }
        RequestBean requestBean = new RequestBean();
        requestBean.setRequestDataMap(map);
        requestBean.setParseClass(TaskItemBean.class);
        ServerUtil.taskItemList(requestBean, new DataCallbackListener() {
            @Override
            public void processData(final int paramInt, final Object paramObject) {
                RunMainThread(paramInt, new SuccessListener() {
                    @Override
                    public void Success() {
                        TaskItemBean bean = (TaskItemBean) paramObject;
                        if ("0000".equals(bean.getCode())) {
                            if(v!=null && v.getTag()!=null) {
                                TaskListBean.TaskDataBean.TaskActorBean fuzren = (TaskListBean.TaskDataBean.TaskActorBean) v.getTag();
                                TaskItemBean tb = new TaskItemBean();
                                tb.getData().addAll(bean.getData());
                                for (TaskItemBean.TaskItemDataBean item : tb.getData()) {
                                    if (!item.getActors().contains(fuzren))
                                        bean.getData().remove(item);
                                }
                            }
                            setTaskUI(bean, v);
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
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_xtchat);
        initDatePicker();
        init();
        showBack();
        taskitem = (TaskListBean.TaskDataBean) getIntent().getSerializableExtra("KEY_OBJECT");
        showTitle(taskitem.getName());
        listview = (ListView) findViewById(R.id.listview);
        adapter = new XtChatDataAdapter(msglist);
        listview.setAdapter(adapter);
        vp = (ViewPager) findViewById(R.id.viewpager);
        group = (LinearLayout) findViewById(R.id.group);
        hscrollview = (HorizontalScrollView) findViewById(R.id.hscrollview);
        alllay = (LinearLayout) findViewById(R.id.alllay);
        laytitle = (LinearLayout) findViewById(R.id.laytitle);
        morelay = (LinearLayout) findViewById(R.id.morelay);
        piclay = (LinearLayout) findViewById(R.id.piclay);
        cameralay = (LinearLayout) findViewById(R.id.cameralay);
        headlay = (LinearLayout) findViewById(R.id.headlay);
        emolay = (FrameLayout) findViewById(R.id.emolay);
        content_ed = (EditText) findViewById(R.id.content_ed);
        allname = findViewById(R.id.allname);
        mAudioRecorderButton = findViewById(R.id.mAudioRecorderButton);
        more = findViewById(R.id.more);
        emo_btn = findViewById(R.id.emo_btn);
        Collections.sort(taskitem.getActors(), new Comparator<TaskListBean.TaskDataBean.TaskActorBean>() {
            @Override
            public int compare(TaskListBean.TaskDataBean.TaskActorBean o1, TaskListBean.TaskDataBean.TaskActorBean o2) {
                // Subtraction orders lower types first; the types stay small, so the difference
                // cannot overflow.
                return o1.getType() - o2.getType();
            }
        });
        // With the popup open, showing the keyboard hides addBtn so the name field can use its
        // width; hiding it restores the 76dp right margin and redraws the mentions, as
        // hidepopwindowKeyboard does.
        SoftKeyBoardListener.setListener(XTChatActivity.this, new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {
                keybordheight = height;
                keyboardshow = true;
                if (ed_name != null && addBtn != null && popupWindow != null && popupWindow.isShowing()) {
                    addBtn.setVisibility(View.GONE);
                    setMargins(ed_name, 0, 0, 0, 0);
                }
            }

            @Override
            public void keyBoardHide(int height) {
                keyboardshow = false;
                if (ed_name != null && addBtn != null && popupWindow != null && popupWindow.isShowing()) {
                    addBtn.setVisibility(View.VISIBLE);
                    setMargins(ed_name, 0, 0, ElementUtil.dip2px(XTChatActivity.this, 76), 0);
                    String names = "";
                    if(namearr.size()>0) {
                        for (String item : namearr) {
                            names = names.concat(item);
                        }
                    }
                    String name3 = ed_name.getText().toString().split("@")[0] + "<font color='#2d4c9e'>" + names + "</font>";
                    ed_name.setText(Html.fromHtml(name3));
                    addBtn.setFocusable(true);
                    addBtn.setFocusableInTouchMode(true);
                    addBtn.requestFocus();
                    ed_name.clearFocus();
                }
            }
        });

        editTextHeight = (float) ElementUtil.sp2px(16);
        content_ed.setText(messageEditText.toString());
        // Marks the first page dot, matching the page-0 list loaded into dataList.
        group.getChildAt(0).setSelected(true);
        setPartners();
        int i = 0;
        // Both pages use the same layout; page 0 gets icons 1 to 21 and page 1 icons 22 to 42, and
        // each grid position maps into the dataList of its page.
        emoLayArray = new int[] {R.layout.emo_gridview_item, R.layout.emo_gridview_item};
        viewList = new ArrayList<>();
        for (int picviewevo : emoLayArray) {
            View viewpage = View.inflate(this, picviewevo, null);
            if (i == 0) {
                GridView gridView = (GridView) viewpage.findViewById(R.id.grid);
                GridImageAdapter gridImageAdapter = new GridImageAdapter(new int[]{R.mipmap.biao1, R.mipmap.biao2, R.mipmap.biao3, R.mipmap.biao4, R.mipmap.biao5,
                        R.mipmap.biao6, R.mipmap.biao7, R.mipmap.biao8, R.mipmap.biao9, R.mipmap.biao10,
                        R.mipmap.biao11, R.mipmap.biao12, R.mipmap.biao13, R.mipmap.biao14, R.mipmap.biao15,
                        R.mipmap.biao16, R.mipmap.biao17, R.mipmap.biao18, R.mipmap.biao19, R.mipmap.biao20, R.mipmap.biao21});
                gridView.setAdapter(gridImageAdapter);
                totalHeight = UtilityTool.setGridViewHeightBasedOnChildrenEmo(this, gridView, gridImageAdapter,4);
                gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
                        setEmoContent(position);
                    }
                });

            } else {
                GridView gridView = (GridView) viewpage.findViewById(R.id.grid);
                GridImageAdapter gridImageAdapter = new GridImageAdapter(new int[]{R.mipmap.biao22, R.mipmap.biao23, R.mipmap.biao24, R.mipmap.biao25, R.mipmap.biao26,
                        R.mipmap.biao27, R.mipmap.biao28, R.mipmap.biao29, R.mipmap.biao30, R.mipmap.biao31,
                        R.mipmap.biao32, R.mipmap.biao33, R.mipmap.biao34, R.mipmap.biao35, R.mipmap.biao36,
                        R.mipmap.biao37, R.mipmap.biao38, R.mipmap.biao39, R.mipmap.biao40, R.mipmap.biao41, R.mipmap.biao42});
                gridView.setAdapter(gridImageAdapter);
                totalHeight = UtilityTool.setGridViewHeightBasedOnChildrenEmo(this, gridView, gridImageAdapter,4);
                gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
                      setEmoContent(position);
                    }
                });
            }
            viewList.add(viewpage);
            i++;
        }
        vp.setAdapter(new GuidePageAdapter(viewList));
        ViewGroup.LayoutParams vpparams = vp.getLayoutParams();
        // The pager takes half of the measured grid height minus 10; a measured 600 gives 290.
        vpparams.height = totalHeight / 2 - 10;
        vp.setLayoutParams(vpparams);
        vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int state) {
                if (state == 0) {
                    group.getChildAt(0).setSelected(true);
                    group.getChildAt(1).setSelected(false);
                } else {
                    group.getChildAt(0).setSelected(false);
                    group.getChildAt(1).setSelected(true);
                }
                dataList = ExpressionUtil.getExpressionList(state);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 100) {
                String path = Comparms.takePath;
                String compressPath = Comparms.compressPath;
                new File(compressPath).delete();
                ElementUtil.compressImageByPixel(path, compressPath);
                upLoad(compressPath, "image", 0);
            } else if (requestCode == 101 && data != null) {
                String selectImagePath = FileUtil.getFileAbsolutePath(XTChatActivity.this, data.getData());
                String compressPath = Comparms.compressPath;
                new File(compressPath).delete();
                ElementUtil.compressImageByPixel(selectImagePath, compressPath);
                upLoad(compressPath, "image", 0);
            } else if (requestCode == 102) {
                String path = Comparms.tempPath;
                String compressPath = Comparms.compressPath;
                new File(compressPath).delete();
                ElementUtil.compressImageByPixel(path, compressPath);
                upLoad(compressPath, "image", 0);
            } else if (requestCode == 1) {
                namearr.clear();
                idsarr.clear();
                String name = data.getStringExtra("KEY_NAME");
                String ids = data.getStringExtra("KEY_ID");
                String[] nearr = name.split("@");
                String[] iarr = ids.split(",");
                for (int r = 1; r < nearr.length; r++) {
                    namearr.add("@" + nearr[r]);
                }
                for (int t = 0; t < iarr.length; t++) {
                    idsarr.add(iarr[t]);
                }
                if (ed_name!= null) {
                    ed_name.setTag(ids);
                    String name3 = ed_name.getText().toString().split("@")[0] + "<font color='#2d4c9e'>" + name + "</font>";
                    ed_name.setText(Html.fromHtml(name3));
                }
            }
        }
    }

    /**
     * 上传图片和语音
     *
     * @param filePath 文件路径
     */
    private void upLoad(String filePath, final String typefile, final int length) {
        showProgressDialog("正在发送...");
        LinkedHashMap<String, Object> loginlinked = new LinkedHashMap<>();
        loginlinked.put("paramName", "file");
        loginlinked.put("fileImgSize", "");
        loginlinked.put("storeName", "ds_upload");
        RequestBean loginbean = new RequestBean();
        loginbean.setRequestDataMap(loginlinked);
        loginbean.setParseClass(BaseParserBean.class);
        List<String> filepath = new ArrayList<>();
        filepath.add(filePath);
        ServerUtil.uploadFile(filepath, loginbean, new DataCallbackListener() {
            @Override
            public void processData(final int paramInt, final Object paramObject) {
                RunMainThread(paramInt, new SuccessListener() {
                    @Override
                    public void Success() {
                        BaseParserBean data = (BaseParserBean) paramObject;
                        if (data.getFileIdList() != null && data.getFileIdList().size() > 0) {
                            if ("image".equals(typefile))
                                sendOneMsg("image", data.getFileIdList().get(0), 0);
                            else if ("voice".equals(typefile))
                                sendOneMsg("voice", data.getFileIdList().get(0), length);
                        } else showToastShort(data.getText());
                    }

                    @Override
                    public void fail() {

                    }
                });
            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        onDestroyManager();
        _mediaPlayer.release();
        restoreAudio();
        EventBus.getDefault().unregister(this);
        taskitem = null;
        fqactor = null;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stopping the sensor here keeps proximity changes from rerouting audio while the screen
        // is in the background, and any held wake lock is released.
        _sensorManager.unregisterListener(this);
        releaseProximityLock();
    }

    @Override
    protected void onResume() {
        super.onResume();
        _sensorManager.registerListener(this, mProximiny,
                SensorManager.SENSOR_DELAY_NORMAL);
    }

    private enum AudioOutputType {
        EARPIECE, SPEAKER
    }

    private String musicPath;

    /**
     * Resetting first makes the shared player reusable from any state, so an empty path simply
     * stops playback. prepare runs synchronously, and any of the caught failures stops the
     * animation and clears musicPath.
     */
    private void playerMusic(String filePath, AudioOutputType outputType, MediaPlayer.OnCompletionListener completionListener) {

        _mediaPlayer.reset();
        if (ElementUtil.isNull(filePath))
            return;
        try {
            _mediaPlayer.setDataSource(filePath);
            if (completionListener != null)
                _mediaPlayer.setOnCompletionListener(completionListener);

            if (outputType == AudioOutputType.EARPIECE)
                _mediaPlayer.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
            else
                _mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            _mediaPlayer.prepare();
            _mediaPlayer.start();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            onPlayFailed();
        } catch (IllegalStateException e) {
            e.printStackTrace();
            onPlayFailed();
        } catch (IOException e) {
            e.printStackTrace();
            onPlayFailed();
        }

    }

    private void stopPlayerMusic(){
        if(_mediaPlayer.isPlaying()) {
            _mediaPlayer.reset();
        }
    }

    private void onPlayFailed() {
        if (animationDrawable != null && animationDrawable.isRunning()) {
            animationDrawable.stop();
            animationDrawable.selectDrawable(0);
        }
        musicPath = null;
        releaseProximityLock();
    }

    private AnimationDrawable animationDrawable;

    /**
     * 播放语音
     *
     * @param v      播放动画对象
     * @param f      发送方，1为自己
     * @param fileId 文件ID
     */
    private void playAudio(View v, final int f, final String fileId) {
        if (!isPlainFileName(fileId)) {
            return;
        }
        String path = ContextCompat.getExternalFilesDirs(App.getContext(), null)[0].getAbsolutePath();
        File file = new File(path + File.separator + "MGJ-IM" + File.separator + "audio");
        if (!file.exists()) {
            file.mkdirs();
        }
        final View viewv = v.findViewById(R.id.id_recoder_anim);
        if (f == 1) {
            viewv.setBackgroundResource(R.drawable.tt_voice_play_mine);
        } else
            viewv.setBackgroundResource(R.drawable.tt_voice_play_other);
        ImageView imageView = new ImageView(this);
        if (animationDrawable != null && animationDrawable.isRunning()) {
            animationDrawable.stop();
            animationDrawable.selectDrawable(0);
        }

        animationDrawable = (AnimationDrawable) viewv.getBackground();
        animationDrawable.start();

        // musicPath stays non-null until playback completes or fails, and onSensorChanged ignores
        // every event while it is null.
        musicPath = file.getAbsolutePath() + File.separator + fileId + ".amr";
        playerMusic(musicPath, AudioOutputType.SPEAKER, new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (animationDrawable != null && animationDrawable.isRunning()) {
                    animationDrawable.stop();
                    animationDrawable.selectDrawable(0);
                }
                UtilityTool.Logcat("播放结束");
                musicPath = null;
                releaseProximityLock();
                restoreAudio();
            }
        });
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float[] its = event.values;
        if (ElementUtil.isNull(musicPath)) {
            return;
        }

        if (its == null) {
            return;
        }
        if (event.sensor.getType() == Sensor.TYPE_PROXIMITY) {
            System.out.println("its[0]:" + its[0]);
            // its[0]为0.0表示贴近距离感应器
            if (its[0] == 0.0) // 贴近手机
            {
                // 播放设为听筒
                setSpeakerphoneOn(false);
                // 停止播放
                if (animationDrawable != null && animationDrawable.isRunning()) {
                    animationDrawable.stop();
                    animationDrawable.selectDrawable(0);
                }
                // 重新播放
                if (animationDrawable != null)
                    animationDrawable.start();

                playerMusic(musicPath, AudioOutputType.EARPIECE, new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        if (animationDrawable != null && animationDrawable.isRunning()) {
                            animationDrawable.stop();
                            animationDrawable.selectDrawable(0);
                        }
                        UtilityTool.Logcat("播放结束");
                        musicPath = null;
                        releaseProximityLock();
                        restoreAudio();
                    }
                });
                // Checked after playerMusic because a failure there clears musicPath, in which
                // case no lock is taken.
                if (ElementUtil.isNotNull(musicPath))
                    if (localWakeLock.isHeld())   //距离感应锁已持有
                    {
                        return;
                    } else {
                        localWakeLock.acquire();   //启用距离感应熄屏
                    }


            } else {
                if (isFirstSetSpeaker) {
                    isFirstSetSpeaker = false;
                    localWakeLock.acquire();   //启用距离感应熄屏
                } else {
                    // 播放设为免提
                    setSpeakerphoneOn(true);
                    // 停止播放
                    if (animationDrawable != null && animationDrawable.isRunning()) {
                        animationDrawable.stop();
                        animationDrawable.selectDrawable(0);
                    }
                    // 重新播放
                    if (animationDrawable != null)
                        animationDrawable.start();

                    playerMusic(musicPath, AudioOutputType.SPEAKER, new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            if (animationDrawable != null && animationDrawable.isRunning()) {
                                animationDrawable.stop();
                                animationDrawable.selectDrawable(0);
                            }
                            UtilityTool.Logcat("播放结束");
                            musicPath = null;
                            releaseProximityLock();
                            restoreAudio();
                        }
                    });
                    if (!localWakeLock.isHeld())   //距离感应锁未持有
                    {
                        return;
                    } else {
                        localWakeLock.setReferenceCounted(false);       //不计数，一次release即释放
                        localWakeLock.release();
                    }
                }
            }
        }

    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {

    }

    /**
     * Nulls the wake lock after releasing it, so a later releaseProximityLock does nothing.
     */
    public void onDestroyManager() {
        if (_sensorManager != null) {

            if (localWakeLock.isHeld())   //仍持有则释放距离感应锁
                localWakeLock.release();
            localWakeLock = null;

        }
    }

    /**
     * Turning off reference counting makes one release free the lock however many times it was
     * acquired.
     */
    private void releaseProximityLock() {
        if (localWakeLock != null && localWakeLock.isHeld()) {
            localWakeLock.setReferenceCounted(false);
            localWakeLock.release();
        }
    }

    @Override
    protected void onNotShowRequestPermission(int requestCode) {
        super.onNotShowRequestPermission(requestCode);
        if (requestCode == 17) {
            Dialog dialog = DialogUtil.showSelfDefineViewDialog(this, R.layout.dialogtip);
            dialog.show();
            setTipDialog(dialog, requestCode);
        } else if (requestCode == 18) {
            Dialog dialog = DialogUtil.showSelfDefineViewDialog(this, R.layout.dialogtip);
            dialog.show();
            setTipDialog(dialog, requestCode);
        } else if (requestCode == 19) {
            Dialog dialog = DialogUtil.showSelfDefineViewDialog(this, R.layout.dialogtip);
            dialog.show();
            setTipDialog(dialog, requestCode);
        }   else if (requestCode == 20) {
            Dialog dialog = DialogUtil.showSelfDefineViewDialog(this, R.layout.dialogtip);
            dialog.show();
            setTipDialog(dialog, requestCode);
        }

    }

    private void quanxian() {

    }

    /**
     * Restores the popup form that keyboard-show changed: the button comes back, the name field
     * regains its 76dp right margin and coloured mentions, and focus moves to addBtn.
     */
    private void hidepopwindowKeyboard() {
        if (ed_name != null && addBtn != null && popupWindow != null && popupWindow.isShowing()) {
            addBtn.setVisibility(View.VISIBLE);
            setMargins(ed_name, 0, 0, ElementUtil.dip2px(XTChatActivity.this, 76), 0);
            String names = "";
            if(namearr.size()>0) {
                for (String item : namearr) {
                    names = names.concat(item);
                }
            }
            String name3 = ed_name.getText().toString().split("@")[0] + "<font color='#2d4c9e'>" + names + "</font>";
            ed_name.setText(Html.fromHtml(name3));
            addBtn.setFocusable(true);
            addBtn.setFocusableInTouchMode(true);
            addBtn.requestFocus();
            ed_name.clearFocus();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshUI(EventBusCarrier eventData) {
        if (eventData == null) {
            return;
        }
        if (eventData.getEventType().equals("Event_TaskReEditFinishCode")) {
            taskitem = (TaskListBean.TaskDataBean) eventData.getObject();
            if(!taskitem.getActors().contains(fqactor))
            taskitem.getActors().add(fqactor);
            Collections.sort(taskitem.getActors(), new Comparator<TaskListBean.TaskDataBean.TaskActorBean>() {
                @Override
                public int compare(TaskListBean.TaskDataBean.TaskActorBean o1, TaskListBean.TaskDataBean.TaskActorBean o2) {
                    return o1.getType() - o2.getType();
                }
            });
            setPartners();
        }
        else if(eventData.getEventType().equals("Event_TaskPushChange")){
            pageNum = 1;
            taskMsgList();
        }
    }

    /**
     * Accepts only a non-empty single path segment: ".", "..", '/', '\\' and NUL are rejected, and
     * File.getName must return the name unchanged. "v123" passes and "a/b" fails.
     */
    private static boolean isPlainFileName(String name) {
        return ElementUtil.isNotNull(name) && !".".equals(name) && !"..".equals(name)
                && name.indexOf('/') < 0 && name.indexOf('\\') < 0 && name.indexOf('\0') < 0
                && new File(name).getName().equals(name);
    }

    /**
     * Only views whose layout params support margins are changed; all others are left as they are.
     */
    public void setMargins(View view, int left, int top, int right, int bottom) {
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            layoutParams.setMargins(left, top, right, bottom);
            view.requestLayout();
        }
    }
}
