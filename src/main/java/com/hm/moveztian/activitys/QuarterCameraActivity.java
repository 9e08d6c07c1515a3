/*
 * Asks the server for the logged-in user's cake pickup record and shows its pickup time, place and
 * code, both as text and as a QR image. initData sends the request with userId and a token. The
 * callback is handed to RunMainThread, whose Success branch fills the views from the parsed
 * QrCodeCakeParserBean. refreshUI looks up views in the layout set by initView.
 */
package com.hm.moveztian.activitys;

import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.WriterException;
import com.hm.moveztian.R;
import com.hm.moveztian.domains.QrCodeCakeParserBean;
import com.hm.moveztian.utils.ServerUtil;
import com.hm.moveztian.utils.UtilityTool;
import com.lornera.elementlib.control.listener.DataCallbackListener;
import com.lornera.elementlib.control.listener.SuccessListener;
import com.lornera.elementlib.domain.RequestBean;

import java.util.LinkedHashMap;

public class QuarterCameraActivity extends BasicActivity
{

    /**
     * Builds the request map in insertion order (userId, then token) and parses the reply into
     * QrCodeCakeParserBean.
     */
    private void getCakeQRCode()
    {
        LinkedHashMap<String, Object> mRequestMap = new LinkedHashMap<>();
        mRequestMap.put("userId", UtilityTool.getLoginParserBean().getData().getId());
        try
        {
            // Any exception from reading the device id falls back to the fixed token
            // "android_monitor".
            mRequestMap.put("token", UtilityTool.getDeviceId());
        } catch (Exception e)
        {
            mRequestMap.put("token", "android_monitor");
        }

        RequestBean mBean = new RequestBean();
        mBean.setRequestDataMap(mRequestMap);
        mBean.setParseClass(QrCodeCakeParserBean.class);
        ServerUtil.getCakeQRCode(mBean, new DataCallbackListener()
        {
            @Override
            public void processData(final int paramInt, final Object paramObject)
            {
                // The status code and parsed payload go to RunMainThread; only Success touches the
                // views.
                RunMainThread(paramInt, new SuccessListener()
                {
                    @Override
                    public void Success()
                    {
                        QrCodeCakeParserBean mBean = (QrCodeCakeParserBean) paramObject;

                        // "0000" is the success code; any other code shows the server's text
                        // instead.
                        if ("0000".equals(mBean.getCode()))
                        {
                            try
                            {
                                refreshUI(mBean);
                            } catch (WriterException e)
                            {
                                // A QR encoding failure leaves the time and place already set and
                                // the code text unset.
                                e.printStackTrace();
                            }
                        } else
                        {
                            showToastShort(mBean.getText());
                        }
                    }

                    // Failures are ignored, so the screen keeps its empty layout.
                    @Override
                    public void fail()
                    {

                    }
                });
            }
        });

    }

    /**
     * Throws WriterException when createQRCode cannot encode the code, after the first two text
     * views are already filled.
     */
    private void refreshUI(QrCodeCakeParserBean bean) throws WriterException
    {
        TextView takedate = (TextView) findViewById(R.id.takedate);
        TextView address = (TextView) findViewById(R.id.address);
        ImageView qrcode = (ImageView) findViewById(R.id.qrcode);
        TextView qrcode_tv = (TextView) findViewById(R.id.qrcode_tv);

        takedate.setText("领取时间：" + bean.getData().getTakedate());
        address.setText("领取地点：" + bean.getData().getAddress());
        // The same cake code is encoded as the QR image and shown as text below it.
        qrcode.setImageBitmap(UtilityTool.createQRCode(bean.getData().getCakecode()));
        qrcode_tv.setText(bean.getData().getCakecode());


    }

    @Override
    protected void initData()
    {
        getCakeQRCode();
    }

    @Override
    protected void initView()
    {
        setContentView(R.layout.activity_quarter_camera);
        showBack();
        showTitle("我要领取");
    }

}
