package com.lorrevan;

/**
 * Holds the UHF reader operations. Every method in this class returns a fixed failure value
 * (false, -1, -300, "" or null) and does nothing else, so callers must handle those results.
 */
public class UHFManager {

    /**
     * Bank numbers 0 to 3 follow the Gen2 memory bank order: reserved, EPC, TID, user. They are
     * instance fields, not static, so reading them needs a UHFManager object.
     */
    public final int RESERVED = 0;
    public final int EPC = 1;
    public final int TID = 2;
    public final int USR = 3;

    /**
     * 获取开机状态
     * @return true 表示开机成功  false 表示开机失败
     */
    public boolean powerOn(){
        // Returns false, which the Javadoc reads as a failed power-on.
        return false;
    }

    /**
     * 获取关机状态
     * @return  true 表示关机成功
     *          false 表示关机失败
     */
    public boolean powerOff(){
        return false;
    }

    /**
     * 返回的当前功率值
     */
    public int powerGet(){
        // -1 is the failure value shared by the int getters in this class. It is not a power
        // reading.
        return -1;
    }

    public boolean powerSet(int power){
        return false;
    }

    /**
     * 设置频段信息
     * @param bands 频段
     * @return true 设置成功
     *         false 设置失败
     */
    public boolean frequencyModeSet(int bands){
        return false;
    }

    /**
     * 获取当前设置的频段信息
     * @return  当前频段，失败返回 -1
     */
    public int frequencyModeGet(){
        return -1;
    }

    @Deprecated
    public int frequencyModeGetNotFixedFreq(){
        return -1;
    }

    /**
     * 获取当前固件版本号
     * @return  String 固件版本号
     */
    public String getFirmwareVer(){
        // An empty string, not null, is returned here. A null check alone does not detect it.
        return "";
    }

    /**
     * 获取当前硬件版本号
     * @return  String 硬件版本号
     */
    public String getHardwareVer(){
        return "";
    }

    /**
     * 升级固件
     */
    public boolean updateFirmware(String s){
        return false;
    }

    /**
     * 获取模块温度
     * @return  成功：返回温度值  失败：返回温度值 -300
     */
    public float getModuleTemperature(){
        // -300 is the failure marker from the Javadoc. Compare against it before treating the
        // result as a temperature. As a float, -300 is held exactly, so an equality test works.
        return -300;
    }

    /**
     * 获取天线回波损耗偏移量
     * @return  int 回波损耗偏移量
     */
    public int getAntennaReturnLoss(){
        return -1;
    }

    public boolean startInventoryTag(){
        return false;
    }

    public boolean stopInventory(){
        return false;
    }

    /**
     * 获取缓存数据
     */
    public String[] inventoryDataGet(){
        // null, not an empty array, is returned. Check for null before reading length or
        // iterating.
        return null;
    }

    public boolean inventoryFilterData(int bank, int addr, int length, String data, boolean fromInventory){
        return false;
    }

    public int inventoryModeGet(){
        return -1;
    }

    public boolean inventoryModeSet(int mode, boolean toSave){
        return false;
    }

    public boolean inventoryTagBankSet(int bank, int addr, int length, boolean toSave){
        return false;
    }

    public int inventoryTagBankGet(){
        return -1;
    }

    public int[] inventoryWaitTimeGet(){
        return null;
    }

    public boolean inventoryWaitTimeSet(int uint,int intervalTime, boolean toSave){
        return false;
    }

    @Deprecated
    public int[] inventoryWaitTime_Get(){
        return null;
    }

    @Deprecated
    public boolean inventoryWaitTime_Set(int uint, int intervalTime, boolean toSave){
        return false;
    }

    public boolean resetDefaultSetting(){
        return false;
    }

    public boolean setCWStatus(boolean isOpen){
        return false;
    }

    public int getCWStatus(){
        return -1;
    }

    /**
     * 获取版本号
     */
    public String getVersion(){
        // Returns the four-letter text "NULL", not a null reference, so a null check does not
        // catch it.
        return "NULL";
    }

