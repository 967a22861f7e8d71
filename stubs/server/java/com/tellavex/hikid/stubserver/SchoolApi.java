/*
 * 应用后台替身的幼儿园风采、班级图片、天气、专栏通告、帖子、更新的接口，供测试和启动命令使用，不属于应用。
 */
package com.tellavex.hikid.stubserver;

import static com.tellavex.hikid.stubserver.StubServer.map;
import static com.tellavex.hikid.stubserver.StubServer.now;
import static com.tellavex.hikid.stubserver.StubServer.page;
import static com.tellavex.hikid.stubserver.StubServer.result;

import com.tellavex.hikid.stubserver.Store.Account;
import com.tellavex.hikid.stubserver.Store.City;
import com.tellavex.hikid.stubserver.Store.Clas;
import com.tellavex.hikid.stubserver.Store.Kg;
import com.tellavex.hikid.stubserver.StubServer.Req;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

class SchoolApi {
	/** 图片：PicType 1 幼儿园、2 班级、4 横幅、5 头像、6 帖子；Name 为 /pics/ 下的文件名；种子里 DaysAgo ≥ 0 时 InsertTime 只写时刻，日期为今天往前 DaysAgo 天 */
	static class Pic {
		String PicId, PicType, PicSubjectId, Name, InsertTime = "";
		int DaysAgo = -1;
	}

	/** 帖子；Subject 为发帖上传时的 PicSubjectId，Raisers 为点赞者的 UserId */
	static class Post {
		String Id, OwnerId, ClasId, KgId, PicText = "", InsertTime, Subject = "";
		List<Pic> Pics = new ArrayList<>();
		List<String> Raisers = new ArrayList<>();
	}

	static class Remark {
		String Id, PicTextId, RemarkerId, RemarkText, InsertTime;
	}

	/** 园长专栏（Owner 为 KgId）或班主任通告（Owner 为 ClasId） */
	static class Note {
		String Id, Owner, Title, Content, InsertTime, UpdateTime;
	}

	static class Device {
		String ClasId, dpy, dpm, dat;
		List<Map<String, String>> UpdatesDatas = new ArrayList<>();
	}

	/** 一个城市的天气；weather_data 各天的 dayPictureUrl/nightPictureUrl 在种子里是图片名，date 按今天算出，now 为实时温度 */
	static class Weather {
		String currentCity, pm25, now;
		List<Map<String, String>> index, weather_data;
	}

	static class Version {
		int VersionCode;
		String VersionName, IsForce, WhatIsNew;
	}

	final StubServer s;
	final List<Pic> pics;
	final List<Post> posts;
	final List<Remark> remarks;
	final List<Note> columns, notices;
	final List<Device> devices;
	final List<Weather> weathers;
	final List<Version> versions;
	final List<Object> bookings = new ArrayList<>(), feedbacks = new ArrayList<>();
	/** 上传的图片：文件名 → 字节 */
	final Map<String, byte[]> files = new HashMap<>();
	int next = 9000;

	private SchoolApi(StubServer s) {
		this.s = s;
		pics = s.db.section("Pics", Pic.class);
		for (Pic p : pics) if (p.DaysAgo >= 0) p.InsertTime = LocalDate.now(StubServer.ZONE).minusDays(p.DaysAgo) + " " + p.InsertTime;
		posts = s.db.section("Posts", Post.class);
		remarks = s.db.section("Remarks", Remark.class);
		columns = s.db.section("Columns", Note.class);
		notices = s.db.section("Notices", Note.class);
		devices = s.db.section("Devices", Device.class);
		weathers = s.db.section("Weathers", Weather.class);
		versions = s.db.section("Versions", Version.class);
	}

