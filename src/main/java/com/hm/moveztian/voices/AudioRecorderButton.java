/*
 * A press-to-talk button that drives a VoiceRecorderUtil through a three-state touch machine.
 * ACTION_DOWN starts recording and shows a dialog. ACTION_MOVE switches between recording and
 * want-to-cancel by finger position. ACTION_UP either finishes, handing the duration and file path
 * to the listener, or discards the recording. levelHandler receives elapsed seconds from the
 * recorder and refreshes the dialog text, while changeState keeps the label, the pressed look and
 * the dialog text in step with mCurState.
 */
package com.hm.moveztian.voices;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.hm.moveztian.utils.UtilityTool;
import com.hm.moveztian.utils.VoiceRecorderUtil;
import com.lornera.elementlib.common.ElementUtil;

import java.io.File;
import java.util.UUID;

/**
 * 按住说话按钮：按下开始录音（AMR，存到 MGJ-IM/audio 目录），松开结束并回调时长和文件路径；
 * 按住时手指上滑到按钮外再松开则取消录音。不足 1 秒的录音丢弃。
 */
public class AudioRecorderButton extends Button {

    private static final int STATE_NORMAL = 1;
    private static final int STATE_RECORDING = 2;
    private static final int STATE_WANT_TO_CANCEL = 3;

    /** 手指上移超过这个距离（按钮上沿以上）算取消 */
    private static final int DISTANCE_Y_CANCEL = 50;

    /**
     * Stays STATE_NORMAL unless startRecord succeeded. MOVE, UP and CANCEL all check it, so after
     * a failed start the rest of that gesture is ignored.
     */
    private int mCurState = STATE_NORMAL;
    private long startTime;
    private VoiceRecorderUtil recorderUtil;
    private Dialog recordDialog;
    private TextView dialogText;
    /**
     * The last whole-second count reported by the recorder. It is reset to 0 at the start of each
     * recording and shown by updateDialog.
     */
    private int recordSeconds = 0;
    private AudioFinishRecorderListener mListener;