    public String readTag(String cmd, int address, int len, int pwd_len, String pwd, int epc_len, int epc_offset, int tagbank){
        return null;
    }

    //return status  True : 成功
    //        False: 失败
    public boolean killTag(String epc, int kill_pwd_length, int bank, int lock_type, String pwd){
        return false;
    }

    //return status  True : 成功
    //        False: 失败
    public boolean writeTag(String cmd, int len, int enable_len, int pwd_len, String pwd, int bank, int tagoffset, int datalen, String Data){
        return false;
    }

    @Deprecated
    public boolean lockMen(String epc, int pwd_len, int bank, int lock_type, String pwd, int epc_len){
        return false;
    }

    public boolean lockMen(String epc, int pwd_len, int bank, int lock_type, String pwd, int epc_len, int epc_offset){
        return false;
    }

    @Deprecated
    public boolean unlockMen(String epc, int pwd_len, int bank, int lock_type, String pwd, int epc_len){
        return false;
    }

    public boolean unlockMen(String epc, int pwd_len, int bank, int lock_type, String pwd, int epc_len, int epc_offset){
        return false;
    }

    /**
     * 获取当前直接读取的枚举值
     */
    @Deprecated
    public int readTagModeGet(){
        // Delegates to inventoryTagBankGet, so the two methods always report the same value.
        return inventoryTagBankGet();
    }

    @Deprecated
    public boolean readTagModeSet(int tidMenOffset, boolean resume){
        return false;
    }

    @Deprecated
    public int inventoryModelGet(){
        return 0;
    }

    @Deprecated
    public boolean inventoryModelSet(int mode, boolean enabled){
        return false;
    }

    /**
     * 获取模块类型
     * @return  String 模块类型名称
     */
    public String getUHFModuleType(){
        return "";
    }

    /**
     * 设置射频协议
     * @param rfidStandard 射频协议
     * @return 成功返回true，失败返回false
     */
    public boolean setRFIDProtocolStandard(int rfidStandard){
        return false;
    }

    public int getRFIDProtocolStandard(){
        return -1;
    }

    /**
     *  设置标签的工作频段选择
     * @return 成功返回true，失败返回false
     */
    public boolean frequenceRangeSet(int[] arrayFrequencyPoint, int bandType, boolean channel, int frequencyRange){
        return false;
    }

    public int[] frequenceRangeGet(){
        // Returns null, while the deprecated frequenceRange_Get returns an empty array. Callers
        // moving between them must handle both.
        return null;
    }

    @Deprecated
    public int[] frequenceRange_Get(){
        // Returns an empty array rather than null, so a length check is enough here.
        return new int[0];
    }

    @Deprecated
    public boolean frequenceRange_Set(int bandType, int[] arrayFrequencyPoint, boolean channel, int frequencyRange){
        return false;
    }

    /**
     * 获取频率点的LOSS值
     * @param freq_point  频率点
     */
    public int getLossPower(int freq_point){
        return -1;
    }

    /**
     * 获取线损
     */
    public int[] getPowerCompensationr(){
        // Returns an empty array, never null.
        return  new int[0];
    }

    /**
     * 设置线损
     * @return false 表示失败
     */
    public boolean setPowerCompensationr(int pa_or_rx, int minFreq, int maxFreq, int sREGLoss, int sGainLoss, int channel){
        return false;
    }

    /**
     * 获取 Gen2 Target 值
     * @return      Gen2 Target 值，失败返回 -1
     */
    public int getGen2Target(){
        return -1;
    }

    /**
     * 设置 Gen2 Target 值
     * @param target  Gen2 Target 值
     * @return      成功返回 true ，失败返回 false
     */
    public boolean setGen2Target(int target){
        return false;
    }

    /**
     * 获取 Gen2 Decode 值
     * @return      Gen2 Decode 值，失败返回 -1
     */
    public int getGen2Decode(){
        return -1;
    }