	static void routes(StubServer s) {
		SchoolApi a = new SchoolApi(s);
		s.on("/pics/", a::picture);
		s.on("/download/HiKid.apk", (q, me) -> {
			// The download returns a short UTF-8 text naming the latest version, not a real
			// package file, even though the response claims to be an APK.
			q.ex.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
			return ("HiKid " + a.latest().VersionName + " 安装包").getBytes(StandardCharsets.UTF_8);
		});
		s.on("/WebSite/Com/PicsGet.ashx", (q, me) -> {
			List<Object> l = new ArrayList<>();
			for (Pic p : a.pics) {
				if (p.PicType.equals(q.get("PicType")) && (q.get("PicSubjectId").isEmpty() || p.PicSubjectId.equals(q.get("PicSubjectId"))))
					l.add(map("PicId", p.PicId, "PicUrl", a.url(p.Name), "PicSubjectId", p.PicSubjectId));
			}
			return page(q, l);
		});
		s.on("/WebSite/KgInfoGet.ashx", (q, me) -> {
			Kg k = s.db.kg(q.get("KgId"));
			if (k == null) return result(404, "幼儿园不存在");
			City c = s.db.cityOfArea(k.KgCityAreaCode);
			Map<String, Object> m = result(200, "");
			m.put("Data", map("KgId", k.KgId, "KgName", k.KgName, "KgCityCode", c == null ? "" : c.CityCode, "KgCityAreaCode", k.KgCityAreaCode,
					"KgDesc", k.KgDesc, "KgLocation", k.KgLocation, "KgContactInfo", k.KgContactInfo, "KgFreshmen", k.KgFreshmen,
					"KgFeeDesc", k.KgFeeDesc, "KgLogImgUrl", k.KgLogImgUrl));
			return m;
		});
		s.on("/App/KidPreReg.ashx", (q, me) -> {
			Map<String, Object> m = map("InsertTime", now());
			for (String k : new String[] {"ParentMobile", "ParentName", "KidName", "KgId", "ToEnrollTime", "KidBirth"}) {
				if (q.get(k).isEmpty()) return result(400, "请填写完整的预约信息");
				m.put(k, q.get(k));
			}
			if (s.db.kg(q.get("KgId")) == null) return result(400, "幼儿园不存在");
			a.bookings.add(m);
			return result(200, "预约成功");
		});
		s.on("/App/CheckUpdate.ashx", (q, me) -> {
			Version v = a.latest();
			boolean old = q.get("ver").isEmpty() ? older(q.get("Ver"), v.VersionName) : StubServer.num(q.get("ver"), 0) < v.VersionCode;
			Map<String, Object> m = result(200, "");
			m.putAll(map("IsUpdate", old ? "1" : "0", "ClientVersion", v.VersionName, "DownloadUrl", s.url() + "/download/HiKid.apk",
					"IsForce", old ? v.IsForce : "0", "WhatIsNew", v.WhatIsNew));
			return m;
		});
		s.on("/App/UserFeedBack.ashx", (q, me) -> {
			if (q.get("fb").trim().isEmpty()) return result(400, "反馈内容不能为空");
			a.feedbacks.add(map("fb", q.get("fb"), "UserId", me == null ? "" : me.UserId, "InsertTime", now()));
			return result(200, "提交成功");
		});
		s.on("/App/ClasPicsGet.ashx", (q, me) -> {
			String day;
			try {
				day = LocalDate.parse(q.get("PicDate"), DateTimeFormatter.ofPattern("y-M-d")).toString();
			} catch (DateTimeParseException e) {
				return result(400, "日期格式错误");
			}
			List<Pic> l = new ArrayList<>();
			for (Pic p : a.pics) if (p.PicType.equals("2") && p.PicSubjectId.equals(q.get("ClasId")) && p.InsertTime.startsWith(day)) l.add(p);
			l.sort((x, y) -> y.InsertTime.compareTo(x.InsertTime));
			List<Object> r = new ArrayList<>();
			for (Pic p : l) r.add(map("PicId", p.PicId, "PicUrl", a.url(p.Name), "PicUrlSmall", a.url(p.Name), "InsertTime", p.InsertTime));
			return page(q, r);
		});
		s.on("/WebSite/Com/PicUpload.ashx", a::upload);
		s.on("/App/DeviceUptodatesGet.ashx", (q, me) -> {
			List<Object> l = new ArrayList<>();
			for (Device d : a.devices) if (d.ClasId.equals(q.get("ClasId"))) l.add(map("dpy", d.dpy, "dpm", d.dpm, "dat", d.dat, "UpdatesDatas", d.UpdatesDatas));
			Map<String, Object> m = result(200, "");
			m.put("Devices", l);
			return m;
		});
		s.on("/telematics/v3/weather", a::weather);
		s.on("/WebSite/PrinCloumnsGet.ashx", (q, me) -> a.notes(q, a.columns, "ColumnId", own(q, "KgId", me)));
		s.on("/WebSite/PrinColumnUpdate.ashx", (q, me) -> me == null ? gone() : a.save(q, a.columns, q.get("ColumnId"), me.KgId));
		s.on("/WebSite/PrinCloumnDelete.ashx", (q, me) -> me == null ? gone() : remove(a.columns, q.get("ColumnId")));
		s.on("/App/HteacherNoticesGet.ashx", (q, me) -> a.notes(q, a.notices, "Id", own(q, "ClasId", me)));
		s.on("/App/HteacherNoticeAdd.ashx", (q, me) -> me == null ? gone() : a.save(q, a.notices, q.get("Id"), me.ClasId));
		s.on("/App/HteacherNoticeDelete.ashx", (q, me) -> me == null ? gone() : remove(a.notices, q.get("Id")));
		s.on("/app/diary/PicTextsGet.ashx", (q, me) -> a.diaries(q, me, false));
		s.on("/app/diary/PicTextsGetHot.ashx", (q, me) -> a.diaries(q, me, true));
		s.on("/app/diary/PicTextRaise.ashx", (q, me) -> {
			Post p = a.post(q.get("PicTextId"));
			if (me == null) return gone();
			if (p == null) return result(404, "帖子不存在");
			if (p.Raisers.contains(me.UserId)) return result(400, "您已经赞过了");
			p.Raisers.add(me.UserId);
			return result(200, "赞成功了");
		});
		s.on("/app/diary/PicTextRemark.ashx", (q, me) -> {
			if (me == null) return gone();
			if (a.post(q.get("PicTextId")) == null) return result(404, "帖子不存在");
			if (q.get("RemarkText").trim().isEmpty()) return result(400, "评论内容不能为空");
			Remark r = new Remark();
			r.Id = a.id();
			r.PicTextId = q.get("PicTextId");
			r.RemarkerId = me.UserId;
			r.RemarkText = q.get("RemarkText");
			r.InsertTime = now();
			a.remarks.add(r);
			return result(200, "提交成功");
		});
		s.on("/app/diary/PicTextRemarksGet.ashx", (q, me) -> {
			List<Object> l = new ArrayList<>();
			for (Remark r : a.remarks) {
				if (!r.PicTextId.equals(q.get("PicTextId"))) continue;
				Account u = s.db.account(r.RemarkerId);
				Clas c = u == null ? null : s.db.clas(u.ClasId);
				l.add(map("Id", r.Id, "PicTextId", r.PicTextId, "RemarkerId", r.RemarkerId, "RemarkerName", a.name(r.RemarkerId),
						"HeaderUrl", u == null ? "" : u.PotraitImgUrl, "ClasName", c == null ? "" : c.ClasName, "InsertTime", r.InsertTime, "RemarkText", r.RemarkText));
			}
			return page(q, l);
		});
		s.on("/app/diary/PicTextDelete.ashx", (q, me) -> {
			Post p = a.post(q.get("PicTextId"));
			if (me == null) return gone();
			if (p == null) return result(404, "帖子不存在");
			if (!p.OwnerId.equals(me.UserId)) return result(403, "只能删除自己发布的帖子");
			a.posts.remove(p);
			a.remarks.removeIf(r -> r.PicTextId.equals(p.Id));
			return result(200, "删除成功");
		});
	}

