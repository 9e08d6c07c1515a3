/*
 * Runs a one-to-one chat screen: it shows the stored conversation with the peer named in the
 * launch extra, sends text with inline emoticons, voice and photos, and plays voice clips that
 * switch between speaker and earpiece by proximity. Each send goes through sendOneMsg, which
 * builds JSON, stores it unsent under a random fingerprint via insertDb, and hands a Base64 copy
 * to ConnectionManager. Files are first uploaded by upLoad, and only the returned id is sent.
 * MessageReceiver merges broadcast updates into the list by fingerprint. playAudio,
 * onSensorChanged and the completion callbacks share the playback state, and initData relies on
 * data and views set in initView.
 */
package com.hm.moveztian.activitys;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.AnimationDrawable;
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
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.hm.moveztian.R;
import com.hm.moveztian.adapters.ChatDataAdapter;
import com.hm.moveztian.adapters.GridImageAdapter;
import com.hm.moveztian.adapters.GuidePageAdapter;
import com.hm.moveztian.dao.LatestMessage;
import com.hm.moveztian.dao.MessageBean;
import com.hm.moveztian.domains.BaseMessageBean;
import com.hm.moveztian.domains.BaseParserBean;
import com.hm.moveztian.domains.ExpressionBean;
import com.hm.moveztian.domains.MessageImageBean;
import com.hm.moveztian.domains.MessageTextBean;
import com.hm.moveztian.domains.MessageVoiceBean;
import com.hm.moveztian.net.openmob.mobileimsdk.connect.connect.manager.ConnectionManager;
import com.hm.moveztian.utils.Comparms;
import com.hm.moveztian.utils.DBManager;
import com.hm.moveztian.utils.DialogUtil;
import com.hm.moveztian.utils.ExpressionParser;
import com.hm.moveztian.utils.ExpressionUtil;
import com.hm.moveztian.utils.FileUtil;
import com.hm.moveztian.utils.PhotoUtils;
import com.hm.moveztian.utils.ServerUtil;
import com.hm.moveztian.utils.UtilityTool;
import com.hm.moveztian.voices.AudioRecorderButton;
import com.hm.mylibrary.EncryptUtils;
import com.lornera.elementlib.common.ElementUtil;
import com.lornera.elementlib.control.listener.DataCallbackListener;
import com.lornera.elementlib.control.listener.SuccessListener;
import com.lornera.elementlib.domain.RequestBean;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.UUID;

/**
 * Implements SensorEventListener so the proximity sensor, registered in onResume and unregistered
 * in onPause, can reroute voice playback while a clip is playing.
 */
public class ChatActivity extends BasicActivity implements SensorEventListener {
    private ChatDataAdapter adapter;
    private ListView listview;
    private MessageReceiver mMessageReceiver;
    private ImageView emo_btn;
    private ImageView camera;
    private EditText content_ed;
    private AudioRecorderButton mAudioRecorderButton;
    private FrameLayout emolay;
    private LinearLayout group;
    private ViewPager vp;//表情选择的ViewPager
    private List<View> viewList;//gridViews的集合
    /**
     * Layout ids, one per emoticon page; the length of this array sets how many pages the loop in
     * initView builds for vp.
     */
    private int[] emoLayArray;
    /**
     * Peer descriptor parsed from KEY_VALUE in initView: [0] peer IM id, used as chat id and send
     * target; [1] icon URL; [2] title; [3] appid.
     */
    private String[] data;
    /**
     * Height returned for the last emoticon grid built; the ViewPager is sized from it.
     */
    private int totalHeight;
    /**
     * Expression descriptors for the emoticon page now shown; setEmoContent indexes it by grid
     * position, and onPageSelected swaps it. It starts with page 0.
     */
    private List<ExpressionBean> dataList = ExpressionUtil.getExpressionList(0);
    /**
     * Initial text of the input box, applied in initView; nothing in this class appends to it, so
     * the box starts empty.
     */
    private StringBuffer messageEditText = new StringBuffer();
    /**
     * Target pixel height for emoticon bitmaps, 16sp converted in initView; setEmoContent scales
     * every image to this height.
     */
    private float editTextHeight;

    //语音部分
    private View animView;
    /**
     * One player reused for every voice clip; playerMusic resets it before each new source, and
     * onDestroy releases it.
     */
    MediaPlayer _mediaPlayer = null;
    AudioManager audioManager = null;
    SensorManager _sensorManager = null;
    /**
     * Default proximity sensor from the sensor service; getDefaultSensor gives null on devices
     * without one.
     */
    Sensor mProximiny = null;
    private PowerManager localPowerManager = null;
    /**
     * PROXIMITY_SCREEN_OFF lock that blanks the screen while something is near the sensor;
     * acquired in onSensorChanged, released by releaseProximityLock or onDestroyManager.
     */
    private PowerManager.WakeLock localWakeLock = null;

    float proximityValue;
    /**
     * 1 when the tapped message came from the logged-in user, else 0; picks which play animation
     * playAudio uses.
     */
    private int sender;
    /**
     * True until the first far reading that arrives while a clip plays; that reading only takes
     * the wake lock instead of restarting the clip.
     */
    private boolean isFirstSetSpeaker = true;
    private AnimationDrawable animationDrawable;
    /**
     * Path of the clip now playing, or null when none; onSensorChanged ignores events while it is
     * null, and every completion callback clears it.
     */
    private String musicPath;

    /**
     * Obtains the audio, sensor and power services and builds the player and wake lock; initView
     * calls it before any playback or sensor registration can happen.
     */
    private void init() {
        _mediaPlayer = new MediaPlayer();
        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        _sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        mProximiny = _sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
        localPowerManager = (PowerManager) getSystemService(POWER_SERVICE);
        localWakeLock = localPowerManager.newWakeLock(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK, "MyPower");
    }

