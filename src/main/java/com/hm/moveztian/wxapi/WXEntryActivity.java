/*
 * Receives callbacks from the WeChat SDK. onCreate hands the launching intent to the SDK, which
 * calls onReq or onResp here. onResp maps the response code to a toast message, then closes the
 * activity. On success it sends an app-wide broadcast: "wechatPay" when a mini program returns
 * "payment-success", and "CompetitonShare" for any other successful response type.
 */
package com.hm.moveztian.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.hm.moveztian.R;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private String WXAPPID = "YOUR_WX_APP_ID";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        IWXAPI api = WXAPIFactory.createWXAPI(getApplicationContext(), WXAPPID, false);
        try {
            // When the SDK reports that it could not handle the intent, the activity finishes at
            // once.
            boolean result = api.handleIntent(getIntent(), this);
            if (!result) {
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onReq(BaseReq req) {
        // Every request type is accepted and ignored.
        switch (req.getType()) {
            case ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX:
                break;
            default:
                break;
        }
    }

    @Override
    public void onResp(BaseResp resp) {
        // Zero means no toast; only the mini-program success branch leaves it at zero.
        int result = 0;
        int type;
        Log.e("logger","微信分享==="+resp.errCode);
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                type = resp.getType();
                if(type == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM){
                    // The cast relies on the type check above; only mini-program launch responses
                    // reach it.
                    WXLaunchMiniProgram.Resp launchMiniProResp = (WXLaunchMiniProgram.Resp) resp;
                    String extraData =launchMiniProResp.extMsg; // 对应 JsApi navigateBackApplication 中的extraData 字段数据
                    // Any other extMsg from a mini program ends the activity silently, with no
                    // broadcast.
                    if("payment-success".equals(extraData)){
                        Intent intent = new Intent();
                        intent.setAction("wechatPay");
                        sendBroadcast(intent);
                    }
                }else {
                    result = R.string.errcode_success;
                    Intent intent = new Intent();
                    intent.setAction("CompetitonShare");
                    sendBroadcast(intent);
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                result = R.string.errcode_cancel;
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                result = R.string.errcode_deny;
                break;
            case BaseResp.ErrCode.ERR_UNSUPPORT:
                result = R.string.errcode_unsupported;
                break;
            default:
                result = R.string.errcode_unknown;
                break;
        }
        // 小程序返回时没有提示文字
        if (result != 0) {
            Toast.makeText(this, result, Toast.LENGTH_LONG).show();
        }
        // Finishes in every case, so one response always closes the activity.
        finish();
    }
}
