/*
 * Shows a two-button dialog whose title comes from setTitleMsg. Its buttons are forwarded to one
 * OnTimeoutDialogClickListener: the recollect button calls onRecollect and the return button calls
 * onReturn. Neither click dismisses the dialog here, so closing it is left to the listener. Clicks
 * made before a listener is set are ignored.
 */
package com.briradex.eic.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.briradex.face.auth.R;

/**
 * 采集超时/认证失败提示框: "重新采集" or "返回".
 */
public class TimeoutDialog extends Dialog implements View.OnClickListener {

    /**
     * Only one listener is held. A later setDialogListener replaces it, and passing null turns the
     * buttons into no-ops.
     */
    private OnTimeoutDialogClickListener mOnTimeoutDialogClickListener;
    private TextView mTextTitle;

    public TimeoutDialog(Context context) {
        super(context, R.style.DefaultDialog);
        setContentView(R.layout.dialog_time_out);
        mTextTitle = (TextView) findViewById(R.id.text_title);
        Button btnRecollect = (Button) findViewById(R.id.btn_dialog_recollect);
        Button btnReturn = (Button) findViewById(R.id.btn_dialog_return);
        btnRecollect.setOnClickListener(this);
        btnReturn.setOnClickListener(this);
    }

    public void setDialogListener(OnTimeoutDialogClickListener listener) {
        mOnTimeoutDialogClickListener = listener;
    }

    /**
     * A null or empty message shows the timeout text.
     */
    public void setTitleMsg(String message) {
        if (TextUtils.isEmpty(message)) {
            mTextTitle.setText(R.string.detect_timeout);
        } else {
            mTextTitle.setText(message);
        }
    }

    @Override
    public void onClick(View v) {
        if (mOnTimeoutDialogClickListener == null) {
            return;
        }
        // Both buttons share this handler, so the view id picks the callback. Any other view id is
        // ignored.
        if (v.getId() == R.id.btn_dialog_recollect) {
            mOnTimeoutDialogClickListener.onRecollect();
        } else if (v.getId() == R.id.btn_dialog_return) {
            mOnTimeoutDialogClickListener.onReturn();
        }
    }

    public interface OnTimeoutDialogClickListener {
        void onRecollect();

        void onReturn();
    }
}
