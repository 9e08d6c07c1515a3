/*
 * Drives a UHF RFID reader through a BaseReader, keeping one ReaderParameter, one lock for single
 * commands and one worker-thread slot (mThread) that is shared by three long-running modes:
 * continuous reading (StartRead → ReadRfidTag), box inventory (StartBoxInventory → BoxInventoryA
 * or BoxInventoryB) and scene mode (StartSceneMode → parseRfidData). On success Connect calls
 * GetUHFInformation, which sets param.ComAddr, param.MaxAntennaNum and ModuleType; the antenna
 * loops and the profile switching later read these values. Each Start method returns -1 while
 * mThread is set, and the matching Stop method clears mWorking, sends a stop command and joins the
 * worker. Tags reach the caller through TagCallback, and box progress reaches it through
 * BoxInvenoryCallBack codes 1 to 5.
 */
package com.milerio.trans;

import android.os.SystemClock;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * One instance per reader connection. The fields below are shared between the calling thread and
 * whichever worker mThread holds, and mWorking and step are the stop signals the workers poll.
 */
public class UHFLib {
	/**
	 * 	立即起盒Tag缓存列表
	 */
	private List<String>  stdtaglist =  new ArrayList<String>();
	/**
	 * 	当前盘点到的EPC组
	 */
	private List<String> CulList = new ArrayList<String>();
	/**
	 * 	当前实际启用天线数量
	 */
	private static int UseAntennaCount = 0;
    /**
     * The only path to the hardware. It is created in the constructor with the connection type and
     * name, and nearly every command below passes param.ComAddr to it as the reader address.
     */
    private BaseReader reader = null;
	/**
	 * Holds the settings the worker loops read on every pass. The constructor fills in defaults,
	 * GetUHFInformation, SetAntenna, SetAddress and ReadRfidTag change fields in place, and
	 * SetInventoryPatameter replaces the whole object.
	 */
	private ReaderParameter param = new ReaderParameter();
	
	/**
	 * Loop flag polled by all three workers. Each Start sets it true before creating a thread and
	 * each Stop sets it false; volatile makes that write visible to the worker without taking the
	 * lock.
	 */
	private volatile boolean mWorking = true;
	/**
	 * Single worker slot for all modes, so read, box and scene mode exclude one another. While it
	 * is non-null every Start returns -1 and DisConnect returns -1. The read and scene workers
	 * clear it themselves on exit; the box worker leaves that to StopBoxInventory.
	 */
	private volatile Thread mThread = null;
	/**
	 * Output buffer of 256000 bytes reused by ReadRfidTag and Inventory on every call. The box
	 * algorithms declare their own 65535-byte local with the same name and use that instead.
	 */
	private byte []pOUcharIDList = new byte[64000 * 4]; 
	/// <summary>
	/// 连续未读到标签的次数
	/// </summary>
    private volatile int NoCardCount = 0;
	/// <summary>
	/// 连接类型
	/// </summary>	
    private int mType = 0;
	/// <summary>
	/// 线程锁
	/// </summary>
	private Lock lock = new ReentrantLock();
	/// <summary>
	/// 默认射频控制字
	/// </summary>
	private int RF_Ctrl = 5;
	/**
	 * 当前射频控制字
	 */
	private int Cur_Ctrl = 5;  
	/**
	 * 模块类型（0-4），由GetUHFInformation根据读写器类型设置
	 */
	public int ModuleType = 0;
	private int ReTryCount = 0;
	/**
	 * 是否允许在盘点中动态切换射频控制字
	 */
	private boolean PermitControl = false;
	/**
	 * Session code for the Select commands sent before and after a StartRead run. StartRead sets
	 * it from param.Session, or to 2 or 3 on ModuleType 2 when sessions alternate. It is a signed
	 * byte, so a param.Session of 0xfe stored here reads as -2, and the CurSession > 0 checks then
	 * skip those Selects.
	 */
	byte CurSession = 0;
	/**
	 * 当前盘点目标，0-A，1-B
	 */
	private byte Target = 0;
	/**
	 * Q值
	 */
	private byte QValue = 4;
	/**
	 * 读取  Session
	 */
   	private int Session = 1;
   	/**
   	 * 	枚举读取到的标签数量
   	 */
	private int CardCount = 0;
	/**
	 * 枚举速度
	 */
	private int ReadSpeed = 0;
	/**
	 *  Ex10固件版本（高字节在前）
	 */
	int Ex10Version = 0;
	/**
	 * 标签回调
	 */
	private TagCallback callback;
	
	/**
	 * 	立即起盒时回调函数
	 */
	private BoxInvenoryCallBack boxCallback;	
	/**
	 * 	设备名称，用于区分设备
	 */
	String ReaderName = "";
	
	/// <summary>
    /// 起盒模式，0-A算法，其他-B算法
    /// </summary>
    private int BoxType;
    /// <summary>
    /// 起盒盘点时的最大扫描时间
    /// </summary>
    private byte MaxScanTime;
    /// <summary>
    /// 立即起盒超时时间（毫秒）
    /// </summary>
    private int ntime;
    /**
     * 	起盒时启用天线定义
     */
    private int UseAntenna;
    /**
     * 	当前立即起盒算法阶段，0=第一轮盘点
     */
    private int step = 0;
    long stime = 0;
    /**
     * 停止起盒线程
     */
    private Thread stopthread;
	
	/**
	 * 在构造函数中增加模块类型
	 * @param mType 模块类型
	 * @param name  名称
	 */
	public UHFLib( int mType,String name) {
		
		// Default address until GetUHFInformation replaces it with the address the reader reports,
		// masked to 6 bits. The query itself sends this default as 0xFF & 0x3f = 0x3F.
		param.ComAddr = (byte) 0xFF;
		// IvtType selects the branch in ReadRfidTag: 0 plain inventory, 1 with a TID length, 2
		// mixed memory read, 3 and 4 the GJB variants. Any other value makes every round return
		// before reading an antenna.
		param.IvtType = 0;
		param.Memory = 2;
		param.Password = "00000000";
		param.TidPtr = 0;
		param.TidLen = 0;
		// On ModuleType 2, StartRead treats 0xfe and 0xfd specially and alternates between them on
		// each run. ReadRfidTag's retry logic acts only for sessions 2 through 254, which includes
		// this default.
		param.Session = 0xfe;
		param.QValue = 4;
		param.ScanTime = 0x32;
		// With Target 2, ReadRfidTag flips the working Target between 0 and 1 after reTryCount
		// empty reads. StartRead still starts at 0, because only the value 1 starts at 1.
		param.Target = 2;
		// Number of empty antenna reads tolerated before the retry step. With 0x10 the step fires
		// on the 17th consecutive empty read, because the test is NoCardCount > reTryCount.
		param.reTryCount = 0x10;
		param.Antenna = 1;
		param.Algo = 0;
		param.CustomProfile[0]=0x1;
		param.CustomProfile[1]=0x5;
		param.CustomProfile[2]=0xd; 
	
		param.SceneMode = 0x80;
		this.mType = mType; 
		// BaseReader receives the connection type given here, and Connect passes the same type
		// again.
		reader=new BaseReader(mType,name);
	    
	    // The antenna loops cover bits 0 to MaxAntennaNum-1. The value 4 holds until
	    // GetUHFInformation sets 4, 8 or 16 from the reader type.
	    param.MaxAntennaNum = 4;		//默认四天线
	    // Milliseconds the StartRead worker sleeps between rounds.
	    param.Interval = 5;	
	    // Copied into DevName of every tag parsed in scene mode, so callbacks can tell the reader
	    // instances apart.
	    ReaderName = name;
    }
	
    /// <summary>
    /// 立即起盒场景下，字符列表移差
    /// </summary>
    /// <param name="EpcList"></param>
    /// <param name="SubList"></param>
    /// <returns></returns>
    private List<String> CheckRfidSubList(List<String> EpcList,List<String> SubList)
    {
    	// Returns the entries of SubList that are absent from EpcList, keeping SubList's order and
    	// any repeats. For example, EpcList [A, B] and SubList [B, C, C] give [C, C]. Each lookup
    	// is a linear indexOf, so the cost grows with the product of the two sizes. An empty
    	// SubList gives an empty list.
    	List<String> list=new ArrayList<String>();
        int n=SubList.size();
        for (int i = 0; i < n; i++)
        {
            String s = SubList.get(i); ;
            if (EpcList.indexOf(s)==-1)
            {
            	list.add(s);
            }
        }
        return list;
    }

    
    /// <summary>
    /// 立即起盒算法A
    /// </summary>
    private void BoxInventoryA()
    {
        // Runs in the box worker until mWorking goes false or step reaches 3 or more
        // (StopBoxInventory sets 0xff). Step 0 sweeps the antennas, step 1 searches for EPCs
        // remembered from the previous run, and the EPCs seen are saved for the next run on exit.
        // An exception ends the run early through the catch below.
        try
        {
            long et;
            // Start of the step-1 time window. It is set again each time step 1 is entered, so
            // ntime is measured from that moment and not from the start of the run.
            long st = System.currentTimeMillis();
            List<ReadTag> epcList = new ArrayList<ReadTag>();
            List<String> subList = new ArrayList<String>();
            List<String> curList = new ArrayList<String>();
            ReadTag tagInfo = new ReadTag();
            // Local buffer that shadows the field with the same name, so inventory output here
            // never lands in the buffer ReadRfidTag uses.
            byte []pOUcharIDList = new byte[65535];
            int [] pOUcharMaskIDList = new int[1];
            int [] pFlags = new int[1];
            // Every run begins with the antenna sweep, whatever step a previous run ended in.
            this.step = 0;
            epcList.clear();
            int MissCount = 0;
            // CulList belongs to this instance; clearing it starts this run's set of
            // seen EPCs empty.
            this.CulList.clear();
            // Eight Selects on session 2 before the first sweep. The same call with the same
            // arguments follows each return to step 0 while Target is 0.
            ResetRfidTag((byte)2, this.UseAntenna, (byte)0, 8);
            // starbox makes callback code 1 fire only once per run; missOk makes the search-list
            // setup and codes 2 and 3 happen only once per run.
            boolean starbox = false;
            boolean missOk = false;
            while (this.mWorking && this.step < 3)
            {
                if (this.step == 0)
                {
                    //枚举
                    for (int i = 0; i < param.MaxAntennaNum; i++)
                    {
                    	// The stop signals are checked again between antennas, so a stop does not
                    	// wait for the rest of the sweep.
                    	if (!this.mWorking || this.step > 3)
                            break;                        
                        // Bit i of UseAntenna enables antenna i. With UseAntenna 0b0101 only i = 0
                        // and i = 2 are inventoried.
                        int cur_ant = 1 << i;
                        if ((UseAntenna & cur_ant) == cur_ant)
                        {
                            pOUcharMaskIDList[0]=0;
                            pFlags[0]=0;
                            epcList.clear();
                            // Inventory on session 2 with no TID words, the current Target and the
                            // antenna index with bit 7 set. Tags come back in epcList, which is
                            // cleared before each call so that only this antenna's result is
                            // counted.
                            this.reader.Inventory_G2(param.ComAddr,(byte) param.QValue, (byte) 2, (byte) param.TidPtr, (byte) 0, this.Target, (byte)(i | 0x80), (byte) param.ScanTime, param.MaskMem, param.MaskAddr, param.MaskLen, param.MaskData, pOUcharIDList, pOUcharMaskIDList, pFlags, epcList);
                            if (epcList.size() > 0)
                            {
                                //记录当前枚举到但未起盒成功的Tag EPC号码，搜索同组EPC列表
                            	int count=0;
                                for (int j = 0; j < epcList.size(); j++)
                                {                            	
                                	tagInfo = epcList.get(j);
                                	// indexOf keeps CulList free of duplicates, and count is the
                                	// number of EPCs that are new to this run from this antenna.
                                	int idx=this.CulList.indexOf(tagInfo.epcId);
                                    if (idx==-1)
                                    {
                                        this.CulList.add(tagInfo.epcId);
                                        count++;
                                    }
                                }
                                // Only new EPCs reset MissCount. An antenna that keeps returning
                                // known tags counts as neither a hit nor a miss.
                                if(count>0) MissCount = 0;
                            }
                            else {
								// Each empty antenna adds one miss, and reaching the threshold
								// ends the sweep early.
								++MissCount;
								if (MissCount >= UseAntennaCount)
									break;
							}
                        }
                    }
                    // Raises the static count to at least 4 after every sweep, so the miss
                    // threshold is never below 4. Example: with antennas 0 and 1 enabled the count
                    // starts at 2. If both are empty, the sweep breaks at 2 misses, the count
                    // becomes 4, the check below fails, and two more empty reads in the next sweep
                    // are needed.
                    if (this.UseAntennaCount < 4)
                        this.UseAntennaCount = 4;
                   
                    // A sweep that ends at the threshold marks the point where the field has gone
                    // quiet under the current Target.
                    if (MissCount >= UseAntennaCount)
                    {
                        // Alternates Target between 0 and 1, so the next sweep inventories tags in
                        // the other flag state.
                        this.Target = (byte) (1 - this.Target);
                        // Code 1 reports how many EPCs were collected at the first quiet point of
                        // the run.
                        if (this.boxCallback != null && !starbox)
                        {
                        	this.boxCallback.BoxCallback(1, this.CulList.size());
                            starbox = true;
                        }
                        // The search phase runs only when a previous run left EPCs. Otherwise step
                        // stays 0 and the sweeps continue with the flipped Target.
                        if (stdtaglist.size() > 0)
                        {
                            this.step = 1;
                            st = System.currentTimeMillis();
                        }
                        MissCount = 0;
                    }
                }
                else if (this.step == 1)
                {                	
                    if (stdtaglist.size() > 0)
                    {
                    	subList.clear();                       
                        //计算出是否有列表匹配了                      
                        subList = CheckRfidSubList(this.CulList, stdtaglist);
                        // subList holds remembered EPCs not yet seen in this run. The search runs
                        // only when 1 to 29 of them are missing, which keeps the list inside
                        // Cfg_EPClist's limit of 30. With none missing, or 30 or more, the run
                        // goes back to step 0.
                        if (subList.size() > 0 && subList.size() < 30)
                        {
                            //命中了期盼的Tag                            
                            if (!missOk)
                            {
                                //设置盒子状态                                
                                Cfg_EPClist(subList);
                                // Codes 2 and 3 fire once per run after the search list is
                                // configured, and code 3 carries the number of EPCs searched for.
                                if (this.boxCallback != null)
                                {
                                	this.boxCallback.BoxCallback(2, 0);
                                	this.boxCallback.BoxCallback(3, subList.size());
                                }
                                missOk = true;
                            }
                            //针对期望列表用指定命令获取          
                            List<ReadTag> rt = Find_EPC_by_list((byte)0, this.UseAntenna);
                            // For each tag returned by Find_EPC_by_list on the UseAntenna
                            // antennas, an EPC new to CulList is passed to tagCallback and
                            // recorded, so later sweeps do not count it as new.
                            for (int i = 0; i < rt.size(); i++)
                            {
                            	tagInfo = rt.get(i);
                            	int idx=this.CulList.indexOf(tagInfo.epcId);
                                if (idx==-1)
                                {
                                	if(this.callback!=null) this.callback.tagCallback(tagInfo);
                                    this.CulList.add(tagInfo.epcId);
                                }
                                // curList records EPCs returned by the search in this run, so code
                                // 4 fires once for each distinct EPC, even one that a sweep had
                                // already put into CulList.
                                idx=curList.indexOf(tagInfo.epcId);
                                if (idx==-1)
                                {
                                	if(this.boxCallback!=null) this.boxCallback.BoxCallback(4, 0);
                                	curList.add(tagInfo.epcId);
                                }
                            }
                        }
                        else
                        {
                            //没有需要侦听的Tag，回到第一轮盘点
                            this.step = 0;
                            // Tags are reset with eight Selects and a 100 ms pause only when
                            // Target is back at 0. The continue skips the timeout check, because
                            // step is already 0.
                            if (this.Target == (byte)0)
                            {
                                ResetRfidTag((byte)2, this.UseAntenna, (byte)0, 8);
                                SystemClock.sleep(100);
                            }
                            continue;
                        }
                    }
                    // Time spent in step 1, compared with ntime in milliseconds. With ntime 3000
                    // and step 1 entered at t=10000, the run gives up at t ≥ 13000 and goes back
                    // to step 0, resetting tags first when Target is 0.
                    et = System.currentTimeMillis() - st;
                    if (et >= this.ntime)
                    {
                        this.step = 0;
                        if (this.Target == (byte)0)
                        {
                            ResetRfidTag((byte)2, this.UseAntenna, (byte)0, 8);
                            SystemClock.sleep(100);
                        }
                    }
                }
            }
            //最后保存下一轮盘点时重点侦听的Tag列表         
            stdtaglist = new ArrayList<String>();
            SystemClock.sleep(1);        
            // A copy of this run's EPCs becomes stdtaglist, the list that the next run's step 1
            // searches for. A run stopped before any sweep found tags leaves an empty list, and
            // step 1 is then not entered next time.
            for (int i = 0; i < this.CulList.size(); i++)
            {
            	stdtaglist.add(this.CulList.get(i));
            }        
        }
        catch (Exception ex)
        {
            // An exception ends the run early; the error is logged and the EPCs seen so far become
            // the list for the next run.
            ex.toString();
            Log.e("UHFLib", "BoxInventoryA: " + ex.toString());
            stdtaglist = new ArrayList<String>(this.CulList);
        }
    }

