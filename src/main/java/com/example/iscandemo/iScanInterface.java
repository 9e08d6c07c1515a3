/*
 * Wraps the device scanner service, looked up once from the Context under the name "idata", behind
 * one method per scanner action or setting. Most setting methods write a single value under a
 * fixed string key through the manager's typed SetIntValue, SetBooleanValue or SetStringValue
 * calls, while the generic accessors accept any key. Scanning is driven by open, scan_start,
 * scan_stop and close, and the register methods hand listeners to the manager, each with an
 * unregister counterpart.
 */
package com.example.iscandemo;

import android.content.Context;
import android.os.IScanImageCallBackListener;
import android.os.IScanListener;
import android.os.IScanListener2;

import com.lorrevan.IDataManager;

public class iScanInterface {
    private Context mContext;
    /**
     * Null when the Context has no "idata" service, since getSystemService returns null for a name
     * it does not know; only open, close, getEngineType, scan_start and scan_stop check for that,
     * so every other method needs the service to exist.
     */
    private IDataManager iDataManager;
    public iScanInterface(Context mContext) {
        this.mContext = mContext;

        iDataManager = (IDataManager)mContext.getSystemService("idata");
    }

    public void open(){
        if(iDataManager != null){
            iDataManager.openScan();
        }
    }

    public void close(){
        if(iDataManager != null){
            iDataManager.closeScan();
        }
    }

    public int getEngineType(){
        if(iDataManager != null){
            return iDataManager.getEngineType();
        }
        // Returned when there is no manager, so callers cannot tell it apart from an engine type
        // of 0 reported by the manager itself.
        return 0;
    }

   public void setMultiBarNumber(int number){
        iDataManager.SetIntValue("key_multi_number",number);
   }
   public void setMultiBarPreciseStatus(boolean status){
        iDataManager.SetBooleanValue("key_decode_multy_exactlynbarcodes",status);
   }
   public void setOutputMode(int mode){
        iDataManager.SetIntValue("key_broadcast",mode);
   }
   public void enableFailurePlayBeep(boolean b){

        iDataManager.SetBooleanValue("key_fail_beep",b);
    }
   public void setBarcodeEnable(int id,boolean b){
        iDataManager.SetBarcodeStatus(id,b);
    }
    public void  setTimeOut(int time){
        iDataManager.SetIntValue("key_outtime",time);
    }
    /**
     * The generic accessors take any key, including the fixed ones the named setters use, so
     * setIntValue("key_outtime", n) has the same effect as setTimeOut(n).
     */
    public void setStringValue(String k,String v){
        iDataManager.SetStringValue(k,v);
    }
    public String getStringValue(String k){
        return iDataManager.GetStringValue(k,"");
    }
    public void setIntValue(String k,int v){
        iDataManager.SetIntValue(k,v);
    }
    public int getIntValue(String k){
        return iDataManager.GetIntValue(k,0);
    }
    public void  setBooleanValue(String k,boolean v){
        iDataManager.SetBooleanValue(k,v);
    }
    public boolean getBooleanValue(String k){
        return iDataManager.GetBooleanValue(k,false);
    }
    public void resetScan(){
        iDataManager.resetScan();
    }
    public void enablePlayBeep(boolean b){
        iDataManager.SetBooleanValue("key_beep",b);
    }
    public void enablePlayVibrate(boolean b){
        iDataManager.SetBooleanValue("key_vibrate",b);
    }
    public void  enableAddKeyValue(final int flag){
        iDataManager.SetIntValue("key_terminator",flag);
    }
    public void setEnableAimID(boolean b){
        iDataManager.SetBooleanValue("key_enable_aimid",b);
    }
    /**
     * Reads the same key that setEnableAimID writes.
     */
    public boolean getEnableAimID(){
        return iDataManager.GetBooleanValue("key_enable_aimid",false);
    }

    public void setIntervalTime(final int  mtime){
        iDataManager.SetIntValue("key_interval_time",mtime);
    }

    public void addPrefix(String str){
        iDataManager.SetStringValue("key_prefix",str);
    }
    public void addSuffix(String str){
        iDataManager.SetStringValue("key_suffix",str);
    }

    public void saveImageMode(final int mode){
        iDataManager.SetIntValue("key_save_image",mode);
    }
    public void setAimLightMode(final int mode){
        iDataManager.SetIntValue("key_aim_light",mode);
    }

