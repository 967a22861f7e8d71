/*
 * Holds one account-info reply: a return code rc, a message rm and a nested Data record with
 * account, device, kindergarten and class details. There is no logic here. Each getter returns the
 * stored field and each setter overwrites it without checks. Until set, int fields read as 0 and
 * String fields read as null. Callers reach the details through getData(), which stays null until
 * setData is called.
 */
package com.tellavex.hikid.entity.json;

/**
 * 账号信息接口返回结果
 */
public class AccountInfoEntity {
    /**
     * Defaults to 0 when never set, so an object whose rc was never filled in looks the same as
     * one that was given 0.
     */
    private int rc;
    private String rm;
    /**
     * The field has the same name as the inner class Data. Where a type is expected the name means
     * the class; in expressions, such as the getter's return, it means this field.
     */
    private Data Data;

    public Data getData() {
        return Data;
    }

    /**
     * The bare name Data on the left of this assignment resolves to the field, so this sets the
     * field and does not refer to the class.
     */
    public void setData(Data data) {
        Data = data;
    }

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

    /**
     * Non-static inner class, so creating one with new needs an enclosing AccountInfoEntity
     * instance. Each Data keeps an implicit reference to that outer object.
     */
    public class Data {
        private String NickName;//昵称
        private String DeviceID;//设备ID
        private String UserID;//账号ID
        private String UserName;//账号
        private String PassWords;//密码
        private String Mobile;//手机号
        private String LoginName;//登录名
        private String PotraitImgUrl;//头像
        private String PotraitImgUrlBig;//大头像
        /**
         * PicCount, UserType and Status are ints, so a value that was never set reads as 0 rather
         * than null.
         */
        private int PicCount;//图片数量
        private int UserType;//账号类型
        /**
         * Kept as plain text; nothing in this class parses it as a date.
         */
        private String FeeDeadLine;//学费截止时间
        private String KgId;//幼儿园ID
        private String ClasId;//班级ID
        private int Status;//状态
        private String KidBirth;//生日
        private String CityName;//市
        private String KgName;//幼儿园名称
        private String ClasName;//班级名称

        public String getNickName() {
            return NickName;
        }

        public void setNickName(String nickName) {
            NickName = nickName;
        }

        public String getDeviceID() {
            return DeviceID;
        }

        public void setDeviceID(String deviceID) {
            DeviceID = deviceID;
        }

        public String getUserID() {
            return UserID;
        }

        public void setUserID(String userID) {
            UserID = userID;
        }

        public String getUserName() {
            return UserName;
        }

        public void setUserName(String userName) {
            UserName = userName;
        }

        public String getPassWords() {
            return PassWords;
        }

        public void setPassWords(String passWords) {
            PassWords = passWords;
        }

        public String getMobile() {
            return Mobile;
        }

        public void setMobile(String mobile) {
            Mobile = mobile;
        }

        public String getLoginName() {
            return LoginName;
        }

        public void setLoginName(String loginName) {
            LoginName = loginName;
        }

        public String getPotraitImgUrl() {
            return PotraitImgUrl;
        }

        public void setPotraitImgUrl(String potraitImgUrl) {
            PotraitImgUrl = potraitImgUrl;
        }

        public String getPotraitImgUrlBig() {
            return PotraitImgUrlBig;
        }

        public void setPotraitImgUrlBig(String potraitImgUrlBig) {
            PotraitImgUrlBig = potraitImgUrlBig;
        }

        public int getPicCount() {
            return PicCount;
        }

        public void setPicCount(int picCount) {
            PicCount = picCount;
        }

        public int getUserType() {
            return UserType;
        }

        public void setUserType(int userType) {
            UserType = userType;
        }

        public String getFeeDeadLine() {
            return FeeDeadLine;
        }

        public void setFeeDeadLine(String feeDeadLine) {
            FeeDeadLine = feeDeadLine;
        }

        public String getKgId() {
            return KgId;
        }

        public void setKgId(String kgId) {
            KgId = kgId;
        }

        public String getClasId() {
            return ClasId;
        }

        public void setClasId(String clasId) {
            ClasId = clasId;
        }

        public int getStatus() {
            return Status;
        }

        public void setStatus(int status) {
            Status = status;
        }

        public String getKidBirth() {
            return KidBirth;
        }

        public void setKidBirth(String kidBirth) {
            KidBirth = kidBirth;
        }

        /**
         * getMobileNo and setMobileNo are a second accessor pair over the same Mobile field as
         * getMobile and setMobile. A value set through either pair is returned by both getters.
         */
        public String getMobileNo() {
            return Mobile;
        }

        public void setMobileNo(String mobileNo) {
            Mobile = mobileNo;
        }

        public String getCityName() {
            return CityName;
        }

        public void setCityName(String cityName) {
            CityName = cityName;
        }

        public String getKgName() {
            return KgName;
        }

        public void setKgName(String kgName) {
            KgName = kgName;
        }

        public String getClasName() {
            return ClasName;
        }

        public void setClasName(String clasName) {
            ClasName = clasName;
        }
    }
}