    //立即起盒算法B
    private void BoxInventoryB()
    {
        // Same sweep and search as BoxInventoryA, with a third step. After the search times out,
        // or when there is nothing to search for, step 2 resets the tags once, sends
        // selective_check and keeps sweeping, flipping Target and resetting again each time the
        // field goes quiet. No branch moves step out of 2, so only StopBoxInventory or an
        // exception ends the run.
        try
        {
            // Backup_query is sent with 1 for this run. The loop sends 2 on each Target flip in
            // step 2, and the worker sends 0 after the run ends.
            this.reader.Backup_query(param.ComAddr, (byte)1);
            long st  = System.currentTimeMillis();
            List<ReadTag> epcList =  new ArrayList<ReadTag>();
            List<String> subList =  new ArrayList<String>();
            List<String> curList =  new ArrayList<String>();
            ReadTag tagInfo = new ReadTag();
            byte []pOUcharIDList = new byte[65535];
            int []pOUcharMaskIDList=new int[1];
            int []pFlags = new int[1];
            this.step = 0;
            epcList.clear();
            this.CulList.clear();
            st = System.currentTimeMillis();
            int MissCount = 0;
            ResetRfidTag((byte) 2, this.UseAntenna, (byte) 0, 8);
            boolean starbox = false;
            // secok records that a search had hits, so step 2 fires code 5 once. resetOk records
            // whether step 2 has already reset tags for the current Target.
            boolean missOk = false, secok = false;
            //第二阶段是否已完成标签复位
            boolean resetOk = false;
            while (this.mWorking && this.step < 3)
            {            	
                if (this.step == 0)
                {
                    //枚举
                    for (int i = 0; i < param.MaxAntennaNum; i++)
                    {
                        if (!this.mWorking || this.step > 3)
                            break;                    
                        int cur_ant = 1 << i;
                        if ((UseAntenna & cur_ant) == cur_ant)
                        {
                            pOUcharMaskIDList[0]=0;
                            pFlags[0]=0;
                            epcList.clear();
                            // The same inventory call and de-duplication as the step-0 sweep in
                            // BoxInventoryA.
                            this.reader.Inventory_G2(param.ComAddr,(byte) param.QValue, (byte) 2, (byte) param.TidPtr, (byte) 0, this.Target, (byte)(i | 0x80), (byte) param.ScanTime, param.MaskMem, param.MaskAddr, param.MaskLen, param.MaskData, pOUcharIDList, pOUcharMaskIDList, pFlags, epcList);
                            if (epcList.size() > 0)
                            {
                                //记录当前枚举到但未起盒成功的Tag EPC号码，搜索同组EPC列表                  
                                int count=0;
                                for (int j = 0; j < epcList.size(); j++)
                                {
                                	tagInfo = epcList.get(j);
                                	int idx=this.CulList.indexOf(tagInfo.epcId);
                                    if (idx==-1)
                                    {
                                        this.CulList.add(tagInfo.epcId);
                                        count++;
                                    }
                                }
                                if (count > 0) MissCount = 0;
                            }
                            else {
								++MissCount;
								if (MissCount >= UseAntennaCount)
									break;
							}
                        }
                    }
                    if (this.UseAntennaCount < 4)
                        this.UseAntennaCount = 4;
                    // Unlike algorithm A, the quiet point always advances: to step 1 when EPCs
                    // from a previous run exist, otherwise straight to step 2.
                    if (MissCount >= UseAntennaCount)
                    {
                        this.Target = (byte)(1 - this.Target);
                        if (this.boxCallback != null && !starbox)
                        {
                        	this.boxCallback.BoxCallback(1, this.CulList.size());
                            starbox = true;
                        }
                        MissCount = 0;
                        missOk = false;
                        //判断是否需要额外侦听列表
                        if (stdtaglist.size() > 0)
                        {
                            this.step = 1;
                            st = System.currentTimeMillis();
                        }
                        else this.step = 2;
                    }
                    // Cleared on every step-0 pass, so step 2 always begins with a tag reset and
                    // selective_check.
                    resetOk = false;
                }
                else if (this.step == 1)
                {
                	if (stdtaglist.size() > 0)
                    {
                        subList.clear();
                        
                        subList = CheckRfidSubList(this.CulList, stdtaglist);
                        // The same 1-to-29 window as algorithm A. Outside it the run moves on to
                        // step 2 instead of returning to step 0.
                        if (subList.size() > 0 && subList.size() < 30)
                        {
                            //命中了期盼的Tag                            
                            if (!missOk)
                            {
                                //设置盒子状态                                
                                Cfg_EPClist(subList);
                                if (this.boxCallback != null)
                                {
                                	this.boxCallback.BoxCallback(2, 0);
                                	this.boxCallback.BoxCallback(3, subList.size());
                                }
                                // Lets step 2 report code 5 once, after the search list was
                                // configured.
                                secok = true;
                                missOk = true;
                            }
                            //针对期望列表用指定命令获取 
                            List<ReadTag> rt = Find_EPC_by_list((byte)0, this.UseAntenna);
                            for (int i = 0; i < rt.size(); i++)
                            {
                            	tagInfo =rt.get(i);
                            	int idx=this.CulList.indexOf(tagInfo.epcId);
                                if (idx==-1)
                                {
                                	// Only EPCs found by the search reach tagCallback. EPCs first
                                	// seen in step 0 or step 2 sweeps are recorded in CulList
                                	// without a callback.
                                	if(this.callback!=null) this.callback.tagCallback(tagInfo);
                                    this.CulList.add(tagInfo.epcId);
                                }
                                idx=curList.indexOf(tagInfo.epcId);
                                if (idx==-1)
                                {
                                	if(this.boxCallback!=null) this.boxCallback.BoxCallback(4, 0);
                                	curList.add(tagInfo.epcId);
                                }
                            }
                        }
                        else this.step = 2;
                    }
                	// A timeout leads to step 2 instead of step 0.
                	long et = System.currentTimeMillis() - st;
                    if (et >= this.ntime)
                        this.step = 2;
                }
                else if (this.step == 2)
                {
                    if (!this.mWorking || this.step > 3)
                        break;
                    // Code 5 fires once, on the first step-2 pass after a search that had hits.
                    if (secok)
                    {
                        if (this.boxCallback != null)
                        	this.boxCallback.BoxCallback(5, 0);
                        secok = false;
                    }
                    // Reset sequence before sweeping: three Selects, a 5 ms pause, a stop check,
                    // then selective_check, whose last argument is 1 when Target is 1 and 5 when
                    // Target is 0.
                    if (!resetOk)
                    {
                        if (this.Target == 1)
                        {
                            ResetRfidTag((byte)2, this.UseAntenna, (byte)(0x04), 3);
                            SystemClock.sleep(5);
                            if (!this.mWorking || this.step > 3)
                                break;
                            this.reader.selective_check(param.ComAddr, this.UseAntenna, (byte)2, (byte)1);
                        }
                        else
                        {
                            ResetRfidTag((byte)2, this.UseAntenna, (byte)(0), 3);
                            SystemClock.sleep(5);
                            if (!this.mWorking || this.step > 3)
                                break;
                            this.reader.selective_check(param.ComAddr, this.UseAntenna, (byte)2, (byte)5);
                        }
                        resetOk = true;
                    }
                    // Sweep over the enabled antennas, as in step 0, with the current Target.
                    for (int i = 0; i < param.MaxAntennaNum; i++)
                    {
                        if (!this.mWorking || this.step > 3)
                            break;                        
                        int cur_ant = 1 << i;
                        if ((UseAntenna & cur_ant) == cur_ant)
                        {
                            pOUcharMaskIDList[0]=0;
                            pFlags[0]=0;
                            epcList.clear();
                            int cError= this.reader.Inventory_G2(param.ComAddr,(byte) param.QValue, (byte) 2, (byte) param.TidPtr, (byte) 0, this.Target, (byte)(i | 0x80), (byte) param.ScanTime, param.MaskMem, param.MaskAddr, param.MaskLen, param.MaskData, pOUcharIDList, pOUcharMaskIDList, pFlags, epcList);
                            // A status of 0x30 from the inventory ends this sweep at once, without
                            // counting a miss.
                            if (cError == 0x30) break;                            
                            if (epcList.size()!=0)
                            {
                                //记录当前枚举到的Tag EPC号码，搜索同组EPC列表  
                                int count=0;
                                for (int j = 0; j < epcList.size(); j++)
                                {
                                	tagInfo = epcList.get(j);                               
                                	int idx=this.CulList.indexOf(tagInfo.epcId);
                                    if (idx==-1)
                                    {
                                    	this.CulList.add(tagInfo.epcId);
                                        count++;
                                    }
                                }
                                if (count > 0) MissCount = 0;
                            }
                            else {
								// The threshold here is at least 4, because step 0 already raised
								// UseAntennaCount.
								++MissCount;
								if (MissCount >= UseAntennaCount)
								{
									//翻转Target
									this.Target = (byte)(1 - this.Target);
									this.reader.Backup_query(param.ComAddr, (byte)2);
									if (this.Target == 0) SystemClock.sleep(100);
									resetOk = false;
									MissCount = 0;
									break;
								}
							}
                        }
                    }
                   
                }
            }

            //最后保存下一轮盘点时重点侦听的Tag列表          
            stdtaglist = new ArrayList<String>();
            SystemClock.sleep(1);        
            // As in algorithm A, this run's EPCs become the search list for the next run.
            for (int i = 0; i < this.CulList.size(); i++)
            {
            	stdtaglist.add(this.CulList.get(i));
            }        
        }
        catch (Exception ex)
        {
            ex.toString();
            Log.e("UHFLib", "BoxInventoryB: " + ex.toString());
            // On an exception the EPCs seen so far still become the next run's list.
            stdtaglist = new ArrayList<String>(this.CulList);
        }
    }

