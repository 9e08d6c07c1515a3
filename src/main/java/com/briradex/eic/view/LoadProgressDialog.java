package com.briradex.eic.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.briradex.face.auth.R;

/**
 * 加载进度框: a spinner with a message. It cannot be cancelled by the user.
 */
public class LoadProgressDialog extends Dialog {

    public LoadProgressDialog(Context context, String message) {
        super(context, R.style.LoadProgressDialog);
        setContentView(R.layout.dialog_loadprogress);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        TextView tvMessage = (TextView) findViewById(R.id.tv_message);
        tvMessage.setText(message);
    }
}
