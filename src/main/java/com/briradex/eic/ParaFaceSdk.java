/*
 * Static entry point of the face-authentication flow, holding all settings in static fields.
 * initSdk has to run first: it stores the host, liveness actions, quality and sound options and
 * the application context, then starts the face SDK's license initialization. faceAuth keeps the
 * caller's callback in a static slot and starts the liveness activity, which reports back through
 * that slot. authRecord posts a record on its own thread and reports through the callback it is
 * given.
 */
package com.briradex.eic;

import android.content.Context;
import android.content.Intent;

import com.baidu.idl.face.platform.FaceSDKManager;
import com.baidu.idl.face.platform.LivenessTypeEnum;
import com.baidu.idl.face.platform.listener.IInitCallback;
import com.briradex.eic.manager.QualityConfigManager;
import com.briradex.eic.model.AuthRecordPara;
import com.briradex.eic.model.CommonRespons;
import com.briradex.eic.model.InitParam;
import com.briradex.eic.utils.HttpType;
import com.briradex.eic.utils.LogPrintUtils;
import com.briradex.eic.utils.NetworkHelp;

import java.util.ArrayList;
import java.util.List;

public class ParaFaceSdk {
    public static final String AUTH_RECORD = "/esc-idm/api/v1/user/authRecord";
    public static final String GET_ZT_LSIT = "/esc-idm/recognition/ztlsit";

    /**
     * One slot shared by every caller: a second faceAuth call replaces the earlier callback before
     * its activity reports.
     */
    public static Callback faceAuthCallback=null;

    /**
     * Null until initSdk runs; both request paths build their URL from it.
     */
    public static String HOST;
    public static List<LivenessTypeEnum> livenessList = new ArrayList<>();
    public static boolean isLivenessRandom = true;
    public static boolean isOpenSound = false;
    public static int qualityLevel =0;
    private static Context applicationContext;

    public static void faceAuth(Context context, AuthRecordPara authRecordPara, Callback callback) {
        faceAuthCallback=callback;
        Intent intent = new Intent(context, FaceLivenessExpActivity.class);
        intent.putExtra("authRecordPara", authRecordPara);
        context.startActivity(intent);
    }

    /**
     * The callback runs on the worker thread, not the UI thread. With code "0" both branches pass
     * the response data to onSuccess; any other code goes to onFailed as a ParaException with the
     * server code and message.
     */
    public static void authRecord(final AuthRecordPara authRecordPara, Callback callback){

        new Thread(new Runnable() {
            @Override
            public void run() {
                String result = new NetworkHelp.Builder().host(ParaFaceSdk.HOST).jsonParam(authRecordPara.toJson()).methodName(AUTH_RECORD).httpMethod(HttpType.POST).asJsonContent(true).build(getApplicationContext()).request(null);
                LogPrintUtils.i("mira："+result);
                CommonRespons build = CommonRespons.newBuilder().build(AUTH_RECORD,result);
                if ("0".equals(build.getCode())) {
                    if("true".equals(build.getData())){
                        callback.onSuccess(build.getData());
                    }else {
                        callback.onSuccess(build.getData());
                    }
                }else{
                    callback.onFailed(new ParaException(build.getCode(),build.getMsg()));
                }
            }
        }).start();

    }
    public static void initSdk(final Context context, InitParam param, final Callback callback){
        // Cleared first so repeated initSdk calls replace the list rather than appending to it; a
        // null or empty list falls back to the single Eye action.
        livenessList.clear();
        HOST = param.getHost();
        if (param.getLivenessList() == null  || param.getLivenessList().isEmpty()) {
            livenessList.add(LivenessTypeEnum.Eye);
        } else {
            livenessList.addAll(param.getLivenessList());
        }
        // Quality level and sound are overwritten only when given, so otherwise the earlier
        // values, or the defaults 0 and false, remain.
        if (param.getQualityLevel() !=null) {
            qualityLevel = param.getQualityLevel();
        }
        if (param.getOpenSound() !=null) {
            isOpenSound = param.getOpenSound();
        }
        applicationContext=context.getApplicationContext();
        // There is no return after this onFailed, so the SDK initialization below still runs and
        // reports through the same callback.
        if(!QualityConfigManager.getInstance().setFaceConfig(context)){
            callback.onFailed(new ParaException("CLS008","Init fail"));
        }
        FaceSDKManager.getInstance().initialize(context, param.getLicenseId(),param.getLicenseFileName(), new IInitCallback() {
            @Override
            public void initSuccess() {
                callback.onSuccess(null);
            }

            @Override
            public void initFailure(final int errCode, final String errMsg) {
                callback.onFailed(new ParaException(String.valueOf(errCode),errMsg));
            }
        });
    }

    /**
     * Throws when initSdk has not stored a context yet, which fails authRecord and the activity's
     * upload before any request is sent.
     */
    public static Context getApplicationContext() {
        if(applicationContext ==null){
            throw new RuntimeException("Not init sdk");
        }
        return applicationContext;
    }
}
