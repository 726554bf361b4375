/*
 * Stand-in for the shop's ERP web service (PosAPI.svc), which can't be had: a small working
 * replacement on 127.0.0.1 that answers every API the app's DAOs post to (/PosAPI.svc/posapi and
 * /userapi) by computing from its seed data (seed.json beside this file, read fresh by each start),
 * the version check (/PosAPI.svc/version) with the download it names (/download/...), and the
 * licence server (/PosAPI.svc/getsn), whose stand-in always refuses. Writes change the data in memory.
 * Reply envelope: {"errcode":"…","body":…}; an empty result is an empty body. Requests name no
 * shop, so shop data covers every shop of the company.
 */
package erpserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ErpServer {
	private static final Pattern DATE = Pattern.compile("(\\d{4})[-/.](\\d{1,2})[-/.](\\d{1,2})");
	/** Goods not sold for this many days are unsalable. */
	private static final int UNSALABLE_DAYS = 30;
	private final HttpServer http;
	private final JSONObject data;

	private ErpServer(int port) throws IOException, JSONException {
		try (InputStream in = ErpServer.class.getResourceAsStream("seed.json")) {
			data = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
		http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		http.createContext("/", this::handle);
		http.start();
	}

	public static ErpServer start(int port) {
		try {
			return new ErpServer(port);
		} catch (IOException | JSONException e) {
			throw new IllegalStateException("ERP stand-in server did not start", e);
		}
	}

	public int getPort() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	/** The live data (seed.json as loaded, with every write since), e.g. to raise the version code. */
	public JSONObject data() {
		return data;
	}

	private synchronized void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath(), type = "application/json; charset=utf-8";
		int status = 200;
		byte[] out;
		try {
			String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			JSONObject version = data.getJSONObject("version");
			if (path.equals("/download/" + version.getString("file"))) {
				out = version.getString("content").getBytes(StandardCharsets.UTF_8);
				type = "application/vnd.android.package-archive";
			} else if (path.equals("/PosAPI.svc/version")) {
				String host = ex.getRequestHeaders().getFirst("Host");
				out = reply("0", obj("versioncode", String.valueOf(version.getInt("versioncode")),
						"versionname", version.optString("versionname"), "downloadurl", "http://"
								+ (host != null ? host : "127.0.0.1:" + getPort()) + "/download/" + version.getString("file")));
			} else if (path.equals("/PosAPI.svc/getsn")) {
				out = reply("1", ""); // licence server: always refuses
			} else if (path.equals("/PosAPI.svc/posapi") || path.equals("/PosAPI.svc/userapi")) {
				JSONObject p = new JSONObject(body).getJSONObject("myparams");
				Object ap = p.opt("apiparam");
				JSONObject param = ap instanceof JSONObject ? (JSONObject) ap
						: new JSONObject(ap == null || ap == JSONObject.NULL || "".equals(ap.toString()) ? "{}" : ap.toString());
				out = api(p.optString("apiname"), param);
			} else {
				status = 404;
				out = reply("404", "");
			}
		} catch (Exception e) { // unreadable request
			System.err.println("ErpServer: " + path + ": " + e);
			out = reply("400", "");
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, out.length);
		ex.getResponseBody().write(out);
		ex.close();
	}

	private byte[] api(String name, JSONObject p) throws JSONException {
		switch (name) {
		case "Get.OneUser": {
			JSONObject u = find("users", "login_id", p.optString("login_id"));
			return ok(u == null ? "" : obj("login_id", u.getString("login_id"), "UserName", u.optString("UserName"), "password", u.getString("password")));
		}
		case "Get.MenusofUser": {
			JSONObject u = find("users", "login_id", p.optString("login_id"));
			JSONArray a = new JSONArray();
			for (JSONObject m : rows("menus"))
				if (u != null && strings(u.getJSONArray("menus")).contains(m.getString("MenuID"))) a.put(m);
			return ok(a);
		}
		case "Add.UserShop": return ok(obj("ResultFlag", addUser(p)));
		case "Get.ShopByLoginID": {
			JSONObject u = find("users", "login_id", p.optString("login_id"));
			JSONArray a = new JSONArray();
			for (JSONObject s : rows("shops"))
				if (u != null && strings(u.getJSONArray("shops")).contains(s.getString("DepartmentID"))
						&& s.getString("DepartmentName").contains(text(p, "wherestr")))
					a.put(obj("DepartmentID", s.get("DepartmentID"), "DepartmentName", s.get("DepartmentName"), "ID", s.get("ID")));
			return ok(a);
		}
		case "Get.GoodsType": {
			JSONArray a = new JSONArray();
			for (JSONObject t : rows("types"))
				if (t.getString("TypeName").contains(text(p, "wherestr"))
						&& (text(p, "typeid").isEmpty() || t.getString("ParentTypeID").equals(text(p, "typeid"))))
					a.put(t);
			return ok(a);
		}
		case "Get.GoodsSingle": {
			JSONArray a = new JSONArray();
			for (JSONObject g : rows("goods"))
				if (g.getString("GoodsName").contains(text(p, "wherestr"))
						&& (text(p, "barCode").isEmpty() || g.getString("BarCode").equals(text(p, "barCode")))
						&& (text(p, "goods_id").isEmpty() || g.getString("GoodsID").equals(text(p, "goods_id"))))
					a.put(obj("Goods_ID", g.get("GoodsID"), "BarCode", g.get("BarCode"), "Goods_Name", g.get("GoodsName"),
							"Standard_Price", g.get("StandardPrice"), "UnitType", g.get("UnitType")));
			return ok(a);
		}
		case "Get.StockByShopID": {
			List<JSONObject> l = new ArrayList<>();
			for (JSONObject g : rows("goods")) {
				int stock = stock(g), warn = g.getInt("OnOrderPlace") * rows("shops").size(), filled = 0;
				for (JSONObject s : rows("stockIn"))
					if (s.getString("goods").equals(g.getString("GoodsID"))) filled += s.getInt("amount");
				if (ofTypes(g, text(p, "typeid")) && (p.optInt("btn_type") != 4 || stock < warn))
					l.add(obj("GoodsID", g.get("GoodsID"), "GoodsName", g.get("GoodsName"), "BarCode", g.get("BarCode"),
							"StockAmount", String.valueOf(stock), "UnitType", g.get("UnitType"), "FillStock", String.valueOf(filled),
							"OnOrderPlace", String.valueOf(warn)));
			}
			Comparator<JSONObject> byStock = Comparator.comparingInt(o -> o.optInt("StockAmount"));
			if (p.optInt("sort") == 1) l.sort(byStock);
			if (p.optInt("sort") == 2) l.sort(byStock.reversed());
			return ok(page(l, p));
		}
		case "Get.UnsalableGoodsList": {
			List<JSONObject> l = new ArrayList<>();
			for (JSONObject g : rows("goods")) {
				LocalDate last = LocalDate.now().minusDays(g.getInt("addedDaysAgo"));
				int sold = 0;
				for (JSONObject s : sales(range(null)))
					if (s.getString("goods").equals(g.getString("GoodsID"))) {
						sold += s.getInt("qty");
						if (when(s).isAfter(last)) last = when(s);
					}
				long days = ChronoUnit.DAYS.between(last, LocalDate.now());
				if (stock(g) > 0 && days >= UNSALABLE_DAYS)
					l.add(obj("GoodsID", g.get("GoodsID"), "GoodsName", g.get("GoodsName"), "UnsalableDay", String.valueOf(days),
							"SellAmount", String.valueOf(sold), "StockAmount", String.valueOf(stock(g)), "UnitType", g.get("UnitType")));
			}
			l.sort(Comparator.comparingInt((JSONObject o) -> -o.optInt("UnsalableDay")));
			return ok(page(l, p));
		}
		case "Get.GoodsListBySearchCond": {
			List<JSONObject> l = new ArrayList<>();
			for (JSONObject g : rows("goods"))
				for (JSONObject s : rows("shops"))
					if (matches(g, text(p, "goods_name_code")))
						l.add(obj("GoodsID", g.get("GoodsID"), "GoodsName", g.get("GoodsName"), "BarCode", g.get("BarCode"),
								"StockAmount", String.valueOf(g.getJSONObject("stock").optInt(s.getString("DepartmentID"))),
								"UnitType", g.get("UnitType"), "DepartmentName", s.get("DepartmentName"), "DepotName", s.get("DepotName")));
			return ok(page(l, p));
		}
		case "Get.GoodInforByGoodsID": {
			JSONObject g = find("goods", "GoodsID", text(p, "goods_id"));
			return ok(g == null ? "" : new JSONArray().put(obj("GoodsID", g.get("GoodsID"), "GoodsName", g.get("GoodsName"),
					"GoodsType", find("types", "TypeID", g.getString("TypeID")).get("TypeName"), "UnitType", g.get("UnitType"),
					"StandardPrice", g.get("StandardPrice"), "ProductionAddress", g.get("ProductionAddress"), "BarCode", g.get("BarCode"))));
		}
		case "Get.SellAmountByGoodsIDAndShopID":
		case "Get.MonthSellAmountByGoodsIDAndShopID": {
			Map<String, Integer> sums = new TreeMap<>();
			for (JSONObject s : sales(range(null)))
				if (s.getString("goods").equals(text(p, "goods_id")))
					sums.merge(when(s).toString().substring(0, name.startsWith("Get.Month") ? 7 : 10), s.getInt("qty"), Integer::sum);
			JSONArray a = new JSONArray();
			for (Map.Entry<String, Integer> e : sums.entrySet())
				a.put(obj("PayDate", e.getKey(), "BuyAmount", String.valueOf(e.getValue())));
			return ok(a);
		}
		case "Get.Library_Statistical": {
			List<JSONObject> l = new ArrayList<>();
			for (JSONObject s : rows("stockIn")) {
				JSONObject g = find("goods", "GoodsID", s.getString("goods"));
				if (g.getString("GoodsName").contains(text(p, "wherestr")))
					l.add(obj("GoodsID", g.get("GoodsID"), "Goods_Name", g.get("GoodsName"), "Amount", String.valueOf(s.getInt("amount")),
							"Operator_Date", when(s).toString(), "DepartmentName", find("shops", "DepartmentID", s.getString("shop")).get("DepartmentName")));
			}
			l.sort(Comparator.comparing((JSONObject o) -> o.optString("Operator_Date")).reversed());
			return ok(page(l, p));
		}
		case "Get.GetCheckStockID": {
			List<JSONObject> l = new ArrayList<>();
			for (JSONObject c : rows("checks"))
				if (in(when(c), range(text(p, "date_range")))
						&& (text(p, "check_id").isEmpty() || c.getString("checkid").equals(text(p, "check_id"))))
					l.add(obj("checkid", c.get("checkid"), "checkman", c.get("checkman"), "checkdate", when(c).toString(),
							"DepartmentName", find("shops", "DepartmentID", c.getString("shop")).get("DepartmentName")));
			l.sort(Comparator.comparing((JSONObject o) -> o.optString("checkdate")).reversed());
			return ok(page(l, p));
		}
		case "Get.GetCheckStockDetail": {
			JSONObject c = find("checks", "checkid", text(p, "check_id"));
			List<JSONObject> l = new ArrayList<>();
			for (JSONObject line : c == null ? new ArrayList<JSONObject>() : list(c.getJSONArray("lines"))) {
				JSONObject g = find("goods", "GoodsID", line.getString("goodsid"));
				l.add(obj("checkid", c.get("checkid"), "goodsid", g.get("GoodsID"), "goodscodeid", g.get("BarCode"), "goodsname",
						g.get("GoodsName"), "checkamount", String.valueOf(line.getInt("checkamount")), "unitname", g.get("UnitType")));
			}
			return ok(page(l, p));
		}
		case "Insert.CheckStockDetails": return saveCheck(p);
		case "Get.EmpAttenceInfor": {
			JSONArray a = new JSONArray();
			for (JSONObject e : rows("employees")) {
				int late = 0, leave = 0;
				for (JSONObject t : rows("attendance"))
					if (t.getString("emp").equals(e.getString("UserID"))) {
						if (t.getString("kind").equals("late")) late++;
						else leave++;
					}
				// one row of late-joined-with-leave counts: an id/name pair stays null on the side with no record
				if (late + leave > 0)
					a.put(obj("UserID", late > 0 ? e.get("UserID") : JSONObject.NULL, "Name", late > 0 ? e.get("Name") : JSONObject.NULL,
							"UserID1", leave > 0 ? e.get("UserID") : JSONObject.NULL, "Name1", leave > 0 ? e.get("Name") : JSONObject.NULL,
							"LateTimes", String.valueOf(late), "LeaveTimes", String.valueOf(leave)));
			}
			return ok(a);
		}
		case "Get.EmpPerformanceInfor": {
			List<JSONObject> l = new ArrayList<>();
			for (JSONObject e : rows("employees")) {
				BigDecimal sum = BigDecimal.ZERO;
				for (JSONObject s : sales(range(null)))
					if (s.getString("emp").equals(e.getString("UserID"))) sum = sum.add(money(s));
				l.add(obj("SalesID", e.get("UserID"), "Name", e.get("Name"), "TotalMoney", yuan(sum)));
			}
			l.sort(byMoney("TotalMoney"));
			return ok(new JSONArray(l));
		}
		case "Get.EmployeeDetailInfor": {
			JSONObject e = find("employees", "UserID", text(p, "employee_id"));
			return ok(e == null ? "" : new JSONArray().put(e));
		}
		case "Get.CategorySailsStatistics": {
			Map<String, BigDecimal> sums = new LinkedHashMap<>();
			for (JSONObject t : rows("types"))
				if (t.getString("ParentTypeID").equals("00")) sums.put(t.getString("TypeID"), BigDecimal.ZERO);
			BigDecimal total = BigDecimal.ZERO;
			for (JSONObject s : sales(range(text(p, "date_range")))) {
				sums.merge(top(find("goods", "GoodsID", s.getString("goods")).getString("TypeID")), money(s), BigDecimal::add);
				total = total.add(money(s));
			}
			List<JSONObject> l = new ArrayList<>();
			for (Map.Entry<String, BigDecimal> e : sums.entrySet())
				l.add(obj("CategoryTypeID", e.getKey(), "CategoryTypeName", find("types", "TypeID", e.getKey()).get("TypeName"),
						"CategoryTypeMoney", yuan(e.getValue()), "CategoryTotalMoney", yuan(total)));
			l.sort(byMoney("CategoryTypeMoney"));
			return ok(total.signum() == 0 ? new JSONArray() : new JSONArray(l));
		}
		case "Get.SailsMoneyOfGoods":
			return ok(page(goodsSales(range(text(p, "date_range")), text(p, "goods_name_id"), text(p, "goods_classid")), p));
		case "Get.GoodsSalesStatisticsList":
		case "Get.GoodsSalesByShopID": {
			List<JSONObject> l = goodsSales(range(text(p, "date_range")), "", "");
			BigDecimal total = BigDecimal.ZERO;
			for (JSONObject o : l) total = total.add(new BigDecimal(o.getString("GoodsTotalMoney")));
			for (JSONObject o : l) o.put("All_Sales_Amount", yuan(total));
			return ok(page(l, p));
		}
		case "Get.AllGoodsSaleList": {
			List<JSONObject> l = new ArrayList<>();
			if (text(p, "ordertype").isEmpty() || text(p, "ordertype").equals("sell"))
				l = goodsSales(range(text(p, "date_range")), "", "");
			for (JSONObject o : l) o.put("All_Sales_Amount", o.get("SellAmount"));
			return ok(new JSONArray(l));
		}
		case "Get.GoodsSaleStatisticsDays":
		case "Get.GoodsSaleStatisticsWeeks":
		case "Get.GoodsSaleStatisticsMonth": return ok(statistics(name, range(text(p, "date_range"))[0]));
		case "Get.VidShop": {
			for (JSONObject v : rows("vidShops"))
				for (JSONObject s : rows("shops"))
					if (s.getString("ID").equals(v.getString("shop_guid")))
						return ok(obj("shop_guid", v.get("shop_guid"), "shop_pwd", v.get("shop_pwd"), "phone_number", v.get("phone_number")));
			return ok("");
		}
		case "Insert.VidShop":
			if (text(p, "shop_guid").isEmpty() || find("vidShops", "shop_guid", text(p, "shop_guid")) != null) return ok("0");
			data.getJSONArray("vidShops").put(obj("shop_guid", text(p, "shop_guid"), "shop_pwd", text(p, "shop_psw"),
					"phone_number", text(p, "phone"), "identify_code", text(p, "identify_code")));
			return ok("1");
		case "Delete.VidShop": return ok(String.valueOf(delete("vidShops", text(p, "shop_guid"), null)));
		case "Get.ShopCamera": {
			JSONArray a = new JSONArray();
			for (JSONObject c : rows("shopCameras"))
				if (c.getString("shop_guid").equals(text(p, "shop_guid"))) a.put(c);
			return ok(a);
		}
		case "Insert.ShopCamera":
			for (JSONObject c : rows("shopCameras"))
				if (c.getString("shop_guid").equals(text(p, "shop_guid")) && c.getString("device_code").equals(text(p, "device_code")))
					return ok("0");
			if (text(p, "shop_guid").isEmpty() || text(p, "device_code").isEmpty()) return ok("0");
			data.getJSONArray("shopCameras").put(obj("shop_guid", text(p, "shop_guid"), "channel_id", text(p, "channel_id"),
					"device_code", text(p, "device_code"), "device_state", text(p, "device_state")));
			return ok("1");
		case "Delete.ShopCamera": return ok(String.valueOf(delete("shopCameras", text(p, "shop_guid"), text(p, "device_code"))));
		default:
			return reply("404", "");
		}
	}

	/** ResultFlag of Add.UserShop: "0" name taken, "1" the licence number is invalid, "2" saved, or the invalid numbers. */
	private String addUser(JSONObject p) throws JSONException {
		if (text(p, "user_id").isEmpty() || find("users", "login_id", text(p, "user_id")) != null) return "0";
		List<String> numbers = new ArrayList<>(), invalid = new ArrayList<>();
		JSONArray shops = new JSONArray();
		for (String n : text(p, "company_id").split("[,，;；\\s]+"))
			if (!n.isEmpty()) numbers.add(n);
		for (String n : numbers) {
			JSONObject shop = find("shops", "Licence", n);
			if (shop == null) invalid.add(n);
			else shops.put(shop.getString("DepartmentID"));
		}
		if (numbers.isEmpty() || numbers.size() == 1 && !invalid.isEmpty()) return "1";
		if (!invalid.isEmpty()) return String.join(",", invalid);
		JSONArray menus = new JSONArray();
		for (JSONObject m : rows("menus")) menus.put(m.getString("MenuID"));
		data.getJSONArray("users").put(obj("login_id", text(p, "user_id"), "UserName", text(p, "user_id"),
				"password", md5(text(p, "password")), "shops", shops, "menus", menus));
		return "2";
	}

	/** Insert.CheckStockDetails: sets each listed line's amount; errcode "999" when saved. */
	private byte[] saveCheck(JSONObject p) throws JSONException {
		JSONObject check = find("checks", "checkid", text(p, "check_id"));
		Object list = p.opt("check_stock_detail_list");
		JSONArray lines = list instanceof JSONArray ? (JSONArray) list : new JSONArray(list == null ? "[]" : list.toString());
		if (check == null) return reply("101", "");
		for (JSONObject l : list(lines)) // all lines are checked before any is saved
			if (find("goods", "GoodsID", l.optString("goods_id")) == null || !l.optString("check_amount").trim().matches("\\d+(\\.0*)?")
					|| l.has("check_id") && !l.optString("check_id").equals(check.getString("checkid")))
				return reply("102", "");
		for (JSONObject l : list(lines)) {
			JSONObject line = null;
			for (JSONObject old : list(check.getJSONArray("lines")))
				if (old.getString("goodsid").equals(l.getString("goods_id"))) line = old;
			if (line == null) check.getJSONArray("lines").put(line = obj("goodsid", l.getString("goods_id")));
			line.put("checkamount", (int) Double.parseDouble(l.getString("check_amount").trim())); // the app sends 12.0
		}
		return reply("999", String.valueOf(lines.length()));
	}

	/** "n,n,…" sold quantities around the day: per hour of it, per day of its week (Monday first), per day of its month. */
	private String statistics(String name, LocalDate day) throws JSONException {
		if (day.equals(LocalDate.MIN)) day = LocalDate.now();
		LocalDate first = name.endsWith("Weeks") ? day.with(DayOfWeek.MONDAY) : name.endsWith("Month") ? day.withDayOfMonth(1) : day;
		int[] n = new int[name.endsWith("Days") ? 24 : name.endsWith("Weeks") ? 7 : day.lengthOfMonth()];
		for (JSONObject s : sales(range(null))) {
			long i = name.endsWith("Days") ? (when(s).equals(day) ? s.optInt("hour") : -1) : ChronoUnit.DAYS.between(first, when(s));
			if (i >= 0 && i < n.length) n[(int) i] += s.getInt("qty");
		}
		StringBuilder sb = new StringBuilder();
		for (int v : n) sb.append(sb.length() == 0 ? "" : ",").append(v);
		return sb.toString();
	}

	/** Per goods sold in the range: quantity and money, the goods matching text and category; most money first. */
	private List<JSONObject> goodsSales(LocalDate[] r, String match, String types) throws JSONException {
		Map<String, BigDecimal[]> sums = new LinkedHashMap<>();
		for (JSONObject s : sales(r)) {
			JSONObject g = find("goods", "GoodsID", s.getString("goods"));
			if (!matches(g, match) || !ofTypes(g, types)) continue;
			BigDecimal[] t = sums.computeIfAbsent(g.getString("GoodsID"), k -> new BigDecimal[] { BigDecimal.ZERO, BigDecimal.ZERO });
			t[0] = t[0].add(BigDecimal.valueOf(s.getInt("qty")));
			t[1] = t[1].add(money(s));
		}
		List<JSONObject> l = new ArrayList<>();
		for (Map.Entry<String, BigDecimal[]> e : sums.entrySet()) {
			JSONObject g = find("goods", "GoodsID", e.getKey());
			l.add(obj("GoodsID", e.getKey(), "GoodsName", g.get("GoodsName"), "UnitType", g.get("UnitType"),
					"SellAmount", e.getValue()[0].toString(), "GoodsTotalMoney", yuan(e.getValue()[1])));
		}
		l.sort(byMoney("GoodsTotalMoney").thenComparing(o -> o.optString("GoodsID")));
		return l;
	}

	private List<JSONObject> sales(LocalDate[] r) throws JSONException {
		List<JSONObject> l = new ArrayList<>();
		for (JSONObject s : rows("sales"))
			if (in(when(s), r)) l.add(s);
		return l;
	}

	private BigDecimal money(JSONObject sale) throws JSONException {
		return new BigDecimal(find("goods", "GoodsID", sale.getString("goods")).getString("StandardPrice"))
				.multiply(BigDecimal.valueOf(sale.getInt("qty")));
	}

	private static String yuan(BigDecimal b) {
		return b.setScale(2, RoundingMode.HALF_UP).toPlainString();
	}

	private static Comparator<JSONObject> byMoney(String key) {
		return Comparator.comparing((JSONObject o) -> new BigDecimal(o.optString(key, "0"))).reversed();
	}

	private int stock(JSONObject g) throws JSONException {
		int n = 0;
		for (JSONObject shop : rows("shops")) n += g.getJSONObject("stock").optInt(shop.getString("DepartmentID"));
		return n;
	}

	/** Name contains the text, or barcode contains it, or the id is it; an empty text matches all. */
	private static boolean matches(JSONObject g, String t) {
		return t.isEmpty() || g.optString("GoodsName").contains(t) || g.optString("BarCode").contains(t) || g.optString("GoodsID").equalsIgnoreCase(t);
	}

	/** Category ids (comma separated, quotes allowed): the goods' own type or its parent; none given matches all. */
	private boolean ofTypes(JSONObject g, String ids) throws JSONException {
		Set<String> set = new HashSet<>(Arrays.asList(ids.split("[,'\"\\s|]+")));
		set.removeAll(Arrays.asList("", "null", "-1"));
		String type = g.getString("TypeID");
		return set.isEmpty() || set.contains(type) || set.contains(find("types", "TypeID", type).getString("ParentTypeID"));
	}

	private String top(String typeId) throws JSONException {
		String parent = find("types", "TypeID", typeId).getString("ParentTypeID");
		return parent.equals("00") ? typeId : top(parent);
	}

	private static LocalDate when(JSONObject o) {
		return LocalDate.now().minusYears(o.optInt("yearsAgo")).minusMonths(o.optInt("monthsAgo")).minusDays(o.optInt("daysAgo"));
	}

	/** "start|end", each "2026-3-1" or "2026-03-01" (a time after it is ignored); one date alone is that day; a missing side is open. */
	private static LocalDate[] range(String s) {
		String[] parts = s == null ? new String[0] : s.split("\\|", -1);
		LocalDate from = date(parts.length > 0 ? parts[0] : null), to = parts.length > 1 ? date(parts[1]) : from;
		return new LocalDate[] { from == null ? LocalDate.MIN : from, to == null ? LocalDate.MAX : to };
	}

	private static LocalDate date(String s) {
		Matcher m = DATE.matcher(s == null ? "" : s);
		return m.find() ? LocalDate.of(Integer.parseInt(m.group(1)), 1, 1).plusMonths(Integer.parseInt(m.group(2)) - 1)
				.plusDays(Integer.parseInt(m.group(3)) - 1) : null;
	}

	private static boolean in(LocalDate d, LocalDate[] r) {
		return !d.isBefore(r[0]) && !d.isAfter(r[1]);
	}

	/** Page pageindex (from 1) of pagesize rows; no page size gives all rows. */
	private static JSONArray page(List<JSONObject> l, JSONObject p) {
		int size = p.optInt("pagesize"), from = size > 0 ? (Math.max(1, p.optInt("pageindex", 1)) - 1) * size : 0;
		JSONArray a = new JSONArray();
		for (int i = from; i < l.size() && (size <= 0 || i < from + size); i++) a.put(l.get(i));
		return a;
	}

	/** A request value as trimmed text; null, "null" and absent are "". */
	private static String text(JSONObject p, String key) {
		Object v = p.opt(key);
		return v == null || v == JSONObject.NULL || "null".equals(v.toString()) ? "" : v.toString().trim();
	}

	private List<JSONObject> rows(String table) throws JSONException {
		return list(data.getJSONArray(table));
	}

	private static List<JSONObject> list(JSONArray a) throws JSONException {
		List<JSONObject> l = new ArrayList<>();
		for (int i = 0; i < a.length(); i++) l.add(a.getJSONObject(i));
		return l;
	}

	private static Set<String> strings(JSONArray a) throws JSONException {
		Set<String> s = new HashSet<>();
		for (int i = 0; i < a.length(); i++) s.add(a.getString(i));
		return s;
	}

	private JSONObject find(String table, String key, String value) throws JSONException {
		for (JSONObject o : rows(table))
			if (o.optString(key).equals(value)) return o;
		return null;
	}

	/** Removes the table's rows of the shop (and device, if given); returns how many went. */
	private int delete(String table, String guid, String device) throws JSONException {
		JSONArray kept = new JSONArray();
		for (JSONObject o : rows(table))
			if (!o.optString("shop_guid").equals(guid) || device != null && !o.optString("device_code").equals(device)) kept.put(o);
		int gone = data.getJSONArray(table).length() - kept.length();
		data.put(table, kept);
		return gone;
	}

	private static JSONObject obj(Object... kv) throws JSONException {
		JSONObject o = new JSONObject();
		for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
		return o;
	}

	private static byte[] ok(Object body) throws JSONException {
		return reply("0", body);
	}

	private static byte[] reply(String errcode, Object body) {
		try {
			return new JSONObject().put("errcode", errcode)
					.put("body", body instanceof JSONArray && ((JSONArray) body).length() == 0 ? "" : body)
					.toString().getBytes(StandardCharsets.UTF_8);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	private static String md5(String s) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : java.security.MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)))
				sb.append(String.format("%02x", b));
			return sb.toString();
		} catch (java.security.NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
