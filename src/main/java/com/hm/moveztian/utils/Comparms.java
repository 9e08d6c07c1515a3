/*
 * Gathers the app's shared constants in one class: server status codes, SharedPreferences keys,
 * broadcast and event action names, request codes and the file paths used for photos. It extends
 * ElementComParams, so callers can reach these constants and the inherited ones through one type.
 * Most members are compile-time constants. SDCARD_DIR and the three photo paths are set when the
 * class loads, which calls App.getContext(), so that context must be ready before any member of
 * this class is first used.
 */
package com.hm.moveztian.utils;

import androidx.core.content.ContextCompat;

import com.lornera.elementlib.common.ElementComParams;

public class Comparms extends ElementComParams
{
    /**返回码*/
    public static final int StatusCode_JSONException = -2;//JSON解析失败
    /**
     * The server codes run from 991 to 999 but are split over this block and the one at the
     * bottom, so check both blocks before adding a code to avoid giving two names the same value.
     */
    public static final int StatusCode_SystemFail = 994;//返回系统异常
    public static final int StatusCode_ParamFail = 995;//传递参数有错误
    public static final int StatusCode_NotPost = 996;//不能访问地址
    public static final int StatusCode_TimeOut = 400;//返回超时
    public static final int StatusCode_OFFLINE = -200;//网络异常



    public static final int DoorSearch = 0;
    //===================================================
    //===========SharePre值
    //===================================================
    public static final String SP_MAIN_UserAccount = "SP_MAIN_UserAccount";//用户登录账号
    /**
     * Each key's value is spelled the same as its constant name. Values already saved under a key
     * are found only by this exact string, so renaming a value would hide data stored under the
     * old one.
     */
    public static final String SP_MAIN_JWT_TOKEN = "SP_MAIN_JWT_TOKEN";//用户token
    public static final String SP_MAIN_Areas = "SP_MAIN_Areas";//附近地图区域
    public static final String SP_MAIN_Icons = "SP_MAIN_Icons";//签到记录
    public static final String SP_MAIN_Password = "SP_MAIN_Password";//用户登录密码
    public static final String SP_MAIN_REMARK = "SP_MAIN_REMARK";//自动登录
    public static final String SP_MAIN_EXTRA = "SP_MAIN_EXTRA";  //推送附带字段
    public static final String SP_MAIN_Press_SERVERMSGNUMS = "SP_MAIN_Press_SERVERMSGNUMS";
    public static final String SP_MAIN_MESSAGE_SERVERMSGNUMS = "SP_MAIN_MESSAGE_SERVERMSGNUMS";  //推送信箱个数
    public static final String SP_MAIN_LATESTNUMS = "SP_MAIN_LATESTNUMS";  //最新消息个数
    public static final String SP_MAIN_LOGIN_STATUS = "SP_MAIN_LOGIN_STATUS";  //登录状态
    public static final String SP_MAIN_GESTURE_STATUS = "SP_MAIN_GESTURE_STATUS";  //手势密码开关状态
    public static final String SP_MAIN_GESTURE_NUMS = "SP_MAIN_GESTURE_NUMS";//手势密码错误次数
    public static final String SP_MAIN_FIRST_GESTURE_STATUS = "SP_MAIN_FIRST_GESTURE_STATUS";  //第一次就开启手势设置
    public static final String SP_MAIN_GESTURE_Service = "SP_MAIN_GESTURE_Service";  //主页面是否展示
    public static final String SP_MAIN_GESTURE_DIALOG = "SP_MAIN_GESTURE_DIALOG";  //弹窗是否显示
    public static final String SP_MAIN_CRASH = "SP_MAIN_CRASH";  //apk异常报错日志
    public static final String SP_MAIN_BIRTHDAY_NUMS = "SP_MAIN_BIRTHDAY_NUMS";
    public static final String SP_MAIN_STEPSNUMS = "SP_MAIN_STEPSNUMS";

