/*
 * 应用后台替身的账号、注册、密码、审批、群组的接口，供测试和启动命令使用，不属于应用。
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

class AccountApi {
	static final String MOBILE = "1[3-9]\\d{9}";
	static final Random RND = new Random();

	final Store db;
	/** "号码/短信类型" → 最后发出的验证码、发出时刻 */
	final Map<String, String> codes = new HashMap<>();
	final Map<String, Long> sentAt = new HashMap<>();

	AccountApi(Store db) {
		this.db = db;
	}

	static void routes(StubServer s) {
		AccountApi x = new AccountApi(s.db);
		Store db = s.db;
		// 账号信息：UserId 或 MobileNo 指定的账号，都没给时为调用者
		s.on("/App/AccountInfoGet.ashx", (q, me) -> {
			boolean self = q.get("UserId").isEmpty() && q.get("MobileNo").isEmpty();
			Account a = self ? me : q.get("UserId").isEmpty() ? db.byMobile(q.get("MobileNo")) : db.account(q.get("UserId"));
			if (a == null) return self ? expired() : result(404, "账号不存在");
			return data(x.info(a));
		});
		s.on("/App/ParentInfoGet.ashx", (q, me) -> me == null ? expired() : data(map("KidName", me.KidName, "MobileNo", me.Mobile,
				"CityName", x.cityName(me), "KgName", x.kgName(me), "ClasName", x.clasName(me), "NickName", me.NickName,
				"KidBirth", me.KidBirth, "PotraitImgUrl", me.PotraitImgUrl)));
		s.on("/App/SetNick.ashx", (q, me) -> {
			if (me == null) return expired();
			if (q.get("NickName").isEmpty()) return result(400, "客户端请求格式错误");
			me.NickName = q.get("NickName");
			me.UpdateTime = now();
			return result(200, "");
		});
		s.on("/App/SetMobileNo.ashx", (q, me) -> {
			if (me == null) return expired();
			String no = q.get("MobileNo");
			if (!no.matches(MOBILE)) return result(400, "客户端请求格式错误");
			Account o = db.byMobile(no);
			if (o != null && o != me) return result(6001, "手机号已存在");
			me.Mobile = no;
			me.UpdateTime = now();
			return result(200, "");
		});
		// 重设密码：验证码须是最后一次向该号码发出的找回密码（MsgType 1）验证码
		s.on("/App/passrst.ashx", (q, me) -> {
			Account a = db.byMobile(q.get("LoginName"));
			if (q.get("Pwd").isEmpty()) return result(400, "客户端请求格式错误");
			if (a == null || !x.take(a.Mobile, "1", q.get("SmsTxt"))) return result(6005, "验证码错误");
			a.Pwd = q.get("Pwd");
			a.UpdateTime = now();
			return result(200, "");
		});
		// 短信验证码：MsgType 0 注册（号码须未注册），1 找回密码（号码须已注册）；同一号码同一类型 60 秒内只发一次
		s.on("/App/SendSms.ashx", (q, me) -> {
			String no = q.get("LoginName"), type = q.get("MsgType"), k = no + "/" + type;
			if (!no.matches(MOBILE) || !type.matches("[01]")) return result(400, "客户端请求格式错误");
			boolean known = db.byMobile(no) != null;
			if (type.equals("0") && known) return result(6001, "LoginName already exists");
			if (type.equals("1") && !known) return result(404, "LoginName not registered");
			Long t = x.sentAt.get(k);
			if (t != null && System.currentTimeMillis() - t < 60000) return result(405, "手机发送短信过于频繁");
			// Each code is six digits, 100000 to 999999. Within 60 seconds it can be requested
			// only once per number and message type.
			String code = String.valueOf(100000 + RND.nextInt(900000));
			x.codes.put(k, code);
			x.sentAt.put(k, System.currentTimeMillis());
			// The code is only printed to standard output, not sent as a text message. The person
			// running the server copies it from the console into the registration or
			// password-reset request, where take() accepts it once.
			System.out.println("SMS to " + no + ": " + code);
			return result(200, "");
		});
		// 注册第一步：新账号待填第二步（状态 6），默认家长
		s.on("/App/Reg.ashx", (q, me) -> {
			Map<String, Object> r = x.check(q, true);
			if (r != null) return r;
			x.add(q, 4, 6);
			return result(200, "");
		});
		s.on("/App/Reg2Parent.ashx", (q, me) -> me == null ? expired() : x.enroll(me, q, 4));
		s.on("/App/Reg2Teacher.ashx", (q, me) -> me == null ? expired() : !teacher(q) ? result(400, "客户端请求格式错误")
				: x.enroll(me, q, StubServer.num(q.get("UserType"), 0)));
		s.on("/App/ParentReg.ashx", (q, me) -> {
			Map<String, Object> r = x.check(q, x.badClas(q) == null && !q.get("KidName").isEmpty());
			return r != null ? r : x.enroll(x.add(q, 4, 2), q, 4);
		});
		// 非家长：没有幼儿园，按区域定城市，直接可用（状态 0）
		s.on("/App/NonParentReg.ashx", (q, me) -> {
			Map<String, Object> r = x.check(q, db.area(q.get("CityCode")) != null && !q.get("KidName").isEmpty());
			if (r != null) return r;
			Account a = x.add(q, 5, 0);
			a.KidName = q.get("KidName");
			a.NickName = a.KidName + "家长";
			a.CityAreaCode = q.get("CityCode");
			return result(200, "");
		});
		s.on("/App/TeacherReg.ashx", (q, me) -> {
			Map<String, Object> r = x.check(q, x.badClas(q) == null && teacher(q));
			return r != null ? r : x.enroll(x.add(q, 4, 2), q, StubServer.num(q.get("UserType"), 0));
		});
		s.on("/App/ProtGet.ashx", (q, me) -> data(x.text("Prot")));
		s.on("/App/AboutGet.ashx", (q, me) -> data(x.text("About")));
		// 非家长报名入园：成为该班待审批的家长
		s.on("/App/NonParentEnroll.ashx", (q, me) -> me == null ? expired() : me.UserType != 5 ? result(403, "只有非家长可以报名")
				: x.enroll(me, q, 4));
		// 本园老师（班主任、普通老师），按状态：2 待审批，0 已通过
		s.on("/App/TeachersGet.ashx", (q, me) -> {
			if (me == null) return expired();
			List<Object> l = new ArrayList<>();
			for (Account a : db.Accounts) {
				if ((a.UserType == 2 || a.UserType == 3) && a.KgId.equals(me.KgId) && q.get("Status").equals(String.valueOf(a.Status)))
					l.add(map("TeacherId", a.UserId, "TeacherName", a.UserName, "ClasName", x.clasName(a), "UserType", String.valueOf(a.UserType),
							"MobileNo", a.Mobile));
			}
			return page(q, l);
		});
		s.on("/App/TeacherApprove.ashx", (q, me) -> x.approve(me, db.account(q.get("TeacherId")), q.get("ApproveOrNot")));
		s.on("/App/AccountDelTeacher.ashx", (q, me) -> x.delete(me, db.byMobile(q.get("MobileNo"))));
		// 某班（默认调用者的班）的家长，按状态
		s.on("/App/ParentsGet.ashx", (q, me) -> {
			if (me == null) return expired();
			String kg = q.get("KgId").isEmpty() ? me.KgId : q.get("KgId"), clas = q.get("ClasId").isEmpty() ? me.ClasId : q.get("ClasId");
			List<Object> l = new ArrayList<>();
			for (Account a : db.Accounts) {
				if (a.UserType != 4 || !a.KgId.equals(kg) || !a.ClasId.equals(clas) || !q.get("Status").equals(String.valueOf(a.Status))) continue;
				String k = x.kgName(a);
				l.add(map("ParentId", a.UserId, "KidName", a.KidName, "kgName", k, "KgName", k, "KidBirth", a.KidBirth, "CityName", x.cityName(a),
						"NickName", a.NickName, "ClasName", x.clasName(a), "MobileNo", a.Mobile, "UpdateTime", a.UpdateTime, "InsertTime", a.InsertTime));
			}
			return page(q, l);
		});
		s.on("/App/ParentApprove.ashx", (q, me) -> x.approve(me, db.account(q.get("ParentId")), q.get("ApproveOrNot")));
		s.on("/App/AccountDelParent.ashx", (q, me) -> x.delete(me, db.byMobile(q.get("MobileNo"))));
		// 群成员：班级群为该班已通过的账号，园所老师群为本园已通过的园长和老师
		s.on("/App/HxGroupMembersGet.ashx", (q, me) -> {
			String g = q.get("HxGroupId");
			List<Object> l = new ArrayList<>();
			for (Account a : db.Accounts) {
				Clas c = db.clas(a.ClasId);
				Kg k = db.kg(a.KgId);
				if (!g.isEmpty() && a.Status == 0 && (c != null && g.equals(c.HxClasGroupId) || a.UserType <= 3 && k != null && g.equals(k.HxKgGroupIdTeachers)))
					l.add(x.info(a));
			}
			return page(q, l);
		});
	}

	/** {"rc":200,"rm":"","Data":d} */
	static Map<String, Object> data(Object d) {
		Map<String, Object> m = result(200, "");
		m.put("Data", d);
		return m;
	}

	static Map<String, Object> expired() {
		return result(4001, "当前用户身份已失效");
	}

	/** 老师注册资料齐全：UserType "2" 班主任或 "3" 普通老师，有 TeacherName */
	static boolean teacher(Req q) {
		return q.get("UserType").matches("[23]") && !q.get("TeacherName").isEmpty();
	}

	/** 核对并用掉最后发给该号码的该类验证码 */
	boolean take(String no, String type, String sms) {
		String k = no + "/" + type;
		if (sms.isEmpty() || !sms.equals(codes.get(k))) return false;
		codes.remove(k);
		return true;
	}

	/** 新号码注册前的检查：缺项或资料不对（ok 为 false）400，号码已注册 6001，验证码不对 6005（对时用掉）；通过时 null */
	Map<String, Object> check(Req q, boolean ok) {
		String no = q.get("MobileNo");
		if (!ok || !no.matches(MOBILE) || q.get("Pwd").isEmpty()) return result(400, "客户端请求格式错误");
		if (db.byMobile(no) != null) return result(6001, "手机号已存在");
		if (!take(no, "0", q.get("SmsTxt"))) return result(6005, "验证码错误");
		return null;
	}

	/** 按请求的 MobileNo、Pwd 建账号 */
	Account add(Req q, int type, int status) {
		int id = 1000;
		for (Account b : db.Accounts) id = Math.max(id, StubServer.num(b.UserId, 0));
		Account a = new Account();
		a.UserId = String.valueOf(id + 1);
		a.Mobile = q.get("MobileNo");
		a.Pwd = q.get("Pwd");
		a.UserType = type;
		a.Status = status;
		a.InsertTime = a.UpdateTime = now();
		db.Accounts.add(a);
		return a;
	}

	/** KgId、ClasId 不配对时 400，否则 null */
	Map<String, Object> badClas(Req q) {
		Clas c = db.clas(q.get("ClasId"));
		return c != null && c.KgId.equals(q.get("KgId")) ? null : result(400, "幼儿园或班级不存在");
	}

	/** 把账号挂到请求的幼儿园和班级，身份 type，等待审批（状态 2）；家长带 KidName、KidBirth，老师带 TeacherName */
	Map<String, Object> enroll(Account a, Req q, int type) {
		Map<String, Object> bad = badClas(q);
		if (bad != null) return bad;
		a.KgId = q.get("KgId");
		a.ClasId = q.get("ClasId");
		a.UserType = type;
		a.Status = 2;
		a.UpdateTime = now();
		if (!q.get("KidName").isEmpty()) a.KidName = q.get("KidName");
		if (!q.get("KidBirth").isEmpty()) a.KidBirth = q.get("KidBirth");
		if (!q.get("TeacherName").isEmpty()) a.UserName = q.get("TeacherName");
		if (a.NickName.isEmpty()) a.NickName = type == 4 ? a.KidName + "家长" : a.UserName;
		return result(200, "");
	}

	/** 调用者能否审批、删除账号 a：园长管本园老师和家长，班主任管本班家长。不能时的回复，能时 null */
	Map<String, Object> may(Account me, Account a) {
		if (me == null) return expired();
		if (a == null) return result(404, "账号不存在");
		boolean ok = a.KgId.equals(me.KgId) && (me.UserType == 1 && a.UserType > 1 || me.UserType == 2 && a.UserType == 4 && a.ClasId.equals(me.ClasId));
		return ok ? null : result(403, "无权操作");
	}

	/** ApproveOrNot "1" 通过（状态 0），"0" 不通过（状态 5） */
	Map<String, Object> approve(Account me, Account a, String yes) {
		Map<String, Object> r = yes.matches("[01]") ? may(me, a) : result(400, "客户端请求格式错误");
		if (r != null) return r;
		a.Status = yes.equals("1") ? 0 : 5;
		a.UpdateTime = now();
		return result(200, "");
	}

	/** 删除账号（也可删自己），此后不能再登录 */
	Map<String, Object> delete(Account me, Account a) {
		Map<String, Object> r = me != null && a == me ? null : may(me, a);
		if (r != null) return r;
		db.Accounts.remove(a);
		return result(200, "");
	}

	/** AccountInfo 的键，不含密码 */
	Map<String, Object> info(Account a) {
		return map("UserID", a.UserId, "UserName", a.UserName, "NickName", a.NickName, "Mobile", a.Mobile, "LoginName", a.Mobile,
				"PotraitImgUrl", a.PotraitImgUrl, "KidName", a.KidName, "KidBirth", a.KidBirth, "UserType", a.UserType, "Status", a.Status,
				"FeeDeadLine", a.FeeDeadline, "KgId", a.KgId, "ClasId", a.ClasId, "CityName", cityName(a), "KgName", kgName(a), "ClasName", clasName(a));
	}

	/** 幼儿园所在城市；没有幼儿园时按 CityAreaCode */
	String cityName(Account a) {
		Kg k = db.kg(a.KgId);
		City c = db.cityOfArea(a.CityAreaCode);
		return k != null ? db.kgCityName(k) : c == null ? "" : c.CityName;
	}

	String kgName(Account a) {
		Kg k = db.kg(a.KgId);
		return k == null ? "" : k.KgName;
	}

	String clasName(Account a) {
		Clas c = db.clas(a.ClasId);
		return c == null ? "" : c.ClasName;
	}

	/** seed.json 中 "Texts" 的一段文字（行间为字面的 \r\n） */
	String text(String key) {
		return db.root.getAsJsonObject("Texts").get(key).getAsString();
	}
}
