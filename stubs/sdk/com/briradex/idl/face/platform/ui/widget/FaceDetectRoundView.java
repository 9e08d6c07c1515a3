/* Stand-in for the face liveness UI module (com.briradex.idl.face.platform.ui, built on the Baidu face SDK; not served): only the members the tree calls. */
package com.briradex.idl.face.platform.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/** 人脸取景框, showing the tip text above the frame. */
public class FaceDetectRoundView extends TextView {

    public FaceDetectRoundView(Context context) {
        super(context);
    }

    public FaceDetectRoundView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTipTopText(String tipTopText) {
        setText(tipTopText);
    }
}
