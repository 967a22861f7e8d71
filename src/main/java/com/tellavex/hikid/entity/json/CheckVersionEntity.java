/*
 * Carries a version-check reply as flat fields: return code and message, update flag, version,
 * download address, force flag and release notes. Each field has a plain getter and setter.
 */
package com.tellavex.hikid.entity.json;

/**
 * 检测版本更新
 */
public class CheckVersionEntity {
    private int rc;// 返回码
    private String rm;// 返回码说明
    /**
     * IsUpdate and IsForce are Strings, not booleans. Nothing here parses them, so callers must
     * compare their text and handle null when they are unset.
     */
    private String IsUpdate;// 是否有更新
    private String ClientVersion;//版本号
    private String DownloadUrl;// 下载地址
    private String IsForce;//是否强制更新
    private String WhatIsNew;//新功能描述

    public String getIsUpdate() {
        return IsUpdate;
    }

    public void setIsUpdate(String isUpdate) {
        IsUpdate = isUpdate;
    }

    public String getClientVersion() {
        return ClientVersion;
    }

    public void setClientVersion(String clientVersion) {
        ClientVersion = clientVersion;
    }

    public String getDownloadUrl() {
        return DownloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        DownloadUrl = downloadUrl;
    }

    public String getIsForce() {
        return IsForce;
    }

    public void setIsForce(String isForce) {
        IsForce = isForce;
    }

    public String getWhatIsNew() {
        return WhatIsNew;
    }

    public void setWhatIsNew(String whatIsNew) {
        WhatIsNew = whatIsNew;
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

}
