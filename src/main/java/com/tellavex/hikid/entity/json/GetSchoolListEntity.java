/*
 * Holds one page of a kindergarten-list reply: rc, rm, paging values and a list of SchoolInfo
 * records with id, name, city and area names, timestamps and logo link. The outer class and
 * SchoolInfo both implement Serializable with a fixed serialVersionUID of 1L, so the whole page
 * can be written out as one object graph. No field is validated or converted.
 */
package com.tellavex.hikid.entity.json;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 获取幼儿园列表信息
 */
public class GetSchoolListEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    private int rc;
    private String rm;
    private int TotalCount;
    private int PageIndex;
    private int PageSize;
    /**
     * Stored and returned by reference. ArrayList is serializable, so the list is written along
     * with the entity.
     */
    private ArrayList<SchoolInfo> ListData;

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

    public int getTotalCount() {
        return TotalCount;
    }

    public void setTotalCount(int totalCount) {
        TotalCount = totalCount;
    }

    public int getPageIndex() {
        return PageIndex;
    }

    public void setPageIndex(int pageIndex) {
        PageIndex = pageIndex;
    }

    public int getPageSize() {
        return PageSize;
    }

    public void setPageSize(int pageSize) {
        PageSize = pageSize;
    }

    public ArrayList<SchoolInfo> getListData() {
        return ListData;
    }

    public void setListData(ArrayList<SchoolInfo> listData) {
        ListData = listData;
    }

    /**
     * As a non-static inner class, SchoolInfo keeps a hidden link to its enclosing
     * GetSchoolListEntity. Serializing one SchoolInfo therefore also writes the outer entity and
     * every other SchoolInfo in its list.
     */
    public class SchoolInfo implements Serializable {
        private static final long serialVersionUID = 1L;
        private String KgId;//幼儿园ID
        private String KgName;//幼儿园名称
        private String KgCityName;//市名称
        private String KgCityAreaName;//区域名称
        /**
         * Both timestamps are plain strings; nothing here parses them, so ordering them by time
         * needs parsing first.
         */
        private String UpdateTime;//更新时间
        private String InsertTime;//插入时间
        private String KgLogImgUrl;//幼儿园logo链接

        public String getKgLogImgUrl() {
            return KgLogImgUrl;
        }

        public void setKgLogImgUrl(String kgLogImgUrl) {
            KgLogImgUrl = kgLogImgUrl;
        }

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

        public String getKgCityName() {
            return KgCityName;
        }

        public void setKgCityName(String kgCityName) {
            KgCityName = kgCityName;
        }

        public String getKgCityAreaName() {
            return KgCityAreaName;
        }

        public void setKgCityAreaName(String kgCityAreaName) {
            KgCityAreaName = kgCityAreaName;
        }

        public String getUpdateTime() {
            return UpdateTime;
        }

        public void setUpdateTime(String updateTime) {
            UpdateTime = updateTime;
        }

        public String getInsertTime() {
            return InsertTime;
        }

        public void setInsertTime(String insertTime) {
            InsertTime = insertTime;
        }

    }
}
