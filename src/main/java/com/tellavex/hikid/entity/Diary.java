/*
 * Stores a diary post as a Sugar ORM record that can also be written with Java serialization,
 * holding text, owner, counts, class and kindergarten. The picture and praiser lists are not table
 * columns: saveToDb writes each item as its own row linked back to this record, restore reloads
 * them by this record's id, and deleteDiary removes them before the record itself. restore and
 * deleteDiary read getId(), so they need a record that has already been saved.
 */
package com.tellavex.hikid.entity;

import com.google.gson.annotations.SerializedName;
import com.orm.SugarRecord;
import com.orm.dsl.Ignore;
import com.tellavex.hikid.entity.json.PicInfo;
import com.tellavex.hikid.entity.json.Praiser;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 园地
 */
public class Diary extends SugarRecord implements Serializable {

	/**
	 * Values for IsRaised.
	 */
	public static final int RAISED = 1;
	public static final int NOT_RAISED = 0;
	/**
	 * Gson fills this from the JSON key "Id"; it is separate from the record id returned by
	 * getId(), which the child-row queries use.
	 */
	private @SerializedName("Id") String diaryId;
	private String OwnerId;
	private String InsertTime;
	private String OwnerName;
	private String PicText;
	private String PicTextId;
	/**
	 * The counts are kept as Strings, just as received.
	 */
	private String RaiseCount;
	private String RemarkCount;
	private String ClasId;
	private String ClasName;
	private String KgId;
	private String KgName;
	private String OwnerHeadUrl;
	/**
	 * Not set by the long constructor, so it stays 0 unless setDiaryType is called.
	 */
	private int diaryType;
	@Ignore private ArrayList<PicInfo> Pics;
	@Ignore private ArrayList<Praiser> Raises; private int IsRaised;

	/**
	 * Sugar builds records through this no-argument constructor when it loads rows.
	 */
	public Diary() {
	}

	public Diary(String diaryId, String ownerId, String insertTime,
	             String ownerName, String picText, String picTextId,
	             String raiseCount, String remarkCount, String clasId,
	             String clasName, String kgId, String kgName,
	             String ownerHeadUrl, ArrayList<PicInfo> pics,
	             ArrayList<Praiser> raises, int isRaised) {
		this.diaryId = diaryId;
		OwnerId = ownerId;
		InsertTime = insertTime;
		OwnerName = ownerName;
		PicText = picText;
		PicTextId = picTextId;
		RaiseCount = raiseCount;
		RemarkCount = remarkCount;
		ClasId = clasId;
		ClasName = clasName;
		KgId = kgId;
		KgName = kgName;
		OwnerHeadUrl = ownerHeadUrl;
		Pics = pics;
		Raises = raises;
		IsRaised = isRaised;
	}

	public String getDiaryId() {
		return diaryId;
	}

	public void setDiaryId(String diaryId) {
		this.diaryId = diaryId;
	}

	public String getOwnerId() {
		return OwnerId;
	}

	public void setOwnerId(String ownerId) {
		OwnerId = ownerId;
	}

	public String getInsertTime() {
		return InsertTime;
	}

	public void setInsertTime(String insertTime) {
		InsertTime = insertTime;
	}

	public String getOwnerName() {
		return OwnerName;
	}

	public void setOwnerName(String ownerName) {
		OwnerName = ownerName;
	}

	public String getPicText() {
		return PicText;
	}

	public void setPicText(String picText) {
		PicText = picText;
	}

	public String getPicTextId() {
		return PicTextId;
	}

	public void setPicTextId(String picTextId) {
		PicTextId = picTextId;
	}

	public String getRaiseCount() {
		return RaiseCount;
	}

	public void setRaiseCount(String raiseCount) {
		RaiseCount = raiseCount;
	}

	public String getRemarkCount() {
		return RemarkCount;
	}

	public void setRemarkCount(String remarkCount) {
		RemarkCount = remarkCount;
	}

	public String getClasId() {
		return ClasId;
	}

	public void setClasId(String clasId) {
		ClasId = clasId;
	}

	public String getClasName() {
		return ClasName;
	}

	public void setClasName(String clasName) {
		ClasName = clasName;
	}

	public String getKgId() {
		return KgId;
	}

	public void setKgId(String kgId) {
		KgId = kgId;
	}

	public String getKgName() {
		return KgName;
	}

	public void setKgName(String kgName) {
		KgName = kgName;
	}

	public String getOwnerHeadUrl() {
		return OwnerHeadUrl;
	}

	public void setOwnerHeadUrl(String ownerHeadUrl) {
		OwnerHeadUrl = ownerHeadUrl;
	}

	public ArrayList<PicInfo> getPics() {
		return Pics;
	}

	public void setPics(ArrayList<PicInfo> pics) {
		Pics = pics;
	}

	public ArrayList<Praiser> getRaises() {
		return Raises;
	}

	public void setRaises(ArrayList<Praiser> raises) {
		Raises = raises;
	}

	public int getIsRaised() {
		return IsRaised;
	}


	public int getDiaryType() {
		return diaryType;
	}

	public void setDiaryType(int diaryType) {
		this.diaryType = diaryType;
	}

	public void setIsRaised(int isRaised) {
		IsRaised = isRaised;
	}

	public void saveToDb() {
		// The diary is saved first so that it has an id for each child row's diary link to refer
		// to.
		this.save();
		if (this.getPics() != null && this.getPics().size() > 0) {
			for (PicInfo temp : this.getPics()) {
				// Each child points back to this diary before it is saved, which is how restore
				// finds it again.
				temp.setDiary(this);
				temp.save();
			}
		}

		if (this.getRaises() != null && this.getRaises().size() > 0) {
			for (Praiser temp : this.getRaises()) {
				temp.setDiary(this);
				temp.save();
			}
		}
	}

	public void restore() {
		// Both lists are reloaded by matching the diary column against this record's id.
		this.setPics((ArrayList<PicInfo>) PicInfo.find(PicInfo.class, "diary = ?",
			               this.getId().toString()));
		this.setRaises((ArrayList<Praiser>) Praiser.find(Praiser.class, "diary = ?",
			               this.getId().toString()));
	}

	public void deleteDiary() {
		// Child rows are deleted first, while this record's id can still be read.
		PicInfo.deleteAll(PicInfo.class, "diary = ?", this.getId().toString());
		Praiser.deleteAll(Praiser.class, "diary = ?", this.getId().toString());
		this.delete();
	}
}
