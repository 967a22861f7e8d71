/*
 * 应用后台（.ashx 服务）的替身：一个只监听 127.0.0.1 的小 HTTP 服务，供测试和启动命令使用，不属于应用。
 * 按应用实体的键应答；状态在内存里，由 seed.json 载入，请求所做的修改后续请求可见。
 */
package com.tellavex.hikid.stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.tellavex.hikid.stubserver.Store.Account;
import com.tellavex.hikid.stubserver.Store.City;
import com.tellavex.hikid.stubserver.Store.Clas;
import com.tellavex.hikid.stubserver.Store.Kg;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public class StubServer {
	/** 一个接口：请求 + 调用者（未登录为 null）→ 回复对象（Map/List/小类，由 Gson 输出） */
	public interface Handler {
		Object handle(Req q, Account me) throws Exception;
	}

	/** 一次请求：参数来自查询串和 JSON（或表单）请求体；multipart 请求体原样留在 body 里，由上传接口自己解析 */
	public static class Req {
		public final HttpExchange ex;
		public final Map<String, String> p = new HashMap<>();
		public final String type;
		public final byte[] body;

		Req(HttpExchange ex) throws IOException {
			this.ex = ex;
			String t = ex.getRequestHeaders().getFirst("Content-Type");
			type = t == null ? "" : t.toLowerCase(Locale.ROOT);
			body = ex.getRequestBody().readAllBytes();
			form(ex.getRequestURI().getRawQuery());
			String s = new String(body, StandardCharsets.UTF_8).trim();
			if (type.startsWith("multipart/")) return;
			if (s.startsWith("{")) {
				for (Map.Entry<String, JsonElement> e : JsonParser.parseString(s).getAsJsonObject().entrySet()) {
					JsonElement v = e.getValue();
					p.put(e.getKey(), v.isJsonNull() ? "" : v.isJsonPrimitive() ? v.getAsString() : v.toString());
				}
			} else {
				form(s);
			}
		}

		private void form(String s) {
			if (s == null || s.isEmpty()) return;
			for (String kv : s.split("&")) {
				int i = kv.indexOf('=');
				if (i > 0) p.put(dec(kv.substring(0, i)), dec(kv.substring(i + 1)));
			}
		}

		private static String dec(String s) {
			return URLDecoder.decode(s, StandardCharsets.UTF_8);
		}

		/** 参数值，没有时为 "" */
		public String get(String key) {
			String v = p.get(key);
			return v == null ? "" : v;
		}
	}

	static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
	static final String COOKIE = "ASP.NET_SessionId";

	final HttpServer http;
	final Store db;
	final Map<String, Handler> routes = new HashMap<>();
	/** 会话 id → UserId */
	final Map<String, String> sessions = new HashMap<>();

	private StubServer(HttpServer http, Store db) {
		this.http = http;
		this.db = db;
		routes();
		http.createContext("/", this::serve);
	}

	public static StubServer start(int port, String seedPath) throws IOException {
		HttpServer h = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		StubServer s = new StubServer(h, Store.load(seedPath));
		h.start();
		return s;
	}

	public String url() {
		return "http://127.0.0.1:" + http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	public static void main(String[] args) throws IOException {
		StubServer s = start(Integer.parseInt(args[0]), args.length > 1 ? args[1] : "stubs/server/seed.json");
		System.out.println(s.url());
	}

	/** 登记接口，路径不分大小写 */
	void on(String path, Handler h) {
		routes.put(path.toLowerCase(Locale.ROOT), h);
	}

	void routes() {
		on("/App/Login.ashx", this::login);
		on("/WebSite/CitysGet.ashx", (q, me) -> {
			List<Object> l = new ArrayList<>();
			for (City c : db.Citys) l.add(map("CityName", c.CityName, "CityCode", c.CityCode));
			return page(q, l);
		});
		on("/WebSite/CityAreasGet.ashx", (q, me) -> {
			City c = db.city(q.get("CityCode"));
			return page(q, c == null ? new ArrayList<>() : c.Areas);
		});
		on("/WebSite/KgsGet.ashx", (q, me) -> {
			String area = q.get("KgCityAreaCode");
			List<Object> l = new ArrayList<>();
			for (Kg k : db.Kgs) {
				if (!area.isEmpty() && !area.equals(k.KgCityAreaCode)) continue;
				l.add(map("KgId", k.KgId, "KgName", k.KgName, "KgCityName", db.kgCityName(k), "KgCityAreaName", db.kgAreaName(k),
						"KgCityAreaCode", k.KgCityAreaCode, "UpdateTime", k.UpdateTime, "InsertTime", k.InsertTime, "KgLogImgUrl", k.KgLogImgUrl));
			}
			return page(q, l);
		});
		on("/WebSite/ClasListGet.ashx", (q, me) -> {
			List<Object> l = new ArrayList<>();
			for (Clas c : db.Clases) {
				if (!c.KgId.equals(q.get("KgId"))) continue;
				Account t = db.headTeacher(c.ClasId);
				l.add(map("ClasId", c.ClasId, "ClasName", c.ClasName, "KgId", c.KgId, "KgName", db.kg(c.KgId).KgName,
						"HeadTeacherName", t == null ? "" : t.UserName, "HeadTeacherMobile", t == null ? "" : t.Mobile, "HxClasGroupId", c.HxClasGroupId));
			}
			return page(q, l);
		});
		AccountApi.routes(this);
		SchoolApi.routes(this);
	}

	/** 登录：只认自己的密码；冻结 6004，欠费 6003；成功时设会话 cookie */
	Object login(Req q, Account me) {
		Account a = db.byMobile(q.get("LoginName"));
		if (a == null || !a.Pwd.equals(q.get("LoginPass"))) return result(501, "账号密码错误");
		if (a.Frozen) return result(6004, "账号已临时冻结");
		if (LocalDate.parse(a.FeeDeadline).isBefore(LocalDate.now(ZONE))) return result(6003, "已欠费");
		String sid = UUID.randomUUID().toString().replace("-", "");
		sessions.put(sid, a.UserId);
		q.ex.getResponseHeaders().add("Set-Cookie", COOKIE + "=" + sid + "; Path=/");
		Kg k = db.kg(a.KgId);
		Clas c = db.clas(a.ClasId);
		return map("rc", 200, "rm", "", "UserId", a.UserId, "UserType", a.UserType, "Status", a.Status, "NickName", a.NickName,
				"PotraitImgUrl", a.PotraitImgUrl, "KgId", a.KgId, "KgCityName", db.kgCityName(k), "ClasId", a.ClasId,
				"ClasName", c == null ? "" : c.ClasName, "HxClasGroupId", c == null ? "" : c.HxClasGroupId,
				"HxKgGroupIdTeachers", k == null ? "" : k.HxKgGroupIdTeachers, "FeeDeadline", a.FeeDeadline);
	}

	/** 请求的调用者：按会话 cookie 找账号，未登录为 null */
	Account caller(HttpExchange ex) {
		List<String> hs = ex.getRequestHeaders().get("Cookie");
		if (hs != null) for (String h : hs) for (String c : h.split(";")) {
			String[] kv = c.trim().split("=", 2);
			if (kv.length == 2 && kv[0].equals(COOKIE) && sessions.containsKey(kv[1])) return db.account(sessions.get(kv[1]));
		}
		return null;
	}

	/** 按路径找接口，没有时按所在目录（如 "/pics/"）找；回复为 byte[] 时原样输出，Content-Type 由接口设 */
	private void serve(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath().toLowerCase(Locale.ROOT);
		Handler h = routes.getOrDefault(path, routes.get(path.substring(0, path.lastIndexOf('/') + 1)));
		Object reply;
		try {
			reply = h == null ? result(404, "no such service") : h.handle(new Req(ex), caller(ex));
		} catch (Exception e) {
			reply = result(500, String.valueOf(e));
		}
		byte[] out = reply instanceof byte[] ? (byte[]) reply : GSON.toJson(reply).getBytes(StandardCharsets.UTF_8);
		if (!(reply instanceof byte[])) ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		ex.sendResponseHeaders(h == null ? 404 : 200, out.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(out);
		}
	}

	/** 应用用 Time("GMT+8") 取今天的日期，Android 不认这个时区名而按 UTC 算，服务器的“今天”与之相同 */
	static final ZoneId ZONE = ZoneId.of("UTC");

	/** 现在的时间，如 2016-03-05 08:00:00 */
	static String now() {
		return LocalDateTime.now(ZONE).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
	}

	/** {"rc","rm"} */
	static Map<String, Object> result(int rc, String rm) {
		return map("rc", rc, "rm", rm);
	}

	/** 列表回复；给了 pi/ps 就分页，否则全部 */
	static Map<String, Object> page(Req q, List<?> all) {
		int n = all.size(), pi = Math.max(1, num(q.get("pi"), 1)), ps = num(q.get("ps"), 0);
		if (ps <= 0) ps = n;
		int from = Math.min(n, (pi - 1) * ps), to = Math.min(n, from + ps);
		Map<String, Object> m = result(200, "");
		m.put("TotalCount", n);
		m.put("PageIndex", pi);
		m.put("PageSize", ps);
		m.put("ListData", new ArrayList<>(all.subList(from, to)));
		return m;
	}

	static int num(String s, int def) {
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	/** 按 键, 值, 键, 值… 建一个有序 Map */
	static Map<String, Object> map(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
		return m;
	}
}