	/** /pics/<文件名>：上传的图片原样返回，其余按文件名生成一张纯色 PNG */
	Object picture(Req q, Account me) throws IOException {
		String n = q.ex.getRequestURI().getPath();
		n = n.substring(n.lastIndexOf('/') + 1);
		byte[] b = files.get(n);
		q.ex.getResponseHeaders().set("Content-Type", n.endsWith(".jpg") ? "image/jpeg" : "image/png");
		if (b != null) return b;
		// Any picture that was not uploaded in this run, including every seeded name, is drawn as
		// a 120×90 PNG of a single color. The color is the low 24 bits of the file name's
		// hashCode, so the same name always gives the same color rather than a stored photo.
		BufferedImage img = new BufferedImage(120, 90, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 120; x++) for (int y = 0; y < 90; y++) img.setRGB(x, y, n.hashCode() & 0xffffff);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	/** 上传：multipart 的 Body 部分为图片；PicType 5 换调用者头像，6 按 PicSubjectId 归入同一个帖子，其余为 PicSubjectId 的图片（IsUnic 1 替换原有的） */
	Object upload(Req q, Account me) {
		if (me == null) return gone();
		byte[] b = part(q, "Body");
		if (b == null || b.length == 0) return result(400, "没有图片");
		Pic p = new Pic();
		p.PicId = id();
		p.PicType = q.get("PicType");
		p.PicSubjectId = p.PicType.equals("5") ? me.UserId : q.get("PicSubjectId");
		p.Name = "up" + p.PicId + (b[0] == (byte) 0x89 ? ".png" : ".jpg");
		p.InsertTime = now();
		// Uploaded bytes exist only in this map for the life of the process. picture() serves them
		// back by their generated name, up<PicId> plus .png when the first byte is 0x89, otherwise
		// .jpg.
		files.put(p.Name, b);
		if (p.PicType.equals("6")) {
			Post t = null;
			for (Post x : posts) if (x.Subject.equals(p.PicSubjectId)) t = x;
			if (t == null) {
				t = new Post();
				t.Id = id();
				t.OwnerId = me.UserId;
				t.ClasId = me.ClasId;
				t.KgId = me.KgId;
				t.PicText = q.get("PicText");
				t.InsertTime = p.InsertTime;
				t.Subject = p.PicSubjectId;
				posts.add(0, t);
			}
			t.Pics.add(p);
			return result(200, "上传成功");
		}
		if (p.PicType.equals("5")) me.PotraitImgUrl = url(p.Name);
		if (q.get("IsUnic").equals("1")) pics.removeIf(x -> x.PicType.equals(p.PicType) && x.PicSubjectId.equals(p.PicSubjectId));
		pics.add(p);
		return result(200, "上传成功");
	}

	/** multipart/form-data 里名为 name 的部分的内容，没有则 null */
	static byte[] part(Req q, String name) {
		String t = q.ex.getRequestHeaders().getFirst("Content-Type");
		int i = t == null ? -1 : t.indexOf("boundary=");
		if (i < 0) return null;
		String body = new String(q.body, StandardCharsets.ISO_8859_1);
		for (String p : body.split(Pattern.quote("--" + t.substring(i + 9).split(";")[0].replace("\"", "")))) {
			int h = p.indexOf("\r\n\r\n");
			if (h > 0 && p.substring(0, h).contains("name=\"" + name + "\"")) return p.substring(h + 4, p.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
		}
		return null;
	}

	/**
	 * Only cities listed in the seed's Weathers get an answer, and every other location returns
	 * error -3. Dates and weekdays are worked out from today in ZONE, so the same seed shows
	 * current days on each run.
	 */
	Object weather(Req q, Account me) {
		for (Weather w : weathers) {
			if (!w.currentCity.equals(q.get("location"))) continue;
			List<Object> days = new ArrayList<>();
			for (int i = 0; i < w.weather_data.size(); i++) {
				Map<String, Object> d = new LinkedHashMap<>(w.weather_data.get(i));
				LocalDate t = LocalDate.now(StubServer.ZONE).plusDays(i);
				d.put("date", "周" + "一二三四五六日".charAt(t.getDayOfWeek().getValue() - 1)
						+ (i == 0 ? t.format(DateTimeFormatter.ofPattern(" MM月dd日")) + " (实时：" + w.now + ")" : ""));
				d.put("dayPictureUrl", url((String) d.get("dayPictureUrl")));
				d.put("nightPictureUrl", url((String) d.get("nightPictureUrl")));
				days.add(d);
			}
			return map("error", 0, "status", "success", "results",
					Collections.singletonList(map("currentCity", w.currentCity, "pm25", w.pm25, "index", w.index, "weather_data", days)));
		}
		return map("error", -3, "status", "No result available");
	}

	/** 帖子列表：按 KgId、ClasId、OwnerId（非空时）筛选，最新在前；hot 时按赞数多少 */
	Object diaries(Req q, Account me, boolean hot) {
		List<Post> l = new ArrayList<>();
		for (Post p : posts) {
			if (!q.get("KgId").isEmpty() && !q.get("KgId").equals(p.KgId) || !q.get("ClasId").isEmpty() && !q.get("ClasId").equals(p.ClasId)
					|| !q.get("OwnerId").isEmpty() && !q.get("OwnerId").equals(p.OwnerId)) continue;
			l.add(p);
		}
		l.sort((a, b) -> b.InsertTime.compareTo(a.InsertTime));
		if (hot) l.sort((a, b) -> b.Raisers.size() - a.Raisers.size());
		List<Object> r = new ArrayList<>();
		for (Post p : l) {
			Account o = s.db.account(p.OwnerId);
			Clas c = s.db.clas(p.ClasId);
			Kg k = s.db.kg(p.KgId);
			List<Object> ps = new ArrayList<>(), rs = new ArrayList<>();
			for (Pic x : p.Pics) ps.add(map("PicId", x.PicId, "PicUrl", url(x.Name), "PicUrlSmall", url(x.Name), "IsCdn", "0"));
			for (String u : p.Raisers) rs.add(map("RaiserName", name(u)));
			r.add(map("Id", p.Id, "OwnerId", p.OwnerId, "OwnerName", name(p.OwnerId), "OwnerHeadUrl", o == null ? "" : o.PotraitImgUrl,
					"InsertTime", p.InsertTime, "PicText", p.PicText, "RaiseCount", "" + p.Raisers.size(),
					"RemarkCount", "" + remarks.stream().filter(x -> x.PicTextId.equals(p.Id)).count(), "ClasId", p.ClasId,
					"ClasName", c == null ? "" : c.ClasName, "KgId", p.KgId, "KgName", k == null ? "" : k.KgName,
					"IsRaised", me != null && p.Raisers.contains(me.UserId) ? 1 : 0, "Pics", ps, "Raises", rs));
		}
		return page(q, r);
	}

	/** 专栏/通告列表，最新在前；idKey 为应用读的编号键 */
	Object notes(Req q, List<Note> l, String idKey, String owner) {
		List<Object> r = new ArrayList<>();
		l.sort((a, b) -> b.InsertTime.compareTo(a.InsertTime));
		for (Note n : l) if (n.Owner.equals(owner)) r.add(map(idKey, n.Id, "Title", n.Title, "Content", n.Content, "InsertTime", n.InsertTime, "UpdateTime", n.UpdateTime));
		return page(q, r);
	}

	/** 新建（id 为空，归 owner）或修改专栏/通告；标题、内容必填 */
	Object save(Req q, List<Note> l, String id, String owner) {
		if (q.get("Title").trim().isEmpty() || q.get("Content").trim().isEmpty()) return result(400, "标题和内容不能为空");
		Note n = id.isEmpty() ? new Note() : null;
		for (Note x : l) if (x.Id.equals(id)) n = x;
		if (n == null) return result(404, "内容不存在");
		if (id.isEmpty()) {
			n.Id = id();
			n.Owner = owner;
			n.InsertTime = now();
			l.add(0, n);
		}
		n.Title = q.get("Title");
		n.Content = q.get("Content");
		n.UpdateTime = now();
		return result(200, id.isEmpty() ? "发布成功" : "更新成功");
	}

	static Object remove(List<Note> l, String id) {
		return l.removeIf(n -> n.Id.equals(id)) ? result(200, "删除成功") : result(404, "内容不存在");
	}

	/** 参数 key（KgId/ClasId），没给时取调用者的幼儿园/班级 */
	static String own(Req q, String key, Account me) {
		String v = q.get(key);
		return !v.isEmpty() || me == null ? v : key.equals("KgId") ? me.KgId : me.ClasId;
	}

	static Map<String, Object> gone() {
		return result(4001, "当前用户身份已经失效");
	}

	/** a 比 b 旧（按点分的数字逐段比） */
	static boolean older(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int d = StubServer.num(i < x.length ? x[i] : "", 0) - StubServer.num(i < y.length ? y[i] : "", 0);
			if (d != 0) return d < 0;
		}
		return false;
	}

	Version latest() {
		Version v = versions.get(0);
		for (Version x : versions) if (x.VersionCode > v.VersionCode) v = x;
		return v;
	}

	Post post(String id) {
		for (Post p : posts) if (p.Id.equals(id)) return p;
		return null;
	}

	String name(String userId) {
		Account a = s.db.account(userId);
		return a == null ? "" : a.NickName;
	}

	String url(String name) {
		return s.url() + "/pics/" + name;
	}

	String id() {
		return String.valueOf(next++);
	}
}
