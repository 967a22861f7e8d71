// Stand-in for xUtils 2's RequestParams (not served on Maven Central): holds the POST body, either
// a given entity or one file sent as a multipart part.
package com.lidroid.xutils.http;

import org.apache.http.HttpEntity;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;

import java.io.File;

public class RequestParams {
	private HttpEntity mBodyEntity;
	private String mFileName;
	private File mFile;

	public void setBodyEntity(HttpEntity bodyEntity) {
		mBodyEntity = bodyEntity;
	}

	public void addBodyParameter(String name, File file) {
		mFileName = name;
		mFile = file;
	}

	/** 有文件时为multipart请求体，否则为setBodyEntity给的实体（可能为null） */
	public HttpEntity getEntity() {
		if (mFileName != null) {
			MultipartEntity entity = new MultipartEntity();
			entity.addPart(mFileName, new FileBody(mFile));
			return entity;
		}
		return mBodyEntity;
	}
}
