// Stand-in for the app's backend server: the other version's requests (the app's net.request.*,
// POST /hskp/<path>): password accounts on the same account store as the SMS-code login, the
// account's addresses and phones, the other version's orders (by guid: the orderCode of the one
// order store that orderlist lists), businesses, their comments and news. Replies are
// {success, code, msg, record}; code is the error the screens act on.
package hskp.standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

final class HskpApi {
  // error codes (the app's screens and net.response.handler.BaseResponseHandler)
  static final int WRONG_PASSWORD = 10004, TOKEN_EXPIRED = 10003, BAD_PHONE = 10001;
  static final int BAD_CODE = 21301, NO_ACCOUNT = 21302, REGISTERED = 21303;
  static final int ADDRESS_LIMIT = 21401, NO_ADDRESS = 21601;
  static final int NO_ORDER = 99990, ORDER_CHANGED = 99991, NO_BUSINESS = 20001;
  private static final int MAX_ADDRESSES = 5;

  private final Backend b;
  private final List<JSONObject> evaluations = new ArrayList<>();
  private long nextAddress;

  HskpApi(Backend backend) { b = backend; }

  void reset() {
    evaluations.clear();
    nextAddress = 1;
  }

  JSONObject dispatch(String path, Params p, String base) throws JSONException {
    switch (path) {
      case "user/login": {
        Backend.User u = passwordUser(p.s("phone"), p.s("password"));
        return u == null ? fail(WRONG_PASSWORD, "手机号或密码错误") : ok(new JSONObject().put("userId", Long.parseLong(u.id)));
      }
      case "user/info": {
        Backend.User u = passwordUser(b.users.get(p.s("userId", "-")), p.s("password"));
        return u == null ? fail(WRONG_PASSWORD, "手机号或密码错误") : ok(new JSONObject().put("user", userJson(u, b.newToken(u))));
      }
      case "user/address/list": {
        Backend.User u = passwordUser(b.users.get(p.s("userId", "-")), p.s("password"));
        return u == null ? fail(WRONG_PASSWORD, "手机号或密码错误") : ok(new JSONObject().put("addresses", addresses(u)));
      }
      case "user/check": {
        String phone = p.s("phone");
        if (phone == null || !phone.matches("^1\\d{10}$")) return fail(BAD_PHONE, "手机号码格式不正确");
        Backend.User known = b.byMobile.get(phone);
        return ok(new JSONObject().put("status", known == null ? 0 : known.disabled ? 2 : 1));
      }
      case "sms/code": {
        JSONObject r = b.getcode(p.s("phone"));
        return r.optBoolean("success") ? ok(new JSONObject().put("success", true)) : fail(BAD_PHONE, r.optString("msg"));
      }
      case "sms/verify":
        return ok(new JSONObject().put("success", codeValid(p.s("phone"), p.s("verifyCode"))));
      case "user/password/reset": {
        String phone = p.s("phone");
        Backend.User u = phone == null ? null : b.byMobile.get(phone);
        if (u == null) return fail(NO_ACCOUNT, "该号码未注册");
        if (!codeValid(phone, p.s("verifyCode"))) return fail(BAD_CODE, "验证码错误");
        if (p.s("password") == null) return fail(BAD_CODE, "密码不能为空");
        b.codes.remove(phone);
        u.password = p.s("password");
        return ok(new JSONObject().put("success", true));
      }
      case "user/register": {
        String phone = p.s("phone");
        if (phone == null || !phone.matches("^1\\d{10}$")) return fail(BAD_PHONE, "手机号码格式不正确");
        Backend.User known = b.byMobile.get(phone);
        if (known != null && known.password != null) return fail(REGISTERED, "该号码已注册");
        if (!codeValid(phone, p.s("verifyCode"))) return fail(BAD_CODE, "验证码错误");
        if (p.s("password") == null) return fail(BAD_CODE, "密码不能为空");
        b.codes.remove(phone);
        Backend.User u = b.account(phone);
        u.password = p.s("password");
        return ok(new JSONObject().put("userId", Long.parseLong(u.id)));
      }
      case "news/list": return news(p);
      case "business/detail": {
        JSONObject biz = business(p);
        return biz == null ? fail(NO_BUSINESS, "商家不存在") : ok(new JSONObject().put("detail", detail(biz, base)));
      }
      case "business/introduction": {
        JSONObject biz = business(p);
        return biz == null ? fail(NO_BUSINESS, "商家不存在") : ok(new JSONObject().put("introduction", biz.optString("introduction")));
      }
      case "business/comments": return comments(p);
      case "promotion/list": {
        JSONArray all = new JSONArray();
        for (JSONObject biz : b.cat.get("businesses")) {
          JSONArray given = detail(biz, base).getJSONArray("promotions");
          for (int i = 0; i < given.length(); i++) all.put(given.get(i));
        }
        return ok(new JSONObject().put("promotions", all));
      }
      case "business/list": return businesses(p, base);
      default: break;
    }
    Backend.User u = tokenUser(p);
    if (u == null) return fail(TOKEN_EXPIRED, "登录已过期，请重新登录");
    switch (path) {
      case "user/address/add": {
        if (u.addresses.size() >= MAX_ADDRESSES) return fail(ADDRESS_LIMIT, "地址数已达上限");
        String address = p.s("address");
        if (address == null) return fail(NO_ADDRESS, "地址不能为空");
        String id = String.valueOf(nextAddress++);
        u.addresses.add(new JSONObject().put("id", id).put("address", address).put("areaCode", p.s("areaCode", ""))
            .put("latitude", p.d("latitude", 0)).put("longitude", p.d("longitude", 0)));
        return ok(new JSONObject().put("addressId", id));
      }
      case "user/address/delete": {
        JSONObject a = address(u, p.s("addressId"));
        if (a != null) u.addresses.remove(a);
        if (a != null && a.getString("id").equals(u.preferredAddressId))
          u.preferredAddressId = u.addresses.isEmpty() ? null : u.addresses.get(0).getString("id");
        JSONObject rec = new JSONObject().put("preferredAddressId", u.preferredAddressId == null ? JSONObject.NULL : u.preferredAddressId);
        return a == null ? fail(NO_ADDRESS, "无此地址", rec) : ok(rec);
      }
      case "user/address/preferred": {
        JSONObject a = address(u, p.s("addressId"));
        if (a == null) return fail(NO_ADDRESS, "无此地址");
        u.preferredAddressId = a.getString("id");
        return ok(new JSONObject());
      }
      case "user/update": {
        if (p.s("password") != null) u.password = p.s("password");
        u.userName = p.s("name", u.userName);
        u.gender = p.i("gender", u.gender);
        u.email = p.s("email", u.email);
        if (p.s("needPassword") != null) u.needPassword = "true".equals(p.s("needPassword")) ? 1 : 0;
        u.realName = p.s("realName", u.realName);
        u.birthday = p.s("birthday", u.birthday);
        if (p.s("contacts") != null) {
          JSONArray in = new JSONArray(p.s("contacts")), phones = new JSONArray();
          for (int i = 0; i < in.length(); i++) {
            JSONObject c = in.getJSONObject(i);
            phones.put(new JSONObject().put("id", String.valueOf(i + 1)).put("name", "").put("value", c.optString("value"))
                .put("type", c.optString("contactType", "TEL")).put("sequence", String.valueOf(i + 1))
                .put("isDefault", c.optInt("isDefault")));
          }
          u.phones = phones;
        }
        return ok(new JSONObject().put("success", true));
      }
      case "order/submit": return submit(u, p, base);
      case "order/detail": {
        JSONObject o = order(u, p.s("guid"));
        return o == null ? fail(NO_ORDER, "订单不存在") : ok(orderJson(o, base));
      }
      case "order/evaluation": {
        JSONObject o = order(u, p.s("guid"));
        if (o == null) return fail(NO_ORDER, "订单不存在");
        return ok(new JSONObject().put("evaluation", o.has("evaluation") ? o.get("evaluation") : JSONObject.NULL));
      }
      case "order/evaluate": {
        JSONObject o = order(u, p.s("guid"));
        if (o == null) return fail(NO_ORDER, "订单不存在");
        int st = o.optInt("status");
        if ((st != 3 && st != 5) || o.has("evaluation")) return fail(ORDER_CHANGED, "订单状态已变化");
        int level = p.i("level", 0), service = p.i("serviceLevel", 0), speed = p.i("speedLevel", 0);
        if (level < 1 || level > 5 || service < 1 || service > 5 || speed < 1 || speed > 5) return fail(ORDER_CHANGED, "请为每一项打分");
        JSONObject ev = new JSONObject().put("level", level).put("serviceLevel", service).put("speedLevel", speed)
            .put("comment", p.s("comment", ""));
        // stays served for the current version (rated); the other version sees it as 6
        o.put("evaluation", ev).put("rateStatus", 1).put("updateTime", System.currentTimeMillis());
        long biz = o.optLong("businessCode", o.optLong("fixedBusinessCode"));
        evaluations.add(new JSONObject().put("guid", o.getString("guid")).put("userId", Long.parseLong(u.id))
            .put("userMobile", u.mobile).put("overall", level).put("timely", speed).put("attitude", service)
            .put("quality", service).put("comments", p.s("comment", "")).put("businessCode", biz)
            .put("time", System.currentTimeMillis()));
        return ok(new JSONObject().put("success", true));
      }
      case "order/cancel": {
        JSONObject o = order(u, p.s("guid"));
        if (o == null) return fail(NO_ORDER, "订单不存在");
        int st = o.optInt("status");
        if ((st != 1 && st != 2) || o.optInt("dealStatus") != 0) return fail(ORDER_CHANGED, "订单状态已变化，不能撤单");
        o.put("status", 4).put("dealStatus", 1).put("updateTime", System.currentTimeMillis());
        return ok(new JSONObject().put("message", "订单已撤销"));
      }
      default: return Backend.fail("接口不存在：" + path);
    }
  }