    public void filterCharacter(String str){
        iDataManager.SetStringValue("key_filter_character",str);
    }
    public void setEncodeFormart(final int multy){
        iDataManager.SetIntValue("key_charset",multy);
    }

    public void lightSet(boolean status){
        iDataManager.SetBooleanValue("key_light",status);
    }

    public void continuousScan(boolean status){
        iDataManager.SetBooleanValue("key_continus_scan",status);
    }

    public void effortScan(boolean status){
        iDataManager.SetBooleanValue("key_effort",status);
    }

    public void setCenterMode(final int mode){
        iDataManager.SetIntValue("key_center_mode",mode);
    }


    /**
     * Turning this on first clears the continuous-scan and failure-beep flags, the same keys
     * continuousScan and enableFailurePlayBeep write, then sets the laser-only flag; turning it
     * off clears only the laser-only flag and leaves those two as they were.
     */
    public void setReleaseDecode(boolean status){
        if(status){
            iDataManager.SetBooleanValue("key_continus_scan",false);
            iDataManager.SetBooleanValue("key_fail_beep",false);
        }
        iDataManager.SetBooleanValue("decode_enable_laseronly",status);
    }

    /**
     * Like open and close, these do nothing when the "idata" service was not found.
     */
    public void scan_start(){
        if(iDataManager != null){
            iDataManager.startScan();
        }
    }

    public void scan_stop(){
        if(iDataManager != null){
            iDataManager.stopScan();
        }
    }
    public void setMultiBarEnable(boolean b){
        iDataManager.SetBooleanValue("key_decode_multi_enable",b);
    }


    /**
     * Each broadcast getter reads the key its setter writes: "key_broad_action" for the action and
     * "key_broad_lable" for the extra's label.
     */
    public String getBroadcastAction(){
        return iDataManager.GetStringValue("key_broad_action","");
    }
    public void setBroadcastAction(final String action){
        iDataManager.SetStringValue("key_broad_action",action);
    }
    public String getBroadcastExtra(){
        return iDataManager.GetStringValue("key_broad_lable","");
    }
    public void setBroadcastExtra(final String label){
        iDataManager.SetStringValue("key_broad_lable",label);
    }

    public void setDelete(boolean status){
        iDataManager.SetBooleanValue("key_deletect",status);
    }
    public void lockScanKey(boolean status){
        iDataManager.SetBooleanValue("key_lock_Scankey",status);
    }

    public void setBatchReadingEnable(boolean status){
        iDataManager.SetBooleanValue("key_batch_reading",status);
    }
    /**
     * Enabling sets property 3009 to 1 and 3008 to the caller's type; disabling sets 3009 to 0 and
     * puts 3008 back to 1 instead of leaving the previous type in place.
     */
    public void setOCREnable(boolean status,int type){
        if(status){
            iDataManager.setProperty(3009,1);
            iDataManager.setProperty(3008,type);
        }else{
            iDataManager.setProperty(3009,0);
            iDataManager.setProperty(3008,1);
        }
    }

    public String getDecodeVersion(int id){
       return iDataManager.getDecodeVersion(id);
    }

    /**
     * Calls the manager's SetSystemProperties with a string key and value, a different method from
     * both the SetXxxValue setters and the numeric setProperty used by setOCREnable.
     */
    public void setProperty(String key,String value){
        iDataManager.SetSystemProperties(key,value);
    }
    /**
     * IScanListener and IScanListener2 go through separate manager calls, so a listener added with
     * registerScan2 is removed through unregisterScan2, not unregisterScan.
     */
    public void registerScan(IScanListener listener){
        iDataManager.registerScanListener(listener);
    }
    public void registerScan2(IScanListener2 listener){
        iDataManager.registerScanListener2(listener);
    }
    public void unregisterScan(IScanListener listener){
        iDataManager.unregisterScanListener(listener);
    }
    public void unregisterScan2(IScanListener2 listener){
        iDataManager.unregisterScanListener2(listener);
    }
    public void registerScanImage(IScanImageCallBackListener listener){
        iDataManager.registerScanImageListener(listener);
    }
    public void unregisterScanImage(IScanImageCallBackListener listener){
        iDataManager.unregisterScanImageListener(listener);
    }

}
