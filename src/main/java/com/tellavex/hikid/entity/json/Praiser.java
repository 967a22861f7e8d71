/*
 * Sugar record for one person who liked a diary entry, linked to its Diary. Only the liker's name
 * can be read back.
 */
package com.tellavex.hikid.entity.json;

import com.orm.SugarRecord;
import com.tellavex.hikid.entity.Diary;

import java.io.Serializable;

/**
 * 点赞的人；与 PicInfo 一样按 diary 列存入 Sugar，随 Diary 序列化传递
 */
public class Praiser extends SugarRecord implements Serializable {

	private Diary diary;
	private String RaiserName;

	public Praiser() {

	}

	public void setDiary(Diary diary) {
		this.diary = diary;
	}

	public String getRaiserName() {
		return RaiserName;
	}
}
