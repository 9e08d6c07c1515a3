/*
 * Fronts a JCPrinter: most methods delegate one-to-one, while a print job runs on a single-thread
 * executor so its steps execute in order on one worker. startJob replaces the static
 * executorService with a new pool and queues the job start on it; commitData proceeds only while
 * that pool is live; cancelJob and endJob run their printer call on the same pool behind anything
 * already queued, wait a bounded time, then shut the pool down. Because executorService is static,
 * every instance, subclasses included, shares the current job's pool.
 */
package com.melbebex.www.jcprintersdk;

import android.app.Application;

import com.melbebex.www.jcprintersdk.callback.Callback;
import com.melbebex.www.jcprintersdk.callback.PrintCallback;
import com.melbebex.www.jcprintersdk.printer.JCPrinter;
import com.melbebex.www.jcprintersdk.util.LogFileUtils;
import com.melbebex.www.jcprintersdk.util.ThreadUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

public class BasePrintApi {

    // 有且仅有一个BasePrintApi实例;
    private static volatile BasePrintApi api;
    // 单线程池;执行打印方法，防止多次操作;
    public static ExecutorService executorService;
    // 持有JCPrinter类;
    public final JCPrinter jcPrinter;

    /**
     * Public, so instances can be built besides the one getInstance caches; each instance owns its
     * own JCPrinter.
     */
    public BasePrintApi(final Callback callback){
        jcPrinter = new JCPrinter(callback);
    }

    /**
     * 保证得到的BasePrintApi实例是唯一的;
     * @param callback 回调接口;
     * @return BasePrintApi实例;
     */
    public static BasePrintApi getInstance(final Callback callback){
        // Double-checked locking over the volatile field; only the first caller's callback reaches
        // the JCPrinter, and later callers' callbacks are ignored here and need setCallBack to
        // take effect.
        if(api == null)
        {
            synchronized (BasePrintApi.class)
            {
                if(api == null)
                {
                    api = new BasePrintApi(callback);
                }
            }
        }
        return api;
    }

    /**
     * 是否启动日志;
     * @param flag true:启动，false:关闭
     */
    public static void setLog(final boolean flag)
    {
        LogFileUtils.logSwitch(flag);
    }

