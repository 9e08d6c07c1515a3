/* Stand-in for the voice announcement library (not served): it would speak "收款 <amount> 元";
 * this host has no audio, so the announcement is logged. */
package com.android.qzs.voiceannouncementlibrary;

import android.content.Context;
import android.util.Log;

public class VoiceUtils {
    private static final String TAG = "VoiceUtils";
    private final Context context;

    private VoiceUtils(Context context) {
        this.context = context;
    }

    public static VoiceUtils with(Context context) {
        return new VoiceUtils(context);
    }

    public void Play(String money, boolean success) {
        Log.i(TAG, (success ? "收款 " : "") + money + " 元");
    }
}
