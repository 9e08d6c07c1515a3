/*
 * Exposes UHF reader control to Android callers by forwarding each call to a UHFManager fetched
 * once, in the constructor, from the system service named "idata_uhf". Nearly every method passes
 * its arguments through unchanged and returns the manager's result. A few adapt types or names:
 * getModuleTemp turns the float temperature into text, filterSet and readTagModeSet turn an int
 * flag into a boolean, and frequenceRange_Set turns the boolean result into 1 or 0. No state is
 * held besides the manager and the context, so the constructor must finish before any other call.
 */
package com.lorrevan.uhfservicesdk;

import android.content.Context;

import com.lorrevan.UHFManager;

public class UHFInterface {

    /**
     * Set only in the constructor; every method reads it, so a null here makes each call throw
     * NullPointerException.
     */
    private UHFManager uhfManager;
    /**
     * Used only for the service lookup in the constructor.
     */
    private Context mContext;

    public UHFInterface(Context context) {
        mContext = context;

        // If the service lookup yields an object of another type, this cast throws
        // ClassCastException. If it yields null, the field stays null and no method can be used.
        uhfManager = (UHFManager) mContext.getSystemService("idata_uhf");
    }

    /**
     * 获取开机状态
     * @return true 表示开机成功  false 表示开机失败
     */
    public boolean powerOn(){
        return uhfManager.powerOn();
    }

    /**
     * 获取关机状态
     * @return  true 表示关机成功
     *          false 表示关机失败
     */
    public boolean powerOff(){
        return uhfManager.powerOff();
    }

    /**
     * 返回的当前功率值
     */
    public int powerGet(){
        return uhfManager.powerGet();
    }

    public boolean powerSet(int power){
        return uhfManager.powerSet(power);
    }

    /**
     * 设置频段信息
     * @param bands 频段
     * @return true 设置成功
     *         false 设置失败
     */
    public boolean frequencyModeSet(int bands){
        return uhfManager.frequencyModeSet(bands);
    }

    /**
     * 获取当前设置的频段信息
     */
    public int frequencyModeGet(){
        return uhfManager.frequencyModeGet();
    }

    public int frequencyModeGetNotFixedFreq(){
        return uhfManager.frequencyModeGetNotFixedFreq();
    }

    /**
     * 获取当前固件版本号
     * @return  String 固件版本号
     */
    public String firmwareVerGet(){
        return uhfManager.getFirmwareVer();
    }

    /**
     * 获取当前硬件版本号
     * @return  String 硬件版本号
     */
    public String hardwareVerGet(){
        return uhfManager.getHardwareVer();
    }

    /**
     * 升级固件
     */
    public boolean updateFirmware(String s){
        return uhfManager.updateFirmware(s);
    }

    /**
     * 获取模块温度
     * @return  成功：返回温度值  失败：返回温度值 -300
     */
    public String getModuleTemp(){
        // String.valueOf on the float means the failure value -300 comes back as "-300.0", and a
        // reading of 36.5 comes back as "36.5".
        return String.valueOf(uhfManager.getModuleTemperature());
    }

    /**
     * 获取天线回波损耗偏移量
     * @return  int 回波损耗偏移量
     */
    public int getAntennaReturnLoss(){
        return uhfManager.getAntennaReturnLoss();
    }

    public boolean startInventoryTag(){
        return uhfManager.startInventoryTag();
    }

    public boolean stopInventory(){
        return uhfManager.stopInventory();
    }

    /**
     * 获取缓存数据
     */
    public String[] readTagFromBuffer(){
        // Calls inventoryDataGet directly rather than the manager's deprecated readTagFromBuffer.
        return uhfManager.inventoryDataGet();
    }

    public boolean inventoryModeSet(int mode, boolean s){
        return uhfManager.inventoryModeSet(mode, s);
    }

    public int inventoryModeGet(){
        return uhfManager.inventoryModeGet();
    }

