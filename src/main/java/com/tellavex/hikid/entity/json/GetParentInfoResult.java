/*
 * Wraps a parent-info reply: rc and rm status fields plus one BabyInfo record, reached through
 * getData(). BabyInfo carries the child's name and birthday, the parent's mobile, nickname and
 * portrait, and the city, kindergarten and class names. All members are stored as set, with no
 * checks or conversion.
 */
package com.tellavex.hikid.entity.json;

/**
 * 获取家长信息接口返回信息
 */
public class GetParentInfoResult {
    private int rc;
    private String rm;
    /**
     * Unlike the other Data fields in this package, this one is typed BabyInfo, so the field and
     * class names do not clash here. It stays null until setData is called.
     */
    private BabyInfo Data;

    public BabyInfo getData() {
        return Data;
    }

    public void setData(BabyInfo data) {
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
     * Non-static inner class: creating a BabyInfo with new needs an existing GetParentInfoResult
     * instance.
     */
    public class BabyInfo {
        private String KidName;//孩子名字
        /**
         * Named MobileNo here. In AccountInfoEntity.Data the field is Mobile, and getMobileNo
         * there is only an alias for it.
         */
        private String MobileNo;//家长手机号
        private String CityName;//市
        private String KgName;//幼儿园名称
        private String ClasName;//班级名称
        private String NickName;//昵称
        private String KidBirth;//宝宝生日
        private String PotraitImgUrl;//头像

        public String getPotraitImgUrl() {
            return PotraitImgUrl;
        }

        public void setPotraitImgUrl(String potraitImgUrl) {
            PotraitImgUrl = potraitImgUrl;
        }

        public String getKidName() {
            return KidName;
        }

        public void setKidName(String kidName) {
            KidName = kidName;
        }

        public String getMobileNo() {
            return MobileNo;
        }

        public void setMobileNo(String mobileNo) {
            MobileNo = mobileNo;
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

        public String getNickName() {
            return NickName;
        }

        public void setNickName(String nickName) {
            NickName = nickName;
        }

        public String getKidBirth() {
            return KidBirth;
        }

        public void setKidBirth(String kidBirth) {
            KidBirth = kidBirth;
        }
    }
}
