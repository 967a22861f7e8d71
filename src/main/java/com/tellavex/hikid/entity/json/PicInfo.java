/*
 * Stores one picture as a Sugar ORM record. Extending SugarRecord lets instances be saved to and
 * loaded from the local database, and each picture can point to a Diary. The four-argument
 * constructor sets the id, both URLs and the CDN flag, but leaves diary null until setDiary is
 * called.
 */
package com.tellavex.hikid.entity.json;

import com.orm.SugarRecord;
import com.tellavex.hikid.entity.Diary;

import java.io.Serializable;

public class PicInfo extends SugarRecord implements Serializable {

	private Diary diary;
	private String IsCdn;

	private String PicId;
	private String PicUrl;
	private String PicUrlSmall;//小图路径

	public PicInfo(String picId, String picUrl,String picUrlSmall, String isCdn) {
		PicId = picId;
		PicUrl = picUrl;
		PicUrlSmall=picUrlSmall;
		IsCdn = isCdn;
	}

	/**
	 * Empty no-argument constructor; Sugar ORM needs it to create records when loading rows, so it
	 * must stay.
	 */
	public PicInfo() {

	}

	public Diary getDiary() {
		return diary;
	}

	public void setDiary(Diary diary) {
		this.diary = diary;
	}

	public String getPicId() {
		return PicId;
	}

	public void setPicId(String picId) {
		this.PicId = picId;
	}

	public String getPicUrl() {
		return PicUrl;
	}

	public void setPicUrl(String picUrl) {
		this.PicUrl = picUrl;
	}

	public String getIsCdn() {
		return IsCdn;
	}

	public void setIsCdn(String isCdn) {
		this.IsCdn = isCdn;
	}

	public String getPicUrlSmall() {
		return PicUrlSmall;
	}

	public void setPicUrlSmall(String picUrlSmall) {
		this.PicUrlSmall = picUrlSmall;
	}
}