    public boolean inventoryWaitTime_Set(int uint,int intervalTime, boolean s){
       // Forwards to the manager's inventoryWaitTimeSet, not to its deprecated
       // inventoryWaitTime_Set.
       return uhfManager.inventoryWaitTimeSet(uint, intervalTime, s);
    }


    public int[] inventoryWaitTime_Get(){
        return uhfManager.inventoryWaitTimeGet();
    }

    public String readTag(String cmd, int address, int len, int pwd_len, String pwd, int EPC_len, int EPC_offset, int tagbank){
        return uhfManager.readTag(cmd, address, len, pwd_len, pwd, EPC_len, EPC_offset, tagbank);
    }

    public boolean writeDataToEpc(String writeStrHex, int addr, int len,String pd){
        return uhfManager.writeDataToEpc(writeStrHex, addr, len, pd);
    }

    /**
     * 根据密码写数据
     * @return    true 表示设置成功
     */
    public boolean writeTag(String writeStrHex, int len, int enable_pwd, int bank, String pd, int addr, int datalen,int EPC_len,String Data){
        // Arguments go by position, so bank fills the manager's pwd_len, pd fills pwd, addr fills
        // bank, datalen fills tagoffset and EPC_len fills datalen.
        return uhfManager.writeTag(writeStrHex, len, enable_pwd, bank, pd, addr, datalen, EPC_len, Data);
    }

    public boolean lockMen(String pwdHex, int accesspassword, int lockarea, int locktype, String EPC, int EPC_len, int EPC_offset){
        // Arguments go by position into the seven-argument overload: pwdHex fills the manager's
        // epc parameter, accesspassword fills pwd_len, lockarea fills bank, and EPC fills pwd.
        return uhfManager.lockMen(pwdHex, accesspassword, lockarea, locktype, EPC, EPC_len, EPC_offset);
    }

    public boolean unlockMen(String pwdHex, int accesspassword, int lockarea, int locktype, String EPC, int EPC_len, int EPC_offset){
        // Same positional mapping as lockMen: pwdHex fills epc and EPC fills pwd of the
        // seven-argument unlockMen.
        return uhfManager.unlockMen(pwdHex, accesspassword, lockarea, locktype, EPC, EPC_len, EPC_offset);
    }

    public boolean killTag(String killtagpwd, int length, int tagbank, int lock_type, String EPC){
        // By position, killtagpwd fills the manager's epc parameter, length fills kill_pwd_length,
        // and EPC fills pwd.
        return uhfManager.killTag(killtagpwd, length, tagbank, lock_type, EPC);
    }

    public boolean filterSet(int i , int i1 , int i2 , String s , int i3){
        // Only i3 == 1 sets fromInventory to true. Any other value, such as 0 or 2, gives false.
        return uhfManager.inventoryFilterData(i, i1, i2, s, (i3 == 1));
    }

    public int frequenceRange_Set(int db, int num, int[] data, int FrequencyTable){
        // Reorders the arguments: data becomes the frequency point array, num becomes bandType,
        // and db == 1 becomes the channel flag. A true result is returned as 1 and false as 0, so
        // a caller passing db = 1 gets channel true.
        return uhfManager.frequenceRangeSet(data, num, db == 1, FrequencyTable) ? 1 : 0;
    }

    public int[] frequenceRange_Get(){
        return uhfManager.frequenceRangeGet();
    }

    public boolean readTagModeSet(int addr, int len, int IsUserArea, int IsRead){
         // Forwards by position: addr fills the manager's bank, len fills addr, IsUserArea fills
         // length, and IsRead == 1 becomes toSave. Any IsRead other than 1 is passed as false.
         return uhfManager.inventoryTagBankSet(addr, len, IsUserArea, IsRead == 1);
    }

    public int readTagModeGet(){
        // Reads the same value the manager's deprecated readTagModeGet returns, since that method
        // calls inventoryTagBankGet.
        return uhfManager.inventoryTagBankGet();
    }


    public boolean sessionModeSet(int session){
        return uhfManager.sessionModeSet(session);
    }

