/*
 * Sends image display requests to the Universal Image Loader singleton with memory and disk
 * caching turned on, and can wipe both caches.
 */
package com.tellavex.hikid.utils;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 通过 Universal Image Loader（在 HiApplication 中初始化）异步加载图片，支持 http://、file://、content:// 地址，
 * 图片缓存在内存和磁盘。
 */
public class ImageDownloaderDelegate {

	/**
	 * Shared by every call without a placeholder, so those requests build no options object of
	 * their own.
	 */
	private static final DisplayImageOptions CACHED_OPTIONS = new DisplayImageOptions.Builder()
			.cacheInMemory(true).cacheOnDisk(true).build();

	public static void imageDataLoaded(ImageView imageView, String url) {
		ImageLoader.getInstance().displayImage(url, imageView, CACHED_OPTIONS);
	}

	/**
	 * 加载中、地址为空或加载失败时显示 placeholderResId。
	 */
	public static void imageDataLoaded(ImageView imageView, String uri, int placeholderResId) {
		// Built on each call because the placeholder resource differs from caller to caller.
		DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(placeholderResId)
				.showImageForEmptyUri(placeholderResId).showImageOnFail(placeholderResId)
				.cacheInMemory(true).cacheOnDisk(true).build();
		ImageLoader.getInstance().displayImage(uri, imageView, options);
	}

	/** 清空内存和磁盘缓存，让更新后的图片（如头像）重新下载 */
	public static void clearImageCache() {
		// Clears every cached image, not just one, so all images download again the next time they
		// are displayed.
		ImageLoader.getInstance().clearMemoryCache();
		ImageLoader.getInstance().clearDiskCache();
	}
}
