/*
 * Shrinks large image files while decoding them. A first pass reads only the image size, and a
 * second pass decodes with the chosen sample size.
 */
package com.tellavex.hikid.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class ImageUtil {
	/** 解码后长边不超过这个像素数 */
	private static final int MAX_SIDE = 1280;

	/**
	 * 把（可能很大的）图片文件按 2 的幂缩小解码，供上传前压缩用。
	 */
	public static Bitmap decodeStream(File file) throws FileNotFoundException {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		decode(file, options);
		int sampleSize = 1;
		// Doubles until the long side fits. A 4000x3000 photo tries 4000 and 2000, then stops at
		// sample size 4, which gives about 1000x750.
		while (Math.max(options.outWidth, options.outHeight) / sampleSize > MAX_SIDE) {
			sampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		return decode(file, options);
	}

	/**
	 * Opens a new stream for each pass, because the bounds pass has already read the first one;
	 * the stream is closed even when decoding fails.
	 */
	private static Bitmap decode(File file, BitmapFactory.Options options) throws FileNotFoundException {
		FileInputStream in = new FileInputStream(file);
		try {
			return BitmapFactory.decodeStream(in, null, options);
		} finally {
			try {
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
