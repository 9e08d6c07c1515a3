package com.hm.moveztian.net.openmob.mobileimsdk.server.protocal;

/**
 * IM 协议包：每个 UDP 数据报是一个 UTF-8 的 JSON 对象（Gson 序列化本类），服务端为 127.0.0.1
 * （字符串资源 im_udp_host / im_udp_port）。
 *
 * <pre>
 * type 0 登录     客户端→服务端  from=账号, dataContent=登录密码
 * type 1 登录应答 服务端→客户端  to=账号, code=0 成功（其他为失败）, dataContent=该账号的 IM 用户 id
 * type 2 消息     客户端→服务端  from=发送方, to=接收方 imId, fp=指纹, dataContent=Base64 消息体,
 *                                appid=接收方 appid, myAppid=发送方 appid
 *                 服务端→客户端  同上，from 为发送方的 IM 用户 id
 * type 3 退出     客户端→服务端  from=账号
 * type 4 应答     双向           fp=被确认消息的指纹；服务端收下消息（在线转发或离线保存）后应答发送方，
 *                                接收方收到消息后应答（to=发送方 id），服务端把该应答转给发送方
 * type 5 错误     服务端→客户端  code=错误码, dataContent=错误说明, fp=出错消息的指纹（若有）
 * </pre>
 * 发送方对每条消息按指纹等待应答，超时重发，重发用尽后视为丢失；接收方按指纹去重。
 */
public class Protocal {
    public static final int TYPE_LOGIN = 0;
    public static final int TYPE_LOGIN_RESPONSE = 1;
    public static final int TYPE_DATA = 2;
    public static final int TYPE_LOGOUT = 3;
    public static final int TYPE_ACK = 4;
    public static final int TYPE_ERROR = 5;

    private int type;
    private String from;
    private String to;
    private String fp;
    private String dataContent;
    private String appid;
    private String myAppid;
    private int code;
    /** 已重发次数，仅本地使用，不发送 */
    private transient int retryCount;

    private Protocal() {
    }

    public Protocal(int type, String from, String to, String fp, String dataContent) {
        this.type = type;
        this.from = from;
        this.to = to;
        this.fp = fp;
        this.dataContent = dataContent;
    }

    public int getType() {
        return type;
    }

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }

    public String getFp() {
        return fp;
    }

    public String getDataContent() {
        return dataContent;
    }

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getMyAppid() {
        return myAppid;
    }

    public void setMyAppid(String myAppid) {
        this.myAppid = myAppid;
    }

    public int getCode() {
        return code;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public void increaseRetryCount() {
        retryCount++;
    }
}