    /**
     * 录音中每 100 毫秒收到一次：obj 为已录秒数
     */
    private final Handler levelHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.obj instanceof Integer) {
                recordSeconds = (Integer) msg.obj;
                updateDialog();
            }
        }
    };

    public AudioRecorderButton(Context context) {
        this(context, null);
    }

    public AudioRecorderButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText("按住 说话");
    }

    public interface AudioFinishRecorderListener {
        void onFinish(float seconds, String filePath);
    }

    public void setAudioFinishRecorderListener(AudioFinishRecorderListener listener) {
        mListener = listener;
    }

    /**
     * Always returns true so the button keeps receiving MOVE and UP events for the gesture it
     * accepted.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startRecord();
                break;
            case MotionEvent.ACTION_MOVE:
                if (mCurState != STATE_NORMAL) {
                    changeState(wantToCancel(x, y) ? STATE_WANT_TO_CANCEL : STATE_RECORDING);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mCurState == STATE_RECORDING) {
                    finishRecord();
                } else if (mCurState == STATE_WANT_TO_CANCEL) {
                    cancelRecord();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // A gesture taken over by a parent or by the system discards the recording instead
                // of sending it.
                if (mCurState != STATE_NORMAL) {
                    cancelRecord();
                }
                break;
        }
        return true;
    }

    private boolean wantToCancel(int x, int y) {
        // The cancel zone is any x left or right of the button, or any y more than the dip2px
        // value of DISTANCE_Y_CANCEL above the top or below the bottom. If that value is 100 px, y
        // = -101 cancels and y = -100 keeps recording.
        return x < 0 || x > getWidth() || y < -ElementUtil.dip2px(getContext(), DISTANCE_Y_CANCEL) || y > getHeight() + ElementUtil.dip2px(getContext(), DISTANCE_Y_CANCEL);
    }

    private void startRecord() {
        if (recorderUtil == null) {
            recorderUtil = new VoiceRecorderUtil(levelHandler);
        }
        // Each recording gets a new random UUID file name in this fixed external-storage folder.
        File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator
                + "MGJ-IM" + File.separator + "audio");
        try {
            recorderUtil.startRecording(dir.getAbsolutePath(), UUID.randomUUID().toString() + ".amr");
        } catch (Exception e) {
            UtilityTool.Logcat("录音失败:" + e.getMessage());
            // On failure the partial recording is discarded and the method returns before
            // startTime, the dialog and the state change, so the button stays normal.
            recorderUtil.discardRecording();
            Toast.makeText(getContext(), "录音失败，请检查录音权限", Toast.LENGTH_SHORT).show();
            return;
        }
        startTime = SystemClock.elapsedRealtime();
        recordSeconds = 0;
        showDialog();
        changeState(STATE_RECORDING);
    }

    private void finishRecord() {
        // Measures from press to release. For example, a release 2,350 ms after startTime gives
        // 2.35 seconds.
        float seconds = (SystemClock.elapsedRealtime() - startTime) / 1000f;
        int result = recorderUtil.stopRecoding();
        String path = recorderUtil.getFile() == null ? null : recorderUtil.getFile().getAbsolutePath();
        dismissDialog();
        changeState(STATE_NORMAL);
        // The recording is rejected when the recorder reports INVALID_FILE or a non-positive
        // result, when the time is under one second, or when there is no file. For example, 0.8 s
        // deletes the file, shows the too-short toast and skips the listener.
        if (result == VoiceRecorderUtil.INVALID_FILE || result <= 0 || seconds < 1f || path == null) {
            if (path != null) {
                new File(path).delete();
            }
            Toast.makeText(getContext(), "录音时间太短", Toast.LENGTH_SHORT).show();
            return;
        }
        if (mListener != null) {
            mListener.onFinish(seconds, path);
        }
    }

    private void cancelRecord() {
        // Cancelling never calls the listener.
        recorderUtil.discardRecording();
        dismissDialog();
        changeState(STATE_NORMAL);
    }

    private void changeState(int state) {
        // Re-entering the same state does nothing, so repeated MOVE events inside one zone do not
        // reset the label or the dialog text.
        if (mCurState == state) {
            return;
        }
        mCurState = state;
        switch (state) {
            case STATE_NORMAL:
                setText("按住 说话");
                setPressed(false);
                break;
            case STATE_RECORDING:
                setText("松开 结束");
                setPressed(true);
                break;
            // The want-to-cancel state changes only the label; the button stays pressed from the
            // recording state.
            case STATE_WANT_TO_CANCEL:
                setText("松开手指，取消发送");
                break;
        }
        updateDialog();
    }

    private void showDialog() {
        // The dialog and its text view are built on first use and then reused.
        // setCancelable(false) keeps Back from closing the dialog during a recording.
        if (recordDialog == null) {
            recordDialog = new Dialog(getContext());
            recordDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialogText = new TextView(getContext());
            dialogText.setTextColor(Color.WHITE);
            dialogText.setTextSize(15);
            dialogText.setGravity(Gravity.CENTER);
            int pad = ElementUtil.dip2px(getContext(), 20);
            dialogText.setPadding(pad, pad, pad, pad);
            GradientDrawable bg = new GradientDrawable();
            bg.setColor(0xCC000000);
            bg.setCornerRadius(ElementUtil.dip2px(getContext(), 8));
            dialogText.setBackground(bg);
            recordDialog.setContentView(dialogText);
            recordDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            recordDialog.setCancelable(false);
        }
        recordDialog.show();
    }

    private void updateDialog() {
        if (dialogText == null) {
            return;
        }
        // Shows minutes and zero-padded seconds: 75 seconds shows 1:15 and 5 seconds shows 0:05.
        // The second line names the action a release will take.
        String time = String.format("%d:%02d", recordSeconds / 60, recordSeconds % 60);
        dialogText.setText(mCurState == STATE_WANT_TO_CANCEL ? time + "\n松开手指，取消发送" : time + "\n手指上滑，取消发送");
    }

    private void dismissDialog() {
        if (recordDialog != null && recordDialog.isShowing()) {
            recordDialog.dismiss();
        }
    }
}