    /**
     * Saves one outgoing message as unsent (status 0), upserts the conversation's latest-message
     * row, and then broadcasts MESSAGE_UPDATE_RECEIVED_ACTION locally. The fingerprint is the key
     * MessageReceiver later uses to reload this row.
     */
    private void insertDb(String fingerPrint, String msg) {
        MessageBean messageBean = new MessageBean();
        messageBean.setFingerPrint(fingerPrint);
        messageBean.setStatus(0);//还没有发送成功
        messageBean.setContent(msg);
        messageBean.setFromId(UtilityTool.getLoginParserBean().getData().getImId());
        messageBean.setMsgChatId(data[0]);
        messageBean.setMsgOwnId(UtilityTool.getLoginParserBean().getData().getImId());
        messageBean.setToId(data[0]);
        // createtime is stored only when sendOneMsg has just opened a new 30-minute window;
        // messages sent inside the window leave it unset.
        if (UtilityTool.showtime) {
            messageBean.setCreatetime(System.currentTimeMillis());
        }


        // A new DBManager per call; the same instance serves both the message insert and the
        // latest-message upsert below.
        DBManager mgr = new DBManager(ChatActivity.this);
        mgr.insertMessage(messageBean);

        //每次插入消息后，都去重新生成一条最新消息
        LatestMessage latestMessage = new LatestMessage();
        latestMessage.setContent(msg);
        latestMessage.setIcon(data[1]);
        latestMessage.setTitle(data[2]);
        latestMessage.setMsgChatId(data[0]);
        latestMessage.setCreatetime(System.currentTimeMillis());
        latestMessage.setNums(0);//数目应该是 只要发送个消息都是0
        latestMessage.setAppid(data[3]);
        latestMessage.setMsgOwnId(UtilityTool.getLoginParserBean().getData().getImId());


        // Looks up the summary for this owner and peer. When none exists, the fresh row is
        // inserted. Otherwise the first match gets the new content, the current time and a zero
        // count, and keeps its stored icon, title and appid.
        List<LatestMessage> latestMessageList = mgr.queryLatestMessageList(latestMessage.getMsgOwnId(), latestMessage.getMsgChatId());
        if (latestMessageList.size() == 0) {

            UtilityTool.Logcat("插入一条最新消息");
            mgr.insertLatestMessage(latestMessage);
        } else {
            UtilityTool.Logcat("更新一条最新消息");
            latestMessageList.get(0).setContent(msg);
            latestMessageList.get(0).setCreatetime(System.currentTimeMillis());
            latestMessageList.get(0).setNums(0);
            mgr.updateLatestMessage(latestMessageList.get(0));

        }
        //发广播
        Intent intent = new Intent("MESSAGE_UPDATE_RECEIVED_ACTION");
        // Sent through LocalBroadcastManager, so only receivers registered in this app process get
        // it.
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * Plays a downloaded voice clip on the loudspeaker and animates the tapped row's voice icon.
     * The clip is read from external storage under MGJ-IM/audio as audName plus ".amr". The
     * directory is created if absent, but the file must already exist there.
     */
    private void playAudio(View view, int sender, String audName) {
        File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() +
                File.separator + "MGJ-IM" + File.separator + "audio");
        if (!file.exists()) {
            file.mkdirs();
        }
        View voice = view.findViewById(R.id.id_recoder_anim);

        // Own messages and the peer's use different frame animations; the background is set before
        // getBackground is cast to AnimationDrawable below.
        if (sender == 1) {
            voice.setBackgroundResource(R.drawable.tt_voice_play_mine);
        } else {
            voice.setBackgroundResource(R.drawable.tt_voice_play_other);
        }
        ImageView imageView = new ImageView(ChatActivity.this);
        // Only one clip animates at a time: a still-running animation from an earlier row is
        // stopped and reset to its first frame before the new one starts.
        if (animationDrawable != null) {
            if (animationDrawable.isRunning()) {
                animationDrawable.stop();
                animationDrawable.selectDrawable(0);
            }
        }
        animationDrawable = (AnimationDrawable) voice.getBackground();
        animationDrawable.start();
        // Kept in the field so onSensorChanged can restart the same clip through the earpiece or
        // the speaker.
        musicPath = file.getAbsolutePath() + File.separator + audName.concat(".amr");
        // On completion, and also when playerMusic fails, the animation is reset and musicPath is
        // cleared, which stops sensor rerouting. The screen-off lock is dropped, and the audio
        // mode and call volume are restored.
        playerMusic(musicPath, AudioOutputType.SPEAKER, new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mPlayer) {
                if (animationDrawable != null) {
                    // 动画停止
                    if (animationDrawable.isRunning()) {
                        animationDrawable.stop();
                        animationDrawable.selectDrawable(0);
                    }
                }
                UtilityTool.Logcat("播放结束");
                musicPath = null;
                releaseProximityLock();
                restoreAudio();
            }
        });
    }

    /**
     * 播放音乐
     *
     * @param path              文件的路径
     * @param outputType        声音出口的类型
     * @param onCompletionListener 播放结束的回调
     */
    private void playerMusic(String path, AudioOutputType outputType, MediaPlayer.OnCompletionListener onCompletionListener) {
        // reset returns the shared player to idle, so a new data source can be set even
        // mid-playback; when ElementUtil.isNull rejects the path, the method returns after the
        // reset without calling the listener.
        _mediaPlayer.reset();
        if (ElementUtil.isNull(path)) return;
        try {
            _mediaPlayer.setDataSource(path);
            if (onCompletionListener != null) {
                _mediaPlayer.setOnCompletionListener(onCompletionListener);
            }
            // 设置音频流类型
            if (outputType == AudioOutputType.EARPIECE) {
                _mediaPlayer.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
            } else {
                _mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            }
            // prepare() is synchronous and runs on the calling thread. Failures are printed,
            // and the completion listener is then called for them.
            _mediaPlayer.prepare();
            _mediaPlayer.start();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            if (onCompletionListener != null) onCompletionListener.onCompletion(_mediaPlayer);
        } catch (IllegalStateException e) {
            e.printStackTrace();
            if (onCompletionListener != null) onCompletionListener.onCompletion(_mediaPlayer);
        } catch (IOException e) {
            e.printStackTrace();
            if (onCompletionListener != null) onCompletionListener.onCompletion(_mediaPlayer);
        }
    }

    /**
     * 音频播放声音输出类型
     *
     */
    private enum AudioOutputType {EARPIECE, SPEAKER}//听筒,喇叭

    /**
     * Builds the JSON payload for one message and sends it. type is text, image or voice; content
     * is the text or the uploaded file id; length is the voice duration in whole seconds, or 0.
     * For any other type, msg stays the empty string.
     */
    private void sendOneMsg(String type, String content, int length) {
        Gson gs = new Gson();
        String msg = "";
        switch (type) {
            case "text":
                MessageTextBean messageTextBean = new MessageTextBean();
                messageTextBean.setType("text");
                messageTextBean.getData().setMessage(content);
                messageTextBean.setTimestamp(System.currentTimeMillis());

                msg = gs.toJson(messageTextBean);
                break;

            case "image":
                MessageImageBean messageImageBean = new MessageImageBean();
                messageImageBean.setType("image");
                messageImageBean.getData().setImageId(content);
                messageImageBean.setTimestamp(System.currentTimeMillis());

                msg = gs.toJson(messageImageBean);
                break;

            case "voice":
                MessageVoiceBean messageVoiceBean = new MessageVoiceBean();
                messageVoiceBean.setType("voice");
                messageVoiceBean.getData().setVoiceId(content);
                messageVoiceBean.getData().setLength(length);
                messageVoiceBean.setTimestamp(System.currentTimeMillis());

                msg = gs.toJson(messageVoiceBean);
                break;
        }
        UtilityTool.Logcat("发送消息内容：" + msg);

        // The next send after 30 minutes (1,800,000 ms) from the last marked one restarts the
        // window and sets showtime, which insertDb reads. For example, a send 31 minutes after the
        // mark sets it, and one at 29 minutes clears it.
        if (System.currentTimeMillis() - UtilityTool.opentime > 30 * 60 * 1000) {
            UtilityTool.opentime = System.currentTimeMillis();
            UtilityTool.showtime = true;
        } else {
            UtilityTool.showtime = false;
        }
        // A random UUID ties the message together: the database row, the network send, a later
        // resend and MessageReceiver's lookup all use it.
        String fingerPrint = UUID.randomUUID().toString();//指纹
        //存储到数据库中去，然后发送
        insertDb(fingerPrint, msg);

        //网络发送部分
        ConnectionManager.getInstance(this).sendData(EncryptUtils.Base64EncodeToString(msg.getBytes()), data[0], fingerPrint, data[3], UtilityTool.getLoginParserBean().getData().getAppid());
        // Jumps to the last row of the adapter's current list.
        listview.setSelection(adapter.getCount() - 1);//显示在底部
    }

    /**
     * Inserts the tapped emoticon into the input as its text phrase under an image span, so the
     * text holds the phrase while the box shows the picture. The drawable is found by reflection
     * on R.drawable using the image name, so that name must match a resource field exactly. Any
     * failure is only logged.
     */
    private void setEmoContent(int position) {
        try {
            //首先要拿到表情的图片信息
            ExpressionBean expressionBean = dataList.get(position);
            //拿到图片的id

            int icon = R.drawable.class.getDeclaredField(expressionBean.getImageName()).getInt(R.drawable.class);

            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), icon);

            int wordWidth = bitmap.getWidth();
            int wordHeight = bitmap.getHeight();

            Matrix matrix = new Matrix();
            // Uniform scale to the target height. For example, with editTextHeight 48, a 64x64
            // icon gets scale 0.75 and becomes 48x48.
            float scale = editTextHeight / wordHeight;

            matrix.postScale(scale, scale); // 长和宽放大缩小的比例

            bitmap = Bitmap.createBitmap(bitmap, 0, 0, wordWidth, wordHeight,

                    matrix, true);

            ExpressionParser.VerticalImageSpan imageSpan = new ExpressionParser.VerticalImageSpan(this, bitmap);
            // substring(0, length) yields the whole phrase, and the span covers every character of
            // it.
            SpannableString spannableString = new SpannableString(expressionBean.getPhrase().substring(0, expressionBean.getPhrase().length()));

            spannableString.setSpan(imageSpan, 0, expressionBean.getPhrase().length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Spaces on both sides keep neighbouring emoticon spans apart; the leading one is
            // skipped when the text already ends in a space.
            if (!content_ed.getText().toString().endsWith(" ")) {
                content_ed.append(" ");
            }
            content_ed.append(spannableString);
            content_ed.append(" ");//在此添加一个空格的原因是为了避免当下次多次点击表情的时候 表情连一起了
        } catch (Exception e) {
            UtilityTool.Logcat("异常了：" + e.getMessage().toString());
        }
    }

    /**
     * Loads the stored conversation for the logged-in user and peer data[0] and binds it to the
     * list. It then wires the input controls: send, voice toggle, emoticon panel and camera. It
     * also sets tap to play or view, and long press to resend.
     */
    @Override
    protected void initData() {
        DBManager mgr = new DBManager(ChatActivity.this);
        List<MessageBean> messageBeanList = mgr.queryMessageBeanList(UtilityTool.getLoginParserBean().getData().getImId(), data[0]);
        UtilityTool.Logcat("消息数量：" + messageBeanList.size());
        listview = findViewById(R.id.listview);
        adapter = new ChatDataAdapter(messageBeanList);
        // After initView's parse, data always has four entries, so this branch sets the back
        // button, the title, and the adapter's head URL and name.
        if (data.length == 4) {
            showBack();
            // A title holding both parentheses is shown only up to the first '('; for example
            // "Team (12)" shows "Team ".
            if (data[2].contains("(") && data[2].contains(")")) {
                String[] split = data[2].split("\\(");
                String content = split[0];
                showTitle(content);
            } else {
                showTitle(data[2]);
            }
            adapter.setHeadurl(data[1]);
            adapter.setChatName(data[2]);
        }
        showRightImg(R.mipmap.head, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the peer's profile with KEY_ID set to the peer id and appid joined by a
                // comma.
                startActivity(new Intent(ChatActivity.this, PersonInfoActivity.class).putExtra("KEY_ID", data[0] + "," + data[3]));
            }
        });
        listview.setAdapter(adapter);
        listview.setSelection(adapter.getCount() - 1);//显示在底部
        // These local finals shadow the fields so the anonymous listeners below can capture them;
        // content_ed resolves to the same view as the field set in initView.
        final EditText content_ed = findViewById(R.id.content_ed);
        final TextView sendbtn = findViewById(R.id.sendbtn);
        ImageView voiceButton = findViewById(R.id.exchangeVoice);
        sendbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the raw text, which includes any emoticon phrases under their image spans.
                // It then hides the keyboard and clears the box, and the text watcher then hides
                // the send button.
                if (ElementUtil.isNotNull(content_ed.getText().toString())) {
                    sendOneMsg("text", content_ed.getText().toString(), 0);
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(content_ed.getWindowToken(), 0);

                    content_ed.setText("");
                } else {
                    showToastShort("消息内容为空");
                }
            }
        });

        voiceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches to voice mode only when the text box is showing and baseCheckPermission
                // for RECORD_AUDIO under code 20 returns true. In every other case, including a
                // failed check, the text box comes back.
                if (content_ed.getVisibility() == View.VISIBLE
                        && baseCheckPermission(Manifest.permission.RECORD_AUDIO, 20)) {
                    // A second check through UtilityTool.isHasPermission shows the settings tip
                    // for code 20 instead of switching when it fails.
                    if (!UtilityTool.isHasPermission(ChatActivity.this)) {
                        Dialog dialog = DialogUtil.showSelfDefineViewDialog(ChatActivity.this, R.layout.dialogtip);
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
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The send button is visible only while the box holds text.
                if (ElementUtil.isNull(s.toString())) {
                    sendbtn.setVisibility(View.GONE);
                } else {
                    sendbtn.setVisibility(View.VISIBLE);
                }
            }
        });

        mAudioRecorderButton.setAudioFinishRecorderListener(new AudioRecorderButton.AudioFinishRecorderListener() {
            @Override
            public void onFinish(float seconds, String filePath) {
                // Recording seconds are truncated to whole seconds before upload; for example, 3.8
                // becomes 3.
                upLoad(filePath, "voice", (int) seconds);
            }
        });

        emo_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the emoticon panel: closing it brings the keyboard back for content_ed,
                // and opening it hides the keyboard so the two do not stack.
                if (emolay.getVisibility() == View.VISIBLE) {
                    emolay.setVisibility(View.GONE);
                    AutoKeyBoard(content_ed);
                } else {
                    emolay.setVisibility(View.VISIBLE);
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(content_ed.getWindowToken(), 0);
                }
            }
        });

        camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The image picker dialog opens only when pressTimes() returns false.
                if(!pressTimes()) {
                    final CharSequence[] items = {"相册\n" + "  · 处理目的:选择聊天图片\n" +
                            "  · 处理方式:仅本次操作调用\n" +
                            "  · 处理范围:仅访问您选择的图片\n" +
                            "  · 仅在您主动选择时申请,不会后台收集,详见隐私政策", "拍照\n" +
                            "  · 处理目的:拍摄聊天图片\n" +
                            "  · 处理方式:仅本次操作调用\n" +
                            "  · 处理范围:仅拍摄您操作的照片\n" +
                            "  · 仅在您主动选择时申请,不会后台收集,详见隐私政策"};

                    AlertDialog dlg = new AlertDialog.Builder(ChatActivity.this)
                            .setTitle("选择图片 - 权限同步告知")
                            .setItems(items, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int item) {
                                    // Remembers the choice (0 album, 1 camera) so
                                    // onRequestPermissionsResult can continue the camera flow
                                    // after a permission prompt.
                                    pendingPhotoChoice = item;
                                    PhotoUtils.isFaceing=false;
                                    // Camera needs CAMERA (request 17) and then
                                    // WRITE_EXTERNAL_STORAGE (request 18), asked for one at a
                                    // time. The capture returns as request 100 with the photo at
                                    // Comparms.takePath.
                                    if (item == 1) {
                                        //权限判断
                                        if (ContextCompat.checkSelfPermission(ChatActivity.this, Manifest.permission.CAMERA)
                                                != PackageManager.PERMISSION_GRANTED) {
                                            requestPermissions(new String[]{Manifest.permission.CAMERA}, 17);
                                        } else if (ContextCompat.checkSelfPermission(ChatActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                                != PackageManager.PERMISSION_GRANTED) {
                                            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 18);
                                        } else {
                                            PhotoUtils.getPhotoFromCamera(ChatActivity.this, 100, Comparms.takePath);
                                        }

                                    } else {
                                        // Album needs READ_EXTERNAL_STORAGE (request 19); the pick
                                        // returns as request 101.
                                        if (ContextCompat.checkSelfPermission(ChatActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE)
                                                != PackageManager.PERMISSION_GRANTED) {//没有权限，申请权限。
                                            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 19);
                                        } else {
                                            PhotoUtils.getPhotoFromAlbum(ChatActivity.this, 101);
                                        }

                                    }

                                }
                            })
                            .setNegativeButton("取消", null).show();

                }
            }
        });

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {

                // Content is the stored JSON payload; its type field decides the action, and a
                // text message does nothing on tap.
                MessageBean messageBean = adapter.getChatlist().get(position);
                String msgType = messageBean.getContent();
                // sender is stored in the field and read when the download handler later runs
                // playAudio.
                if (messageBean.getFromId().equals(UtilityTool.getLoginParserBean().getData().getImId())) {
                    sender = 1;
                } else {
                    sender = 0;
                }
                UtilityTool.Logcat("点击消息：" + msgType);
                Gson gson = new Gson();
                BaseMessageBean parser = gson.fromJson(msgType, BaseMessageBean.class);
                if ("voice".equals(parser.getType())) {
                    final MessageVoiceBean voicemsg = gson.fromJson(msgType, MessageVoiceBean.class);
                    // The no-argument Handler binds to the looper of the thread creating it, here
                    // the UI thread, so whatever message doDownload sends it runs playAudio there.
                    Handler handler = new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            playAudio(view, sender, voicemsg.getData().getVoiceId());
                        }
                    };

                    try {
                        // The voice id serves both as the URL key and as the name passed to
                        // doDownload; playAudio then looks for that id with ".amr" appended.
                        UtilityTool.doDownload(UtilityTool.getChatImageUrl(voicemsg.getData().getVoiceId()), voicemsg.getData().getVoiceId(), handler);//下载声音
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if ("image".equals(parser.getType())) {
                    MessageImageBean imagemsg = gson.fromJson(msgType, MessageImageBean.class);

                    // Images open in ImageSeeActivity from the chat file URL built from the image
                    // id.
                    startActivity(new Intent(ChatActivity.this, ImageSeeActivity.class).putExtra("KEY_URL", UtilityTool.getChatImageUrl(imagemsg.getData().getImageId())));
                }
            }
        });

        listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Only messages still at status 0 offer a resend. It reuses the stored JSON and
                // the original fingerprint, so no new row is inserted.
                MessageBean messageBean = adapter.getChatlist().get(position);
                if (messageBean.getStatus() == 0) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(ChatActivity.this);
                    builder.setMessage("重发此消息？");
                    builder.setPositiveButton("重发", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            //重新发送该消息
                            ConnectionManager.getInstance(ChatActivity.this).sendData(EncryptUtils.Base64EncodeToString(messageBean.getContent().getBytes()), data[0], messageBean.getFingerPrint(), data[3], UtilityTool.getLoginParserBean().getData().getAppid());
                        }
                    });

                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    builder.show();
                }
                // Returning false leaves the long press unconsumed, so the list may still deliver
                // a normal click after it.
                return false;
            }
        });
    }

    /**
     * Sets the layout and registers the message receiver. It also parses the peer descriptor and
     * builds the two-page emoticon picker with its page indicator.
     */
    @Override
    protected void initView() {
        setContentView(R.layout.activity_chat);
        //添加消息监听
        registerMessageReceiver();
        // KEY_VALUE is expected as "imId,iconUrl,title,appid", and the rest of the class indexes
        // data[0] to data[3] directly. A missing extra throws at split. The title may itself hold
        // commas, so the appid is what follows the last one.
        String keyValue = getIntent().getStringExtra("KEY_VALUE");
        init();

        // Limit 3 keeps every comma after the second inside data[2]; for example,
        // "42,icon.png,Team, A,app9" yields title "Team, A" and appid "app9".
        data = keyValue.split(",", 3);
        // The value needs at least four comma-separated fields; with fewer, either data[2] or the
        // last comma is missing and the parse throws.
        int appidAt = data[2].lastIndexOf(',');
        data = new String[]{data[0], data[1], data[2].substring(0, appidAt), data[2].substring(appidAt + 1)};

        vp = (ViewPager) findViewById(R.id.viewpager);
        group = (LinearLayout) findViewById(R.id.group);
        emolay = (FrameLayout) findViewById(R.id.emolay);
        content_ed = (EditText) findViewById(R.id.content_ed);
        mAudioRecorderButton = (AudioRecorderButton) findViewById(R.id.mAudioRecorderButton);
        camera = (ImageView) findViewById(R.id.camera);
        emo_btn = (ImageView) findViewById(R.id.emo_btn);
        // 16sp is the height every emoticon bitmap is scaled to; it must be set before any
        // emoticon is tapped.
        editTextHeight = ElementUtil.sp2px(16.0F);

        content_ed.setText(messageEditText.toString());
        // The first indicator dot starts selected to match page 0; onPageSelected expects group to
        // hold at least two children.
        group.getChildAt(0).setSelected(true);
        // Both pages inflate the same layout; i decides which icons fill its grid, biao1 to biao21
        // on the first page and biao22 to biao42 on the second.
        emoLayArray = new int[]{R.layout.emo_gridview_item, R.layout.emo_gridview_item};
        viewList = new ArrayList<View>();
        for (int i = 0; i < emoLayArray.length; i++) {
            View view = View.inflate(this, emoLayArray[i], null);
            //第一个给GridView赋值
            if (i == 0) {
                GridView gv = (GridView) view.findViewById(R.id.grid);
                // setEmoContent maps a grid position into dataList, so the icon order here must
                // match the order of ExpressionUtil's list for the same page.
                GridImageAdapter adapter = new GridImageAdapter(new int[]{R.mipmap.biao1, R.mipmap.biao2, R.mipmap.biao3,
                        R.mipmap.biao4, R.mipmap.biao5, R.mipmap.biao6, R.mipmap.biao7,
                        R.mipmap.biao8, R.mipmap.biao9, R.mipmap.biao10,
                        R.mipmap.biao11, R.mipmap.biao12, R.mipmap.biao13,
                        R.mipmap.biao14, R.mipmap.biao15, R.mipmap.biao16,
                        R.mipmap.biao17, R.mipmap.biao18, R.mipmap.biao19,
                        R.mipmap.biao20, R.mipmap.biao21});
                gv.setAdapter(adapter);
                // Each pass overwrites totalHeight, so the second page's value is the one used to
                // size the pager.
                totalHeight = UtilityTool.setGridViewHeightBasedOnChildrenEmo(this, gv, adapter, 4);
                gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        setEmoContent(position);
                    }
                });
            } else {
                GridView gv2 = (GridView) view.findViewById(R.id.grid);
                GridImageAdapter adapter = new GridImageAdapter(new int[]{R.mipmap.biao22, R.mipmap.biao23, R.mipmap.biao24,
                        R.mipmap.biao25, R.mipmap.biao26, R.mipmap.biao27, R.mipmap.biao28,
                        R.mipmap.biao29, R.mipmap.biao30, R.mipmap.biao31,
                        R.mipmap.biao32, R.mipmap.biao33, R.mipmap.biao34,
                        R.mipmap.biao35, R.mipmap.biao36, R.mipmap.biao37,
                        R.mipmap.biao38, R.mipmap.biao39, R.mipmap.biao40,
                        R.mipmap.biao41, R.mipmap.biao42});
                gv2.setAdapter(adapter);
                totalHeight = UtilityTool.setGridViewHeightBasedOnChildrenEmo(this, gv2, adapter, 4);
                gv2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        setEmoContent(position);
                    }
                });
            }
            viewList.add(view);
        }
        vp.setAdapter(new GuidePageAdapter(viewList));
        ViewGroup.LayoutParams lp = vp.getLayoutParams();
        // The pager height is half the last grid height minus 10; for example, 400 gives 190.
        lp.height = totalHeight / 2 - 10;
        vp.setLayoutParams(lp);
        vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (position == 0) {
                    group.getChildAt(0).setSelected(true);
                    group.getChildAt(1).setSelected(false);
                } else {
                    group.getChildAt(0).setSelected(false);
                    group.getChildAt(1).setSelected(true);
                }
                // Swapping dataList keeps setEmoContent's index in step with the page now on
                // screen.
                dataList = ExpressionUtil.getExpressionList(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


    }
    /**
     * -1 until the picker is used; then 0 for album or 1 for camera.
     */
    private int pendingPhotoChoice = -1;
    /**
     * Fills the tip dialog with settings instructions for the request code: 17 camera, 18 and 19
     * storage, 20 audio recording. Any other code leaves the text as laid out.
     */
    private void setTipDialog(Dialog dialog, int requestCode) {

        TextView des = dialog.findViewById(R.id.Tipdes);

        if (requestCode==17){
            des.setText("您的App的相机权限被拒绝，无法启动相机,请前往——设置>>更多应用>>已下载>>移动中天>>权限管理，允许相机权限");
        }else if (requestCode==18){
            des.setText("请前往——设置>>更多应用>>已下载>>移动中天>>权限管理，开启App的读写手机存储权限");
        }else if (requestCode==19){
            des.setText("请前往——设置>>更多应用>>已下载>>移动中天>>权限管理，开启App的读写手机存储权限");
        }else if (requestCode==20){
            des.setText("请前往——设置>>更多应用>>已下载>>移动中天>>权限管理，允许App的录音权限");
        }


    }

    /**
     * Tears down playback: releases the player, restores the audio mode and call volume, and drops
     * the wake lock. It also unregisters the receiver registered in initView.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        _mediaPlayer.release();
        restoreAudio();
        onDestroyManager();
        //注销消息接收
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
    }

    /**
     * Uploads one file behind a progress dialog, then sends a message carrying the first file id
     * the server returns. type picks image or voice, and length is passed on only for voice. A
     * response without ids shows the server's text as a toast.
     */
    private void upLoad(String filePath, final String type, final int length) {

        showProgressDialog("正在发送...");

        LinkedHashMap<String, Object> paramMap = new LinkedHashMap<>();
        paramMap.put("paramName", "file");
        paramMap.put("fileImgSize", "100");
        paramMap.put("storeName", "ds_upload");

        RequestBean requestBean = new RequestBean();
        requestBean.setRequestDataMap(paramMap);
        requestBean.setParseClass(BaseParserBean.class);

        List<String> filePaths = new ArrayList<>();
        filePaths.add(filePath);

        ServerUtil.uploadChatFile(filePaths, requestBean, new DataCallbackListener() {
            @Override
            public void processData(final int paramInt, final Object paramObject) {
                // The callback's code and data go through RunMainThread, which picks Success or
                // fail; fail does nothing here.
                RunMainThread(paramInt, new SuccessListener() {
                    @Override
                    public void Success() {
                        BaseParserBean myParserBean = (BaseParserBean) paramObject;
                        if (myParserBean.getFileIdList() != null && myParserBean.getFileIdList().size() > 0) {
                            if ("image".equals(type)) {
                                // Only the first id is used, as a single path was uploaded.
                                sendOneMsg("image", myParserBean.getFileIdList().get(0), 0);
                            } else if ("voice".equals(type)) {
                                sendOneMsg("voice", myParserBean.getFileIdList().get(0), length);
                            }
                        } else {
                            showToastShort(myParserBean.getText());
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
     * Releases the wake lock if it is held and drops the reference; the check on _sensorManager
     * reflects that init sets it together with the lock.
     */
    public void onDestroyManager() {
        if (_sensorManager != null) {
            if (localWakeLock.isHeld()) {
                localWakeLock.release();
            }
            localWakeLock = null;
        }
    }

    /**
     * Turning reference counting off before release makes one release free the lock even after
     * several acquire calls in onSensorChanged.
     */
    private void releaseProximityLock() {
        if (localWakeLock != null && localWakeLock.isHeld()) {
            localWakeLock.setReferenceCounted(false);
            localWakeLock.release();
        }
    }

    /**
     * For each of the request codes 17 to 20, shows the settings tip dialog after the base
     * handling, with text from setTipDialog; other codes show nothing.
     */
    @Override
    protected void onNotShowRequestPermission(int permissionType) {
        super.onNotShowRequestPermission(permissionType);
        if (permissionType==17){
            Dialog dialog=DialogUtil.showSelfDefineViewDialog(this, R.layout.dialogtip);
            dialog.show();
            setTipDialog(dialog,permissionType);

        }else if (permissionType==18){
            Dialog dialog=DialogUtil.showSelfDefineViewDialog(this, R.layout.dialogtip);
            dialog.show();
            setTipDialog(dialog,permissionType);


        }else if (permissionType==19){
            Dialog dialog=DialogUtil.showSelfDefineViewDialog(this, R.layout.dialogtip);
            dialog.show();
            setTipDialog(dialog,permissionType);


        }else if (permissionType==20){
            Dialog dialog=DialogUtil.showSelfDefineViewDialog(this, R.layout.dialogtip);
            dialog.show();
            setTipDialog(dialog,permissionType);

        }
    }

    ///我在发消息
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Turns a captured or picked photo into an image message: the source is compressed into
        // Comparms.compressPath and uploaded. Request 100 reads takePath, 101 resolves the album
        // URI to a file path, and 102 reads tempPath. Anything but RESULT_OK is ignored.
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 100) {
                String tempPath = Comparms.takePath;
                String compressPath = Comparms.compressPath;
                // The previous compressed file is removed before compressing into the same shared
                // path.
                new File(compressPath).delete();
                ElementUtil.compressImageByPixel(tempPath, compressPath);
                upLoad(compressPath, "image", 0);
            } else if (requestCode == 101 && data != null) {
                String filePath = FileUtil.getFileAbsolutePath(this, data.getData());
                String compressPath = Comparms.compressPath;
                new File(compressPath).delete();

                ElementUtil.compressImageByPixel(filePath, compressPath);
                upLoad(compressPath, "image", 0);
            }else if (requestCode==102){
                String tempPath = Comparms.tempPath;
                String compressPath = Comparms.compressPath;
                new File(compressPath).delete();
                ElementUtil.compressImageByPixel(tempPath, compressPath);
                upLoad(compressPath, "image", 0);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        _sensorManager.unregisterListener(this);
        releaseProximityLock();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Continues the photo flow after a runtime prompt and checks only the first result. When
        // 17 is granted, it goes on to the storage check, then to capture. When 18 is granted, it
        // captures, and when 19 is granted, it opens the album. The camera branches act only when
        // pendingPhotoChoice is 1, and request 20 has no branch here.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        boolean tag = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;

        // 针对特定权限处理
        if (requestCode == 17) {
            if (tag) {
                UtilityTool.Logcat("CAMERA 权限被允许");
                if (pendingPhotoChoice == 1) {
                    // 检查存储权限
                    if (baseCheckPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, 18)) {
                        PhotoUtils.getPhotoFromCamera(ChatActivity.this, 100, Comparms.takePath);
                    }
                }
            } else {
                UtilityTool.Logcat("CAMERA 权限被拒绝");
                showDefineToast("未授予相机权限,无法拍照");
            }
        } else if (requestCode == 18) {
            if (tag) {
                UtilityTool.Logcat("WRITE_EXTERNAL_STORAGE 权限被允许");
                if (pendingPhotoChoice == 1) {
                    PhotoUtils.getPhotoFromCamera(ChatActivity.this, 100, Comparms.takePath);
                }
            } else {
                UtilityTool.Logcat("WRITE_EXTERNAL_STORAGE 权限被拒绝");
                showDefineToast("未授予存储权限,无法保存照片");
            }
        } else if (requestCode == 19) {
            if (tag) {
                UtilityTool.Logcat("READ_EXTERNAL_STORAGE 权限被允许");
                PhotoUtils.getPhotoFromAlbum(ChatActivity.this, 101);
            } else {
                UtilityTool.Logcat("READ_EXTERNAL_STORAGE 权限被拒绝");
                showDefineToast("未授予相册权限,无法访问相册");
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Proximity listening is active only between onResume and onPause.
        _sensorManager.registerListener(this, mProximiny, SensorManager.SENSOR_DELAY_NORMAL);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float[] its = event.values;
        // With no clip playing, readings are ignored, so holding the phone near between clips
        // changes nothing.
        if (ElementUtil.isNull(musicPath)) return;

        if (its != null && event.sensor.getType() == Sensor.TYPE_PROXIMITY) {
            // 手贴近距离感应器时its[0]为0.0
            System.out.println("its[0]:" + its[0]);
            // A distance of exactly 0.0 counts as near; any other value counts as far.
            if (its[0] == 0.0) { // 贴近手机
                setSpeakerphoneOn(false);

                //如果是播放情况下
                if (animationDrawable != null) {
                    // 动画停止
                    if (animationDrawable.isRunning()) {
                        animationDrawable.stop();
                        animationDrawable.selectDrawable(0); // 相当于停到第一帧
                    }
                }
                // The current row's animation restarts alongside the clip.
                if (animationDrawable != null) animationDrawable.start();//帧动画启动
                playerMusic(musicPath, AudioOutputType.EARPIECE, new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mPlayer) {
                        if (animationDrawable != null) {
                            // 动画停止
                            if (animationDrawable.isRunning()) {
                                animationDrawable.stop();
                                animationDrawable.selectDrawable(0); // 相当于停到第一帧
                            }
                        }
                        UtilityTool.Logcat("播放结束");
                        musicPath = null;
                        releaseProximityLock();
                        restoreAudio();
                    }
                });
                // musicPath is checked again because playerMusic's failure path runs the
                // completion callback, which clears it. The lock is taken only while a clip is
                // really playing, and only once.
                if (ElementUtil.isNotNull(musicPath)) {
                    // 黑屏
                    if (localWakeLock.isHeld()) {
                        return;
                    } else {
                        localWakeLock.acquire();
                    }
                }
            } else { // 放开手机
                // The first far reading that arrives while a clip plays, in the whole life of the
                // activity, only takes the screen-off lock. Every later far reading switches
                // playback to the speaker.
                if (isFirstSetSpeaker) {
                    // 首次回调时只获取距离感应锁
                    isFirstSetSpeaker = false;
                    localWakeLock.acquire();
                } else {
                    setSpeakerphoneOn(true);
                    //如果是播放情况下
                    if (animationDrawable != null) {
                        // 动画停止
                        if (animationDrawable.isRunning()) {
                            animationDrawable.stop();
                            animationDrawable.selectDrawable(0); // 相当于停到第一帧
                        }
                    }
                    if (animationDrawable != null) animationDrawable.start();//帧动画启动
                    playerMusic(musicPath, AudioOutputType.SPEAKER, new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mPlayer) {
                            if (animationDrawable != null) {
                                // 动画停止
                                if (animationDrawable.isRunning()) {
                                    animationDrawable.stop();
                                    animationDrawable.selectDrawable(0); // 相当于停到第一帧
                                }
                            }
                            UtilityTool.Logcat("播放结束");
                            musicPath = null;
                            releaseProximityLock();
                            restoreAudio();
                        }
                    });

                    // Moving away releases the lock fully so the screen comes back on.
                    if (localWakeLock.isHeld()) {
                        localWakeLock.setReferenceCounted(false);
                        localWakeLock.release(); /// 释放
                    }
                }
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    /**
     * The call volume before earpiece playback raised it to the maximum, or -1.
     */
    private int callVolumeBefore = -1;

    /**
     * Ends earpiece playback: normal audio mode and the call volume from before.
     */
    private void restoreAudio() {
        audioManager.setMode(AudioManager.MODE_NORMAL);
        // -1 means no earpiece switch saved a volume, so only the mode is reset. For example, a
        // saved 5 is written back and the marker returns to -1.
        if (callVolumeBefore >= 0) {
            audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, callVolumeBefore, 0);
            callVolumeBefore = -1;
        }
    }

    @SuppressWarnings("deprecation")
    private synchronized void setSpeakerphoneOn(boolean on) {
        if (on) {
            audioManager.setSpeakerphoneOn(true);
            audioManager.setMode(AudioManager.MODE_NORMAL);
        } else {//使用手机听筒播放
            // Hardware volume keys then adjust the call stream that earpiece playback uses.
            setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);//设置声音控制流为语音中
            audioManager.setSpeakerphoneOn(false);
            int currVolume;
            audioManager.setRouting(AudioManager.MODE_NORMAL, AudioManager.ROUTE_EARPIECE,
                    AudioManager.ROUTE_ALL);
            audioManager.setMode(AudioManager.MODE_IN_CALL);
            // Saved only on the first switch, so repeated near readings don't store the already
            // raised volume. For example, 5 of a maximum 7 is saved, the volume is set to 7, and
            // restoreAudio puts back 5.
            if (callVolumeBefore < 0)
                callVolumeBefore = audioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL);
            currVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL);
            audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, currVolume, 0);
        }
    }

    /*
   使用activity注册广播接收器
    */
    public class MessageReceiver extends BroadcastReceiver {
        /**
         * Merges one message, named by its fingerprint in KEY_ID, from the database into the
         * visible list. An equal entry already present, by MessageBean.equals, is replaced in
         * place; otherwise the matching rows are appended. The list then scrolls to the end. Any
         * exception ends the update silently.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (intent.getAction().equals("MESSAGE_RECEIVED_ACTION")) {
                    Gson gson = new Gson();
                    String fingerPrint = intent.getStringExtra("KEY_ID");
                    DBManager mgr = new DBManager(ChatActivity.this);

                    List<MessageBean> messageBeanList = mgr.queryMessageBeanListByFingerPrint(fingerPrint);
                    // An unknown fingerprint still refreshes and scrolls without changing the
                    // list.
                    if (messageBeanList.size() > 0) {
                        if (adapter.getChatlist().contains(messageBeanList.get(0))) {

                            adapter.getChatlist().set(adapter.getChatlist().indexOf(messageBeanList.get(0)), messageBeanList.get(0));

                        } else {
                            adapter.getChatlist().addAll(messageBeanList);
                        }
                    }
                    adapter.notifyDataSetChanged();
                    listview.setSelection(adapter.getCount() - 1);


                }
            } catch (Exception e) {

            }
        }
    }

    /**
     * Listens for MESSAGE_RECEIVED_ACTION on the local broadcast bus; initView calls this, and
     * onDestroy unregisters the same receiver instance.
     */
    public void registerMessageReceiver() {
        mMessageReceiver = new MessageReceiver();
        IntentFilter filter = new IntentFilter();
        filter.setPriority(1000);
        filter.addAction("MESSAGE_RECEIVED_ACTION");
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver, filter);
    }

    private void quanxian(){


    }


}
