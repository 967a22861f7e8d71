/*
 * Gives the cropped avatar one fixed location on external storage; since the name never changes,
 * every call returns the same absolute path.
 */
package com.tellavex.hikid.utils;

import android.os.Environment;

import com.tellavex.hikid.main.HiApplication;

import java.io.File;

public class FileUtil {

	/**
	 * 裁剪后头像的保存路径：外部存储下 HiApplication.downloadDir 目录里的 avatar.jpg（目录不存在时创建）。
	 */
	public static String getHiKidAvatar() {
		File dir = new File(Environment.getExternalStorageDirectory(), HiApplication.downloadDir);
		dir.mkdirs();
		return new File(dir, "avatar.jpg").getAbsolutePath();
	}
}