    //读取一轮，依次执行启用的天线
    private void ReadRfidTag() {
        // Makes one pass over the antennas enabled in param.Antenna, running one inventory per
        // antenna with the command chosen by param.IvtType and then the empty-read retry logic.
        // The StartRead worker calls it repeatedly. It updates CardCount, ReadSpeed, NoCardCount,
        // Target and Cur_Ctrl, and the worker checks CardCount, ReadSpeed and Cur_Ctrl between
        // rounds.
        int []pFlags = new int[1];
        int []pOUcharMaskIDList = new int[1];
        // mWorking is checked before each antenna, so a stop cuts the round short.
        for (int i = 0; i < param.MaxAntennaNum && mWorking; i++) {
            int cur_ant = 1 << i;
            if ((param.Antenna & cur_ant) == cur_ant) {
                byte ant = (byte) i;
                // The antenna argument is the index with bit 7 set; antenna index 2 becomes 0x82.
                ant = (byte) (ant | (byte) (0x80));
                pFlags[0] = 0;
                pOUcharMaskIDList[0] = 0;
                // Sessions 0 and 1 zero the empty-read counter before every read. The retry test
                // below applies only to sessions 2 to 254.
                if (param.Session == 0 || param.Session == 1) NoCardCount = 0;

                if (param.IvtType == 0) {                	
                	long st = System.currentTimeMillis();               	
                    CardCount = 0;                  	
                    ReadSpeed = 0;                    
                    // Uses the Session field chosen by StartRead, which on ModuleType 2 alternates
                    // between 0xfd and 0xfe, instead of param.Session. Results land in the shared
                    // buffer, and the tag count lands in pOUcharMaskIDList[0].
                    this.reader.Inventory_G2(param.ComAddr,(byte) param.QValue, (byte) Session, (byte) param.TidPtr, (byte) 0, Target, ant, (byte) param.ScanTime, param.MaskMem, param.MaskAddr, param.MaskLen, param.MaskData, pOUcharIDList, pOUcharMaskIDList, pFlags, null);
                    long et = System.currentTimeMillis() - st;
                    CardCount = pOUcharMaskIDList[0];
                    // ReadSpeed is tags per second for this antenna: 30 tags in 200 ms give 30 *
                    // 1000 / 200 = 150. A read that takes under 1 ms leaves it at 0.
                    if (et > 0) ReadSpeed = (int) (CardCount * 1000 / et);

                } else if (param.IvtType == 1) {
                    // A zero TID length is replaced by 6 in param itself, so the default stays for
                    // later rounds and for any caller holding that object.
                    if (param.TidLen == 0) param.TidLen = 6;
                    this.reader.Inventory_G2(param.ComAddr,(byte) param.QValue, (byte) param.Session, (byte) param.TidPtr, (byte) param.TidLen, Target, ant, (byte) param.ScanTime, param.MaskMem, param.MaskAddr, param.MaskLen, param.MaskData, pOUcharIDList, pOUcharMaskIDList, pFlags, null);
                    CardCount = pOUcharMaskIDList[0];
                } else if (param.IvtType == 2) {
                    byte   []Session_TIDFlag = new byte[2];
                    // TidPtr is sent big-endian in two bytes; 0x0102 becomes {0x01, 0x02}.
                    Session_TIDFlag[0] = (byte) (param.TidPtr >> 8);
                    Session_TIDFlag[1] = (byte) (param.TidPtr & 0xff);
                    byte WordCount = (byte) param.TidLen;
                    // The password string is converted from hex. The default of eight hex digits
                    // gives four bytes.
                    byte []AccessPassword = this.reader.hexStringToBytes(param.Password);
                    this.reader.Inventory_Mix(param.ComAddr,(byte) param.QValue, (byte) param.Session, param.MaskMem, param.MaskAddr, param.MaskLen, param.MaskData, (byte) param.Memory, Session_TIDFlag, WordCount, AccessPassword, Target, ant, (byte) param.ScanTime, pOUcharIDList, pOUcharMaskIDList, pFlags);
                    CardCount = pOUcharMaskIDList[0];
                } else if (param.IvtType == 3) {
                    if (param.TidLen == 0) param.TidLen = 6;
                    this.reader.Inventory_GJB(param.ComAddr,(byte) param.Algo, ant, (byte) param.ScanTime, pOUcharIDList, pOUcharMaskIDList, pFlags, null);	
                } else if (param.IvtType == 4) {
                   	byte[] Session_TIDFlag = new byte[2];
                	byte[] pMaskAddr = new byte[2];	
                	byte[] pMaskData = new byte[256];           	
                    Session_TIDFlag[0] = (byte) (param.TidPtr >> 8);
                    Session_TIDFlag[1] = (byte) (param.TidPtr & 0xff);
                    byte WordCount = (byte) param.TidLen;
                    byte[] AccessPassword = this.reader.hexStringToBytes(param.Password);
                    // The mixed GJB call is given zero mask lengths and empty mask arrays. Its
                    // address and word count come from TidPtr and TidLen, as in the IvtType 2
                    // branch.
                    this.reader.Inventory_Mix_GJB(param.ComAddr,(byte) param.Algo, (byte) 0, pMaskAddr, (byte) 0, pMaskData, (byte) 0, (byte) param.Memory, Session_TIDFlag, WordCount, AccessPassword, ant, (byte) param.ScanTime, pOUcharIDList, pOUcharMaskIDList, pFlags);
                } else {
                    // An unknown IvtType ends the whole round without reading any antenna.
                    return;
                }
                // A 1 ms pause after a read that returned no tags.
                if (pOUcharMaskIDList[0] == 0) SystemClock.sleep(1);
                // Retry step. Each empty read adds to NoCardCount. For sessions 2 to 254 with
                // reTryCount above 0 and IvtType below 3, exceeding reTryCount flips Target (only
                // when param.Target is 2), restarts the count and, when PermitControl is set,
                // switches the profile by session. With reTryCount 16 and two empty antennas, the
                // 17th empty read comes in the ninth round.
                if (CardCount == 0) {
                    NoCardCount += 1;                    
                    int by = 0;
                    //连续若干轮枚举失败，执行重试机制                    
                    if (param.Session > 1 && param.Session < 255 && param.reTryCount > 0 && param.IvtType < 3) {
                        //启动重试机制                        
                        if (NoCardCount > param.reTryCount) {
                            //是否翻转Target                            
                            if (param.Target == 2) {
                                Target = (byte) (1 - Target);
                            }
                            NoCardCount = 0;
                            if (PermitControl) {
                                byte[] buf = new byte[1];
                                //按Session切换射频控制字                                
                                if (param.Session == 254) buf[0] = (byte) 0xc5;
                                else if (param.Session == 253) buf[0] = (byte) 0xc1;
                                by = this.reader.SetProfile(param.ComAddr, buf);
                                // Cur_Ctrl follows the new profile only when the reader accepts
                                // it.
                                if (by == 0) Cur_Ctrl = buf[0];
                            }
                        }
                    }
                } else if (pOUcharMaskIDList[0] > 20) {
                    NoCardCount = 0;
                    if (PermitControl && Cur_Ctrl == 13) {
                        if (param.Session > 1 && param.Session < 255 && param.IvtType < 3) {
                            byte[] buf = new byte[1];
                            buf[0] = (byte)0xc5;                           
                            int by = this.reader.SetProfile(param.ComAddr, buf);
                            if (by == 0) Cur_Ctrl = buf[0];
                        }
                    }
                }
            }
        }
    }

    /**
     * 按当前Session复位标签
     * @param fid  未使用
     */
    private void SelectBySession(byte fid)
    {
        // Sends four Selects with CurSession, 5 ms apart, on param.Antenna. The fid argument does
        // not change what is sent.
        byte [] pMaskAddr = new byte[2];		
        byte [] pMaskLen = new byte[2];	
        for (int i = 0; i < 4; i++)
        {
            this.reader.SelectCmd(param.ComAddr, param.Antenna,param.MaxAntennaNum, CurSession,(byte) 0, (byte)2, pMaskAddr,(byte)0, pMaskLen,(byte)0);
            SystemClock.sleep(5);
        }
        
    }

    /// <summary>
    /// 复位标签
    /// </summary>
    /// <param name="i_session">Session</param>
    /// <param name="i_antenna">未使用</param>
    /// <param name="i_flag">未使用</param>
    /// <param name="i_add">循环次数 </param>
    public void ResetRfidTag(byte i_session,int i_antenna, byte i_flag, int i_add)
    {
    	// Sends i_add Selects on session i_session with 5 ms gaps, so a count of 8 takes at least
    	// 40 ms. The antenna mask comes from param.Antenna, i_flag is not sent, and no lock is
    	// taken.
    	byte[] pMaskAddr = new byte[2];
        
        byte[] pMaskLen = new byte[2];
    	
        for (int i = 0; i < i_add; i++)
        {
            this.reader.SelectCmd(param.ComAddr, param.Antenna,param.MaxAntennaNum, i_session,(byte) 0, (byte)2, pMaskAddr,(byte)0, pMaskLen,(byte)0);
            SystemClock.sleep(5);
        }
    }

    /// <summary>
    /// 发送Select命令
    /// </summary>
    public int SelectCmd(int Antenna, int MaxAntennaNum, byte Session, byte SelAction, byte MaskMem, byte[] MaskAdr, byte MaskLen, byte[] MaskData, byte Truncate) {
        // Lock-guarded pass-through that returns the reader status unchanged.
        lock.lock();
        int Status = this.reader.SelectCmd(param.ComAddr, Antenna, MaxAntennaNum, Session, SelAction, MaskMem, MaskAdr, MaskLen, MaskData, Truncate);
        lock.unlock();
        return Status;
    }

    /// <summary>
    /// 连接读写器
    /// </summary>
    /// <param name="comOrIp">串口名或IP</param>
    /// <param name="mComBaut">COM连接时波特率/TCP连接时端口号</param>
    /// <returns></returns>
    public int Connect(String comOrIp, int mComBaut) {
        // Connects with the type given to the constructor. Every later step runs only when this
        // returns 0.
        int Status = reader.Connect(comOrIp, mComBaut,mType);
        if (Status == 0) {
            byte[] VersionInfo = new byte[2];
            byte[] ReaderType = new byte[1];
            byte[] dwTrType = new byte[1];
            byte[] TagType = new byte[1];
            byte[] dmaxfre = new byte[1];
            byte[] dminfre = new byte[1];
            int [] ScanTime = new int[1];
            byte[] EpcInfo = new byte[1];
            // The first query's result is discarded. StopSceneMode is sent between the two
            // queries, and the second query's status is returned unless the ModuleType 2 profile
            // step below replaces it.
            GetUHFInformation(VersionInfo, ReaderType, dwTrType, TagType, dmaxfre, dminfre, EpcInfo, ScanTime);
            this.reader.StopSceneMode(param.ComAddr);
            Status = GetUHFInformation(VersionInfo, ReaderType, dwTrType, TagType, dmaxfre, dminfre, EpcInfo, ScanTime);
            
            if (Status == 0 && ModuleType == 0x02) {
                byte[] FwVersion = new byte[2];
                byte[] extVersion = new byte[1];                
                this.Ex10Version = 0;
                if (this.reader.GetEx10Version(param.ComAddr, FwVersion, extVersion) == 0) {
                	// Firmware version as a big-endian 16-bit value: {0x02, 0x01} gives 513. If
                	// reading the version fails, it stays 0 and the path for versions below 512 is
                	// taken.
                	this.Ex10Version = ((FwVersion[0] & 0xff) << 8) + (FwVersion[1] & 0xff);
                }               
                // Below 512, SetProfile is called with a zero byte, and the byte it leaves in
                // Ctrl, masked to 0..255, becomes both RF_Ctrl and Cur_Ctrl. From 512 on,
                // SetExtProfile with option 0 fills them. Either call's status becomes Connect's
                // return value.
                if (this.Ex10Version < 512) {
                    byte[] Ctrl = new byte[1];
                    Ctrl[0] = 0;
                    Status = this.reader.SetProfile(param.ComAddr, Ctrl);
                    if (Status == 0) {
                    	this.RF_Ctrl = Ctrl[0] & 0xff;
                    	this.Cur_Ctrl = Ctrl[0] & 0xff;
                    }
                }
                else {                 	
                    int[] iProfileSS = new int[1];
                    Status = this.reader.SetExtProfile(param.ComAddr, (byte)0, iProfileSS);
                    if (Status == 0) {
                    	this.RF_Ctrl = iProfileSS[0];
                    	this.Cur_Ctrl = iProfileSS[0];
                    }
                }
            }
        }
        return Status;
    }


    /// <summary>
    /// 断开连接，读取线程运行时返回-1
    /// </summary>
    /// <returns></returns>
    public int DisConnect() {
        // Refuses while any worker exists, so read, box or scene mode has to be stopped first.
        int Status = 0;
        if (mThread != null) Status = -1;
        else Status = reader.DisConnect();
        return Status;
    }

