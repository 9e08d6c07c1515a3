/*
 * Reads the id of a scanned NFC tag and returns it to the caller as a decimal string. onStart
 * checks that the adapter exists and is on, writing a hint into the text view otherwise.
 * onNewIntent converts the tag id through a hex string to a BigInteger, stores it under
 * "ScanResult" in the delivered intent, sets RESULT_OK and finishes. mNfcText is found in initData
 * and must be set before onStart runs the check.
 */
package com.hm.moveztian.activitys;

import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.widget.TextView;

import com.hm.moveztian.R;
import com.hm.moveztian.utils.UtilityTool;

import java.math.BigInteger;

/**
 * nfc扫码界面
 */
public class ReadTextActivity extends BaseNfcActivity
{
    /**
     * NFC显示文本框
     */
    private TextView mNfcText;

    /**
     * NFC读取到的标签内容文本
     */
    private String mTagText;


    /**
     * 判断NFC是否可用
     */
    protected Boolean ifNFCUse()
    {
        // mNfcAdapter comes from BaseNfcActivity; null means the device has no NFC.
        if (mNfcAdapter == null)
        {
            mNfcText.setText("设备不支持NFC！");
            return Boolean.valueOf(false);
        }
        if ((mNfcAdapter != null) && (!mNfcAdapter.isEnabled()))
        {
            mNfcText.setText("请在系统设置中先启用NFC功能！");
            return Boolean.valueOf(false);
        }
        return true;
    }

    @Override
    protected void initData()
    {
        mNfcText = ((TextView) findViewById(R.id.tv_nfctext));
    }

    @Override
    protected void initView()
    {
        setContentView(R.layout.activity_read_text);
        showBack();
        showTitle("Nfc扫描");

    }

    /**
     * NFC读取结果处理
     */
    @Override
    public void onNewIntent(Intent intent)
    {
        // 取出封装在intent中的TAG
        Tag detectedTag = (Tag) intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);

        // The tag id is raw bytes, so it is first turned into a string for BigInteger.
        byte[] card_Id = detectedTag.getId(); //id是一个byte数组
        // The string is parsed in base 16, e.g. "010a" becomes 266; BigInteger keeps ids longer
        // than a long.
        BigInteger bi = new BigInteger(UtilityTool.bytesToHexString(card_Id, card_Id.length), 16);
        mNfcText.setText("" + bi);
        // The delivered intent itself, not a copy, carries the result back.
        Intent intent_ret = intent;
        intent_ret.putExtra("ScanResult", mNfcText.getText().toString());
        //应该把结果封装在intent里面
        //封装在的具体的名字可以另行定义 比如ScanResult 同样在启动Activity后的OnActivtiyResult里面data对应intent对象
        //通过data.getexrtra()一样可以取出数据
        this.setResult(RESULT_OK, intent_ret);
        // Finishing after one tag returns the result to the caller at once.
        finish();
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        // A failed check only shows its hint; the activity stays open.
        if (!ifNFCUse().booleanValue()) {
        }
    }


}
