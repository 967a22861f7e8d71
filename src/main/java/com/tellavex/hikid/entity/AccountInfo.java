/*
 * Holds a signed-in account's profile in a form that can be written with Java serialization. It
 * covers ids, user, nick and login names, mobile number, portrait URLs at three sizes, the kid's
 * name and birth date, kindergarten and class ids and names, city, picture count, user type,
 * status and a fee deadline. The class is a plain holder: each accessor reads or writes one field
 * directly, with no checks or conversion.
 */
package com.tellavex.hikid.entity;

import java.io.Serializable;

public class AccountInfo implements Serializable {

    private String DeviceID;
    private String UserID;
    private String UserName;
    private String NickName;
    private String PassWords;
    private String Mobile;
    private String LoginName;
    private String PotraitImgUrl;
    private String PotraitImgUrlBig;
    private String PotraitImgUrlSmall;
    private String KidName;
    /**
     * Unset int fields such as PicCount, UserType and Status read as 0.
     */
    private int PicCount;
    private int UserType;
    /**
     * Kept as a String; nothing here parses it as a date.
     */
    private String FeeDeadLine;
    private String KgId;
    private String ClasId;
    private int Status;
    private String KidBirth;
    private String CityName;
    private String KgName;
    private String ClasName;

    public String getNickName() {
        return NickName;
    }

    public void setNickName(String nickName) {
        this.NickName = nickName;
    }

    public String getDeviceID() {
        return DeviceID;
    }

    public void setDeviceID(String deviceID) {
        this.DeviceID = deviceID;
    }


    public String getUserID() {
        return UserID;
    }

    public void setUserID(String userID) {
        this.UserID = userID;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        this.UserName = userName;
    }

    public String getPassWords() {
        return PassWords;
    }

    public void setPassWords(String passWords) {
        this.PassWords = passWords;
    }

    public String getMobile() {
        return Mobile;
    }

    public void setMobile(String mobile) {
        this.Mobile = mobile;
    }

    public String getLoginName() {
        return LoginName;
    }

    public void setLoginName(String loginName) {
        this.LoginName = loginName;
    }

    public String getPotraitImgUrl() {
        return PotraitImgUrl;
    }

    public void setPotraitImgUrl(String potraitImgUrl) {
        this.PotraitImgUrl = potraitImgUrl;
    }

    public String getPotraitImgUrlBig() {
        return PotraitImgUrlBig;
    }

    public void setPotraitImgUrlBig(String potraitImgUrlBig) {
        this.PotraitImgUrlBig = potraitImgUrlBig;
    }

    public int getPicCount() {
        return PicCount;
    }

    /**
     * The parameter shares the field's name, so this. is needed to reach the field.
     */
    public void setPicCount(int PicCount) {
        this.PicCount = PicCount;
    }

    public int getUserType() {
        return UserType;
    }

    public void setUserType(int userType) {
        this.UserType = userType;
    }

    public String getFeeDeadLine() {
        return FeeDeadLine;
    }

    public void setFeeDeadLine(String feeDeadLine) {
        this.FeeDeadLine = feeDeadLine;
    }

    public String getKgId() {
        return KgId;
    }

    public void setKgId(String kgId) {
        this.KgId = kgId;
    }

    public String getClasId() {
        return ClasId;
    }

    public void setClasId(String clasId) {
        this.ClasId = clasId;
    }

    public int getStatus() {
        return Status;
    }

    public void setStatus(int status) {
        this.Status = status;
    }

    public String getKidBirth() {
        return KidBirth;
    }

    public void setKidBirth(String kidBirth) {
        this.KidBirth = kidBirth;
    }

    /**
     * Alias of getMobile: both read the same Mobile field.
     */
    public String getMobileNo() {
        return Mobile;
    }

    /**
     * Alias of setMobile: it writes the same Mobile field.
     */
    public void setMobileNo(String mobileNo) {
        this.Mobile = mobileNo;
    }

    public String getCityName() {
        return CityName;
    }

    public void setCityName(String cityName) {
        this.CityName = cityName;
    }

    public String getKgName() {
        return KgName;
    }

    public void setKgName(String kgName) {
        this.KgName = kgName;
    }

    public String getClasName() {
        return ClasName;
    }

    public void setClasName(String clasName) {
        this.ClasName = clasName;
    }

    public String getPotraitImgUrlSmall() {
        return PotraitImgUrlSmall;
    }

    public void setPotraitImgUrlSmall(String potraitImgUrlSmall) {
        this.PotraitImgUrlSmall = potraitImgUrlSmall;
    }

    public String getKidName() {
        return KidName;
    }

    public void setKidName(String kidName) {
        this.KidName = kidName;
    }


}
