/*
 * Keeps one kindergarten id in SharedPreferences together with an existence flag, and retrieve
 * returns null until save has stored that flag.
 */
package com.tellavex.hikid.entity;

import android.content.SharedPreferences;

/**
 * 园长
 */
public class HeadMaster {

    private String kindergartonId;

    public void save(SharedPreferences sp) {
        SharedPreferences.Editor editor = sp.edit();
        // The flag lets retrieve tell a saved record from one that was never saved.
        editor.putBoolean("isHeadMasterExist", true);
        editor.putString("kindergartonId", kindergartonId);
        // apply writes asynchronously and returns at once.
        editor.apply();
    }

    public static HeadMaster retrieve(SharedPreferences sp) {
        HeadMaster headMaster = null;
        boolean isHeadMasterExist = sp.getBoolean("isHeadMasterExist", false);
        if (isHeadMasterExist) {
            headMaster = new HeadMaster();
            // A missing id key falls back to an empty string.
            headMaster.setKindergartonId(sp.getString("kindergartonId", ""));
        }

        return headMaster;
    }

    public String getKindergartonId() {
        return kindergartonId;
    }

    public void setKindergartonId(String kindergartonId) {
        this.kindergartonId = kindergartonId;
    }
}
