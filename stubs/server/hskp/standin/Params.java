// Stand-in for the app's backend server: the request parameters of one call (query string and
// form-encoded UTF-8 body). Key names are trimmed, so "authenticationToken " and
// "authenticationToken" meet under one name; a value of "" or "null" counts as absent.
package hskp.standin;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class Params {
  private final Map<String, List<String>> m = new LinkedHashMap<>();
  final String body;

  Params(String rawQuery, String body, boolean formBody) {
    this.body = body == null ? "" : body;
    add(rawQuery);
    if (formBody) add(this.body);
  }

  private void add(String encoded) {
    if (encoded == null || encoded.isEmpty()) return;
    for (String pair : encoded.split("&")) {
      if (pair.isEmpty()) continue;
      int eq = pair.indexOf('=');
      String k = dec(eq < 0 ? pair : pair.substring(0, eq)).trim(), v = eq < 0 ? "" : dec(pair.substring(eq + 1));
      m.computeIfAbsent(k, x -> new ArrayList<>()).add(v);
    }
  }

  private static String dec(String s) {
    try {
      return URLDecoder.decode(s, StandardCharsets.UTF_8);
    } catch (IllegalArgumentException e) {
      return s;
    }
  }

  /** The first present value of a key (exact name, else case-insensitive), or null. */
  String s(String k) {
    List<String> vs = m.get(k);
    if (vs == null) for (Map.Entry<String, List<String>> e : m.entrySet()) if (e.getKey().equalsIgnoreCase(k)) vs = e.getValue();
    if (vs != null) for (String v : vs) if (!v.isEmpty() && !v.equals("null")) return v;
    return null;
  }

  String s(String k, String def) { String v = s(k); return v == null ? def : v; }

  long l(String k, long def) { return (long) num(s(k), def); }

  int i(String k, int def) { return (int) num(s(k), def); }

  double d(String k, double def) { return num(s(k), def); }

  static double num(String v, double def) {
    if (v == null) return def;
    try {
      return Double.parseDouble(v.trim().toLowerCase(Locale.ROOT).replaceAll("[^0-9.eE+-]", ""));
    } catch (NumberFormatException e) {
      return def;
    }
  }

  /** Every value sent under a key (after trimming key names). */
  List<String> all(String k) { return m.getOrDefault(k, List.of()); }

  Map<String, List<String>> all() { return m; }
}