    /// <summary>
    /// 设置GPIO输出
    /// </summary>
    /// <param name="mMemory"></param>
    /// <returns></returns>
    public int SetGPIO(byte mMemory) {
        // Lock-guarded write of the GPIO byte; returns the reader status.
        lock.lock();
        int Status = 0;
        Status = reader.SetGPIO(param.ComAddr, mMemory);
        lock.unlock();
        return Status;
    }

    /// <summary>
    /// 获取GPIO值
    /// </summary>
    /// <param name="mMemory"></param>
    /// <returns></returns>
    public int GetGPIOStatus(byte[] mMemory) {
        // Lock-guarded read; the caller's array receives the GPIO state.
        lock.lock();
        int Status = reader.GetGPIOStatus(param.ComAddr, mMemory);
        lock.unlock();
        return Status;
    }

    /// <summary>
    /// 获取读写器信息，并据此设置天线数量和模块类型
    /// </summary>
    /// <param name="FirewareVersion"></param>
    /// <param name="ReaderType"></param>
    /// <param name="dwTrType"></param>
    /// <param name="TagType"></param>
    /// <param name="dmaxfre"></param>
    /// <param name="dminfre"></param>
    /// <param name="EpcInfo"></param>
    /// <param name="ScanTime"></param>
    /// <returns></returns>
    public int GetUHFInformation(byte[] FirewareVersion, byte[] ReaderType, byte[] dwTrType, byte[] TagType, byte[] dmaxfre, byte[] dminfre, byte[] EpcInfo, int[] ScanTime) {
        byte[] dmaxfreByte = new byte[1];
        byte[] Region = new byte[1];
        byte[] UMaxAntNo = new byte[1];
        byte[] byAddress = new byte[1];
        // The query goes to ComAddr masked to 6 bits, so the default 0xFF is sent as 0x3F.
        byAddress[0] = (byte) (param.ComAddr & 0x3f);
        byte[] iWGPowerOn = new byte[1];
        byte[] BaudRate = new byte[1];
        byte[] dwDMaxFre = new byte[1];
        lock.lock();
        // ModuleType is cleared before the query, so a failed query leaves 0 and Connect skips the
        // profile setup.
        ModuleType = 0;
        int Status = reader.GetReaderInformation(byAddress, FirewareVersion, ReaderType, dmaxfreByte, TagType, dmaxfre, dminfre, dwTrType, Region, iWGPowerOn, EpcInfo, BaudRate, UMaxAntNo, dwDMaxFre);
        lock.unlock();
        if (Status == 0) {
        	// ScanTime combines the bytes returned in BaudRate (high) and iWGPowerOn (low); 0x01
        	// and 0x2C give 300.
        	ScanTime[0] = ((BaudRate[0] & 0xFF) << 8) + (iWGPowerOn[0] & 0xFF);
            // The address the reader reported is written back, so later commands use it.
            param.ComAddr = (byte) (byAddress[0] & 0x3f);
            byte UReaderType = ReaderType[0];
            // For reader types 0x8e and 0x8f, the antenna-count lookup uses the byte returned in
            // dwDMaxFre instead of ReaderType.
            if ((ReaderType[0] & 0xff) == 0x8e || (ReaderType[0] & 0xff) == 0x8f) {
                UReaderType = dwDMaxFre[0];
            }
            int gmN;
            // Maps the type code to an antenna count: the listed codes give 4, 8 or 16, and any
            // other code gives 4. The result replaces param.MaxAntennaNum and bounds every antenna
            // loop in this class.
            switch (UReaderType & 0xff) {
                case 0x0b:
                case 0x0c:
                case 0x11:
                case 0x12:
                case 0x1a:
                case 0x20:
                case 0x33:
                case 0x35:
                case 0x40:
                case 0x53:
                case 0x55:
                case 0x62:
                case 0x73:
                case 0x75:
                case 0x78:
                case 0x8a:
                case 0x8b:
                case 0x8d:
                case 0x92:
                case 0xb0:
                case 0xb1:
                case 0xb2:
                case 0xb8:
                    gmN = 4;
                    break;
                case 0x26:
                case 0x41:
                case 0x56:
                case 0x68:
                case 0x76:
                case 0x93:
                case 0x96:
                    gmN = 8;
                    break;
                case 0x27:
                case 0x42:
                case 0x57:
                case 0x65:
                case 0x77:
                case 0x94:
                case 0x97:
                    gmN = 16;
                    break;
                default:
                    gmN = 4;
                    break;
            }
            param.MaxAntennaNum = gmN;
            // ModuleType is chosen from the raw ReaderType byte, not the substitute used for the
            // antenna count. Codes in this list give 2, the next two lists give 3 and 4, 0x0f to
            // 0x11 give 0 and every other code gives 1. ModuleType 2 enables the profile handling
            // in Connect, StartRead and SetProfile.
            if ((ReaderType[0]  & 0xff) == 0x70
                    || (ReaderType[0] & 0xff) == 0x71
                    || (ReaderType[0] & 0xff) == 0x31
                    || (ReaderType[0] & 0xff) == 0x72
                    || (ReaderType[0] & 0xff) == 0x73
                    || (ReaderType[0] & 0xff) == 0x53
                    || (ReaderType[0] & 0xff) == 0x33
                    || (ReaderType[0] & 0xff) == 0x76
                    || (ReaderType[0] & 0xff) == 0x56
                    || (ReaderType[0] & 0xff) == 0x38
                    || (ReaderType[0] & 0xff) == 0x77
                    || (ReaderType[0] & 0xff) == 0x57
                    || (ReaderType[0] & 0xff) == 0x39
                    || (ReaderType[0] & 0xff) == 0x75
                    || (ReaderType[0] & 0xff) == 0x55
                    || (ReaderType[0] & 0xff) == 0x35
                    || (ReaderType[0] & 0xff) == 0x40
                    || (ReaderType[0] & 0xff) == 0x41
                    || (ReaderType[0] & 0xff) == 0x42
                    || (ReaderType[0] & 0xff) == 0x3a
                    || (ReaderType[0] & 0xff) == 0x5a
                    || (ReaderType[0] & 0xff) == 0x7a
                    || (ReaderType[0]  & 0xff) == 0x6A
                    || (ReaderType[0] & 0xff) == 0x6B
                    || (ReaderType[0] & 0xff) == 0x6C
                    || (ReaderType[0] & 0xff) == 0x6D
                    || (ReaderType[0]  & 0xff) == 0x6E
                    || (ReaderType[0] & 0xff) == 0x6F
                    || (ReaderType[0] & 0xff) == 0x6D
                    || (ReaderType[0] & 0xff) == 0x6E
                    || (ReaderType[0] & 0xff) == 0x6F
                    || (ReaderType[0] & 0xff) == 0x2D
                    || (ReaderType[0] & 0xff) == 0x2E
                    || (ReaderType[0] & 0xff) == 0x2F
                    || (ReaderType[0] & 0xff) == 0x2A
                    || (ReaderType[0] & 0xff) == 0x2B
                    || (ReaderType[0] & 0xff) == 0x2C
                    || (ReaderType[0] & 0xff) == 0x46
                    || (ReaderType[0] & 0xff) == 0x47
                    || (ReaderType[0] & 0xff) == 0x48
                    || (ReaderType[0] & 0xff) == 0x49
                    || (ReaderType[0] & 0xff) == 0x4A
                    || (ReaderType[0] & 0xff) == 0x4B
                    || (ReaderType[0] & 0xff) == 0x4C
                    || (ReaderType[0] & 0xff) == 0x4D
                    || (ReaderType[0] & 0xff) == 0x4E
                    || (ReaderType[0] & 0xff) == 0x78
                    || (ReaderType[0] & 0xff) == 0x96
                    || (ReaderType[0] & 0xff) == 0x97
                    || (ReaderType[0] & 0xff) == 0xC0
                    || (ReaderType[0] & 0xff) == 0xC1
                    || (ReaderType[0] & 0xff) == 0xC2
                    || (ReaderType[0] & 0xff) == 0xB0
                    || (ReaderType[0] & 0xff) == 0xB1
                    || (ReaderType[0] & 0xff) == 0xB2
                    || (ReaderType[0] & 0xff) == 0xB8
                    || (ReaderType[0] & 0xff) == 0x4F) {
                ModuleType = 2;
            } else if ((ReaderType[0] & 0xff) == 0x61
                    || (ReaderType[0] & 0xff) == 0x62
                    || (ReaderType[0] & 0xff) == 0x64
                    || (ReaderType[0] & 0xff) == 0x65
                    || (ReaderType[0] & 0xff) == 0x66
                    || (ReaderType[0] & 0xff) == 0x67
                    || (ReaderType[0] & 0xff) == 0x68) {
                ModuleType = 3;
            } else if ((ReaderType[0] & 0xff) == 0x91
                    || (ReaderType[0] & 0xff) == 0x92
                    || (ReaderType[0] & 0xff) == 0x93
                    || (ReaderType[0] & 0xff) == 0x94) {
                ModuleType = 4;
            }            
            else {
            	if((ReaderType[0] & 0xff)==0x0f || (ReaderType[0] & 0xff)==0x10 || (ReaderType[0] & 0xff)==0x11) ModuleType = 0;
            	else ModuleType = 1;
            }

        }
        return Status;
    }


    /**
     * Lock-guarded; returns the per-antenna power bytes exactly as BaseReader gives them.
     */
    public byte[] GetRfPowerByAnt() {
        lock.lock();
        byte[] powerbyte = reader.GetRfPowerByAnt(param.ComAddr);
        lock.unlock();
        return powerbyte;
    }


    /**
     * Lock-guarded write of per-antenna power; returns the reader status.
     */
    public int SetRfPowerByAnt(byte[] PowerAnt) {
        lock.lock();
        int Status = reader.SetRfPowerByAnt(param.ComAddr, PowerAnt);
        lock.unlock();
        return Status;
    }


    /// <summary>
    /// 获取写功率
    /// </summary>
    /// <param name="pIwriteRFpower"></param>
    /// <returns></returns>
    public int GetWritePower(byte [] pIwriteRFpower) {        
        // Lock-guarded; the caller's array receives the write power.
        lock.lock();        
        int Status = this.reader.GetWritePower(param.ComAddr,pIwriteRFpower);
        lock.unlock();
        return Status;
    }

    /// <summary>
    /// 设置写入功率
    /// </summary>
    /// <param name="WritePower"></param>
    /// <returns></returns>
    public int SetWritePower(byte  WritePower) {
        // Lock-guarded; returns the reader status.
        lock.lock();
        int Status = reader.SetWritePower(param.ComAddr, WritePower);
        lock.unlock();
        return Status;
    }

    /// <summary>
    /// 设置天线
    /// </summary>
    /// <param name="AntLen"></param>
    /// <param name="AntData"></param>
    /// <returns></returns>
    public int SetAntenna(byte AntLen, int AntData) {
        lock.lock();        
        int Status = -1;
        // Readers with more than 4 antennas take the mask as two bytes; 0x0105 is sent as 0x01,
        // 0x05.
        if (param.MaxAntennaNum > 4) {
            Status = this.reader.SetAntennaMultiplexing(param.ComAddr, AntLen, (byte) (AntData >> 8), (byte) (AntData & 0xff));
             if (Status == 0) {
                // param.Antenna changes only when the reader accepts the new mask.
                param.Antenna = AntData;                
            }
        } else {            
        	// With up to 4 antennas, a length of 1 sets bit 7 in the mask, and that value is
        	// stored: AntData 0x03 becomes 0x83 in param.Antenna. The antenna loops test only bits
        	// below MaxAntennaNum, so the extra bit is never taken as an antenna.
        	if (AntLen == 1) AntData |= 0x80;       
        	Status = this.reader.SetAntennaMultiplexing(param.ComAddr, (byte) AntData);
            if (Status == 0) {
                param.Antenna = AntData;
            }
        }
        lock.unlock();
        return Status;
    }

    /**
     * Reads the reader information and drops every output except CheckAnt. CheckAnt is the
     * thirteenth argument, the slot where GetUHFInformation passes UMaxAntNo. Unlike
     * GetUHFInformation, this leaves ComAddr, MaxAntennaNum and ModuleType untouched.
     */
    public int GetCheckAnt(byte[] CheckAnt) {    	
        byte[] VersionInfo = new byte[2];
        byte[] ReaderType = new byte[1];
        byte[] dwTrType = new byte[1];
        byte[] TagType = new byte[1];
        byte[] dmaxfre = new byte[1];
        byte[] dminfre = new byte[1];
        byte[] powerdbm = new byte[1];
        byte[] ScanTime = new byte[1];
        byte[] Ant = new byte[1];
        byte[] byAddress = {param.ComAddr};
        byte[] BeepEn = new byte[1];
        byte[] OutputRep = new byte[1];
        byte[] CurrentAnt = new byte[1];
        lock.lock();
        int Status = this.reader.GetReaderInformation(byAddress, VersionInfo, ReaderType, ScanTime, dwTrType, TagType, dmaxfre, dminfre, Ant, BeepEn, powerdbm, OutputRep, CheckAnt, CurrentAnt);    	
        lock.unlock();  
        return Status;
    }

    /// <summary>
    /// 设置检测天线
    /// </summary>
    /// <param name="AntData"></param>
    /// <returns></returns>
    public int SetCheckAnt(byte AntData) {
        // Lock-guarded; returns the reader status.
        lock.lock();
        int Status = this.reader.SetCheckAnt(param.ComAddr, AntData);
        lock.unlock();
        return Status;
    }

