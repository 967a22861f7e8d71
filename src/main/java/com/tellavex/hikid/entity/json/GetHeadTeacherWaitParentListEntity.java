/*
 * Holds one page of a head teacher's pending-parent list: return code and message, paging numbers
 * and a list of ParentInfo records. The outer class and ParentInfo both implement Serializable, so
 * the whole result can be serialized as one object graph. Paging values are stored as given;
 * nothing checks that the list size matches PageSize or that PageIndex is in range.
 */
package com.tellavex.hikid.entity.json;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 获取班主任待处理家长列表
 */
public class GetHeadTeacherWaitParentListEntity implements Serializable {
    /**
     * Fixed at 1L, so adding or removing fields keeps the same version id. Objects serialized
     * before such a change still deserialize, with any new fields left at their defaults.
     */
    private static final long serialVersionUID = 1L;
    private int rc;
    private String rm;
    private int TotalCount;
    private int PageIndex;
    private int PageSize;
    /**
     * ArrayList is itself serializable, so the list and its ParentInfo elements are written along
     * with this object. A null list stays null after a round trip.
     */
    private ArrayList<ParentInfo> ListData;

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

    public ArrayList<ParentInfo> getListData() {
        return ListData;
    }

    public void setListData(ArrayList<ParentInfo> listData) {
        ListData = listData;
    }

    /**
     * As a non-static inner class, each ParentInfo keeps a hidden reference to its outer entity.
     * Serializing a single ParentInfo therefore also writes the enclosing result, including its
     * full list.
     */
    public class ParentInfo implements Serializable {
        private static final long serialVersionUID = 1L;
        private String ParentId;//家长ID
        private String KidName;//家长小孩姓名
        /**
         * Named kgName in lower camel case, unlike the capitalized fields around it; its accessors
         * are still getKgName and setKgName.
         */
        private String kgName;//家长小孩幼儿园
        private String KidBirth;//宝宝生日
        private String CityName;//家长所在城市
        private String NickName;//家长昵称
        private String ClasName;//家长小孩班级
        private String MobileNo;//家长手机号
        /**
         * UpdateTime and InsertTime are plain strings; nothing here parses or compares them as
         * times.
         */
        private String UpdateTime;
        private String InsertTime;

        public String getKgName() {
            return kgName;
        }

        public void setKgName(String kgName) {
            this.kgName = kgName;
        }

        public String getKidBirth() {
            return KidBirth;
        }

        public void setKidBirth(String kidBirth) {
            KidBirth = kidBirth;
        }

        public String getCityName() {
            return CityName;
        }

        public void setCityName(String cityName) {
            CityName = cityName;
        }

        public String getParentId() {
            return ParentId;
        }

        public void setParentId(String parentId) {
            ParentId = parentId;
        }

        public String getKidName() {
            return KidName;
        }

        public void setKidName(String kidName) {
            KidName = kidName;
        }

        public String getNickName() {
            return NickName;
        }

        public void setNickName(String nickName) {
            NickName = nickName;
        }

        public String getClasName() {
            return ClasName;
        }

        public void setClasName(String clasName) {
            ClasName = clasName;
        }

        public String getMobileNo() {
            return MobileNo;
        }

        public void setMobileNo(String mobileNo) {
            MobileNo = mobileNo;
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
