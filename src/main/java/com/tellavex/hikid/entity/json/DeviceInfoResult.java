/*
 * Models a device-info reply as a two-level tree. The outer object holds rc, rm and a list of
 * DeviceInfo, and each DeviceInfo holds three string fields plus its own list of
 * DevicesDetailInfo. Getters return the stored list references themselves, not copies, so changes
 * made through a returned list show up in this object. A list that was never set comes back null.
 */
package com.tellavex.hikid.entity.json;

import java.util.ArrayList;

/**
 * 获取设备信息服务接口返回数据
 */
public class DeviceInfoResult {
    private int rc;
    private String rm;
    /**
     * Stored and returned by reference; setDevices replaces the whole list rather than merging
     * into it.
     */
    private ArrayList<DeviceInfo> Devices;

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

    public ArrayList<DeviceInfo> getDevices() {
        return Devices;
    }

    public void setDevices(ArrayList<DeviceInfo> devices) {
        Devices = devices;
    }

    /**
     * Both nested types are non-static inner classes, so each instance created with new needs an
     * enclosing DeviceInfoResult.
     */
    public class DeviceInfo {
        private String dpy;
        private String dpm;
        private String dat;
        /**
         * Elements are DevicesDetailInfo, the sibling inner class of DeviceInfoResult, not a type
         * nested inside DeviceInfo.
         */
        private ArrayList<DevicesDetailInfo> UpdatesDatas;

        public String getDat() {
            return dat;
        }

        public void setDat(String dat) {
            this.dat = dat;
        }

        public String getDpm() {
            return dpm;
        }

        public void setDpm(String dpm) {
            this.dpm = dpm;
        }

        public String getDpy() {
            return dpy;
        }

        public void setDpy(String dpy) {
            this.dpy = dpy;
        }

        public ArrayList<DevicesDetailInfo> getUpdatesDatas() {
            return UpdatesDatas;
        }

        public void setUpdatesDatas(ArrayList<DevicesDetailInfo> updatesDatas) {
            UpdatesDatas = updatesDatas;
        }
    }

    /**
     * Leaf level of the tree: four string values with no logic. In this file it is reached only
     * through DeviceInfo.getUpdatesDatas().
     */
    public class DevicesDetailInfo {
        private String st;
        private String sdt;
        private String sa;
        private String sy;

        public String getSt() {
            return st;
        }

        public void setSt(String st) {
            this.st = st;
        }

        public String getSdt() {
            return sdt;
        }

        public void setSdt(String sdt) {
            this.sdt = sdt;
        }

        public String getSa() {
            return sa;
        }

        public void setSa(String sa) {
            this.sa = sa;
        }

        public String getSy() {
            return sy;
        }

        public void setSy(String sy) {
            this.sy = sy;
        }
    }

}