  // ---------------------------------------------------------------- accounts

  private Backend.User passwordUser(String phone, String password) {
    return passwordUser(phone == null ? null : b.byMobile.get(phone), password);
  }

  /** The account when it has a password and it is this one (as the app sends it). */
  private static Backend.User passwordUser(Backend.User u, String password) {
    return u != null && u.password != null && u.password.equals(password) ? u : null;
  }

  private Backend.User tokenUser(Params p) {
    for (String key : new String[] {"token", "authenticationToken"})
      for (String t : p.all(key)) if (b.tokens.containsKey(t.trim())) return b.tokens.get(t.trim());
    return null;
  }

  private boolean codeValid(String phone, String code) {
    String[] c = phone == null ? null : b.codes.get(phone);
    return c != null && code != null && c[0].equals(code.trim()) && System.currentTimeMillis() <= Long.parseLong(c[1]);
  }

  private static JSONObject userJson(Backend.User u, String token) throws JSONException {
    return new JSONObject().put("id", Long.parseLong(u.id)).put("token", token).put("mobile", u.mobile)
        .put("password", u.password).put("name", u.userName).put("gender", u.gender).put("email", u.email)
        .put("needPassword", u.needPassword).put("realName", u.realName).put("birthday", u.birthday).put("phones", u.phones);
  }

