/*
 * Wraps a kindergarten-detail reply: rc and rm plus one Data record. Data holds the kindergarten's
 * id, name, city and area codes, description, address, contact, enrollment and fee texts, and logo
 * link. It follows AccountInfoEntity's shape, including a field named Data whose type is the inner
 * class Data. Everything is stored as given, with no parsing or checks.
 */
package com.tellavex.hikid.entity.json;

/**
 * 查询幼儿园详细信息
 */
public class SchoolDetailInfoEntity {
    private int rc;
    private String rm;
    /**
     * The field and the inner class share the name Data. In the getter and setter, the bare name
     * Data used as an expression resolves to this field, so the setter assigns the field.
     */
    private Data Data;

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

    public Data getData() {
        return Data;
    }

    public void setData(Data data) {
        Data = data;
    }

    /**
     * Non-static inner class, separate from AccountInfoEntity.Data despite the same simple name;
     * new Data() needs an enclosing SchoolDetailInfoEntity.
     */
    public class Data {
        private String KgId;//幼儿园ID
        private String KgName;//幼儿园名称
        /**
         * City and area codes are strings, so any leading zeros are kept; nothing converts them to
         * numbers.
         */
        private String KgCityCode;//幼儿园所在市代号
        private String KgCityAreaCode;//幼儿园所在区域代号
        private String KgDesc;//幼儿园介绍
        private String KgLocation;//幼儿园详细地址
        private String KgContactInfo;//幼儿园详细联系信息
        private String KgFreshmen;//幼儿园招新信息
        private String KgFeeDesc;//幼儿园收费信息
        private String KgLogImgUrl;//幼儿园logo链接

        public String getKgId() {
            return KgId;
        }

        public void setKgId(String kgId) {
            KgId = kgId;
        }

        public String getKgName() {
            return KgName;
        }

        public void setKgName(String kgName) {
            KgName = kgName;
        }

        public String getKgCityCode() {
            return KgCityCode;
        }

        public void setKgCityCode(String kgCityCode) {
            KgCityCode = kgCityCode;
        }

        public String getKgCityAreaCode() {
            return KgCityAreaCode;
        }

        public void setKgCityAreaCode(String kgCityAreaCode) {
            KgCityAreaCode = kgCityAreaCode;
        }

        public String getKgDesc() {
            return KgDesc;
        }

        public void setKgDesc(String kgDesc) {
            KgDesc = kgDesc;
        }

        public String getKgLocation() {
            return KgLocation;
        }

        public void setKgLocation(String kgLocation) {
            KgLocation = kgLocation;
        }

        public String getKgContactInfo() {
            return KgContactInfo;
        }

        public void setKgContactInfo(String kgContactInfo) {
            KgContactInfo = kgContactInfo;
        }

        public String getKgFreshmen() {
            return KgFreshmen;
        }

        public void setKgFreshmen(String kgFreshmen) {
            KgFreshmen = kgFreshmen;
        }

        public String getKgFeeDesc() {
            return KgFeeDesc;
        }

        public void setKgFeeDesc(String kgFeeDesc) {
            KgFeeDesc = kgFeeDesc;
        }

        public String getKgLogImgUrl() {
            return KgLogImgUrl;
        }

        public void setKgLogImgUrl(String kgLogImgUrl) {
            KgLogImgUrl = kgLogImgUrl;
        }
    }
}