    public int sessionModeGet(){
        return uhfManager.sessionModeGet();
    }

    public boolean switchFan(boolean switchFan){
        return uhfManager.switchFan(switchFan);
    }

    public String getUHFModuleType(){
        return uhfManager.getUHFModuleType();
    }

    /**
     * 设置射频协议
     * @param rfidStandard 射频协议
     * @return 成功返回true，失败返回false
     */
    public boolean setRFIDProtocolStandard(int rfidStandard){
        return uhfManager.setRFIDProtocolStandard(rfidStandard);
    }


    public int getRFIDProtocolStandard(){
        return uhfManager.getRFIDProtocolStandard();
    }

    /* 获取频率点的LOSS值
     * @param freq_point  频率点
     * */
    public int getLossPower(int freq_point){
        return uhfManager.getLossPower(freq_point);
    }

    public int[] getPowerCompensationr(){
        return uhfManager.getPowerCompensationr();
    }

    public boolean setPowerCompensationr(int pa_or_rx, int minFreq, int maxFreq, int sREGLoss, int sGainLoss, int channel){
        return uhfManager.setPowerCompensationr(pa_or_rx, minFreq, maxFreq, sREGLoss, sGainLoss, channel);
    }

    public boolean setWriteMode(int wrEnables){
        return uhfManager.setWriteMode(wrEnables);
    }

    public boolean setFasTidMode(int i){
        return uhfManager.setFasTidMode(i);
    }

    public boolean setTidRepetition(boolean b){
        return uhfManager.setTidRepetition(b);
    }

    /**
     * Forwards to powerTransmitted, which is separate from powerSet above.
     */
    public boolean powerTransmitted(int powerdbm){
        return uhfManager.powerTransmitted(powerdbm);
    }

    public String getCacheUHFModule(){
        return uhfManager.getCacheUHFModule();
    }

    public boolean setCacheUHFModule(String module){
        // The cache setters and getters below pass key, value and default straight through. Any
        // default handling is left to the manager.
        return uhfManager.setCacheUHFModule(module);
    }

    public void setIntValue(String key, int value){
        uhfManager.setIntValue(key, value);
    }

    public int getIntValue(String key, int defaultValue){
        return uhfManager.getIntValue(key, defaultValue);
    }

    public void setBooleanValue(String key, boolean value){
        uhfManager.setBooleanValue(key, value);
    }

    public boolean getBooleanValue(String key, boolean defaultValue){
        return uhfManager.getBooleanValue(key, defaultValue);
    }

    public void setStringValue(String key, String value){
        uhfManager.setStringValue(key, value);
    }

    public String getStringValue(String key, String defaultValue){
        return uhfManager.getStringValue(key, defaultValue);
    }

    /**
     * 设置 Gen2 Target 值
     * @param target  Gen2 Target 值
     * @return      成功返回 true ，失败返回 false
     */
    public boolean setGen2Target(int target){
        return uhfManager.setGen2Target(target);
    }

    /**
     * 获取 Gen2 Target 值
     * @return      Gen2 Target 值
     */
    public int getGen2Target(){
        return uhfManager.getGen2Target();
    }

    /**
     * 设置 Gen2 Decode 值
     * @param decode    Gen2 Decode 值
     * @return          设置成功返回 true ， 失败返回 false
     */
    public boolean setGen2Decode(int decode){
        return uhfManager.setGen2Decode(decode);
    }

    /**
     * 获取 Gen2 Decode 值
     * @return      Gen2 Decode 值
     */
    public int getGen2Decode(){
        return uhfManager.getGen2Decode();
    }

    /**
     * 设置 Link Parameter 值
     * @param parameter  Link Parameter 值
     * @return           设置成功返回 true ， 失败返回 false
     */
    public boolean setLinkParameter(int parameter){
        return uhfManager.setLinkParameter(parameter);
    }

    /**
     * 获取 Link Parameter 值
     * @return  Link Parameter 值
     */
    public int getLinkParameter(){
        return uhfManager.getLinkParameter();
    }
}
