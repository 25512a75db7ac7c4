// Stand-in for the app's backend server (http://203.0.113.6/public/...): the in-memory state
// (accounts, catalogue, orders, ratings, points, vouchers, billing) behind the 38 /public endpoints,
// as stubs/server/README.md describes them. Every reply is {success, msg, record}.
package hskp.standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.function.Predicate;

final class Backend {
  static final String EXPIRED = "000002";
  private static final Set<String> AUTH = Set.of("editinfo", "book", "orderlist", "ordercomment",
      "cancleorder", "complainorder", "submitordercomment", "appfeedbacklist", "appfeedback", "favorite",
      "addfavorite", "removefavorite", "userscore", "userscoredetail", "gift", "exchangegift", "share",
      "scorelogin", "coupon", "couponslist", "orderpay", "vipCardBalance", "vipCardPay", "toBestPay",
      "toRechargeBestPay");
  private static final List<String> LISTS =
      List.of("districts", "suppliers", "goods", "servants", "gifts", "vouchers", "banners", "businesses", "news");
  private static final String[] RATING_KEYS = {"id", "operator", "orderId", "operType", "serviceImmediacy",
      "serviceAttitude", "serviceQuality", "comments", "rateTime", "phone"};

  /** One account; SMS-code logins create it. */
  static final class User {
    final String id, mobile;
    String userName = "", address = "", level = "", shareDay = "", signDay = "";
    int provience = 32, city = 394, district, score, shareCount;
    double balance;
    final LinkedHashSet<String> favorites = new LinkedHashSet<>(); // "emId:goodsId"
    // the other version's profile (HskpApi): password as the app sends it (PasswordEncoder, MD5)
    String password, email = "", realName = "", birthday = "";
    int gender, needPassword;
    boolean disabled; // stopped by the back office: user/check answers status 2
    final List<JSONObject> addresses = new ArrayList<>();
    JSONArray phones = new JSONArray();
    String preferredAddressId;
    final List<JSONObject> feedback = new ArrayList<>();
    final List<String> scoreLog = new ArrayList<>();
    User(String id, String mobile) { this.id = id; this.mobile = mobile; }
  }

  /** A pending BestPay payment (an order's prepay/final payment, or a VIP card recharge). */
  static final class Payment {
    final String seq, kind, orderCode, prepay, userId;
    final double amount;
    String state = "pending";
    Payment(String seq, String kind, String orderCode, String prepay, String userId, double amount) {
      this.seq = seq; this.kind = kind; this.orderCode = orderCode; this.prepay = prepay;
      this.userId = userId; this.amount = amount;
    }
  }

  private final JSONObject seed;
  private JSONObject policy = new JSONObject(), version = new JSONObject(), vipBonus = new JSONObject();
  JSONObject exLabels = new JSONObject(), industries = new JSONObject();
  final Map<String, List<JSONObject>> cat = new HashMap<>();
  final List<JSONObject> ratings = new ArrayList<>();
  final List<JSONObject> orders = new ArrayList<>();
  private final List<JSONObject> outbox = new ArrayList<>();
  final Map<String, User> users = new LinkedHashMap<>(), byMobile = new HashMap<>(), tokens = new HashMap<>();
  final Map<String, String[]> codes = new HashMap<>(); // mobile -> {code, expiry ms}
  private final Map<String, String> lastCodes = new HashMap<>();
  private final Map<String, Payment> payments = new LinkedHashMap<>();
  private final Set<String> declineNext = new HashSet<>();
  private final Random rnd = new SecureRandom();
  private long nextUser, nextOrder, nextRating, nextSeq;
  private final HskpApi other = new HskpApi(this);

  Backend(String seedText) throws JSONException {
    seed = new JSONObject(seedText);
    reset();
  }

  // ---------------------------------------------------------------- seed / reset

  synchronized void reset() throws JSONException {
    cat.clear(); ratings.clear(); orders.clear(); outbox.clear(); users.clear(); byMobile.clear();
    tokens.clear(); codes.clear(); lastCodes.clear(); payments.clear(); declineNext.clear();
    nextUser = 10001; nextOrder = 1; nextRating = 1; nextSeq = 1;
    other.reset();
    for (String k : LISTS) cat.put(k, new ArrayList<>());
    apply(seed);
  }

  /** Merges seed data: each list given replaces that list; users are added or updated by mobile. */
  synchronized void apply(JSONObject s) throws JSONException {
    if (s.has("policy")) policy = s.getJSONObject("policy");
    if (s.has("version")) version = s.getJSONObject("version");
    if (s.has("vipBonus")) vipBonus = s.getJSONObject("vipBonus");
    if (s.has("exLabels")) exLabels = s.getJSONObject("exLabels");
    if (s.has("industries")) industries = s.getJSONObject("industries");
    for (String k : LISTS) if (s.has(k)) cat.put(k, list(s.getJSONArray(k)));
    if (s.has("ratings")) {
      ratings.clear();
      for (JSONObject r : list(s.getJSONArray("ratings"))) {
        long t = System.currentTimeMillis() - r.optLong("daysAgo", 1) * 86_400_000L;
        addRating(r.optLong("serverId"), r.optString("goodsId"), r.optLong("orderId"), r.optLong("operator"),
            r.optInt("immediacy", 3), r.optInt("attitude", 3), r.optInt("quality", 3), r.optString("comments"),
            r.optString("phone"), t).put("feedback", r.has("feedback") ? r.get("feedback") : JSONObject.NULL);
      }
    }
    if (s.has("users")) for (JSONObject j : list(s.getJSONArray("users"))) {
      User u = j.has("mobile") ? account(j.getString("mobile")) : users.get(j.optString("userId"));
      if (u == null) continue;
      u.userName = j.optString("userName", u.userName); u.address = j.optString("address", u.address);
      u.district = j.optInt("district", u.district); u.level = j.optString("level", u.level);
      u.score = j.optInt("score", u.score); u.balance = j.optDouble("balance", u.balance);
      if (j.has("password")) u.password = HskpApi.md5(j.getString("password"));
      u.disabled = j.optBoolean("disabled", u.disabled);
    }
  }

