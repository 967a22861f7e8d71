/*
 * Holds one page of a class-list reply: rc and rm, the paging values TotalCount, PageIndex and
 * PageSize, and a list of ClassInfo records. Each ClassInfo describes one class with its
 * kindergarten, head teacher, room names and group id. It has the same shape as the school list
 * and pending-parent list entities but does not implement Serializable, so it cannot be passed
 * through Java object serialization as they can.
 */
package com.tellavex.hikid.entity.json;

import java.util.ArrayList;

/**
 * 获取班级列表信息
 */
public class GetSchoolClassListEntity {
    private int rc;
    private String rm;
    /**
     * The paging ints all default to 0, so an unfilled object reports zero totals rather than
     * null.
     */
    private int TotalCount;
    private int PageIndex;
    private int PageSize;
    /**
     * The getter returns this same ArrayList, not a copy, so edits made through it change this
     * entity. It is null until setListData runs.
     */
    private ArrayList<ClassInfo> ListData;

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

    public ArrayList<ClassInfo> getListData() {
        return ListData;
    }

    public void setListData(ArrayList<ClassInfo> listData) {
        ListData = listData;
    }

    /**
     * Non-static inner class and not Serializable; each ClassInfo holds an implicit reference to
     * its outer list entity.
     */
    public class ClassInfo {
        private String ClasId;//班级ID
        private String ClasName;//班级名称
        private String KgId;//幼儿园ID
        private String KgName;//幼儿园名字
        private String HeadTeacherName;//老师名字
        private String HeadTeacherMobile;//老师手机号
        private String HeadTeacherPwd;//老师密码
        private String RoomNames;//教室名称
        /**
         * A field with the same name and type, HxClasGroupId, also appears on
         * LoginFirstReturnEntity. Both are stored unchanged as strings.
         */
        private String HxClasGroupId;//班级群组ID

        public String getClasId() {
            return ClasId;
        }

        public void setClasId(String clasId) {
            ClasId = clasId;
        }

        public String getClasName() {
            return ClasName;
        }

        public void setClasName(String clasName) {
            ClasName = clasName;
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

        public String getHeadTeacherName() {
            return HeadTeacherName;
        }

        public void setHeadTeacherName(String headTeacherName) {
            HeadTeacherName = headTeacherName;
        }

        public String getHeadTeacherMobile() {
            return HeadTeacherMobile;
        }

        public void setHeadTeacherMobile(String headTeacherMobile) {
            HeadTeacherMobile = headTeacherMobile;
        }

        public String getHeadTeacherPwd() {
            return HeadTeacherPwd;
        }

        public void setHeadTeacherPwd(String headTeacherPwd) {
            HeadTeacherPwd = headTeacherPwd;
        }

        public String getRoomNames() {
            return RoomNames;
        }

        public void setRoomNames(String roomNames) {
            RoomNames = roomNames;
        }

        public String getHxClasGroupId() {
            return HxClasGroupId;
        }

        public void setHxClasGroupId(String hxClasGroupId) {
            HxClasGroupId = hxClasGroupId;
        }
    }

}
