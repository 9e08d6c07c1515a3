/*
 * Flat holder for twelve String fields of a login result, such as ret, username, uuid and
 * loginDate, with a getter and setter for each. It does not extend BaseParserBean and converts
 * nothing, so times, dates and codes stay as the text that was set.
 */
package com.hm.moveztian.domains;

public class JkLoginBean {
    /**
     * Every field defaults to null. ret is a String, so checking it against a code needs equals,
     * because == compares references.
     */
    private String userLevel;
    private String ip;
    private String systemType;
    private String content;
    private String uuid;
    /**
     * time and loginDate are two separate unparsed Strings, and nothing here relates them.
     */
    private String time;
    private String clientuuid;
    private String platformId;
    private String loginDate;
    private String userMac;
    private String username;
    private String ret;

    public String getClientuuid() {
        return clientuuid;
    }
    public String getContent() {
        return content;
    }
    public String getIp() {
        return ip;
    }
    public String getLoginDate() {
        return loginDate;
    }
    public String getPlatformId() {
        return platformId;
    }
    public String getRet() {
        return ret;
    }
    public String getSystemType() {
        return systemType;
    }
    public String getTime() {
        return time;
    }
    public String getUserLevel() {
        return userLevel;
    }
    public String getUserMac() {
        return userMac;
    }
    public String getUsername() {
        return username;
    }
    public String getUuid() {
        return uuid;
    }
    public void setClientuuid(String clientuuid) {
        this.clientuuid = clientuuid;
    }
    public void setContent(String content) {
        this.content = content;
    }
    public void setIp(String ip) {
        this.ip = ip;
    }
    public void setLoginDate(String loginDate) {
        this.loginDate = loginDate;
    }
    public void setPlatformId(String platformId) {
        this.platformId = platformId;
    }
    public void setRet(String ret) {
        this.ret = ret;
    }
    public void setSystemType(String systemType) {
        this.systemType = systemType;
    }
    public void setTime(String time) {
        this.time = time;
    }
    public void setUserLevel(String userLevel) {
        this.userLevel = userLevel;
    }
    public void setUserMac(String userMac) {
        this.userMac = userMac;
    }
    public void setUsername(String username) {
        this.username = username;
    }
    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