    /**
     * 开始一个打印任务;
     */
    public void startJob(final int widthPixels,final int heightPixels,final int backgroundPixels,final PrintCallback callback){
        SdkLogger.info(BasePrintApi.class.getSimpleName(),"startJob","SDK测试-进入方法");
        // 执行打印方法，防止多次操作;
        if(executorService != null && !executorService.isShutdown()) executorService.shutdown();
        // shutdown on the previous pool lets its queued tasks finish but refuses new ones, so
        // nothing from an older job can be queued behind this one; the random UUID gives each
        // job's pool a distinct name.
        executorService = ThreadUtil.getSingleThreadPool("API"+"-"+ UUID.randomUUID().toString());
        // Only NullPointerException is caught and turned into callback.onError; any other
        // exception from jcPrinter.startJob ends the task without this code reporting it to the
        // callback.
        executorService.execute(() -> {
            try {
                jcPrinter.startJob(widthPixels,heightPixels,backgroundPixels,true,0,callback);
            }catch (NullPointerException e) {
                SdkLogger.error(BasePrintApi.class.getSimpleName(),"startJob","something is null, maybe it is disconnected");
                callback.onError(23, 3);
            }
        });
    }
    /**
     * Same as the overload above except that the caller's dotsPerPixel goes to jcPrinter.startJob
     * where that one passes 0.
     */
    public void startJob(final int widthPixels,final int heightPixels,final int backgroundPixels,final int dotsPerPixel,final PrintCallback callback){
        SdkLogger.info(BasePrintApi.class.getSimpleName(),"startJob","SDK测试-进入方法");
        // 执行打印方法，防止多次操作;
        if(executorService != null && !executorService.isShutdown()) executorService.shutdown();
        executorService = ThreadUtil.getSingleThreadPool("API"+"-"+ UUID.randomUUID().toString());
        executorService.execute(() -> {
            try {
                jcPrinter.startJob(widthPixels,heightPixels,backgroundPixels,true,dotsPerPixel,callback);
            }catch (NullPointerException e) {
                SdkLogger.error(BasePrintApi.class.getSimpleName(),"startJob","something is null, maybe it is disconnected");
                callback.onError(23, 3);
            }
        });
    }
    /**
     * 暂停打印任务
     */
    public boolean cancelJob(){
        SdkLogger.debug(BasePrintApi.class.getSimpleName(),"cancelJob","begin");
        try {
            // invokeAny with a single task runs it on the job's one worker, so the printer cancel
            // waits behind any data already queued, with 30000 ms allowed from this call.
            return executorService.invokeAny(Collections.singletonList(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return jcPrinter.cancelJob();
                }
            }), 30000, TimeUnit.MILLISECONDS);
        }catch (Exception e)
        {
            // Every failure lands here: a timeout, an interrupt, a pool already shut down, or a
            // NullPointerException when no startJob has run; forceCancelJob is then called on the
            // calling thread.
            SdkLogger.logException(BasePrintApi.class.getSimpleName(),"cancelJob",e);
            jcPrinter.forceCancelJob();
        }finally {
            // The finally runs on every path, including a successful return, and shutdownNow
            // interrupts the worker; the null check covers the case where no job was ever started.
            if(executorService != null)
            {
                executorService.shutdownNow();
            }
        }
        // Reached only after an exception, so false here means the queued cancel did not complete,
        // whatever forceCancelJob achieved.
        SdkLogger.debug(BasePrintApi.class.getSimpleName(),"cancelJob","end");
        return false;
    }

    /**
     * 结束打印任务;最多等待14秒;
     * @return 是否成功结束;
     */
    public boolean endJob(){
        SdkLogger.info(BasePrintApi.class.getSimpleName(),"endJob","call method");
        try {
            // Waits at most 14 seconds for jcPrinter.endJob on the job's worker, after every
            // queued task, and unlike cancelJob does not fall back to a forced cancel on failure.
            return executorService.invokeAny(Collections.singletonList(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return jcPrinter.endJob();
                }
            }), 14, TimeUnit.SECONDS);
        }catch (ExecutionException | InterruptedException | TimeoutException | RejectedExecutionException e)
        {
            SdkLogger.logException(BasePrintApi.class.getSimpleName(),"endJob",e);
            return false;
        }finally {
            // Afterwards the pool is shut down, so commitData returns early until the next
            // startJob creates a fresh one; with no null check here, endJob needs a prior
            // startJob.
            if(!executorService.isShutdown())
            {
                executorService.shutdownNow();
            }
        }
    }

    /**
     * 初始化图像处理的默认参数;
     */
    public int initImageProcessingDefault(final String type,final String key){
        return jcPrinter.initImageProcessingDefault(type,key);
    }

    /**
     * 发送打印数据;
     * @param dataList 打印数据
     * @param materialList 图像处理信息(JSON)，从中提取epc
     */
    public void commitData(final List<String> dataList, final List<String> materialList){
        SdkLogger.info(BasePrintApi.class.getSimpleName(),"commitData","SDK-进入提交数据方法");
        // Only gates on a live pool from startJob; the data itself is handed to
        // jcPrinter.commitData on the calling thread, not queued on that pool.
        if(executorService == null || executorService.isShutdown())
        {
            SdkLogger.error(BasePrintApi.class.getSimpleName(),"pausePrint","failed to pause cause of not startjob");
            return;
        }
        //提取数据中的Rfid值
        List<String> rfidList = new ArrayList<String>();
        // org.json's getJSONObject throws JSONException when the key is missing. Such entries,
        // like unparsable ones, add "" to rfidList, so positions still match dataList.
        for(String data:materialList){
            try {
                // One entry per materialList element: for
                // ["{\"printerImageProcessingInfo\":{\"epc\":\"A1\"}}", "{}", "x"] rfidList
                // becomes ["A1", "", ""], the second because the key is missing and the third
                // because the text is not JSON.
                JSONObject  printerImageProcessingInfo = (new JSONObject(data)).getJSONObject("printerImageProcessingInfo");
                if(printerImageProcessingInfo==null) continue;
                if(printerImageProcessingInfo.has("epc")) rfidList.add(printerImageProcessingInfo.getString("epc"));
                else rfidList.add("");
            } catch (JSONException e) {
                // 解析失败的数据以空字符串占位
                rfidList.add("");
            }
        }
        SdkLogger.info(BasePrintApi.class.getSimpleName(),"commitData","SDK测试-线程池调用");
        // dataList is passed through unchanged, and rfidList follows materialList's order and
        // length.
        jcPrinter.commitData(dataList,materialList,rfidList);
    }

    /**
     * 刷新日志并关闭打印机
     */
    public void close(){
        // Logs are flushed before the printer is closed, so this flush does not cover anything
        // logged during jcPrinter.close.
        LogFileUtils.flush();
        this.jcPrinter.close();
    }

    /**
     * 获取自动关机时间
     */
    public int getAutoShutDownTime() {
        return jcPrinter.getAutoShutDownTime();
    }
    /**
     * 设置自动关机时间；
     * @return 状态码
     */
    public int setPrinterAutoShutdownTime(int time){
        return jcPrinter.setPrinterAutoShutdownTime(time);
    }
    /**
     * 获取标签类型
     */
    public int getLabelType(){return jcPrinter.getLabelType();}

    /**
     * 设置标签类型
     */
    public int setLabelType(final int type){
        return this.jcPrinter.setLabelType(type);
    }

    /***
     * 设置标签材质
     * */
    public int setLabelMaterial(final int type){
        return this.jcPrinter.setLabelMaterial(type);
    }

    /**
     * 获取倍率
     */
    public float getMultiple(){
        return jcPrinter.getMultiple();
    }

    public int getPrinterArea(){
        return jcPrinter.getPrinterArea();
    }

    public int getPrinterColorType(){
        return jcPrinter.getPrinterColorType();
    }

    /**
     * 获取打印机类型
     */
    public int getPrinterType() { return jcPrinter.getPrinterType(); }

    /**
     * 获取打印机电量
     */
    public int getPrinterElectricity() { return jcPrinter.getPrinterElectricity();}

    /**
     * 设置打印语言模式
     */
    public int setPrintLanguage(final int language){
        return jcPrinter.setPrintLanguage(language);
    }
    /**
     * 获取打印语言模式
     * @return 语言模式
     */
    public int getPrinterLanguage(){
        return jcPrinter.getPrinterLanguage();
    }
    /**
     * 获取连接状态
     */
    public int isConnection() {
        return this.jcPrinter.isConnection();
    }

    /**
     * 设置音量大小
     */
    public int setVolumeLevel(int level){
        return this.jcPrinter.setVolumeLevel(level);
    }

    /**
     * 设置打印速度
     */
    public int setPrinterSpeed(int type){
        return jcPrinter.setPrinterSpeed(type);
    }
    /**
     * 获取打印机打印速度
     * */
    public int getPrinterSpeed(){
        return jcPrinter.getPrinterSpeed();
    }
    /**
     * 设置打印模式
     * */
    public int setPrinterMode(final int level){
        return jcPrinter.setPrinterMode(level);
    }
    /**
     * 获取打印模式
     * */
    public int getPrinterMode(){
        return jcPrinter.getPrinterMode();
    }
    /***
     * 标签定位校准
     */
    public int setPositioningCalibration(final int type){
        return this.jcPrinter.setPositioningCalibration(type);
    }
    /**
     * 重置打印机
     */
    public int setPrinterReset(){
        return this.jcPrinter.setPrinterReset();
    }
    /**
     * 设置打印浓度
     */
    public int setPrinterDensity(int degree){
        return this.jcPrinter.setPrinterDensity(degree);
    }

    /**
     * 获取打印浓度
     */
    public int getPrinterDensity(){ return this.jcPrinter.getPrinterDensity();}

    /**
     * 获取打印机地址
     */
    public String getPrinterBluetoothAddress(){return this.jcPrinter.getPrinterBluetoothAddress();}

    /**
     * 获取打印机序列号
     * @return sn
     */
    public String getPrinterSn(){return this.jcPrinter.getPrinterSn();}

    /**
     * 根据打印机地址连接打印机
     * @return 连接结果
     */
    public int openPrinterByAddress(final String printerAddress){
        return this.jcPrinter.openPrinterByAddress(printerAddress);
    }

    /**
     * 初始化
     * @param context app上下文
     * @return 是否初始化成功
     */
    public boolean init(final Application context){
        return this.jcPrinter.init(context);
    }

    public boolean isVer(){
        // A printer name starting with "B21" gives false without asking the printer, which makes
        // JCPrintApi's antiCounterfeit skip its RFID check; other names defer to
        // jcPrinter.isVer().
        return jcPrinter.getPrinterName().startsWith("B21")?false:jcPrinter.isVer();
    }

    public HashMap getPrinterRfidParameter(){
        return jcPrinter.getPrinterRfidParameter();
    }
    public List<HashMap> getPrinterRfidParameters(){
        return jcPrinter.getPrinterRfidParameters();
    }

    public HashMap getPrinterRfidSuccessTimes(){
        return jcPrinter.getPrinterRfidSuccessTimes();
    }

    /***
     * 判断是否支持打印机支持写入Rfid
     * @return boolean
     * */
    public boolean isPrinterSupportWriteRfid(){return jcPrinter.isPrinterSupportWriteRfid();}

    /**
     * 绑定回调接口
     * @param callback 回调接口，开发者实现
     */
    public void setCallBack(final Callback callback){
        this.jcPrinter.setCallBack(callback);
    }

    public void setIsBackground(boolean states){this.jcPrinter.setIsBackground(states);}

    public HashMap<String,Object> getPrintingHistory(){return jcPrinter.getPrintingHistory();}

    public boolean isSupportGetPrinterHistory(){return jcPrinter.isSupportGetPrinterHistory();}

    public void setTotalQuantityOfPrints(int total){jcPrinter.setTotalQuantityOfPrints(total);}

    public String getSdkVersion() {
        // A fixed string built into the SDK, not read from the connected printer.
        return "3.1.8-beta5";
    }
}
