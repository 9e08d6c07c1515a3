/*
 * Sets up NFC foreground dispatch. onCreate builds a PendingIntent aimed at this same activity
 * class, onResume enables dispatch to it and onPause disables it again. Android allows foreground
 * dispatch only while the activity is resumed, which is why the enable and disable calls pair with
 * onResume and onPause.
 */
package com.hm.moveztian.activitys;

import android.app.PendingIntent;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.os.Build;
import android.os.Bundle;

/**
 * NFC读卡界面基类：界面在前台时把NFC标签优先交给本界面，标签由子类的 onNewIntent 处理
 */
public abstract class BaseNfcActivity extends BasicActivity {
    /** 设备不支持NFC时为 null */
    protected NfcAdapter mNfcAdapter;
    private PendingIntent mPendingIntent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mNfcAdapter = NfcAdapter.getDefaultAdapter(this);
        // NFC 要往 intent 里填标签，所以需要可变的 PendingIntent
        int flags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_MUTABLE : 0;
        // SINGLE_TOP makes a tag arrive in onNewIntent of the running instance instead of starting
        // a new one.
        mPendingIntent = PendingIntent.getActivity(this, 0,
                new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), flags);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mNfcAdapter != null) {
            // Null filters and null tech lists ask for every tag while this activity is in front.
            mNfcAdapter.enableForegroundDispatch(this, mPendingIntent, null, null);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mNfcAdapter != null) {
            mNfcAdapter.disableForegroundDispatch(this);
        }
    }
}