    /// <summary>
    /// 获取设备ID，失败返回空字符串
    /// </summary>
    /// <returns></returns>
    public String GetDeviceID() {
        // On success the four device bytes become 8 hex characters.
        String DeviceID = "";
        byte[] allbank = new byte[4];
        lock.lock();
        int Status = reader.GetDeviceID(param.ComAddr, allbank);

        lock.unlock();
        if (Status == 0) {
            DeviceID = reader.bytesToHexString(allbank, 0, 4);
        }
        return DeviceID;
    }

    /**
     * Called without the lock, unlike most single commands here.
     */
    public int GetEx10Version(byte[] FwVersion, byte[] extVersion) {
        return this.reader.GetEx10Version(param.ComAddr, FwVersion, extVersion);
    }

    /**
     * Lock-guarded pass-through.
     */
    public int ConfigDRM(byte[] DRM) {
        lock.lock();
        int Status = this.reader.ConfigDRM(param.ComAddr, DRM);
        lock.unlock();
        return Status;
    }

    /**
     * Lock-guarded; ReturnLoss receives the measurement for the given frequency bytes and antenna.
     */
    public int MeasureReturnLoss(byte[] TestFreq, byte Ant, byte[] ReturnLoss) {
        lock.lock();
        int Status = this.reader.MeasureReturnLoss(param.ComAddr, TestFreq, Ant, ReturnLoss);
        lock.unlock();
        return Status;
    }

    /**
     * One inventory with the given session, Q, TID and Target on one antenna, using the shared
     * field buffer and param's mask settings. The count outputs are dropped, so results arrive
     * only through epcList and the returned status.
     */
    public int Inventory(byte Session, byte QValue, byte TidPtr, byte TidLen, byte antenna, byte Target, byte ScanTime, List<ReadTag> epcList) {
        int[] _episode = new int[1];
        int[] _CardModel = new int[1];
        int Status =reader.Inventory_G2(param.ComAddr,QValue, Session, TidPtr, TidLen, Target, antenna, ScanTime, param.MaskMem, param.MaskAddr, param.MaskLen, param.MaskData, pOUcharIDList, _episode, _CardModel, epcList);        
        return Status;
    }

    /// <summary>
    /// GJB标准盘点标签
    /// </summary>
    /// <param name="Algo"></param>
    /// <param name="Antenna"></param>
    /// <param name="ScanTime"></param>
    /// <param name="epcList"></param>
    /// <returns></returns>
    public int Inventory_GJB(byte Algo, byte Antenna, byte ScanTime, List<ReadTag> epcList) {
        // Uses its own 25600-byte buffer; results arrive through epcList.
        byte[] _toMemoryModel = new byte[25600];
        int[] _episode = new int[1];
        int[] _CardModel = new int[1];
        int Status =reader.Inventory_GJB(param.ComAddr,Algo, Antenna, ScanTime, _toMemoryModel, _episode, _CardModel, epcList);
        return Status;
    }

    /// <summary>
    /// GJB标准混合盘点
    /// </summary>
    /// <param name="Algo"></param>
    /// <param name="Memory"></param>
    /// <param name="WordPtr"></param>
    /// <param name="WordCount"></param>
    /// <param name="Password"></param>
    /// <param name="Antenna"></param>
    /// <param name="ScanTime"></param>
    /// <param name="DataBuf"></param>
    /// <param name="pOutCardNum"></param>
    /// <param name="pOutDataLen"></param>
    /// <returns></returns>
    public int Inventory_Mix_GJB(byte Algo, byte Memory, byte[] WordPtr, byte WordCount, byte[] Password, byte Antenna, byte ScanTime, byte[] DataBuf, int[] pOutCardNum, int[] pOutDataLen) {
        byte[] pMaskAddr = new byte[2];
        byte[] pMaskData = new byte[256];
        // Sends zero mask lengths and empty mask arrays. Results arrive in DataBuf, with counts in
        // pOutCardNum and pOutDataLen.
        int Status = reader.Inventory_Mix_GJB(param.ComAddr, Algo, (byte) 0, pMaskAddr, (byte) 0, pMaskData, (byte) 0, Memory, WordPtr, WordCount, Password, Antenna, ScanTime, DataBuf, pOutCardNum, pOutDataLen);

        return Status;
    }

    /// <summary>
    /// 擦除GJB标准标签数据
    /// </summary>
    /// <param name="id"></param>
    /// <param name="Mem"></param>
    /// <param name="SAddr"></param>
    /// <param name="WordCnt"></param>
    /// <param name="Pwd">8位16进制密码</param>
    /// <returns></returns>
    public int EraseData_GJB(String id, byte Mem, int SAddr, int WordCnt, String Pwd) {
        int Status=0;
        int Len = 0;
        byte[] PRead = new byte[1];
        byte[] pPwd = null;
        // A password that is null or not exactly 8 hex characters returns 0xff without contacting
        // the reader.
        if (Pwd == null || Pwd.length() != 8) Status = 0xff;
        else pPwd = this.reader.hexStringToBytes(Pwd);
        if (Status == 0) {
            byte[] pdata = null;
            if (id != null && id.length()>0) { 
                pdata = this.reader.hexStringToBytes(id);                
                // The id length in hex characters divided by 4 gives words, so 24 characters give
                // 6. A null or empty id sends 0 with no data.
                Len = id.length() / 4;
            }
            else Len = 0;
            // Start address and word count are sent big-endian in two bytes, so 0x0102 becomes
            // {0x01, 0x02}; bits above 0xFFFF are dropped.
            byte[] u8_loop = {(byte) (SAddr >> 8), (byte) (SAddr & 0xFF)};
            byte[] WordCntArr = {(byte) (WordCnt >> 8), (byte) (WordCnt & 0xFF)};
            Status = reader.EraseData_GJB(param.ComAddr,(byte) Len, pdata, Mem, u8_loop, WordCntArr, pPwd, PRead);
        }
        return Status;
    }

    /// <summary>
    /// 写入GJB标准标签数据
    /// </summary>
    /// <param name="id"></param>
    /// <param name="Mem"></param>
    /// <param name="SAddr"></param>
    /// <param name="Pwd">8位16进制密码</param>
    /// <param name="Data"></param>
    /// <returns></returns>
    public int WriteData_GJB(String id, byte Mem, int SAddr, String Pwd, String Data) {
        int Len = 0;
        int Status = 0;
        byte[] pPwd = null;
        byte[] PWriteLength = new byte[1];
        // Same password rule as EraseData_GJB.
        if (Pwd == null || Pwd.length() != 8) Status = 0xff;
        else pPwd = this.reader.hexStringToBytes(Pwd);
        if (Status == 0) {
            byte[] pdata = null;
            if (id != null && id.length() > 0) {
                pdata = this.reader.hexStringToBytes(id);                
                Len = id.length() / 4;
            }
            else Len = 0;
            // Data must be non-null, non-empty and a whole number of 4-hex-digit words, or the
            // call returns 0xff. These checks run only after the password passes.
            if (Data == null) {
                Status = 0xff;
                return Status;
            }
            if (Data.length() == 0) {
                Status = 0xff;
                return Status;
            }
            if (Data.length() % 4 != 0) {
                Status = 0xff;
                return Status;
            }
            int Dlen = Data.length();
            // Word count from the data length; "12345678" gives 2 words.
            byte Wordcnt = (byte) (Dlen / 4);
            byte[] dataByte = this.reader.hexStringToBytes(Data);
            byte[] u8_loop = {(byte) (SAddr >> 8), (byte) (SAddr & 0xFF)};           
            Status = this.reader.WriteData_GJB(param.ComAddr,Wordcnt, (byte) Len, pdata, Mem, u8_loop, dataByte, pPwd, PWriteLength);
        }
        return Status;
    }

    /// <summary>
    /// 读取GJB标准标签数据
    /// </summary>
    /// <param name="id"></param>
    /// <param name="Mem"></param>
    /// <param name="SAddr"></param>
    /// <param name="WordCnt"></param>
    /// <param name="Pwd">8位16进制密码</param>
    /// <returns></returns>
    public String ReadData_GJB(String id, byte Mem, int SAddr, byte WordCnt, String Pwd) {
        String strdata = "";
        int Len = 0;
        // Errors come back as the status in two-character hex via %2X, so 0xff gives "FF" and 5
        // gives " 5". Success gives 4 characters per word, so callers tell the two apart by
        // length.
        if (Pwd == null || Pwd.length() != 8) return String.format("%2X", 0xff);
        byte[] pPwd = this.reader.hexStringToBytes(Pwd);
        byte[] pdata = null;
        if (id != null && id.length()>0) {
            pdata = this.reader.hexStringToBytes(id);            
            Len = id.length() / 4;
        }
        // WordCnt is a signed byte; above 127 it is negative, and this allocation throws.
        byte[] pRLen = new byte[WordCnt * 2];
        byte[] PRead = new byte[1];        
        byte[] u8_loop = {(byte) (SAddr >> 8), (byte) (SAddr & 0xFF)};
        int Status = this.reader.ReadData_GJB(param.ComAddr,(byte) Len, pdata, Mem, u8_loop, WordCnt, pPwd, pRLen, PRead);
        if (Status == 0) strdata = reader.bytesToHexString(pRLen, 0, 2 * WordCnt);
        else strdata = String.format("%2X", Status);
        return strdata;
    }

    /// <summary>
    /// 锁定GJB标准标签
    /// </summary>
    /// <param name="id"></param>
    /// <param name="Mem"></param>
    /// <param name="MemLock"></param>
    /// <param name="MemLock2"></param>
    /// <param name="Pwd">8位16进制密码</param>
    /// <returns></returns>
    public int Lock_GJB(String id, byte Mem, byte MemLock, byte MemLock2, String Pwd) {
        int Status = 0;
        int Len = 0;
        byte[] Plife = new byte[1];
        byte[] pPwd = null;
        // Same password rule as the other GJB calls. A null or empty id sends length 0 and no
        // mask.
        if (Pwd == null || Pwd.length() != 8) Status = 0xff;
        else pPwd = this.reader.hexStringToBytes(Pwd);
        if (Status == 0) {
            byte[] pdata = null;
            if (id != null && id.length()>0) {
                pdata = reader.hexStringToBytes(id);               
                Len = id.length() / 4;
            }
            Status = this.reader.Lock_GJB(param.ComAddr,(byte) Len, pdata, Mem, MemLock, MemLock2, pPwd, Plife);
        }
        return Status;
    }

    /// <summary>
    /// 销毁GJB标准标签
    /// </summary>
    /// <param name="id"></param>
    /// <param name="Pwd">8位16进制密码</param>
    /// <returns></returns>
    public int Kill_GJB(String id, String Pwd) {
        int Status = 0;
        int Len = 0;
        byte[] pPwd = null;
        // Same password and id handling as Lock_GJB.
        if (Pwd == null || Pwd.length() != 8) Status = 0xff;
        else pPwd = this.reader.hexStringToBytes(Pwd);        
        if (Status == 0) {
            byte[] pdata = null;
            if (id != null && id.length()>0) {
                pdata = this.reader.hexStringToBytes(id);                 
                Len = id.length() / 4;
            }
            byte[] Plife = new byte[1];            
            Status = this.reader.Kill_GJB(param.ComAddr,(byte) Len, pdata, pPwd, Plife);
        }
        return Status;
    }

    /// <summary>
    /// 设置标签LED指示灯
    /// </summary>
    /// <param name="id"></param>
    /// <param name="Mode"></param>
    /// <param name="upc"></param>
    /// <returns></returns>
    public int LedOn_kx2005x(String id, byte Mode, byte[] upc) {
        byte MemoryBank = 0;
        byte[] StartAddr = new byte[2];
        byte[] Mask = null;
        byte[] user = new byte[256];
        // The word count of id goes into the MemoryBank argument together with its bytes. A null
        // or empty id sends 0 and no mask.
        if (id != null && id.length()>0) {
            int len = id.length() / 4;
            Mask = this.reader.hexStringToBytes(id);
            MemoryBank = (byte) len;
        }
        return reader.LedOn_kx2005x(param.ComAddr, MemoryBank, Mask,Mode, upc, (byte) 0, StartAddr, (byte) 0, user, (byte) 0);
    }

    /// <summary>
    /// 设置指定TID标签LED指示灯
    /// </summary>
    /// <param name="id">TID</param>
    /// <param name="Mode"></param>
    /// <param name="upc"></param>
    /// <returns></returns>
    public int LedOn_kx2005x_with_Tid(String id, byte Mode, byte[] upc) {
        byte[] StartAdress = {0, 0};
        // Mask length in bits, 4 per hex character, so 24 characters give 96. The byte wraps from
        // 64 characters onward (256 becomes 0), and a null id throws here.
        byte MaskLength = (byte) (id.length() * 4);
        byte[] Data = new byte[256];
        // An empty id sends a 256-byte zero array with length 0.
        byte[] Mask = id.length() > 0 ? this.reader.hexStringToBytes(id) : Data;
        return reader.LedOn_kx2005x(param.ComAddr, (byte) 0xff, null, Mode, upc, (byte) 2, StartAdress, MaskLength, Mask, (byte) 1);
    }