  private static JSONArray addresses(Backend.User u) throws JSONException {
    JSONArray a = new JSONArray();
    for (JSONObject x : u.addresses)
      a.put(new JSONObject(x.toString()).put("preferred", x.getString("id").equals(u.preferredAddressId) ? 1 : 0));
    return a;
  }

  private static JSONObject address(Backend.User u, String id) {
    for (JSONObject a : u.addresses) if (a.optString("id").equals(id)) return a;
    return null;
  }

  // ---------------------------------------------------------------- orders

  private JSONObject submit(Backend.User u, Params p, String base) throws JSONException {
    String industry = p.s("industryCode");
    if (industry == null) return fail(NO_ORDER, "请选择服务类型");
    int code = p.i("businessCode", 0);
    JSONObject biz = code == 0 ? null : b.find("businesses", "businessCode", String.valueOf(code));
    if (code != 0 && (biz == null || !serves(biz, industry))) return fail(NO_ORDER, "该商家不提供此项服务");
    long now = System.currentTimeMillis();
    JSONArray exInfos = new JSONArray();
    if (p.s("orderExList") != null) {
      JSONArray ex = new JSONArray(p.s("orderExList"));
      for (int i = 0; i < ex.length(); i++) {
        JSONObject item = ex.getJSONObject(i);
        String key = item.optString("typeId");
        exInfos.put(new JSONObject().put("key", key).put("label", b.exLabels.optString(key, key)).put("value", item.optString("value")));
      }
    }
    // one store with the current version's orders: the fields its order list shows, and this version's
    JSONObject o = b.addOrder(new JSONObject().put("userId", Long.parseLong(u.id)).put("status", 1).put("createAt", now)
        .put("type", "N").put("channel", 2).put("servAddr", p.s("address", "")).put("phone", p.s("phone", ""))
        .put("note", p.s("leaveComments", "")).put("ssupplierId", code).put("ssupplierName", biz == null ? "" : biz.optString("name", b.supplierName(code)))
        .put("sgoodsName", b.industries.optString(industry, industry)).put("serverName", "").put("dealStatus", 0).put("rateStatus", 0)
        .put("updateTime", now).put("industryCode", industry).put("area", p.s("area", "500000"))
        .put("promotionId", p.s("promotionId", "")).put("clientType", p.i("clientType", 0)).put("exInfos", exInfos)
        .put("fixedBusinessCode", code));
    String guid = o.getString("orderCode");
    o.put("guid", guid);
    return ok(new JSONObject().put("orderId", guid).put("message", "").put("guid", guid).put("status", 1));
  }

