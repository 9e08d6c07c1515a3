/*
 * Caches user profile fields as a greenDAO entity, one row per user, keyed by id. Unlike the
 * message entities, the key is a primitive long with no autoincrement, so the caller must supply
 * it before saving and it can never be null. One constructor restores a full set of stored values;
 * the other gives an empty instance to fill through setters.
 */
package com.hm.moveztian.dao;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * 本地缓存的聊天用户信息，id 为服务端用户 id
 */
@Entity
public class UserInfoDBBean {
    /**
     * Has no autoincrement, so the key is taken from this field as set rather than generated, and
     * an unset key reads as 0.
     */
    @Id
    private long id;
    private String account;
    private String fullName;
    private String nickName;
    private String headImg;
    /**
     * createTime and lastLoginTime are plain longs; their unit is not fixed by this class.
     */
    private long createTime;
    private long lastLoginTime;
    /**
     * status, type, platform and authState are primitive ints and are 0 when never set, so a real
     * 0 cannot be told apart from a missing value.
     */
    private int status;
    private int type;
    private int platform;
    private int authState;
    /**
     * proId, cityId and areaId are stored as independent numbers; nothing here checks that they
     * are consistent with each other.
     */
    private long proId;
    private long cityId;
    private long areaId;
    /**
     * A string id separate from the numeric key; the message entities refer to users by ids of
     * this string form.
     */
    private String imId;
    private String appid;
    private String company;
    private String dept;

    /**
     * Takes every field in declaration order, so a full stored row can be restored in one call.
     */
    public UserInfoDBBean(long id, String account, String fullName, String nickName, String headImg, long createTime, long lastLoginTime, int status, int type, int platform, int authState, long proId, long cityId, long areaId, String imId, String appid, String company, String dept) {
        this.id = id;
        this.account = account;
        this.fullName = fullName;
        this.nickName = nickName;
        this.headImg = headImg;
        this.createTime = createTime;
        this.lastLoginTime = lastLoginTime;
        this.status = status;
        this.type = type;
        this.platform = platform;
        this.authState = authState;
        this.proId = proId;
        this.cityId = cityId;
        this.areaId = areaId;
        this.imId = imId;
        this.appid = appid;
        this.company = company;
        this.dept = dept;
    }

    /**
     * Gives an instance with null strings and zero numbers, to be filled through setters; id must
     * be set before the object identifies a row.
     */
    public UserInfoDBBean() {
    }

    public long getId() {
        return this.id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getAccount() {
        return this.account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getFullName() {
        return this.fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getNickName() {
        return this.nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getHeadImg() {
        return this.headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public long getCreateTime() {
        return this.createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getLastLoginTime() {
        return this.lastLoginTime;
    }

    public void setLastLoginTime(long lastLoginTime) {
        this.lastLoginTime = lastLoginTime;
    }

    public int getStatus() {
        return this.status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getType() {
        return this.type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getPlatform() {
        return this.platform;
    }

    public void setPlatform(int platform) {
        this.platform = platform;
    }

    public int getAuthState() {
        return this.authState;
    }

    public void setAuthState(int authState) {
        this.authState = authState;
    }

    public long getProId() {
        return this.proId;
    }

    public void setProId(long proId) {
        this.proId = proId;
    }

    public long getCityId() {
        return this.cityId;
    }

    public void setCityId(long cityId) {
        this.cityId = cityId;
    }

    public long getAreaId() {
        return this.areaId;
    }

    public void setAreaId(long areaId) {
        this.areaId = areaId;
    }

    public String getImId() {
        return this.imId;
    }

    public void setImId(String imId) {
        this.imId = imId;
    }

    public String getAppid() {
        return this.appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getCompany() {
        return this.company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getDept() {
        return this.dept;
    }

    public void setDept(String dept) {
        this.dept = dept;
    }
}