  private static List<JSONObject> list(JSONArray a) throws JSONException {
    List<JSONObject> l = new ArrayList<>();
    for (int i = 0; i < a.length(); i++) l.add(a.getJSONObject(i));
    return l;
  }

  // ---------------------------------------------------------------- dispatch

  /** Handles the other version's /hskp/{path}; returns the JSON text of the envelope. */
  synchronized String callOther(String path, Params p, String base) {
    try {
      return other.dispatch(path, p, base).toString();
    } catch (Exception e) {
      e.printStackTrace();
      return fail("服务器内部错误：" + e).toString();
    }
  }

  /** Back-office progress of an order of the other version (null leaves a field as it is). */
  synchronized String updateOther(String guid, Integer status, Integer businessCode) throws JSONException {
    return other.update(guid, status, businessCode);
  }

  synchronized JSONArray otherOrders() throws JSONException { return other.orders(); }

  /** A new token of a user, as a login issues. */
  String newToken(User u) {
    String token = UUID.randomUUID().toString().replace("-", "");
    tokens.put(token, u);
    return token;
  }

  /** Handles /public/{name}; returns the JSON text of the envelope. */
  synchronized String call(String name, Params p, String base) {
    try {
      return dispatch(name, p, base).toString();
    } catch (Exception e) {
      e.printStackTrace();
      return fail("服务器内部错误：" + e).toString();
    }
  }