  /** An order of the user by its guid (the orderCode of the store, which either version's order has). */
  private JSONObject order(Backend.User u, String guid) {
    for (JSONObject o : b.orders) if (o.optString("orderCode").equals(guid) && o.optString("userId").equals(u.id)) return o;
    return null;
  }

  /** The status the other version shows: a served order that was evaluated is 6. */
  private static int status(JSONObject o) {
    int st = o.optInt("status");
    return (st == 3 || st == 5) && o.has("evaluation") ? 6 : st;
  }

  private JSONObject orderJson(JSONObject o, String base) throws JSONException {
    JSONObject r = new JSONObject().put("guid", o.getString("orderCode")).put("status", status(o))
        .put("createTime", o.optLong("createAt")).put("updateTime", o.optLong("updateTime", o.optLong("createAt")))
        .put("industryCode", o.optString("industryCode")).put("demand", o.optString("note"))
        .put("address", o.optString("servAddr")).put("promotionId", o.optString("promotionId"))
        .put("exInfos", o.has("exInfos") ? o.get("exInfos") : new JSONArray());
    JSONObject fixed = b.find("businesses", "businessCode", o.optString("fixedBusinessCode"));
    JSONObject taken = o.has("businessCode") ? b.find("businesses", "businessCode", o.optString("businessCode")) : null;
    if (fixed != null) r.put("fixedBusiness", detail(fixed, base));
    if (taken != null) r.put("business", detail(taken, base));
    return r;
  }

  /** Back-office progress of an order of the other version: its status, and the business that took it. */
  String update(String guid, Integer status, Integer businessCode) throws JSONException {
    for (JSONObject o : b.orders) {
      if (!o.optString("orderCode").equals(guid)) continue;
      if (businessCode != null) {
        if (b.find("businesses", "businessCode", String.valueOf(businessCode)) == null) return "no business " + businessCode;
        o.put("businessCode", businessCode);
      }
      if (status != null) o.put("status", status);
      o.put("updateTime", System.currentTimeMillis());
      return null;
    }
    return "no order " + guid;
  }

  JSONArray orders() throws JSONException {
    JSONArray a = new JSONArray();
    for (JSONObject o : b.orders) if (o.has("guid")) a.put(new JSONObject(o.toString()));
    return a;
  }

  // ---------------------------------------------------------------- businesses and news

  private JSONObject business(Params p) {
    return b.find("businesses", "businessCode", p.s("businessCode", "-"));
  }

  private static boolean serves(JSONObject biz, String industry) {
    JSONArray a = biz.optJSONArray("industries");
    for (int i = 0; a != null && i < a.length(); i++) if (a.optString(i).equals(industry)) return true;
    return false;
  }

  private JSONObject detail(JSONObject biz, String base) throws JSONException {
    int code = biz.optInt("businessCode");
    JSONArray contacts = new JSONArray();
    JSONArray given = biz.optJSONArray("contacts");
    for (int i = 0; given != null && i < given.length(); i++) contacts.put(given.getJSONObject(i));
    contacts.put(new JSONObject().put("type", "PIC_FRONTCOVER").put("value", base + "/img/business-" + code + "-cover.png").put("sort", 0));
    for (int i = 1; i <= biz.optInt("pictures"); i++)
      contacts.put(new JSONObject().put("type", "PIC").put("value", base + "/img/business-" + code + "-" + i + ".png").put("sort", i));
    JSONArray industries = new JSONArray();
    JSONArray codes = biz.optJSONArray("industries");
    for (int i = 0; codes != null && i < codes.length(); i++) industries.put(new JSONObject().put("industryCode", codes.getString(i)));
    JSONArray promotions = new JSONArray();
    JSONArray given2 = biz.optJSONArray("promotions");
    for (int i = 0; given2 != null && i < given2.length(); i++)
      promotions.put(new JSONObject(given2.getJSONObject(i).toString()).put("businessCode", code).put("businessName", biz.optString("name", b.supplierName(code))));
    int sum = 0, count = 0;
    for (JSONObject c : comments(code)) { sum += c.optInt("overall"); count++; }
    return new JSONObject().put("businessCode", code).put("name", biz.optString("name", b.supplierName(code))).put("address", biz.optString("address"))
        .put("description", biz.optString("description")).put("descriptions", biz.optJSONArray("tags") == null ? new JSONArray() : biz.getJSONArray("tags"))
        .put("ratingSum", sum).put("ratingCount", count).put("contacts", contacts).put("industries", industries).put("promotions", promotions);
  }

