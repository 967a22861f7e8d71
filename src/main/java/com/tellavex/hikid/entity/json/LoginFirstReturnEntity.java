/*
 * Holds the flat reply to an account-and-password login step: rc and rm, two group ids, and the
 * user's portrait, nickname, id, city, class, kindergarten, fee deadline, type and status. Unlike
 * AccountInfoEntity it has no nested record; every value sits directly on this object. Ints read
 * as 0 and strings as null until set.
 */
package com.tellavex.hikid.entity.json;

/**
 * 输入账号密码后服务返回结果
 */
public class LoginFirstReturnEntity {
    private int rc;
    private String rm;
    /**
     * HxClasGroupId and HxKgGroupIdTeachers have no comment and are stored unchanged as strings.
     */
    private String HxClasGroupId;
    private String HxKgGroupIdTeachers;
    private String PotraitImgUrl;// 头像
    private String NickName;// 昵称
    /**
     * Spelled UserId here, so the accessors are getUserId and setUserId. AccountInfoEntity.Data
     * uses UserID with getUserID instead.
     */
    private String UserId;// 账号Id
    private String KgCityName;// 所在城市
    private String ClasName;// 所在班级
    private String ClasId;
    /**
     * UserType and Status are ints, so a value that was never set reads as 0.
     */
    private int UserType;// 登录账号类型
    private String KgId;// 幼儿园id
    /**
     * Spelled FeeDeadline with a lower-case l, giving getFeeDeadline, unlike FeeDeadLine in
     * AccountInfoEntity.Data.
     */
    private String FeeDeadline;// 学费截止时间
    private int Status;// 账号状态

    public int getRc() {
        return rc;
    }

    public void setRc(int rc) {
        this.rc = rc;
    }

    public String getRm() {
        return rm;
    }

    public void setRm(String rm) {
        this.rm = rm;
    }

    public String getHxClasGroupId() {
        return HxClasGroupId;
    }

    public void setHxClasGroupId(String hxClasGroupId) {
        HxClasGroupId = hxClasGroupId;
    }

    public String getClasName() {
        return ClasName;
    }

    public void setClasName(String clasName) {
        ClasName = clasName;
    }

    public String getClasId() {
        return ClasId;
    }

    public void setClasId(String clasId) {
        ClasId = clasId;
    }

    public String getKgId() {
        return KgId;
    }

    public void setKgId(String kgId) {
        KgId = kgId;
    }

    public String getPotraitImgUrl() {
        return PotraitImgUrl;
    }

    public void setPotraitImgUrl(String potraitImgUrl) {
        PotraitImgUrl = potraitImgUrl;
    }

    public String getNickName() {
        return NickName;
    }

    public void setNickName(String nickName) {
        NickName = nickName;
    }

    public String getKgCityName() {
        return KgCityName;
    }

    public void setKgCityName(String kgCityName) {
        KgCityName = kgCityName;
    }

    public String getUserId() {
        return UserId;
    }

    public void setUserId(String userId) {
        UserId = userId;
    }

    public int getUserType() {
        return UserType;
    }

    public void setUserType(int userType) {
        UserType = userType;
    }

    public String getFeeDeadline() {
        return FeeDeadline;
    }

    public void setFeeDeadline(String feeDeadline) {
        FeeDeadline = feeDeadline;
    }

    public String getHxKgGroupIdTeachers() {
        return HxKgGroupIdTeachers;
    }

    public void setHxKgGroupIdTeachers(String hxKgGroupIdTeachers) {
        HxKgGroupIdTeachers = hxKgGroupIdTeachers;
    }

    public int getStatus() {
        return Status;
    }

    public void setStatus(int status) {
        Status = status;
    }
}