    /**
     * 设置 Gen2 Decode 值
     * @param decode    Gen2 Decode 值
     * @return          设置成功返回 true ， 失败返回 false
     */
    public boolean setGen2Decode(int decode){
        return false;
    }

    /**
     * 获取 Link Parameter 值
     * @return  Link Parameter 值，失败返回 -1
     */
    public int getLinkParameter(){
        return -1;
    }

    /**
     * 设置 Link Parameter 值
     * @param parameter  Link Parameter 值
     * @return           设置成功返回 true ， 失败返回 false
     */
    public boolean setLinkParameter(int parameter){
        return false;
    }

    /**
     * 获取缓存数据，同 inventoryDataGet
     */
    @Deprecated
    public String[] readTagFromBuffer(){
        // Same result as inventoryDataGet, including its null.
        return inventoryDataGet();
    }

    /**
     * 设置盘点过滤，同 inventoryFilterData
     */
    @Deprecated
    public boolean filterSet(int bank, int addr, int length, String data, boolean fromInventory){
        // Passes every argument through unchanged, in the same order.
        return inventoryFilterData(bank, addr, length, data, fromInventory);
    }

    /**
     * 设置session 值
     * @param session   session值
     * @return          true 表示设置成功，false 表示设置失败
     */
    public boolean sessionModeSet(int session){
       return false;
    }

    /**
     * 读取session 值
     * @return          session值，失败返回 -1
     */
    public int sessionModeGet(){
        return -1;
    }

    /**
     * 设置FAS模式
     * @return      true 为成功  false 为失败
     */
    public boolean setFasTidMode(int fastid){
        return false;
    }

    /**
     * 设置是否反复重读TID值
     * @return              true 为成功  false 为失败
     */
    public boolean setTidRepetition(boolean parkinvtid){
        return false;
    }

    /**
     * 设置输出功率值
     * @return            true 为成功  false 为失败
     */
    public boolean powerTransmitted(int powerdbm){
        return false;
    }

    /**
     * 设置风扇开启
     * @param switchFan    true 为打开  false 为关闭
     * @return             true 为成功  false 为失败
     */
    public boolean switchFan(boolean switchFan){
        return false;
    }

    /**
     * 设置缓存的模块
     * @param module    模块名称
     * @return          true 表示保存成功，false表示保存失败
     */
    public boolean setCacheUHFModule(String module){
        return false;
    }

    /**
     * 获取缓存的模块名称
     */
    public String getCacheUHFModule(){
        return "";
    }

    /**
     * 设置缓存整形的值
     * @param key       键值
     * @param value     整形数据
     */
    public void setIntValue(String key, int value){

    }

    /**
     * 获取缓存整形的值
     * @param key           键值
     * @param defaultValue  默认值
     */
    public int getIntValue(String key, int defaultValue){
        return 0;
    }

    /**
     * 设置缓存布尔值
     * @param key           键值
     * @param defaultValue  布尔值
     */
    public void setBooleanValue(String key, boolean defaultValue){

    }

    /**
     * 获取缓存布尔值
     * @param key           键值
     * @param defaultValue  默认值
     */
    public boolean getBooleanValue(String key, boolean defaultValue){
        return false;
    }

    /**
     * 设置缓存字符串
     * @param key           键值
     * @param defaultValue  缓存字符串
     */
    public void setStringValue(String key, String defaultValue){

    }

    /**
     * 获取缓存字符串
     * @param key           键值
     * @param defaultValue  默认值
     */
    public String getStringValue(String key, String defaultValue){
        return "";
    }

    /**
     * 设置写次数模式
     * @param wrEnables 次数模式
     * @return          成功返回true，失败返回false
     */
    public boolean setWriteMode(int wrEnables){
        return false;
    }

    /**
     * 根据EPC写数据
     * @return              成功返回true，失败返回false
     */
    public boolean writeDataToEpc(String writeStrHex, int addr, int len, String pwd){
        return false;
    }
}
