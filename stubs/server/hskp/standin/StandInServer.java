// Stand-in for the app's backend server (http://203.0.113.6): a small loopback HTTP server on the
// JDK's com.sun.net.httpserver that answers the app's /public/<name> calls from in-memory state
// (see Backend), serves the images and promotion pages its replies point at, answers the client-side
// BestPay order call (/bestpay/order), the other version's /hskp/<path> requests (HskpApi) and offers
// the test controls /_test/... (see
// stubs/server/README.md). Run alone: StandInServer [port] [seed data file].
package hskp.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class StandInServer {
  /** The seed data file used when none is named (relative to the working directory / project root). */
  public static final String DEFAULT_DATA = "stubs/server/seed.json";

  private final HttpServer http;
  private final ExecutorService pool;
  private final Backend backend;
  private final Map<String, byte[]> images = new ConcurrentHashMap<>();
  private volatile boolean verbose;

  private StandInServer(int port, String seedText) throws IOException {
    try {
      backend = new Backend(seedText);
    } catch (JSONException e) {
      throw new IllegalArgumentException("stand-in seed data is not valid JSON: " + e.getMessage(), e);
    }
    http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 50);
    pool = Executors.newCachedThreadPool(r -> {
      Thread t = new Thread(r, "hskp-stand-in");
      t.setDaemon(true);
      return t;
    });
    http.setExecutor(pool);
    http.createContext("/", this::handle);
    http.start();
  }

  /**
   * Starts a server on 127.0.0.1. port 0 picks a free port. dataFile null means the system property
   * hskp.data, else {@value #DEFAULT_DATA}.
   */
  public static StandInServer start(int port, String dataFile) {
    try {
      return new StandInServer(port, readSeed(dataFile));
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }

  public int port() { return http.getAddress().getPort(); }

  /** e.g. "http://127.0.0.1:8080" — the value for -Dhskp.server. */
  public String origin() { return "http://127.0.0.1:" + port(); }

  public void stop() {
    http.stop(0);
    pool.shutdownNow();
  }

  /** Logs each request to stdout. */
  public StandInServer verbose(boolean on) { verbose = on; return this; }

  public static void main(String[] args) throws Exception {
    int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
    StandInServer s = start(port, args.length > 1 ? args[1] : null).verbose(true);
    System.out.println("hskp backend stand-in listening on " + s.origin()
        + "  (app: -Dhskp.server=" + s.origin() + "; test controls under " + s.origin() + "/_test/)");
    new CountDownLatch(1).await();
  }

  // ------------------------------------------------------------------ test hooks

  /** The last SMS code sent to a mobile, or null. */
  public String lastCode(String mobile) { return backend.lastCode(mobile); }

  /** Settles a pending BestPay payment or recharge (by orderSeq or orderCode) as paid. */
  public void settlePaid(String orderCodeOrSeq) { settle(orderCodeOrSeq, true); }

  /** Declines a pending BestPay payment; for an order code without one, the next orderpay/vipCardPay of it fails. */
  public void settleDeclined(String orderCodeOrSeq) { settle(orderCodeOrSeq, false); }

  /** Back-office progress of an order (id or orderCode); null leaves a field unchanged. */
  public void updateOrder(String idOrCode, Integer status, Long serverId, Integer finalPayStatus, String reply) {
    check(() -> backend.updateOrder(idOrCode, status, serverId, finalPayStatus, null, null, reply));
  }

  public void setOrderStatus(String idOrCode, int status) { updateOrder(idOrCode, status, null, null, null); }

  public void setOrderServer(String idOrCode, long serverId) { updateOrder(idOrCode, null, serverId, null, null); }

  public void setOrderReply(String idOrCode, String reply) { updateOrder(idOrCode, null, null, null, reply); }

  /** The back office answers a user's (userId or mobile) latest unanswered feedback. */
  public void replyFeedback(String userIdOrMobile, String reply) { check(() -> backend.replyFeedback(userIdOrMobile, reply)); }

  /** Back-office progress of an order of the other version (by guid): its status, the business that took it. */
  public void updateOtherOrder(String guid, Integer status, Integer businessCode) {
    check(() -> backend.updateOther(guid, status, businessCode));
  }

  /** The other version's orders (copies), oldest first. */
  public JSONArray otherOrders() { return check(backend::otherOrders); }

  /** Invalidates every token of a user (userId or mobile); returns how many were dropped. */
  public int expireTokens(String userIdOrMobile) { return backend.expire(userIdOrMobile); }

  /** SMS sent so far, as "mobile: text" lines (getcode and sendPayMsg). */
  public List<String> outbox() { return outbox(null); }

  /** SMS texts sent to one mobile (all when null). */
  public List<String> outbox(String mobile) {
    JSONArray a = backend.outbox(mobile);
    List<String> l = new ArrayList<>();
    for (int i = 0; i < a.length(); i++) {
      JSONObject m = a.optJSONObject(i);
      l.add(mobile == null ? m.optString("to") + ": " + m.optString("text") : m.optString("text"));
    }
    return l;
  }

  /** Merges seed data (same shape as seed.json; lists given replace, users are upserted by mobile). */
  public void seed(String json) { check(() -> { backend.apply(new JSONObject(json)); return null; }); }

  /** Back to the state right after start. */
  public void reset() { check(() -> { backend.reset(); return null; }); }

  public void setScore(String userIdOrMobile, int score) {
    synchronized (backend) { user(userIdOrMobile).score = score; }
  }

  /** Funds (or empties) a user's VIP card. */
  public void setBalance(String userIdOrMobile, double balance) {
    synchronized (backend) { user(userIdOrMobile).balance = balance; }
  }

  /** The user id of a mobile's account, or null. */
  public String userId(String mobile) {
    Backend.User u = backend.user(mobile);
    return u == null ? null : u.id;
  }

  /** All orders (copies), oldest first. */
  public JSONArray orders() { return check(backend::orders); }

  /** All BestPay payments {orderSeq, kind, orderCode, prepay, userId, amount, state}, oldest first. */
  public JSONArray payments() { return check(backend::payments); }

  private void settle(String key, boolean paid) { check(() -> backend.settle(key, paid)); }

  private Backend.User user(String userIdOrMobile) {
    Backend.User u = backend.user(userIdOrMobile);
    if (u == null) throw new IllegalArgumentException("no user " + userIdOrMobile);
    return u;
  }

  private interface Call<T> { T run() throws Exception; }

  /** Runs a backend call; a String result is an error message and becomes an exception. */
  private static <T> T check(Call<T> c) {
    try {
      T r = c.run();
      if (r instanceof String) throw new IllegalArgumentException((String) r);
      return r;
    } catch (RuntimeException e) {
      throw e;
    } catch (Exception e) {
      throw new IllegalStateException(e);
    }
  }

  // ------------------------------------------------------------------ HTTP

  private void handle(HttpExchange ex) throws IOException {
    try {
      String path = ex.getRequestURI().getPath();
      String ctype = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")).toLowerCase();
      String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
      Params p = new Params(ex.getRequestURI().getRawQuery(), body, !ctype.contains("json") && !body.startsWith("{"));
      String host = ex.getRequestHeaders().getFirst("Host");
      String base = "http://" + (host != null && host.matches("[A-Za-z0-9.:\\-\\[\\]]+") ? host : "127.0.0.1:" + port());
      if (verbose) System.out.println("[stand-in] " + ex.getRequestMethod() + " " + ex.getRequestURI() + " " + p.all().keySet());
      if (path.startsWith("/public/")) {
        send(ex, 200, "application/json; charset=UTF-8", backend.call(path.substring(8), p, base));
      } else if (path.startsWith("/hskp/")) {
        send(ex, 200, "application/json; charset=UTF-8", backend.callOther(path.substring(6), p, base));
      } else if (path.startsWith("/img/")) {
        String name = path.substring(5).replaceAll("\\.png$", "").replaceAll("[^A-Za-z0-9_-]", "");
        send(ex, 200, "image/png", images.computeIfAbsent(name, StandInServer::png));
      } else if (path.equals("/page/promo")) {
        String html = backend.promoPage(p.s("id"));
        if (html == null) send(ex, 404, "text/plain; charset=UTF-8", "no such promotion");
        else send(ex, 200, "text/html; charset=UTF-8", html);
      } else if (path.equals("/bestpay/order")) {
        send(ex, 200, "text/plain; charset=UTF-8", backend.bestpayOrder(p.s("ORDERSEQ")));
      } else if (path.startsWith("/_test/")) {
        send(ex, 200, "application/json; charset=UTF-8", testControl(path.substring(7), p).toString());
      } else {
        send(ex, 404, "text/plain; charset=UTF-8", "not found: " + path);
      }
    } catch (Exception e) {
      e.printStackTrace();
      send(ex, 200, "application/json; charset=UTF-8", Backend.fail("服务器内部错误：" + e).toString());
    } finally {
      ex.close();
    }
  }

  private JSONObject testControl(String name, Params p) throws Exception {
    String err;
    switch (name) {
      case "code": {
        String code = backend.lastCode(p.s("mobile", ""));
        return code == null ? Backend.fail("no code for " + p.s("mobile"))
            : Backend.ok(new JSONObject().put("mobile", p.s("mobile")).put("code", code));
      }
      case "seed":
        backend.apply(new JSONObject(p.s("data") != null ? p.s("data") : p.body));
        return Backend.ok(new JSONObject());
      case "reset":
        backend.reset();
        return Backend.ok(new JSONObject());
      case "order": {
        Integer status = p.s("status") == null ? null : p.i("status", 0);
        Long server = p.s("serverId") == null ? null : p.l("serverId", 0);
        Integer fin = p.s("finalPayStatus") == null ? null : p.i("finalPayStatus", 0);
        Integer pay = p.s("paystatus") == null ? null : p.i("paystatus", 0);
        Integer deal = p.s("dealStatus") == null ? null : p.i("dealStatus", 0);
        err = backend.updateOrder(p.s("id", p.s("orderCode")), status, server, fin, pay, deal, p.s("reply"));
        break;
      }
      case "billing": {
        String result = p.s("result", "paid");
        if (!result.equals("paid") && !result.equals("declined")) return Backend.fail("result must be paid or declined");
        err = backend.settle(p.s("orderSeq", p.s("orderCode")), result.equals("paid"));
        break;
      }
      case "feedback": err = backend.replyFeedback(p.s("userId", p.s("mobile", "")), p.s("reply", "")); break;
      case "expire": return Backend.ok(new JSONObject().put("expired", backend.expire(p.s("userId", p.s("mobile", "")))));
      case "outbox": return Backend.ok(backend.outbox(p.s("mobile")));
      case "orders": return Backend.ok(backend.orders());
      case "payments": return Backend.ok(backend.payments());
      default: return Backend.fail("unknown test control " + name);
    }
    return err == null ? Backend.ok(new JSONObject()) : Backend.fail(err);
  }

  private static void send(HttpExchange ex, int status, String type, String text) throws IOException {
    send(ex, status, type, text.getBytes(StandardCharsets.UTF_8));
  }

  private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
    ex.getResponseHeaders().set("Content-Type", type);
    ex.getResponseHeaders().set("Connection", "close");
    ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
    if (bytes.length > 0) ex.getResponseBody().write(bytes);
  }

  /** A small solid-colour PNG whose colour comes from the name (banners are wider); names a digit apart get far-apart hues. */
  private static byte[] png(String name) {
    boolean banner = name.startsWith("banner");
    BufferedImage img = new BufferedImage(banner ? 360 : 120, banner ? 150 : 90, BufferedImage.TYPE_INT_RGB);
    Graphics2D g = img.createGraphics();
    g.setColor(Color.getHSBColor(((name.hashCode() * 0x9E3779B9) >>> 24) / 256f, 0.45f, 0.85f));
    g.fillRect(0, 0, img.getWidth(), img.getHeight());
    g.dispose();
    try {
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      ImageIO.write(img, "png", out);
      return out.toByteArray();
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }

  // ------------------------------------------------------------------ seed file

  /** Reads the seed file: as given (or relative to a parent of this class's location), else from the class path. */
  static String readSeed(String dataFile) throws IOException {
    String name = dataFile != null && !dataFile.isBlank() ? dataFile : System.getProperty("hskp.data", DEFAULT_DATA);
    Path given = Paths.get(name);
    if (Files.isRegularFile(given)) return Files.readString(given, StandardCharsets.UTF_8);
    if (!given.isAbsolute()) {
      try {
        Path dir = Paths.get(StandInServer.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        for (; dir != null; dir = dir.getParent())
          if (Files.isRegularFile(dir.resolve(name))) return Files.readString(dir.resolve(name), StandardCharsets.UTF_8);
      } catch (Exception ignored) {
        // no usable code source (e.g. a custom class loader): try the class path
      }
      for (String r : new String[] {"/" + name, "/hskp/standin/" + given.getFileName()}) {
        try (InputStream in = StandInServer.class.getResourceAsStream(r)) {
          if (in != null) return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
      }
    }
    throw new FileNotFoundException("stand-in seed data not found: " + name);
  }
}
