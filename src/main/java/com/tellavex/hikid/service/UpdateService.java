/*
 * Downloads an install package on a worker thread started for each command. It then posts one
 * notification for the outcome and stops itself for that start id. download returns true only
 * after the whole body is written, and deletes the partial file on any exception. notifyResult
 * picks the success or error icon and text, creating the notification channel first on Android O
 * and later.
 */
package com.tellavex.hikid.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.text.TextUtils;

import com.tellavex.hikid.main.HiApplication;
import com.tellavex.hikid.net.HTTPConstant;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 后台下载新版本安装包：extra "app_name"、"download_url"。文件存到外部存储的 HiApplication.downloadDir 目录，
 * 完成或失败时发通知，然后停止服务。
 */
public class UpdateService extends Service {

	private static final String CHANNEL_ID = "hikid_update";
	private static final int NOTIFY_ID = 1;

	@Override
	public IBinder onBind(Intent intent) {
		// Start-only service; binding yields no interface.
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, final int startId) {
		final String appName = intent.getStringExtra("app_name");
		final String url = intent.getStringExtra("download_url");
		new Thread(new Runnable() {
			@Override
			public void run() {
				notifyResult(appName, download(appName, url));
				// stopSelf with this startId stops the service only if no later command has
				// arrived, so an overlapping download keeps it running.
				stopSelf(startId);
			}
		}).start();
		// The service is not restarted if the process is killed, and the download is then lost.
		return START_NOT_STICKY;
	}

	private boolean download(String appName, String url) {
		File file = null;
		try {
			// The file name comes from the URL's last path segment, so a URL ending in
			// /files/app.apk saves as app.apk. With no segment, the app name plus ".apk" is used.
			String name = Uri.parse(url).getLastPathSegment();
			if (TextUtils.isEmpty(name)) {
				name = appName + ".apk";
			}
			File dir = new File(Environment.getExternalStorageDirectory(), HiApplication.downloadDir);
			dir.mkdirs();
			file = new File(dir, name);
			HttpURLConnection conn = (HttpURLConnection) new URL(HTTPConstant.toServer(url)).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			// Any status other than 200 counts as failure, and nothing is written to the file.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				conn.disconnect();
				return false;
			}
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(file);
			byte[] buf = new byte[8192];
			int len;
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
			out.close();
			in.close();
			conn.disconnect();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			if (file != null) {
				// Removes whatever was written before the failure.
				file.delete();
			}
			return false;
		}
	}

	private void notifyResult(String appName, boolean ok) {
		NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// Creating a channel with an existing id just updates it; a channel must exist before
			// building a notification on Android O and later.
			nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, appName, NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(this, CHANNEL_ID);
		} else {
			builder = new Notification.Builder(this);
		}
		builder.setSmallIcon(ok ? android.R.drawable.stat_sys_download_done : android.R.drawable.stat_notify_error)
				.setContentTitle(appName)
				.setContentText(ok ? "下载完成" : "下载失败")
				.setAutoCancel(true);
		// The fixed id means each result replaces the previous notification.
		nm.notify(NOTIFY_ID, builder.build());
	}
}