  /**
   * The comments on a business, newest first: the ratings of its services (stars 1 to 3 counted as
   * 1, 3 or 5) and the evaluations of its orders.
   */
  private List<JSONObject> comments(int code) throws JSONException {
    List<JSONObject> all = new ArrayList<>();
    for (JSONObject r : b.ratings) {
      if (r.optLong("supplierId") != code || r.optString("comments").isEmpty()) continue;
      all.add(new JSONObject().put("guid", "R" + r.optLong("id")).put("userId", r.optLong("operator"))
          .put("userMobile", r.optString("phone")).put("overall", five(r.optInt("totalrate")))
          .put("timely", five(r.optInt("serviceImmediacy"))).put("attitude", five(r.optInt("serviceAttitude")))
          .put("quality", five(r.optInt("serviceQuality"))).put("comments", r.optString("comments")).put("time", r.optLong("rateTime")));
    }
    for (JSONObject e : evaluations) if (e.optLong("businessCode") == code) all.add(e);
    all.sort(Comparator.comparingLong((JSONObject c) -> c.optLong("time")).reversed());
    return all;
  }

  private static int five(int threeStars) { return Math.max(1, Math.min(3, threeStars)) * 2 - 1; }

  private JSONObject comments(Params p) throws JSONException {
    int code = p.i("businessCode", -1);
    if (b.find("businesses", "businessCode", String.valueOf(code)) == null) return fail(NO_BUSINESS, "商家不存在");
    long asOf = Long.MAX_VALUE;
    if (p.s("requestTime") != null) {
      try {
        asOf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(p.s("requestTime")).getTime() + 999;
      } catch (ParseException e) {
        return fail(NO_BUSINESS, "requestTime 格式不正确");
      }
    }
    List<JSONObject> rows = new ArrayList<>();
    for (JSONObject c : comments(code)) if (c.optLong("time") <= asOf) rows.add(c);
    int size = Math.max(1, p.i("pageSize", 10)), page = Math.max(1, p.i("page", 1));
    JSONArray items = new JSONArray();
    for (int i = (page - 1) * size; i < Math.min(rows.size(), page * size); i++) {
      JSONObject c = new JSONObject(rows.get(i).toString());
      c.remove("time");
      c.remove("businessCode");
      items.put(c);
    }
    return ok(new JSONObject().put("currentPage", page).put("totalPages", (rows.size() + size - 1) / size).put("comments", items));
  }

  /** The businesses serving an industry (all when none is given), in a district or (500000) the whole city. */
  private JSONObject businesses(Params p, String base) throws JSONException {
    String industry = p.s("industryCode"), area = p.s("areaCode", "500000");
    JSONArray list = new JSONArray();
    for (JSONObject biz : b.cat.get("businesses"))
      if ((industry == null || serves(biz, industry)) && (area.equals("500000") || area.equals(biz.optString("areaCode"))))
        list.put(detail(biz, base));
    return ok(new JSONObject().put("businesses", list));
  }

  private JSONObject news(Params p) throws JSONException {
    List<JSONObject> all = new ArrayList<>(b.cat.get("news"));
    int size = Math.max(1, p.i("pageSize", 10)), page = Math.max(1, p.i("pageNumber", 1));
    JSONArray items = new JSONArray();
    for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) items.put(all.get(i));
    return ok(new JSONObject().put("currentPage", page).put("totalPage", (all.size() + size - 1) / size).put("newsList", items));
  }

  // ---------------------------------------------------------------- replies

  static JSONObject ok(JSONObject record) { return Backend.ok(record); }

  static JSONObject fail(int code, String msg) { return fail(code, msg, null); }

  static JSONObject fail(int code, String msg, JSONObject record) {
    try {
      return Backend.envelope(false, msg, record).put("code", code);
    } catch (JSONException e) {
      throw new IllegalStateException(e);
    }
  }

  /** A password as the app sends it (its PasswordEncoder): MD5, lower-case hex. */
  static String md5(String plain) {
    try {
      StringBuilder hex = new StringBuilder();
      for (byte x : MessageDigest.getInstance("MD5").digest(plain.getBytes(StandardCharsets.UTF_8)))
        hex.append(String.format("%02x", x & 0xff));
      return hex.toString();
    } catch (NoSuchAlgorithmException e) {
      throw new IllegalStateException(e);
    }
  }
}