    /// <summary>
    /// 在新线程中发送停止盘点命令并等待其完成
    /// </summary>
    public void SendLimitLine() {
        // StopInventory runs on its own thread, but the caller waits in join, so this returns only
        // after the command completes. An interrupt is only printed.
        Thread stopInventoryThread = new Thread(new Runnable() {
            @Override
            public void run() {
                reader.StopInventory(param.ComAddr);
            }
        });
        stopInventoryThread.start();
        try {
            stopInventoryThread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /// <summary>
    ///  按EPC读数据
    /// </summary>
    /// <param name="id">EPC</param>
    /// <param name="memory">选取的memory区</param>
    /// <param name="address">选取数据的起始地址</param>
    /// <param name="len">选取数据的字长度</param>
    /// <param name="Password">标签访问密码</param>
    public String ReadDataByEPC(String id, byte memory, byte address, byte len, byte[] Password) {
        // Returns "FF" when id is not a multiple of 4 hex characters, "" when the reader fails,
        // and otherwise 4 hex characters per word, so len 2 gives 8.
        if (id.length() % 4 != 0) return "FF";
        byte MaskLen = (byte) (id.length() / 4);
        byte[] Mask = this.reader.hexStringToBytes(id);
        byte[] u8_loop = new byte[2];       
        byte[] outInfo1 = new byte[12];   			
        // len is a signed byte; above 127 this allocation throws.
        byte[] outInfo2 = new byte[2 * len];    
        byte[] outInfo = new byte[1];
        lock.lock();
        int Status1 = reader.ReadData_G2(param.ComAddr, MaskLen, Mask, memory, address, len, Password, (byte) 0, u8_loop,(byte) 0, outInfo1,(byte) 0, outInfo2, outInfo);        
        lock.unlock();
        
        if (Status1 == 0) return reader.bytesToHexString(outInfo2, 0, 2 * len);
        return "";
    }

    public String ReadDataByTID(String id, byte memory, byte address, byte len, byte[] Password) {
        // Same "FF" and "" results as ReadDataByEPC.
        if (id.length() % 4 != 0) return "FF";
        byte[] outInfo1 = new byte[12];    			
        byte[] Mask = this.reader.hexStringToBytes(id);
        byte[] Session = {0, 0};
        // Match length in bits, so a 24-character TID gives 96.
        byte tidLen = (byte) (id.length() * 4);
        // The mask bytes are copied into a zero-padded array of id.length() bytes, twice as many
        // bytes as the hex string decodes to.
        byte[] maskByte = new byte[id.length()];
        System.arraycopy(Mask, 0, maskByte, 0, Mask.length);
        byte[] outInfo = new byte[2 * len];
        byte[] u8_loop = new byte[1]; 
        lock.lock();
        int Status1 = reader.ReadData_G2(param.ComAddr,(byte)0xff,outInfo1, memory,address,len,Password,(byte) 2,Session,tidLen,maskByte,(byte) 1,outInfo,u8_loop);
        lock.unlock();
        if (Status1 == 0) return reader.bytesToHexString(outInfo, 0, 2 * len);
        return "";
    }

    /**
     * 按EPC写数据
     * @param id EPC
     * @param memory 选取的memory区
     * @param address 选取数据的起始地址
     * @param pwd 标签访问密码
     * @param data 要写入的数据（16进制）
     * @return 0-成功;
     */
    public int WriteDataByEPC(String id, byte memory, byte address, byte[] pwd, String data) {
        // Both strings must be whole 4-hex-digit words, or the call returns 0xff without
        // contacting the reader.
        if (id.length() % 4 != 0) return 0xff;
        if (data.length() % 4 != 0) return 0xff;
        byte MaskLen = (byte) (id.length() / 4);
        // Words written, from the data length; "ABCD1234" gives 2.
        byte WordCount = (byte) (data.length() / 4);
        byte[] maskByte = this.reader.hexStringToBytes(id);
        byte[] dataByte = this.reader.hexStringToBytes(data);
        byte[] u8_loop = new byte[2];
        byte[] pdata = new byte[12];
        byte[] PdataLarge = new byte[1];
        lock.lock();
       	int Status = reader.WriteData_G2(param.ComAddr, WordCount, MaskLen, maskByte, memory, address, dataByte, pwd, (byte) 0, u8_loop,(byte) 0, pdata,(byte) 0, PdataLarge);  
        lock.unlock(); 
        return Status;
    }

    /// <summary>
    /// 按TID写数据
    /// </summary>
    /// <param name="id">TID</param>
    /// <param name="memory">选取的memory区</param>
    /// <param name="address">选取数据的起始地址</param>
    /// <param name="pwd">标签访问密码</param>
    /// <param name="data">要写入的数据（16进制）</param>
    /// <returns>返回0为成功,非0为错误原因</returns>
    public int WriteDataByTID(String id, byte memory, byte address, byte[] pwd, String data) {
        // Same length rules as WriteDataByEPC.
        if (id.length() % 4 != 0) return 0xff;
        if (data.length() % 4 != 0) return 0xff;
        byte WordCount = (byte) (data.length() / 4);
        // The EPC mask slot gets a 12-byte zero array and the 0xff length marker, while the TID
        // goes into the later mask slot with tidLen bits.
        byte[] maskByte = new byte[12];
        byte[] dataByte = this.reader.hexStringToBytes(data);
        byte[] Mask = this.reader.hexStringToBytes(id);
    	byte[] SessionTidFlag = new byte[] { 0, 0 };   			
        byte tidLen = (byte) (id.length() * 4);
        byte[] maskByte11 = new byte[id.length()];
        System.arraycopy(Mask, 0, maskByte11, 0, Mask.length);
    	byte[] San_Result = new byte[1];
        lock.lock();
        int Status1 = reader.WriteData_G2(param.ComAddr, WordCount, (byte) 0xff, maskByte, memory, address, dataByte, pwd, (byte) 2, SessionTidFlag, tidLen, maskByte11, (byte) 1, San_Result);
        lock.unlock();       
        return Status1;
    }

    public int WriteEPCByTID(String id, String newid, byte[] pwd) {
        if (id.length() % 4 != 0) return 0xff;
        if (newid.length() % 4 != 0) return 0xff;
        byte WordCount = (byte) (newid.length() / 4);
        byte[] maskByte = new byte[12];
        //按EPC字长生成PC
        String epc_head;
        // The head word equals WordCount × 0x0800, so 6 words give 0x3000 and 16 words give
        // 0x8000. Counts outside 1 to 16 get no head.
        switch (WordCount) {
            case 1:
                epc_head = "0800";
                break;
            case 2:
                epc_head = "1000";
                break;
            case 3:
                epc_head = "1800";
                break;
            case 4:
                epc_head = "2000";
                break;
            case 5:
                epc_head = "2800";
                break;
            case 6:
                epc_head = "3000";
                break;
            case 7:
                epc_head = "3800";
                break;
            case 8:
                epc_head = "4000";
                break;
            case 9:
                epc_head = "4800";
                break;
            case 10:
                epc_head = "5000";
                break;
            case 11:
                epc_head = "5800";
                break;
            case 12:
                epc_head = "6000";
                break;
            case 13:
                epc_head = "6800";
                break;
            case 14:
                epc_head = "7000";
                break;
            case 15:
                epc_head = "7800";
                break;
            case 16:
                epc_head = "8000";
                break;
            default:
                epc_head = "";
                break;
        }
        byte[] dataByte = this.reader.hexStringToBytes(epc_head + newid);
        byte[] Mask = this.reader.hexStringToBytes(id);
    	byte[] SessionTidFlag = new byte[] { 0, 0 };   			
        byte tidLen = (byte) (id.length() * 4);
        byte[] maskByte11 = new byte[id.length()];
        System.arraycopy(Mask, 0, maskByte11, 0, Mask.length);
    	byte[] San_Result = new byte[1];
        lock.lock();
        // Writes the head plus the new EPC, WordCount + 1 words, with memory 1 and address 1,
        // selecting the tag by its TID.
        int Status1 = reader.WriteData_G2(param.ComAddr,(byte) (WordCount + 1), (byte) 0xff, maskByte, (byte) 1, (byte) 1, dataByte, pwd, (byte) 2, SessionTidFlag, tidLen, maskByte11, (byte) 1, San_Result);
        lock.unlock();
        return Status1;
    }

    /// <summary>
    /// 写入EPC
    /// </summary>
    /// <param name="id"></param>
    /// <param name="pwd"></param>
    /// <returns></returns>
    public int WriteEPC(String id, byte[] pwd) {
        // id must be whole 4-hex-digit words or the call returns 0xff; the word count is its
        // length / 4.
        if (id.length() % 4 != 0) return 0xff;
        byte WordCount = (byte) (id.length() / 4);
        byte[] Result = new byte[1];
        byte[] maskByte = this.reader.hexStringToBytes(id);
        lock.lock();
        int Status = this.reader.WriteEPC_G2(param.ComAddr, WordCount, pwd, maskByte, Result);
        lock.unlock();
        return Status;
    }

    /**
     * 锁定指定的标签的Memory区
     * @param id EPC
     * @param lockObject 锁定对象
     * @param lockType 锁类型
     * @param pwd 标签访问密码
     * @return 成功返回0
     */
    public int Lock(String id, byte lockObject, byte lockType, String pwd) {
        int Status = 0;
        byte len = 0;
        // id must be whole 4-hex-digit words and pwd exactly 8 hex characters (4 bytes), or the
        // call returns 0xff.
        if (id.length() % 4 != 0) {
            Status = 0xff;
            return Status;
        }
        if (pwd.length() != 8) {
            Status = 0xff;
            return Status;
        }
        len = (byte) (id.length() / 4);
        byte[] maskByte = this.reader.hexStringToBytes(id);
        byte[] pwdByte = this.reader.hexStringToBytes(pwd);
        byte[] Pse = new byte[1];
        lock.lock();
        Status = reader.Lock_G2(param.ComAddr, len, maskByte, lockObject, lockType, pwdByte, Pse);
        lock.unlock();
        return Status;
    }

    /**
     * 销毁标签
     * @param id EPC
     * @param pwd 销毁密码
     * @return 成功失败
     */
    public int Kill(String id, String pwd) {
        int Status = 0;
        byte len = 0;
        // Same rules as Lock.
        if (id.length() % 4 != 0) return 0xff;
        if (pwd.length() != 8) return 0xff;
        len = (byte) (id.length() / 4);
        byte[] maskByte = this.reader.hexStringToBytes(id);
        byte[] pwdByte = this.reader.hexStringToBytes(pwd);
        byte[] Pse = new byte[1];
        lock.lock();
        Status = this.reader.Kill_G2(param.ComAddr, len, maskByte, pwdByte, Pse);
        lock.unlock();
        return Status;
    }

    /// <summary>
    /// 开始立即起盒盘点
    /// </summary>
    /// <param name="ntime"> 立即起盒超时时间</param>
    public int StartBoxInventory(byte boxType,int ntime,int useAntenna,byte maxScanTime, BoxInvenoryCallBack boxInvenoryCallBack) {
        int Status = 0;
        // Refuses with -1 while any worker runs. Otherwise it resets Target to 0 and the static
        // antenna count before starting the box worker.
        if (mThread == null) {
            this.Target = 0;
            this.UseAntennaCount = 0;
            this.UseAntenna = useAntenna;
            //计数启动了多少天线
            for (int i = 0; i < param.MaxAntennaNum; i++) {
                int cur_Ant = 1 << i;
                if ((useAntenna & cur_Ant) == cur_Ant)
                {
                    this.UseAntennaCount += 1;
                }
            }
            this.boxCallback = boxInvenoryCallBack;
            BoxType = boxType;
            this.ntime = ntime;
            this.MaxScanTime=maxScanTime;
            this.mWorking = true;
            // The worker runs algorithm A for box type 0 and B for any other value, then resets
            // tags with two Selects and sends Backup_query with 0. It does not clear mThread, so
            // StopBoxInventory is needed before any other mode can start.
            mThread = new Thread(new Runnable() {
                @Override
                public void run() {
                	if (BoxType == 0) BoxInventoryA();// A版算法
                    else BoxInventoryB();// B版算法

                    ResetRfidTag((byte)2, UseAntenna, (byte)0, 2);
                    reader.Backup_query(param.ComAddr, (byte)0);
                }
            });
            mThread.start();
        } else {
            Status = -1;
        }
        return Status;
    }

    /// <summary>
    /// 停止立即起盒
    /// </summary>
    public void StopBoxInventory() {
        // Clearing mWorking and setting step to 0xff makes both box loops leave at their next
        // check, since each loop runs only while step is below 3.
        mWorking = false;
        this.step = 0xff;
        // StopInventory is sent on a helper thread and joined first, then the box worker is
        // joined, so this returns only after the run has saved its EPC list.
        stopthread = new Thread(new Runnable() {
            @Override
            public void run() {
            	reader.StopInventory(param.ComAddr);
            }
        });
        stopthread.start();
        try {
            stopthread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        stopthread=null;

        // The box worker never clears mThread itself, so this is where the slot is freed.
        if (mThread != null) {
            try {
                mThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            mThread = null;            
        }
    }

    /// <summary>
    /// 启动场景模式，并在线程中持续解析上报的标签数据。
    /// </summary>
    /// <param name="boxMode">场景模式</param>
    /// <returns>0-正常，-1-已有线程在运行</returns>
    public int StartSceneMode(byte boxMode) {
        int Status = 0;
        // Refuses with -1 while any worker runs. The parser thread starts only if the reader
        // accepts StartSceneMode.
        if (mThread != null) Status = -1;
        else {
            Status = this.reader.StartSceneMode(param.ComAddr, boxMode);            
            if (Status == 0) {
                if (mThread == null) {
                    // Counters and the carry-over length are reset, so bytes left from an earlier
                    // session are not parsed.
                    this.callCunber = 0;
                    this.soundTime = System.currentTimeMillis();
                    this.mWorking = true;
                    btLength = 0;
                    // The parser loop runs until mWorking goes false, then calls ReadOver and
                    // clears mThread itself.
                    mThread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            while (mWorking){
                                parseRfidData();
                                if (!mWorking)
                                    break;                               
                            }
                            if (callback != null) {
                            	callback.ReadOver();
                            }
                            mThread = null;
                        }
                    });
                    mThread.start();
                }
            }
        }
        return Status;
    }
 
    /**
     * Number of bytes at the front of btArray left over from the previous call, holding part of a
     * frame.
     */
    private int btLength = 0;
    /**
     * Carry-over buffer for an incomplete frame between calls.
     */
    private byte[] btArray = new byte[6000];
    private long soundTime = 0L;
    /**
     * Counts tags passed to the callback in scene mode; StartSceneMode resets it.
     */
    int callCunber = 0;
    private void parseRfidData() {
        try {
            // A null chunk means no data, and the thread sleeps 5 ms. Otherwise the leftover bytes
            // and the new chunk are joined into str before scanning.
            byte[] recByte = this.reader.GetRfidData();
            if (recByte != null) {
                int len = btLength + recByte.length;
                int index = 0;
                byte[] str = new byte[len];
                System.arraycopy(btArray, 0, str, 0, btLength);
                System.arraycopy(recByte, 0, str, btLength, recByte.length);               
                while (len - index > 5) {
                    // A frame starts where byte 0 is at least 5 and byte 2 is 0xee, and it spans
                    // byte 0 + 1 bytes. A frame not yet complete stops the scan, and the rest is
                    // kept for the next call.
                    if ((str[index] & 0xff) >= 5 && (str[index + 2] & 0xff) == 0xee) {
                        int bt = (str[index] & 0xff) + 1;
                        if (len < index + bt) break;
                        byte[] tmp1 = new byte[bt];
                        System.arraycopy(str, index, tmp1, 0, bt);
                        boolean bl = this.reader.CheckCRC(tmp1, bt);
                        
                        if (bl) {
                            Log.d("Recv", reader.bytesToHexString(tmp1, 0, bt));
                            int ECMD = (tmp1[1] & 0xff);
                            // A valid frame is consumed whole. Frames with a non-zero status in
                            // byte 3 pass the CRC check but produce no tag.
                            index += (tmp1[0] & 0xff) + 1;
                            if ((tmp1[3] & 0xff) == 0) {
                                int antNo = (tmp1[4] & 0xff);
                                int _ReadLength = (tmp1[5] & 0xff);
                                if (_ReadLength < 0) {
                                    continue;
                                }
                                ReadTag rt = new ReadTag();
                                // With 16 or more antennas, byte 4 is a zero-based index and gets
                                // +1. Otherwise it is a single bit mapped to 1 to 8, so 4 gives 3
                                // and 8 gives 4; other values leave antId at its default.
                                if (param.MaxAntennaNum >= 16) {
                                    rt.antId = antNo + 1;
                                } else {
                                    switch (antNo) {
                                        case 1:
                                            rt.antId = 1;
                                            break;
                                        case 2:
                                            rt.antId = 2;
                                            break;
                                        case 4:
                                            rt.antId = 3;
                                            break;
                                        case 8:
                                            rt.antId = 4;
                                            break;
                                        case 16:
                                            rt.antId = 5;
                                            break;
                                        case 32:
                                            rt.antId = 6;
                                            break;
                                        case 64:
                                            rt.antId = 7;
                                            break;
                                        case 128:
                                            rt.antId = 8;
                                            break;
                                    }
                                }
                                // In byte 5, bit 0x40 marks phase data and the low 6 bits give the
                                // EPC length in bytes, so 0x4C means phase and 12 bytes.
                                boolean isPhase = (_ReadLength & 0x40) > 0 ? true : false;
                                //获得Epclen
                                _ReadLength = _ReadLength & 0x3f;
                                //通过epclen获得epc
                                if (_ReadLength > 0) {
                                    byte[] epcArray = new byte[_ReadLength];
                                    System.arraycopy(tmp1, 6, epcArray, 0, _ReadLength);
                                    rt.epcId = reader.bytesToHexString(epcArray, 0, epcArray.length);
                                } else {
                                    rt.epcId = "";
                                }
                                rt.memId = "";
                                // RSSI is the byte right after the EPC.
                                rt.rssi = (tmp1[6 + _ReadLength] & 0Xff);
                                int Phase_begin = 0, Phase_end = 0, Freqkhz = 0;
                                if (isPhase) {
                                    // Phase values are 16-bit big-endian, and the frequency is
                                    // 24-bit big-endian in kHz, so bytes 0x0D, 0xC0, 0x50 give
                                    // 901200.
                                    Phase_begin = (int) ((tmp1[7 + _ReadLength] & 0xff) * 256 + (tmp1[8 + _ReadLength] & 0xff));
                                    Phase_end = (int) ((tmp1[9 + _ReadLength] & 0xff) * 256 + (tmp1[10 + _ReadLength] & 0xff));
                                    Freqkhz = (int) (((tmp1[11 + _ReadLength] & 0xff) << 16) + ((tmp1[12 + _ReadLength] & 0xff) << 8));
                                    Freqkhz += (tmp1[13 + _ReadLength] & 0xff);
                                    rt.phase_begin = Phase_begin;
                                    rt.phase_end = Phase_end;
                                    rt.Freqkhz = Freqkhz;
                                }
                                else {
                                	rt.phase_begin = 0;
                                    rt.phase_end = 0;
                                    rt.Freqkhz = 0;
                                }
                                rt.DevName = ReaderName;
                                if (callback != null) {
                                	callback.tagCallback(rt);
                                	callCunber++;
                                	// GPICallback receives bit 7 and bit 6 of the command byte.
                                	callback.GPICallback((byte)((ECMD>>7) & 0x01), (byte)((ECMD>>6) & 0x01));
                                }
                            }
                            continue;
                        }
                        else Log.e("msg", "CRC错误");
                    }
                    else Log.e("msg", "帧头错误");
                    // After a header or CRC failure the scan moves on by one byte to find the next
                    // frame start.
                    index++;
                }
                // Unscanned bytes are copied to the front of btArray for the next call. An
                // exception anywhere is logged and the loop continues.
                if (len > index) {
                    byte[] tempBuff = new byte[len - index];
                    btLength = tempBuff.length;                    
                    System.arraycopy(str, index, tempBuff, 0, tempBuff.length);
                    System.arraycopy(tempBuff, 0, btArray, 0, tempBuff.length);
                }
                else btLength = 0;

            } else SystemClock.sleep(5);
        } catch (Exception ex) {
            Log.e("msg", "异常:" + ex.toString());
            ex.toString();
        }

    }

    /// <summary>
    /// 停止场景模式，等待解析线程结束后发送停止命令。
    /// </summary>
    /// <returns>0-正常</returns>
    public int StopSceneMode() {
        int Status = 0;
        // The worker is copied to a local before joining, because the worker sets mThread to null
        // as it exits.
        mWorking = false;
        Thread t = mThread;
        if (t != null) {
            try {
                t.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            // StopSceneMode is sent only after the parser has finished, and only if a worker
            // existed; otherwise the result is 0.
            Status = reader.StopSceneMode(param.ComAddr);
        }
        return Status;
    }

    /// <summary>
    /// 枚举多标签
    /// </summary>
    public int StartRead() {
        int Status = 0;
        // Refuses with -1 while any worker runs.
        if (mThread == null) {
            int Session_Old = param.Session;
            int Session_New = Session_Old;
            CurSession = (byte) param.Session;
            this.PermitControl = false;
            //准备最新的Session
            if (this.ModuleType == 0x02) {
                if (param.Session == 0xfe || param.Session == 0xfd) {
                    // On ModuleType 2 with session 0xfe or 0xfd, each StartRead flips the Session
                    // field. It starts at 1, so the first run uses 0xfe with CurSession 3, the
                    // second 0xfd with CurSession 2, the third 0xfe again. PermitControl is
                    // enabled only on this path.
                    if (this.Session == 0xfe) {
                        Session_New = 0xfd;
                        CurSession = 0x02;
                    } else {
                        Session_New = 0xfe;
                        CurSession = 0x03;
                    }
                    this.PermitControl = true;
                    this.Session = Session_New;
                } else {
                    Session_New = Session_Old;
                    this.Session = Session_New;
                    CurSession = (byte) param.Session;
                }
            } else {
                Session_New = Session_Old;
                this.Session = Session_New;
                CurSession = (byte) param.Session;
            }
            this.mWorking = true;
            Log.d("UHFLib", "StartRead: 创建读取线程, Antenna=" + param.Antenna);
            mThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    Log.d("UHFLib", "StartRead: 读取线程开始运行, ThreadId=" + Thread.currentThread().getId());
                  //***开始读卡前准备动作***
                    if (CurSession > 0 && CurSession < 255 && param.IvtType < 3) {
                        byte[] pMaskAddr1 = new byte[2];		
                        byte[] pMaskLen1 = new byte[2];	
                        byte u8_loop = param.Target == 1 ? (byte)4 : 0;
                        reader.SelectCmd(param.ComAddr, param.Antenna,param.MaxAntennaNum,CurSession,u8_loop,(byte)2,pMaskAddr1,(byte)0,pMaskLen1,(byte)0);
                        reader.SelectCmd(param.ComAddr, param.Antenna,param.MaxAntennaNum,CurSession,u8_loop,(byte)2,pMaskAddr1,(byte)0,pMaskLen1,(byte)0);                      
                    }
                    if (ModuleType == 0x02) {
                		byte[] Ctrl_Register1 = new byte[1];
                        if (PermitControl) {
                            // The starting profile depends on param.Session, not on the
                            // alternating Session field: 0xFE sends 0xc5 and 0xFD sends 0xc1.
                            if (param.Session == 0xFE) {
                                Ctrl_Register1[0] = (byte) 0xc5;
                            } else if (param.Session == 0xFD) {
                                Ctrl_Register1[0] = (byte) 0xc1;
                            }
                            if (reader.SetProfile(param.ComAddr, Ctrl_Register1) == 0) {
                                Cur_Ctrl = Ctrl_Register1[0];
                            }
                        } else {
                        	 // Without dynamic control, the default profile RF_Ctrl is restored,
                        	 // through SetProfile with the top two bits set for firmware below 512
                        	 // and through SetExtProfile option 2 otherwise.
                        	 if (Ex10Version < 512) {
                                 Ctrl_Register1[0] = (byte) (RF_Ctrl | 0xc0);
                                 if (reader.SetProfile(param.ComAddr, Ctrl_Register1) == 0) Cur_Ctrl = Ctrl_Register1[0];
                             } else {
                                 int[] iProfileSS = new int[1];
                                 iProfileSS[0] = RF_Ctrl;
                                 if (reader.SetExtProfile(param.ComAddr,(byte) 2, iProfileSS) == 0) Cur_Ctrl = iProfileSS[0];
                             }
                        }
                    }
                    // The working Target starts at 1 only when param.Target is 1; the values 0 and
                    // 2 both start at 0.
                    if (param.Target == 1)  Target = (byte) 1;
                    else Target = (byte) 0;
                    // Each round is followed by param.Interval ms of sleep and, with dynamic
                    // control on ModuleType 2, a profile check based on the round's CardCount and
                    // ReadSpeed.
                    while (mWorking) {
                        ReadRfidTag();
                        SystemClock.sleep(param.Interval);   
                        if (PermitControl && ModuleType == 0x02) {
                            // For session 0xFD with Cur_Ctrl 0x01, fewer than 150 tags or fewer
                            // than 150 tags per second switches the profile to 0xc5.
                            if (param.Session == 0xFD && Cur_Ctrl == 0x01){
                                if (CardCount < 150 || ReadSpeed < 150) {
                                	byte[] Ctrl_Register = new byte[1];
                                	Ctrl_Register[0] = (byte) 0xc5; 
                                    int u8bLLoop = reader.SetProfile(param.ComAddr, Ctrl_Register);
                                    if (u8bLLoop == 0) {
                                        Cur_Ctrl = Ctrl_Register[0];
                                    }
                                }
                            } else {
                                // In the other case, 5 or fewer tags with Cur_Ctrl 5 switches the
                                // profile to 0xcd.
                                if (CardCount <= 5 && Cur_Ctrl == 5) {
                                	byte[] Ctrl_Register = new byte[1];
                                	Ctrl_Register[0] = (byte) 0xcd;                                    
                                    int u8bLLoop = reader.SetProfile(param.ComAddr, Ctrl_Register);
                                    if (u8bLLoop == 0) {
                                        Cur_Ctrl = Ctrl_Register[0];
                                    }
                                }
                            }
                        }
                    }
                  //***读卡结束后的后续动作***
                    if (CurSession > 0) {
                        if (PermitControl) {
                            if (Ex10Version < 512) {
                            	byte[] Ctrl_Register = new byte[1];
                            	Ctrl_Register[0] = (byte) (RF_Ctrl | 0xc0);
                                int res = reader.SetProfile(param.ComAddr,Ctrl_Register);
                                if (res == 0) Cur_Ctrl = Ctrl_Register[0];
                            } else {
                                int[] iProfileSS = new int[1];
                                iProfileSS[0] = RF_Ctrl;
                                int u8bLLoop = reader.SetExtProfile(param.ComAddr,(byte) 2, iProfileSS);
                                if (u8bLLoop == 0) Cur_Ctrl = iProfileSS[0];
                            }
                        }

                        SelectBySession((byte) 2);
                        SystemClock.sleep(5);
                        SelectBySession((byte) 3);
                    }
                    Log.d("UHFLib", "StartRead: 读取线程准备结束, ThreadId=" + Thread.currentThread().getId());
                    // mThread is cleared before ReadOver, so ReadOver can call StartRead again and
                    // be accepted.
                    mThread = null;
                    if (callback != null) {
                        callback.ReadOver();
                    }
                    Log.d("UHFLib", "StartRead: 读取线程已结束, ThreadId=" + Thread.currentThread().getId());
                }
            });
            Log.d("UHFLib", "StartRead: 启动读取线程, ThreadId=" + mThread.getId());
            mThread.start();
        } else Status = -1;
        return Status;
    }

    /// <summary>
    /// 停止读取
    /// </summary>
    public void StopRead() {
        Thread originalThread = null;
        
        // With a worker running, mWorking is cleared and StopInventory runs on a helper thread,
        // which is given up to 5 seconds.
        if (mThread != null) {
            Log.d("UHFLib", "StopRead: 开始停止读取, 原线程ThreadId=" + mThread.getId());
            originalThread = mThread;
            mWorking = false;
            
            // 在新线程中执行 StopInventory
            Thread stopInventoryThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    reader.StopInventory(param.ComAddr);
                }
            });
            stopInventoryThread.start();
            
            try {
                // 等待 StopInventory 线程结束
                stopInventoryThread.join(5000); // 最多等待5秒
                if (stopInventoryThread.isAlive()) {
                    Log.w("UHFLib", "StopRead: StopInventory线程超时(5秒)，可能仍在运行");
                }
            } catch (InterruptedException e) {
                Log.e("UHFLib", "StopRead: StopInventory线程等待被中断", e);
                e.printStackTrace();
            }
        } else {
            originalThread = mThread;
        }
        
        // 等待原读取线程结束
        if (originalThread != null) {
            Log.d("UHFLib", "StopRead: 等待原读取线程结束, ThreadId=" + originalThread.getId());
            try {
                // The worker gets up to 10 seconds to finish its post-read Selects and ReadOver.
                originalThread.join(10000); // 最多等待10秒
                // If the worker is still alive, mThread is cleared anyway, so a new Start is
                // accepted while the old thread may still be talking to the reader.
                if (originalThread.isAlive()) {
                    Log.w("UHFLib", "StopRead: 原读取线程超时(10秒)仍在运行，强制清空mThread, ThreadId=" + originalThread.getId());
                    // 直接清空 mThread
                    mThread = null;
                } else {
                    Log.d("UHFLib", "StopRead: 原读取线程已正常结束, ThreadId=" + originalThread.getId());
                }
            } catch (InterruptedException e) {
                Log.e("UHFLib", "StopRead: 等待原读取线程被中断, ThreadId=" + originalThread.getId(), e);
                e.printStackTrace();
                // 即使被中断，也清空 mThread
                mThread = null;
            }
        } else {
            Log.d("UHFLib", "StopRead: 没有运行中的读取线程");
        }
    }

    /// <summary>
    /// 修改读写器地址
    /// </summary>
    public int SetAddress(byte add) {
        lock.lock();
        int Status = this.reader.SetAddress(param.ComAddr, add);
        if (Status == 0) {
            // On success the stored address becomes the new one masked to 6 bits, so 0x41 is
            // stored as 0x01.
            param.ComAddr = (byte) (add & 0x3f);
        }
        lock.unlock();
        return Status;
    }

    /**
     * 设置射频功率
     * @param power 功率
     * @return 成功返回0
     */
    public int SetRfPower(int power) {
        lock.lock();
        // power is truncated to its low byte before sending.
        int Status = reader.SetRfPower(param.ComAddr, (byte) power);
        lock.unlock();
        return Status;
    }

    /// <summary>
    /// 设置频段
    /// </summary>
    public int SetRegion(int band, int maxfre, int minfre) {
        lock.lock();
        int Status = this.reader.SetRegion(param.ComAddr, band, maxfre, minfre);
        lock.unlock();
        return Status;
    }

    /// <summary>
    /// 获取扩展频段
    /// </summary>
    /// <param name="low"></param>
    /// <param name="top"></param>
    /// <param name="max"></param>
    /// <returns></returns>
    public int GetExtRegion(int[] low, int[] top, int[] max) {
        lock.lock();
        int Status = this.reader.GetExtRegion(param.ComAddr, low, top, max);
        lock.unlock();
        return Status;
    }

    /// <summary>
    /// 设置扩展频段
    /// </summary>
    /// <param name="low"></param>
    /// <param name="top"></param>
    /// <param name="minfre"></param>
    /// <param name="maxfre"></param>
    /// <returns></returns>
    public int SetExtRegion(byte low, int top, int minfre, int maxfre) {
        lock.lock();
        int Status = this.reader.SetExtRegion(param.ComAddr, low, top, minfre, maxfre);
        lock.unlock();
        return Status;
    }

    /// <summary>
    /// 设置射频控制字，E510模块同时更新默认与当前控制字
    /// </summary>
    public int SetProfile(byte[] Profile) {
        int Status = this.reader.SetProfile(param.ComAddr, Profile);
        // Only on ModuleType 2 does a successful call update both RF_Ctrl and Cur_Ctrl, so later
        // StartRead runs restore this profile.
        if (Status == 0 && ModuleType == 2) {
            Cur_Ctrl = RF_Ctrl = Profile[0];
        }
        return Status;
    }

    /// <summary>
    /// 设置扩展射频控制字
    /// </summary>
    public int SetExtProfile(byte Opt, int[] Profile) {
        int Status = this.reader.SetExtProfile(param.ComAddr, Opt, Profile);
        // On success both control words take the profile value, whatever the module type.
        if (Status == 0) {
            RF_Ctrl = Profile[0];
            Cur_Ctrl = Profile[0];
        }
        return Status;
    }

    /// <summary>
    /// RF开关
    /// </summary>
    /// <param name="state"></param>
    /// <returns></returns>
    public int RFControll(byte state) {
        int status = this.reader.RFControll(param.ComAddr, state);
        return status;
    }

    /**
     * 获取模块寄存器配置参数
     * @param Option 参数选项
     * @param configByte 配置数据字节
     * @param configInt 配置数据
     * @return 0-成功
     */
    public int GetCfgParameter(byte Option, byte[] configByte, int[] configInt) {
        int status = reader.GetCfgParameter(param.ComAddr, Option, configByte, configInt);
        return status;
    }

    /**
     * 设置模块寄存器配置值
     * @param Option 参数选项
     * @param DataByte 配置数据字节
     * @param DataInt 配置数据
     * @return 0-成功
     */
    public int SetCfgParameter(byte Option, byte DataByte, byte[] DataByte1, int DataInt) {
        int status = reader.SetCfgParameter(param.ComAddr, Option, DataByte, DataByte1, DataInt);
        return status;
    }

    /**
     * 设置标签回调
     */
    public void SetCallBack(TagCallback callback) {
        // The callback is stored here for tags and ReadOver, and is also registered with
        // BaseReader.
        this.callback = callback;
        reader.SetCallBack(callback);
    }

    /**
     * 设置盘点参数
     * @param param1 盘点参数对象
     */
    public void SetInventoryPatameter(ReaderParameter param1) {
        // Stores the caller's object itself, so later changes the caller makes to it are seen by
        // running loops, and ReadRfidTag may write TidLen into it.
        param = param1;
    }

    /**
     * 获取当前的盘点参数
     * @return 盘点参数对象
     */
    public ReaderParameter GetInventoryPatameter() {
        // Returns the live object, not a copy.
        return param;
    }

    /**
     * 获取重试次数
     * @param retryTimes 重试次数
     * @return 0-成功
     */
    public int GetRetryTimes(byte[] retryTimes) {
        // The byte is zeroed before the query, which keeps bit 7 clear so that this shared
        // RetryTimes command reads instead of writes.
        retryTimes[0] = 0;
        lock.lock();
        int status = this.reader.RetryTimes(param.ComAddr, retryTimes);
        lock.unlock();
        return status;
    }

    /**
     * 设置重试次数
     * @param retryTimes 重试次数
     * @return 0-成功
     */
    public int SetRetryTimes(byte retryTimes) {
        // Bit 7 marks a write, so 3 is sent as 0x83.
        retryTimes = (byte) (retryTimes | 0x80);
        byte[] Data = new byte[1];
        Data[0] = retryTimes;
        lock.lock();
        int status = this.reader.RetryTimes(param.ComAddr, Data);
        lock.unlock();
        return status;
    }

    /// <summary>
    /// 设置蜂鸣器
    /// </summary>
    /// <param name="ibeep"></param>
    /// <returns></returns>
    public int SetBeepNotification(int ibeep) {
        lock.lock();
        // Lock-guarded; the int is truncated to its low byte.
        int Status = this.reader.SetBeepNotification(param.ComAddr, (byte) ibeep);
        lock.unlock();
        return Status;
    }

    /**
     * Searches for one EPC on each antenna whose bit is set in ulMaxTagNum, which is treated as an
     * antenna mask here. It stops at the first antenna that returns tags and returns that call's
     * status, 255 for a zero mask, or 48 when no bit within MaxAntennaNum is set.
     */
    public int FindEPC(String strEPC, int ulMaxTagNum, List<ReadTag> listTag) {
        // Mask length in bits, 4 per hex character, so a 24-character EPC gives 96.
        byte mLen = (byte) (strEPC.length() * 4);
        byte[] epcBytes = this.reader.hexStringToBytes(strEPC);
        int ret = 48;
        byte[] pMaskAddr = new byte[2];		
        // Mask start address 0x0020, that is bit 32.
        pMaskAddr[1] = (byte) 0x20;
        if (ulMaxTagNum == 0) ret = 255;
        else {

            for (int i = 0; i < this.param.MaxAntennaNum; i++) {
                int attr = 1 << i;
                if ((attr & ulMaxTagNum) > 0) {
                    ret = this.reader.Inventory_G2(this.param.ComAddr,(byte) 2,(byte) 0, (byte) 0,(byte) 0,(byte) 0, (byte) (i | 0x80),(byte) 1,(byte) 1, pMaskAddr, mLen, epcBytes, listTag,strEPC);
                    if (listTag.size() > 0)break;
                }
            }
        }
        return ret;
    }

    /**
     * Returns a new list on each call, filled by BaseReader with the tags found using the list
     * configured by Cfg_EPClist.
     */
    public List<ReadTag> Find_EPC_by_list(byte repeat, int Antenna) {
        List<ReadTag> listTag = new ArrayList<ReadTag>();
        this.reader.Find_EPC_by_list(param.ComAddr, repeat, Antenna, listTag);
        return listTag;
    }

    /**
     * 设置继电器
     * @param on_off 继电器状态
     * @return 0-设置成功
     */
    public int SetRelay(byte on_off) {
        // Lock-guarded; returns the reader status.
        lock.lock();
        int Status = this.reader.SetRelay(param.ComAddr, on_off);
        lock.unlock();
        return Status;
    }

    /**
     * 配置待查找的EPC列表，按200字节分批下发
     * @param epcList EPC列表，最多30个
     * @return 0-成功
     */
    public int Cfg_EPClist(List<String> epcList) {
        int Status = 0;
        // More than 30 EPCs returns 0xff without sending anything, and an empty list returns 0
        // without sending anything.
        if (epcList.size() > 30) return 0xff;
        byte[] DataBuff = new byte[1000];
        int slen = 0;
        int CurIdx = 0, index = 0;
        byte[] Result;
        byte datalen = 0;
        for (int i = 0; i < epcList.size(); i++) {
            String ResultTest = epcList.get(i);
            // Each EPC is packed as a length byte followed by its bytes, so 24 hex characters take
            // 12 + 1 = 13 bytes. Empty strings are skipped.
            slen = ResultTest.length() / 2;
            if (slen != 0) {
                Result = this.reader.hexStringToBytes(ResultTest);
                DataBuff[index] = (byte) slen;
                System.arraycopy(Result, 0, DataBuff, index + 1, slen);
                index += slen + 1; datalen++;
                // A batch is sent when the buffer passes 200 bytes or at the last entry. The first
                // batch carries index 0 and every later one carries 1. Example: 30 EPCs of 12
                // bytes send 16 entries (208 bytes) first, then the remaining 14 (182 bytes). The
                // returned status is that of the last batch.
                if (i == epcList.size() - 1 && index <= 200) {
                    byte[] Pwd = new byte[index];
                    System.arraycopy(DataBuff, 0, Pwd, 0, Pwd.length);
                    Status = this.reader.Find_EPC_list_Cfg(param.ComAddr, (byte) CurIdx, datalen, Pwd, Pwd.length);
                    index = 0; datalen = 0;
                } else if (i < epcList.size() && index > 200) {
                    byte[] Pwd = new byte[index];
                    System.arraycopy(DataBuff, 0, Pwd, 0, Pwd.length);
                    Status = this.reader.Find_EPC_list_Cfg(param.ComAddr, (byte) CurIdx, datalen, Pwd, Pwd.length);
                    CurIdx = 1; index = 0; datalen = 0;
                }

            }
        }
        return Status;
    }
}
