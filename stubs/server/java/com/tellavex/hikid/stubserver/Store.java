/*
 * 应用后台（.ashx 服务）的替身所用的内存数据，供测试和启动命令使用，不属于应用。
 * 由 stubs/server/seed.json 载入；字段名与应用实体的键一致。
 */
package com.tellavex.hikid.stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

public class Store {
	public static class City {
		public String CityName, CityCode;
		public List<Area> Areas = new ArrayList<>();
	}

	public static class Area {
		public String CityAreaName, CityAreaCode;
	}

	/** 幼儿园；城市、区域名由 KgCityAreaCode 推出 */
	public static class Kg {
		public String KgId, KgName, KgCityAreaCode, KgDesc, KgLocation, KgContactInfo, KgFreshmen, KgFeeDesc;
		public String KgLogImgUrl = "", HxKgGroupIdTeachers = "", UpdateTime = "", InsertTime = "";
	}

	public static class Clas {
		public String ClasId, ClasName, KgId, HxClasGroupId = "";
	}

	/** 账号；登录名即手机号 Mobile，UserName 为真实姓名；没有幼儿园的非家长按 CityAreaCode 定城市 */
	public static class Account {
		public String UserId, Mobile, Pwd, NickName = "", UserName = "", KidName = "", KidBirth = "";
		public String KgId = "", ClasId = "", PotraitImgUrl = "", FeeDeadline = "2099-12-31";
		public String CityAreaCode = "", InsertTime = "", UpdateTime = "";
		public int UserType, Status;
		public boolean Frozen;
	}

	public List<City> Citys = new ArrayList<>();
	public List<Kg> Kgs = new ArrayList<>();
	public List<Clas> Clases = new ArrayList<>();
	public List<Account> Accounts = new ArrayList<>();

	/** seed.json 整体，各接口文件用 section 取自己的部分 */
	transient JsonObject root;

	/**
	 * All data is read once from seed.json and then kept only in memory, so the interfaces'
	 * changes to accounts, posts or pictures last until the process ends and are never written
	 * back; a backend with real storage would keep them across restarts.
	 */
	static Store load(String path) throws IOException {
		String json = new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8);
		Store s = new Gson().fromJson(json, Store.class);
		s.root = JsonParser.parseString(json).getAsJsonObject();
		return s;
	}

	/** seed.json 中某个顶层数组，按 cls 解析；没有时为空表 */
	<T> List<T> section(String key, Class<T> cls) {
		List<T> l = new ArrayList<>();
		JsonElement e = root.get(key);
		if (e != null) for (JsonElement x : e.getAsJsonArray()) l.add(new Gson().fromJson(x, cls));
		return l;
	}

	City city(String code) {
		for (City c : Citys) if (c.CityCode.equals(code)) return c;
		return null;
	}

	/** 区域所在的城市 */
	City cityOfArea(String areaCode) {
		for (City c : Citys) for (Area a : c.Areas) if (a.CityAreaCode.equals(areaCode)) return c;
		return null;
	}

	Area area(String code) {
		for (City c : Citys) for (Area a : c.Areas) if (a.CityAreaCode.equals(code)) return a;
		return null;
	}

	Kg kg(String id) {
		for (Kg k : Kgs) if (k.KgId.equals(id)) return k;
		return null;
	}

	Clas clas(String id) {
		for (Clas c : Clases) if (c.ClasId.equals(id)) return c;
		return null;
	}

	Account account(String userId) {
		for (Account a : Accounts) if (a.UserId.equals(userId)) return a;
		return null;
	}

	Account byMobile(String mobile) {
		for (Account a : Accounts) if (a.Mobile.equals(mobile)) return a;
		return null;
	}

	/** 班级的班主任（UserType 2），没有则 null */
	Account headTeacher(String clasId) {
		for (Account a : Accounts) if (a.UserType == 2 && a.ClasId.equals(clasId)) return a;
		return null;
	}

	String kgCityName(Kg k) {
		City c = k == null ? null : cityOfArea(k.KgCityAreaCode);
		return c == null ? "" : c.CityName;
	}

	String kgAreaName(Kg k) {
		Area a = k == null ? null : area(k.KgCityAreaCode);
		return a == null ? "" : a.CityAreaName;
	}
}