    /**
     * These action names are matched as plain strings, so the sender and the receiver must both
     * use the constant and not a hand-typed copy.
     */
    public static final String MESSAGE_RECEIVED_ACTION = "MESSAGE_RECEIVED_ACTION";
    public static final String MESSAGE_UPDATE_RECEIVED_ACTION = "MESSAGE_UPDATE_RECEIVED_ACTION";
    public static final String MESSAGE_SERVERMSGNUMS = "MESSAGE_SERVERMSGNUMS";
    public static final String MESSAGE_UPDATE_LATESTMSGNUMS = "MESSAGE_UPDATE_LATESTMSGNUMS";
    public static final String MESSAGE_LoginSuccess = "MESSAGE_LoginSuccess";
    public static final String MESSAGE_GOTOLogin = "MESSAGE_GOTOLogin";
    public static final String MESSAGE_UPDATE_PUSHTAGS = "MESSAGE_UPDATE_PUSHTAGS";
    public static final String AuthStatus_UPDATE = "AuthStatus_UPDATE";
    public static final String MESSAGE_UPDATE_OFFLINE = "MESSAGE_UPDATE_OFFLINE";
    public static final String MESSAGE_STARTSHOT = "MESSAGE_STARTSHOT";
    public static final String MESSAGE_STOPSHOT = "MESSAGE_STOPSHOT";
    //开启身份验证
    public static final String MESSAGE_STARTAUTHFACE = "MESSAGE_STARTAUTHFACE";
    /**
     * These keys use the SP_MAIN_ prefix like the preference keys above, even though they sit
     * among the action names.
     */
    public static final String SP_MAIN_QUICKCAMERASTATUS = "SP_MAIN_QUICKCAMERASTATUS";
    public static final String SP_MAIN_QUICKCAMERAHK = "SP_MAIN_QUICKCAMERAHK";
    public static final String SP_MAIN_QUICKCAMERAID = "SP_MAIN_QUICKCAMERAID";
    public static final String SP_MAIN_VersionVode = "SP_MAIN_VersionVode";




    public static final String ZhuxiaoPHone = "ZhuxiaoPHone";
    public static final String UserfullDate = "UserfullDate";
    public static final String SP_MAIN_STOREPOSTURL = "SP_MAIN_STOREPOSTURL";

////SDCARD路径
    public static String SDCARD_DIR = ContextCompat.getExternalFilesDirs(App.getContext(), null)[0]
            .getAbsolutePath();
    /**
     * The path is built once, when the class loads, from SDCARD_DIR's value at that moment.
     * SDCARD_DIR is not final, but a later change to it would not reach these three paths.
     */
    public static final String takePath = SDCARD_DIR+"/takePhoto.jpg";
    public static final String tempPath = SDCARD_DIR+"/tempPhoto.jpg";
    public static final String compressPath = SDCARD_DIR+"/tempPhotocompress.jpg";

    /**msgcode*/
    public static final int CAMERA_CODE = 100;
    /**
     * With CAMERA_CODE, these codes run 100, 101, 102, so a result handler can tell camera, album
     * and zoom results apart by code. XTCHATACTIVITY and Del_Edit_Repoter both equal 1, so they
     * cannot be told apart in a handler that also checks the other.
     */
    public static final int ALBUM_CODE = 101;
    public static final int ZOOM_CODE = 102;
    public static final int XTCHATACTIVITY = 1;
    /**
     * Event names work like the action names: a poster and a subscriber match only when both use
     * the same string.
     */
    public static final String Event_XtTaskListEmptyCode = "Event_XtTaskListEmptyCode";//任务列表为空
    public static final String Event_TaskPushChange = "Event_TaskPushChange";//任务推送变更
    public static final String Event_TaskFinishOrClose = "Event_TaskFinishOrClose";//任务详情关闭关闭任务列表

    public static final String Event_TaskCreateFinishCode = "Event_TaskCreateFinishCode";//任务创建完成
    public static final String Event_TaskReEditFinishCode = "Event_TaskReEditFinishCode";//任务重新编辑发送任务成功
    public static final String Event_TaskJoinOrnotFinishCode = "Event_TaskJoinOrnotFinishCode";//任务参与和未参与
    public static final String Event_TaskEditAddBackCode = "Event_TaskEditAddBackCode";//任务编辑回传关键字
    public static final String Event_TaskCreateAddBackCode = "Event_TaskCreateAddBackCode";//任务创建回传关键字
    public static final String Event_FactoryMapTab = "Event_FactoryMapTab";//工作地图页面选择
    public static final String Event_FactoryMapDISPOPWINDOW = "Event_FactoryMapDISPOPWINDOW";
    /**
     * These four codes run 1 to 4 and are kept distinct from one another.
     */
    public static final int Del_Edit_Repoter = 1;//删除编辑举报事件
    public static final int Modify_Part = 2;//修改部门
    public static final int Modify_UserName = 3;//修改用户名
    public static final int Modify_UserJob = 4;//修改岗位



    /**
     * 返回码
     * */
    public static final int StatusCode_Success = 200;//返回成功
    /**
     * This block continues the status codes from the top of the class.
     */
    public static final int StatusCode_ConnectFail = 401;//连接错误
    public static final int StatusCode_LoginFail = 997;//登录失败
    public static final int StatusCode_AuthFail = 998;//验证失败
    public static final int StatusCode_TimesOut = 999;//请求失效
    public static final int StatusCode_AuthStatusFail = 992;//签到无权限
    public static final int StatusCode_OFFWORK = 991;//签到非工作时间
    /**
     * 993 fills the gap between 992 and 994, so the custom codes 991 to 999 are now all used.
     */
    public static final int StatusCode_FileFail = 993;



}