  private JSONObject dispatch(String n, Params p, String base) throws JSONException {
    switch (n) {
      case "checkversion": return ok(copy(version));
      case "getcode": return getcode(p.s("mobile"));
      case "login": return login(p.s("user"), p.s("code"));
      case "adbanner": return ok(banners(base));
      case "productlist": {
        int cate = p.i("cateid", 0), d = p.i("distinct", 0);
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject g : cat.get("goods"))
          if ((cate <= 0 || g.optInt("cateId") == cate) && inDistrict(g.optString("regions"), d))
            rows.add(goodsRow(g, base));
        return ok(page(sort(rows, p.i("sort", 0), "orderCount"), p, 20));
      }
      case "servantlist": return ok(page(sort(offers(p, viewer(p), base), p.i("sort", 0), "serveCount"), p, 20));
      case "search": {
        String q = p.s("query", "").trim().toLowerCase(Locale.ROOT);
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject g : cat.get("goods"))
          if ((g.optString("goodsName") + " " + g.optString("goodsContent") + " " + supplierName(g.optLong("supplierId")))
              .toLowerCase(Locale.ROOT).contains(q))
            rows.add(goodsRow(g, base));
        return ok(page(rows, p, 20));
      }
      case "getrate": { long sv = p.l("servantid", -1); return ok(rateJson(r -> r.optLong("serverId") == sv)); }
      case "getproductrate": { String g = p.s("goodsid", "-"); return ok(rateJson(r -> g.equals(r.optString("goodsId")))); }
      case "commentlist": {
        long sv = p.l("servantid", 0), sup = p.l("supplierid", 0);
        String gc = p.s("goodscode");
        int tr = p.i("totalrate", 0);
        return ok(commentPage(r -> (sv <= 0 || r.optLong("serverId") == sv)
            && (gc == null || gc.equals(r.optString("goodsCode"))) && (sup <= 0 || r.optLong("supplierId") == sup)
            && (tr < 1 || tr > 3 || r.optInt("totalrate") == tr), p));
      }
      case "productcommentlist": {
        String g = p.s("goodsid", "-");
        int tr = p.i("totalrate", 0);
        return ok(commentPage(r -> g.equals(r.optString("goodsId")) && (tr < 1 || tr > 3 || r.optInt("totalrate") == tr), p));
      }
      case "vipCardMoneyBack": return ok(copy(vipBonus));
      case "sendPayMsg": return sendPayMsg(p);
      default: break;
    }
    if (!AUTH.contains(n)) return fail("接口不存在：" + n);
    User u = tokenUser(p);
    if (u == null) return fail(EXPIRED);
    switch (n) {
      case "editinfo": {
        u.userName = p.s("name", u.userName); u.address = p.s("block", u.address);
        u.provience = p.i("province", u.provience); u.city = p.i("city", u.city); u.district = p.i("distinct", u.district);
        return ok(new JSONObject());
      }
      case "book": return book(u, p);
      case "orderlist": {
        List<JSONObject> mine = new ArrayList<>();
        for (int i = orders.size() - 1; i >= 0; i--) if (owns(u, orders.get(i))) mine.add(orders.get(i));
        return ok(page(mine, p, 20));
      }
      case "ordercomment": {
        JSONObject o = order(u, p.l("orderid", -1));
        if (o == null) return fail("订单不存在");
        JSONObject r = rating(o.getLong("id")), rec = new JSONObject();
        if (r != null) for (String k : new String[] {"serviceImmediacy", "serviceAttitude", "serviceQuality", "comments"}) rec.put(k, r.get(k));
        return ok(rec.put("feedback", r == null ? JSONObject.NULL : r.get("feedback")));
      }
      case "cancleorder": {
        JSONObject o = order(u, p.l("orderid", -1));
        if (o == null) return fail("订单不存在");
        int st = o.optInt("status");
        if ((st != 1 && st != 2) || o.optInt("dealStatus") != 0) return fail("订单当前状态不能撤单");
        o.put("status", 4).put("dealStatus", 1);
        return ok(new JSONObject());
      }
      case "complainorder": {
        JSONObject o = order(u, p.l("orderid", -1));
        if (o == null) return fail("订单不存在");
        if (o.optInt("isComplaint") == 1) return fail("该订单已投诉");
        o.put("isComplaint", 1).put("complainReason", p.s("reason", ""));
        return ok(new JSONObject());
      }
      case "submitordercomment": return comment(u, p);
      case "appfeedbacklist": {
        JSONArray a = new JSONArray();
        for (int i = u.feedback.size() - 1; i >= 0; i--) a.put(u.feedback.get(i));
        return ok(a);
      }
      case "appfeedback": {
        String c = p.s("content");
        if (c == null || c.isBlank()) return fail("请填写反馈内容");
        u.feedback.add(new JSONObject().put("content", c).put("telno", p.s("telno", u.mobile))
            .put("feedBackTime", System.currentTimeMillis()).put("replayContent", JSONObject.NULL).put("replayTime", JSONObject.NULL));
        return ok(new JSONObject());
      }
      case "favorite": {
        List<String> keys = new ArrayList<>(u.favorites);
        Collections.reverse(keys);
        List<JSONObject> rows = new ArrayList<>();
        for (String k : keys) {
          String[] ks = k.split(":");
          JSONObject s = find("servants", "emId", ks[0]), g = find("goods", "goodsId", ks[1]);
          if (s != null && g != null) rows.add(offer(s, g, u, base));
        }
        return ok(page(rows, p, 20));
      }
      case "addfavorite": case "removefavorite": {
        JSONObject s = find("servants", "emId", p.s("emid", "-"));
        String gid = p.s("goodsid");
        if (s == null) return fail("服务人员不存在");
        if (gid == null) gid = s.getJSONArray("goods").optString(0);
        if (!offers(s, gid)) return fail("该服务人员不提供此项服务");
        if (n.equals("addfavorite")) u.favorites.add(s.optLong("emId") + ":" + gid);
        else u.favorites.remove(s.optLong("emId") + ":" + gid);
        return ok(new JSONObject());
      }
      case "userscore": return ok(new JSONObject().put("score", u.score).put("level", u.level));
      case "userscoredetail": {
        List<JSONObject> rows = new ArrayList<>();
        for (int i = u.scoreLog.size() - 1; i >= 0; i--) rows.add(new JSONObject().put("detail", u.scoreLog.get(i)));
        return ok(page(rows, p, 20));
      }
      case "gift": {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject g : cat.get("gifts")) rows.add(copy(g).put("img", base + "/img/gift-" + g.optInt("id") + ".png"));
        return ok(page(rows, p, 20));
      }
      case "exchangegift": {
        JSONObject g = find("gifts", "id", p.s("giftid", "-"));
        if (g == null) return fail("礼品不存在");
        if (!within(g.optString("starttime"), g.optString("endTime"))) return fail("不在兑换时间内");
        if (g.optInt("available") <= 0) return fail("礼品已兑完");
        int cost = g.optInt("cost");
        if (u.score < cost) return fail("积分不足，无法兑换该礼品");
        g.put("available", g.optInt("available") - 1);
        score(u, -cost, "兑换礼品“" + g.optString("title") + "”");
        return ok(new JSONObject().put("score", u.score));
      }
      case "share": {
        String today = today();
        if (!today.equals(u.shareDay)) { u.shareDay = today; u.shareCount = 0; }
        if (u.shareCount < policy.optInt("shareDailyCap", 3)) { u.shareCount++; score(u, policy.optInt("shareScore", 5), "分享应用"); }
        return ok(new JSONObject().put("score", u.score));
      }
      case "scorelogin": {
        boolean first = !today().equals(u.signDay);
        if (first) { u.signDay = today(); score(u, policy.optInt("signInScore", 2), "每日签到"); }
        return ok(new JSONObject().put("score", u.score), first ? "" : "今日已签到");
      }
      case "coupon": {
        JSONObject v = find("vouchers", "code", p.s("couponcode", "-"));
        String err = voucherError(v);
        return err != null ? fail(err) : ok(copy(v));
      }
      case "couponslist": {
        String code = p.s("ordercode", "-");
        JSONArray a = new JSONArray();
        for (JSONObject v : cat.get("vouchers"))
          if (v.optInt("status") == 1 && code.equals(String.valueOf(v.optLong("orderCode"))))
            a.put(new JSONObject().put("code", v.optString("code")).put("amount", v.optInt("amount")));
        return ok(a);
      }
      case "orderpay": return orderpay(u, p);
      case "vipCardBalance": return ok(new JSONObject().put("banlance", num(u.balance)));
      case "vipCardPay": {
        JSONObject o = orderByCode(u, p.s("orderId"));
        if (o == null) return fail("订单不存在");
        String pre = prepay(p);
        if (paid(o, pre)) return fail("该订单已支付");
        double amt = p.d("amount", 0) > 0 ? p.d("amount", 0) : due(o, pre);
        if (amt <= 0) return fail("支付金额不正确");
        if (declineNext.remove(o.getString("orderCode"))) return fail("支付被拒绝");
        if (u.balance + 1e-9 < amt) return fail("会员卡余额不足");
        u.balance -= amt;
        markPaid(o, pre, "vipcard");
        return ok(new JSONObject().put("banlance", num(u.balance)));
      }
      case "toBestPay": {
        JSONObject o = orderByCode(u, p.s("orderId"));
        if (o == null) return fail("订单不存在");
        String pre = prepay(p);
        if (paid(o, pre)) return fail("该订单已支付");
        double amt = p.d("amount", 0) > 0 ? p.d("amount", 0) : due(o, pre);
        if (amt <= 0) return fail("支付金额不正确");
        Payment pay = newPayment("order", o.getString("orderCode"), pre, u, amt);
        return ok(memberInfo(pay, u, "乐帮手-" + o.optString("sgoodsName"), base));
      }
      case "toRechargeBestPay": {
        int amt = p.i("amount", 0);
        if (amt != 1000 && amt != 2000 && amt != 5000) return fail("充值金额只能为1000、2000或5000元");
        return ok(memberInfo(newPayment("recharge", "", "", u, amt), u, "乐帮手会员卡充值" + amt + "元", base));
      }
      default: return fail("接口不存在：" + n);
    }
  }

  // ---------------------------------------------------------------- account

  JSONObject getcode(String mobile) throws JSONException {
    if (mobile == null || !mobile.matches("^1\\d{10}$")) return fail("手机号码格式不正确");
    String code = String.format("%06d", rnd.nextInt(1_000_000));
    int min = policy.optInt("codeMinutes", 5);
    codes.put(mobile, new String[] {code, String.valueOf(System.currentTimeMillis() + min * 60_000L)});
    lastCodes.put(mobile, code);
    sms(mobile, "乐帮手提醒您：您本次的验证码是" + code + "，有效期" + min + "分钟。【示例服务】");
    return ok(new JSONObject());
  }

  private JSONObject login(String mobile, String code) throws JSONException {
    if (mobile == null || !mobile.matches("^1\\d{10}$")) return fail("手机号码格式不正确");
    String[] c = codes.get(mobile);
    if (c == null || code == null || !c[0].equals(code.trim()) || System.currentTimeMillis() > Long.parseLong(c[1]))
      return fail("验证码错误");
    codes.remove(mobile);
    User u = account(mobile);
    String token = UUID.randomUUID().toString().replace("-", "");
    tokens.put(token, u);
    return ok(userJson(u, token));
  }

  /** The account of a mobile, created on first use. */
  User account(String mobile) {
    User u = byMobile.get(mobile);
    if (u != null) return u;
    u = new User(String.valueOf(nextUser++), mobile);
    users.put(u.id, u);
    byMobile.put(mobile, u);
    int bonus = policy.optInt("newUserScore", 0);
    if (bonus > 0) score(u, bonus, "新用户注册赠送");
    return u;
  }

  private static JSONObject userJson(User u, String token) throws JSONException {
    return new JSONObject().put("userId", u.id).put("authenticationToken", token).put("userName", u.userName)
        .put("provience", u.provience).put("city", u.city).put("district", u.district).put("address", u.address);
  }

  /** The user of the first token that is valid ("authenticationToken" and "authenticationToken " meet). */
  private User tokenUser(Params p) {
    for (String t : p.all("authenticationToken")) if (tokens.containsKey(t.trim())) return tokens.get(t.trim());
    return null;
  }

  private User viewer(Params p) {
    User u = tokenUser(p);
    return u != null ? u : users.get(p.s("userid", "-"));
  }

  private void score(User u, int delta, String why) {
    u.score += delta;
    u.scoreLog.add(fmt("yyyy-MM-dd HH:mm", System.currentTimeMillis()) + " " + why + " "
        + (delta >= 0 ? "+" : "") + delta + "分，余额" + u.score + "分");
  }

  private void sms(String to, String text) throws JSONException {
    outbox.add(new JSONObject().put("to", to).put("text", text).put("time", System.currentTimeMillis()));
    // Nothing reaches the phone: the text is only kept for outbox() and printed to standard
    // output, so a test reads a login code from there or from lastCode.
    System.out.println("[stand-in] SMS to " + to + ": " + text);
  }

  // ---------------------------------------------------------------- catalogue

  private JSONArray banners(String base) throws JSONException {
    JSONArray a = new JSONArray();
    for (JSONObject b : cat.get("banners")) {
      int id = b.optInt("id");
      a.put(new JSONObject().put("id", id).put("type", b.optInt("type", 1)).put("content", b.optString("content"))
          .put("params", b.optString("params")).put("url", base + "/page/promo?id=" + id)
          .put("img", base + "/img/banner-" + id + ".png").put("action", b.optString("action")));
    }
    return a;
  }

  private JSONObject goodsRow(JSONObject g, String base) throws JSONException {
    String id = g.optString("goodsId");
    return copy(g).put("goodsImage", base + "/img/goods-" + id + ".png").put("cateId", g.optString("cateId"))
        .put("supplierName", supplierName(g.optLong("supplierId"))).put("goodRate", goodRate(counts(r -> id.equals(r.optString("goodsId")))));
  }

  private List<JSONObject> offers(Params p, User viewer, String base) throws JSONException {
    int cate = p.i("cateid", 0), d = p.i("distinct", 0);
    String gid = p.s("goodsId"), q = p.s("query", "").trim();
    List<JSONObject> rows = new ArrayList<>();
    for (JSONObject s : cat.get("servants")) {
      JSONArray gs = s.optJSONArray("goods");
      for (int i = 0; gs != null && i < gs.length(); i++) {
        JSONObject g = find("goods", "goodsId", gs.optString(i));
        if (g == null || (gid != null && !gid.equals(gs.optString(i))) || (cate > 0 && g.optInt("cateId") != cate)
            || !inDistrict(s.optString("regions"), d)
            || !(s.optString("name") + g.optString("goodsName")).contains(q)) continue;
        rows.add(offer(s, g, viewer, base));
      }
    }
    return rows;
  }

  /** One EmployeeProfile row: a servant offering a goods (also the favourite-list row). */
  private JSONObject offer(JSONObject s, JSONObject g, User viewer, String base) throws JSONException {
    long em = s.optLong("emId");
    String key = em + ":" + g.optString("goodsId");
    int[] c = counts(r -> r.optLong("serverId") == em);
    int favs = 0;
    for (User u : users.values()) if (u.favorites.contains(key)) favs++;
    return new JSONObject().put("emId", em).put("name", s.optString("name")).put("cname", s.optString("cname"))
        .put("age", s.optInt("age")).put("avatar", base + "/img/servant-" + em + ".png").put("cardId", s.optString("cardId"))
        .put("skillDesc", s.optString("skillDesc")).put("relaPhone", s.optString("relaPhone"))
        .put("provience", s.optInt("provience", 32)).put("city", s.optInt("city", 394)).put("district", s.optInt("district"))
        .put("supplierId", g.optLong("supplierId")).put("supplierName", supplierName(g.optLong("supplierId")))
        .put("goodId", g.optLong("goodsId")).put("goodName", g.optString("goodsName")).put("goodsCode", g.optString("goodsCode"))
        .put("goodsContent", g.optString("goodsContent")).put("serveStandard", g.optString("servStandard"))
        .put("price", g.optInt("goodsPrice")).put("priceLabel", g.optString("priceLabel")).put("deposit", g.optInt("deposit"))
        .put("serveCount", s.optInt("serveCount")).put("goodCount", c[0]).put("normalCount", c[1]).put("badCount", c[2])
        .put("goodRate", goodRate(c)).put("regions", s.optString("regions"))
        .put("isFavorates", viewer != null && viewer.favorites.contains(key) ? 1 : 0).put("favorCount", favs);
  }

  private boolean offers(JSONObject s, String goodsId) {
    JSONArray gs = s.optJSONArray("goods");
    for (int i = 0; gs != null && i < gs.length(); i++) if (gs.optString(i).equals(goodsId)) return true;
    return false;
  }

  private static boolean inDistrict(String regions, int d) {
    if (d <= 0) return true;
    for (String r : regions.split(",")) if (r.trim().equals(String.valueOf(d))) return true;
    return false;
  }

  private static List<JSONObject> sort(List<JSONObject> rows, int sort, String countKey) {
    String key = sort == 1 ? "goodRate" : sort == 2 ? countKey : null;
    if (key != null) rows.sort(Comparator.comparingDouble((JSONObject o) -> o.optDouble(key, 0)).reversed());
    return rows;
  }

  String supplierName(long id) {
    JSONObject s = find("suppliers", "id", String.valueOf(id));
    return s == null ? "" : s.optString("name");
  }

  JSONObject find(String kind, String key, String value) {
    for (JSONObject o : cat.get(kind)) if (o.optString(key).equals(value)) return o;
    return null;
  }

  // ---------------------------------------------------------------- ratings

  private JSONObject addRating(long serverId, String goodsId, long orderId, long operator, int imm, int att, int qual,
      String comments, String phone, long time) throws JSONException {
    JSONObject g = find("goods", "goodsId", goodsId);
    JSONObject r = new JSONObject().put("id", nextRating++).put("operator", operator).put("orderId", orderId)
        .put("operType", "1").put("serviceImmediacy", imm).put("serviceAttitude", att).put("serviceQuality", qual)
        .put("comments", comments).put("rateTime", time).put("phone", phone).put("serverId", serverId)
        .put("goodsId", goodsId).put("goodsCode", g == null ? "" : g.optString("goodsCode"))
        .put("supplierId", g == null ? 0 : g.optLong("supplierId"))
        .put("totalrate", (int) Math.round((imm + att + qual) / 3.0)).put("feedback", JSONObject.NULL);
    ratings.add(r);
    return r;
  }

  private JSONObject rating(long orderId) {
    for (JSONObject r : ratings) if (orderId > 0 && r.optLong("orderId") == orderId) return r;
    return null;
  }

  /** {good, normal, bad} counts of the ratings matching. */
  private int[] counts(Predicate<JSONObject> f) {
    int[] c = new int[3];
    for (JSONObject r : ratings) if (f.test(r)) c[3 - Math.max(1, Math.min(3, r.optInt("totalrate")))]++;
    return c;
  }

  private JSONObject rateJson(Predicate<JSONObject> f) throws JSONException {
    int[] c = counts(f);
    return new JSONObject().put("good", c[0]).put("normal", c[1]).put("bad", c[2]);
  }

  private static double goodRate(int[] c) {
    int n = c[0] + c[1] + c[2];
    return n == 0 ? 0 : Math.round(1000.0 * c[0] / n) / 1000.0;
  }

  private JSONObject commentPage(Predicate<JSONObject> f, Params p) throws JSONException {
    List<JSONObject> rows = new ArrayList<>();
    for (JSONObject r : ratings) if (f.test(r)) rows.add(r);
    rows.sort(Comparator.comparingLong((JSONObject r) -> r.optLong("rateTime")).reversed());
    List<JSONObject> out = new ArrayList<>();
    for (JSONObject r : rows) out.add(new JSONObject(r, RATING_KEYS));
    return page(out, p, 10);
  }

  // ---------------------------------------------------------------- orders

  private JSONObject book(User u, Params p) throws JSONException {
    JSONObject g = find("goods", "goodsId", p.s("productid", "-"));
    if (g == null) return fail("服务项目不存在");
    long time = p.l("time", 0), now = System.currentTimeMillis();
    if (time <= 0) return fail("请选择预约时间");
    if (time < now - 600_000) return fail("预约时间不能早于当前时间"); // 10 min of clock slack
    String phone = p.s("mobile"), addr = p.s("address");
    if (phone == null) return fail("请填写联系电话");
    if (addr == null) return fail("请填写服务地址");
    JSONObject s = null;
    if (p.s("servantid") != null) {
      s = find("servants", "emId", p.s("servantid"));
      if (s == null) return fail("服务人员不存在");
    }
    long id = nextOrder++;
    int prePay = g.optInt("deposit");
    long sup = g.optLong("supplierId");
    JSONObject o = new JSONObject().put("id", id).put("orderCode", fmt("yyMMdd", now) + String.format("%03d", id))
        .put("type", "P".equals(p.s("type")) ? "P" : "N").put("channel", p.i("channel", 2)).put("status", 1)
        .put("note", p.s("info", "")).put("provience", p.l("provience", 32)).put("city", p.l("city", 394))
        .put("district", p.l("distinct", 0)).put("servAddr", addr).put("createAt", now).put("completeAt", 0)
        .put("appointAt", fmt("yyyy-MM-dd HH:mm", time)).put("userId", Long.parseLong(u.id))
        .put("ssupplierId", sup).put("ssupplierName", supplierName(sup)).put("sgoodsCode", g.optString("goodsCode"))
        .put("sgoodsName", g.optString("goodsName")).put("esupplierId", sup).put("egoodsCode", g.optString("goodsCode"))
        .put("contact", p.s("name", "")).put("phone", phone)
        .put("serverId", s == null ? 0 : s.optLong("emId")).put("serverName", s == null ? "" : s.optString("name"))
        .put("goodsPrice", String.valueOf(g.optInt("goodsPrice"))).put("priceLable", g.optString("priceLabel"))
        .put("prePay", prePay).put("rateStatus", 0).put("dealStatus", 0).put("isComplaint", 0)
        .put("paystatus", prePay > 0 && p.i("paystatus", 0) == 1 ? 1 : 0).put("paychannel", "").put("paymentType", "")
        .put("finalPayStatus", 0).put("goodsId", g.optString("goodsId")).put("promotionId", p.s("promotionid", ""));
    orders.add(o);
    g.put("orderCount", g.optInt("orderCount") + 1);
    return ok(o);
  }

  /** Adds an order of the other version to the one store, with an id and orderCode as book gives them. */
  JSONObject addOrder(JSONObject o) throws JSONException {
    long id = nextOrder++;
    o.put("id", id).put("orderCode", fmt("yyMMdd", o.getLong("createAt")) + String.format("%03d", id));
    orders.add(o);
    return o;
  }

  private static boolean owns(User u, JSONObject o) { return String.valueOf(o.optLong("userId")).equals(u.id); }

  private JSONObject order(User u, long id) {
    for (JSONObject o : orders) if (o.optLong("id") == id && (u == null || owns(u, o))) return o;
    return null;
  }

  private JSONObject orderByCode(User u, String code) {
    for (JSONObject o : orders) if (o.optString("orderCode").equals(code) && (u == null || owns(u, o))) return o;
    return null;
  }

  private JSONObject comment(User u, Params p) throws JSONException {
    JSONObject o = order(u, p.l("orderid", -1));
    if (o == null) return fail("订单不存在");
    if (o.optInt("rateStatus") != 0) return fail("该订单已评价");
    if (o.optInt("status") != 3) return fail("服务完成后才能评价");
    int imm = p.i("immediacy", 0), att = p.i("attitude", 0), qual = p.i("quality", 0);
    if (Math.min(imm, Math.min(att, qual)) < 1 || Math.max(imm, Math.max(att, qual)) > 3) return fail("请为每一项打分");
    JSONObject r = addRating(o.optLong("serverId"), o.optString("goodsId"), o.getLong("id"), Long.parseLong(u.id),
        imm, att, qual, p.s("comments", ""), u.mobile, System.currentTimeMillis());
    if (o.has("reply")) r.put("feedback", o.get("reply"));
    o.put("rateStatus", 1);
    return ok(new JSONObject());
  }

  // ---------------------------------------------------------------- vouchers and billing

  private String voucherError(JSONObject v) {
    if (v == null) return "092001";
    if (v.optInt("status") != 0) return "092002";
    if (!within(v.optString("tovStart"), v.optString("tovEnd"))) return "092003";
    return null;
  }

  private JSONObject orderpay(User u, Params p) throws JSONException {
    JSONObject o = orderByCode(u, p.s("ordercode"));
    if (o == null) return fail("订单不存在");
    String pre = prepay(p);
    boolean coupon = "coupon".equals(p.s("paychannel")) || p.i("paystatus", 0) == 1;
    if (!coupon) { // offline: a choice only, no money moves
      if (o.optInt("paystatus") != 10) o.put("paystatus", 0);
      o.put("offline", true);
      return ok(new JSONObject());
    }
    if (paid(o, pre)) return fail("该订单已支付");
    LinkedHashSet<String> codes = new LinkedHashSet<>();
    for (String c : p.s("coupons", "").split(",")) if (!c.isBlank()) codes.add(c.trim());
    if (codes.isEmpty()) return fail("请输入电子券号");
    List<JSONObject> vs = new ArrayList<>();
    int sum = 0;
    for (String c : codes) {
      JSONObject v = find("vouchers", "code", c);
      String err = voucherError(v);
      if (err != null) return fail(err);
      vs.add(v);
      sum += v.optInt("amount");
    }
    double due = "N".equals(pre) && p.d("amount", 0) > 0 ? p.d("amount", 0) : due(o, pre);
    if (sum + 1e-9 < due) return fail("电子券金额不足，还差" + num(due - sum) + "元");
    if (declineNext.remove(o.getString("orderCode"))) return fail("支付被拒绝");
    for (JSONObject v : vs)
      v.put("status", 1).put("orderCode", Long.parseLong(o.getString("orderCode"))).put("userPhone", u.mobile)
          .put("userDate", System.currentTimeMillis());
    markPaid(o, pre, "coupon");
    return ok(new JSONObject());
  }

  private static String prepay(Params p) { return "N".equalsIgnoreCase(p.s("prepay", "Y")) ? "N" : "Y"; }

  private static boolean paid(JSONObject o, String prepay) {
    if ("N".equals(prepay)) return o.optInt("finalPayStatus") == 10 || o.optInt("finalPayStatus") == 2;
    return o.optInt("paystatus") == 10;
  }

  /** Amount due: the deposit (prepay Y), or the price less a paid deposit (N). */
  private static double due(JSONObject o, String prepay) {
    int pre = o.optInt("prePay");
    if (!"N".equals(prepay)) return pre;
    double price = Params.num(o.optString("goodsPrice"), 0);
    return Math.max(0, price - (o.optInt("paystatus") == 10 ? pre : 0));
  }

  private static void markPaid(JSONObject o, String prepay, String channel) throws JSONException {
    o.put("N".equals(prepay) ? "finalPayStatus" : "paystatus", 10).put("paychannel", channel);
  }

  private Payment newPayment(String kind, String orderCode, String prepay, User u, double amount) {
    String seq = fmt("yyyyMMddHHmmss", System.currentTimeMillis()) + String.format("%04d", nextSeq++);
    Payment pay = new Payment(seq, kind, orderCode, prepay, u.id, amount);
    payments.put(seq, pay);
    return pay;
  }

  private JSONObject memberInfo(Payment pay, User u, String desc, String base) throws JSONException {
    long now = System.currentTimeMillis();
    String amount = String.format(Locale.ROOT, "%.2f", pay.amount);
    // Every payment gets the same fixed merchant fields and key. Within this class only settle
    // changes a payment's state, so the app's BestPay step completes only when a test settles it.
    return new JSONObject().put("merchantId", "02300000STANDIN").put("subMerchantId", "").put("merchantPwd", "000000")
        .put("orderSeq", pay.seq).put("orderReqTranSeq", pay.seq + "01").put("orderAmount", amount)
        .put("productAmount", amount).put("attachAmount", "0.00").put("orderTime", fmt("yyyyMMddHHmmss", now))
        .put("orderValidityTime", fmt("yyyyMMddHHmmss", now + 30 * 60_000L)).put("productDesc", desc)
        .put("customerId", u.mobile).put("curType", "RMB").put("backMerchantUrl", base + "/bestpay/notify")
        .put("attach", pay.kind.equals("order") ? pay.orderCode : "recharge").put("productId", "04")
        .put("userIp", "127.0.0.1").put("divDetails", "").put("key", "STANDINKEY0000000000000000000000");
  }

  private JSONObject sendPayMsg(Params p) throws JSONException {
    JSONObject o = orderByCode(null, p.s("orderId"));
    if (o == null) return fail("订单不存在");
    if (!paid(o, "Y") && !paid(o, "N")) return fail("订单尚未支付");
    List<String> to = new ArrayList<>();
    for (String ph : p.s("phones", "").split(",")) if (!ph.isBlank()) to.add(ph.trim());
    if (to.isEmpty()) to.add(o.optString("phone"));
    for (String ph : to)
      sms(ph, "乐帮手提醒您：订单" + o.optString("orderCode") + "（" + o.optString("sgoodsName") + "，预约时间"
          + o.optString("appointAt") + "）已支付成功。【示例服务】");
    return ok(new JSONObject());
  }

  /** Reply of the BestPay order endpoint for an orderSeq: "00&..." only when a test settled it paid. */
  synchronized String bestpayOrder(String seq) {
    Payment pay = seq == null ? null : payments.get(seq);
    if (pay != null && pay.state.equals("paid")) return "00&" + seq + "&交易成功";
    return "01&" + (seq == null ? "" : seq) + "&" + (pay == null ? "订单不存在" : "交易未完成");
  }

  // ---------------------------------------------------------------- test controls

  synchronized String lastCode(String mobile) { return lastCodes.get(mobile); }

  /** Settles a pending payment (by orderSeq, or the latest pending one of an orderCode) paid or declined.
   *  "declined" for an orderCode with no pending payment makes its next orderpay/vipCardPay fail. */
  synchronized String settle(String key, boolean paidResult) throws JSONException {
    if (key == null) return "orderCode or orderSeq needed";
    Payment pay = payments.get(key);
    if (pay == null) for (Payment x : payments.values())
      if (x.orderCode.equals(key) && x.state.equals("pending")) pay = x;
    if (pay == null || !pay.state.equals("pending")) {
      if (!paidResult && orderByCode(null, key) != null) { declineNext.add(key); return null; }
      return "no pending payment for " + key;
    }
    pay.state = paidResult ? "paid" : "declined";
    if (!paidResult) return null;
    User u = users.get(pay.userId);
    if (pay.kind.equals("recharge")) {
      int a = (int) pay.amount;
      String bonusKey = a == 5000 ? "masonryBmoney" : a == 2000 ? "platinumBmoney" : "goldenBmoney";
      u.balance += pay.amount + Params.num(vipBonus.optString(bonusKey), 0);
      String lv = a == 5000 ? "2" : a == 2000 ? "1" : "0";
      if (u.level.isEmpty() || lv.compareTo(u.level) > 0) u.level = lv;
    } else {
      JSONObject o = orderByCode(null, pay.orderCode);
      if (o != null) markPaid(o, pay.prepay, "bestpay");
    }
    return null;
  }

  /** Back-office progress of an order; null values leave a field as it is. */
  synchronized String updateOrder(String idOrCode, Integer status, Long serverId, Integer finalPayStatus,
      Integer paystatus, Integer dealStatus, String reply) throws JSONException {
    JSONObject o = null;
    for (JSONObject x : orders)
      if (String.valueOf(x.optLong("id")).equals(idOrCode) || x.optString("orderCode").equals(idOrCode)) o = x;
    if (o == null) return "no order " + idOrCode;
    if (serverId != null) {
      JSONObject s = find("servants", "emId", String.valueOf(serverId));
      o.put("serverId", serverId).put("serverName", s == null ? "" : s.optString("name"));
    }
    if (status != null) {
      if (status == 3 && o.optInt("status") != 3) {
        o.put("completeAt", System.currentTimeMillis());
        JSONObject s = find("servants", "emId", String.valueOf(o.optLong("serverId")));
        if (s != null) s.put("serveCount", s.optInt("serveCount") + 1);
      }
      o.put("status", status);
    }
    if (finalPayStatus != null) o.put("finalPayStatus", finalPayStatus);
    if (paystatus != null) o.put("paystatus", paystatus);
    if (dealStatus != null) o.put("dealStatus", dealStatus);
    if (reply != null) {
      o.put("reply", reply);
      JSONObject r = rating(o.optLong("id"));
      if (r != null) r.put("feedback", reply);
    }
    return null;
  }

  /** The back office answers the user's latest unanswered feedback (appfeedbacklist then shows the reply). */
  synchronized String replyFeedback(String userIdOrMobile, String reply) throws JSONException {
    User u = user(userIdOrMobile);
    if (u == null) return "no user " + userIdOrMobile;
    for (int i = u.feedback.size() - 1; i >= 0; i--) {
      JSONObject f = u.feedback.get(i);
      if (f.isNull("replayContent")) { f.put("replayContent", reply).put("replayTime", System.currentTimeMillis()); return null; }
    }
    return "no unanswered feedback of " + userIdOrMobile;
  }

  synchronized int expire(String userIdOrMobile) {
    User u = user(userIdOrMobile);
    if (u == null) return 0;
    int n = tokens.size();
    tokens.values().removeIf(x -> x == u);
    return n - tokens.size();
  }

  synchronized User user(String userIdOrMobile) {
    User u = users.get(userIdOrMobile);
    return u != null ? u : byMobile.get(userIdOrMobile);
  }

  synchronized JSONArray outbox(String to) {
    JSONArray a = new JSONArray();
    for (JSONObject m : outbox) if (to == null || to.equals(m.optString("to"))) a.put(m); // entries never change
    return a;
  }

  synchronized JSONArray orders() throws JSONException {
    JSONArray a = new JSONArray();
    for (JSONObject o : orders) a.put(copy(o));
    return a;
  }

  synchronized JSONArray payments() throws JSONException {
    JSONArray a = new JSONArray();
    for (Payment x : payments.values())
      a.put(new JSONObject().put("orderSeq", x.seq).put("kind", x.kind).put("orderCode", x.orderCode)
          .put("prepay", x.prepay).put("userId", x.userId).put("amount", num(x.amount)).put("state", x.state));
    return a;
  }

  /** The promotion page a banner's url opens; its booking link is the app's active:// scheme. */
  synchronized String promoPage(String id) {
    JSONObject b = find("banners", "id", id == null ? "-" : id);
    if (b == null) return null;
    JSONObject g = find("goods", "goodsId", b.optString("goodsId"));
    String title = esc(b.optString("content")), link = ""; // the link holds only URL-safe characters
    if (g != null) {
      link = "active://goodsId=" + g.optString("goodsId") + "&supplierId=" + g.optLong("supplierId")
          + "&promotionId=" + b.optInt("promotionId") + "&goodsName=" + enc(g.optString("goodsName"))
          + "&supplierName=" + enc(supplierName(g.optLong("supplierId")));
    }
    return "<!DOCTYPE html><html><head><meta charset=\"UTF-8\"><meta name=\"viewport\" content=\"width=device-width\">"
        + "<title>" + title + "</title></head><body><h2>" + title + "</h2><p>" + esc(b.optString("text")) + "</p>"
        + (g == null ? "" : "<p>" + esc(g.optString("goodsName")) + "：" + g.optInt("goodsPrice") + "元/"
            + esc(g.optString("priceLabel")) + "</p><p><a id=\"book\" href=\"" + link + "\">立即预约</a></p>")
        + "</body></html>";
  }

  // ---------------------------------------------------------------- helpers

  static JSONObject page(List<JSONObject> rows, Params p, int defSize) throws JSONException {
    int size = Math.max(1, p.i("pagesize", defSize)), idx = Math.max(1, p.i("pageindex", 1));
    int pages = (rows.size() + size - 1) / size;
    JSONArray data = new JSONArray();
    for (long k = (long) (idx - 1) * size; k < Math.min(rows.size(), (long) idx * size); k++) data.put(rows.get((int) k));
    return new JSONObject().put("prePage", Math.max(1, idx - 1)).put("nextPage", Math.min(Math.max(1, pages), idx + 1))
        .put("totalCount", rows.size()).put("data", data);
  }

  static JSONObject ok(Object record) { return envelope(true, "", record); }

  static JSONObject ok(Object record, String msg) { return envelope(true, msg, record); }

  static JSONObject fail(String msg) { return envelope(false, msg, null); }

  static JSONObject envelope(boolean success, String msg, Object record) {
    try {
      JSONObject o = new JSONObject().put("success", success).put("msg", msg == null ? "" : msg);
      return record == null ? o : o.put("record", record);
    } catch (JSONException e) {
      throw new IllegalStateException(e);
    }
  }

  private static JSONObject copy(JSONObject o) throws JSONException { return new JSONObject(o.toString()); }

  /** A whole number as a long (so JSON shows 100, not 100.0). */
  static Number num(double d) { return d == Math.rint(d) ? (Number) (long) d : (Number) d; }

  private static String fmt(String pattern, long ms) {
    return DateTimeFormatter.ofPattern(pattern).withZone(ZoneId.systemDefault()).format(Instant.ofEpochMilli(ms));
  }

  private static String today() { return LocalDate.now().toString(); }

  /** today within [from, to], both "yyyy-MM-dd" (a longer date-time is cut to its date). */
  private static boolean within(String from, String to) {
    String t = today();
    return (from.length() < 10 || t.compareTo(from.substring(0, 10)) >= 0) && (to.length() < 10 || t.compareTo(to.substring(0, 10)) <= 0);
  }

  private static String enc(String s) { return URLEncoder.encode(s, StandardCharsets.UTF_8).replace("+", "%20"); }

  private static String esc(String s) {
    return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
  }
}
