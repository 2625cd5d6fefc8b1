/*
 * A small replacement of the Maps web service for the app's start and its tests. It runs on
 * loopback (127.0.0.1, a free port) and computes every answer (nearby search with paging, place
 * details, walking directions, distance matrix, autocomplete) from a places data file
 * (stubs/host/places.json) and the request; nothing is canned.
 */
package com.tallalin.promap.host;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import javax.imageio.ImageIO;

public final class MapsServer {

  private static final String PREFIX = "/maps/";
  private static final int PAGE_SIZE = 20;
  private static final double EARTH_RADIUS_M = 6_371_000d;
  private static final double WALK_M_PER_S = 5000d / 3600d;
  private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
  private static final SecureRandom RANDOM = new SecureRandom();

  private final List<JsonObject> places = new ArrayList<>();
  /** Page token -> the remaining results of the search it continues. */
  private final Map<String, List<JsonObject>> pages = new ConcurrentHashMap<>();
  private final Map<String, byte[]> icons = new ConcurrentHashMap<>();
  private final HttpServer server;
  private final ExecutorService executor;

  private MapsServer(Reader data) throws IOException {
    for (JsonElement e : JsonParser.parseReader(data).getAsJsonArray()) {
      places.add(e.getAsJsonObject());
    }
    server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    executor = Executors.newCachedThreadPool(r -> {
      Thread t = new Thread(r, "maps-server");
      t.setDaemon(true);
      return t;
    });
    server.setExecutor(executor);
    server.createContext(PREFIX, this::handle);
    server.start();
  }

  /** Starts a server on the places of the given data file (a JSON array). */
  public static MapsServer start(Path data) throws IOException {
    try (Reader r = Files.newBufferedReader(data, StandardCharsets.UTF_8)) {
      return new MapsServer(r);
    }
  }

  public static MapsServer start(File data) throws IOException {
    return start(data.toPath());
  }

  public static MapsServer start(InputStream data) throws IOException {
    try (Reader r = new InputStreamReader(data, StandardCharsets.UTF_8)) {
      return new MapsServer(r);
    }
  }

  /**
   * Starts a server on the default data file: the system property "maps.places" when set, else
   * "places.json" at the class path root, else stubs/host/places.json below the working directory
   * or one of its parents.
   */
  public static MapsServer start() throws IOException {
    String prop = System.getProperty("maps.places");
    if (prop != null) {
      return start(Paths.get(prop));
    }
    InputStream in = MapsServer.class.getResourceAsStream("/places.json");
    if (in != null) {
      return start(in);
    }
    for (Path dir = Paths.get("").toAbsolutePath(); dir != null; dir = dir.getParent()) {
      Path p = dir.resolve("stubs/host/places.json");
      if (Files.isRegularFile(p)) {
        return start(p);
      }
    }
    throw new IOException("places.json not found");
  }

  /** The Retrofit base URL, e.g. "http://127.0.0.1:PORT/maps/". */
  public String baseUrl() {
    return "http://127.0.0.1:" + server.getAddress().getPort() + PREFIX;
  }

  public void stop() {
    server.stop(0);
    executor.shutdownNow();
  }

  // ---------------------------------------------------------------- dispatch

  private void handle(HttpExchange ex) throws IOException {
    try {
      String path = ex.getRequestURI().getPath().substring(PREFIX.length());
      Map<String, String> q = query(ex.getRequestURI().getRawQuery());
      JsonObject body;
      if (path.matches("icon/[A-Za-z0-9_]+\\.png")) {
        send(ex, 200, "image/png", icon(path.substring(5, path.length() - 4)));
        return;
      }
      switch (path) {
        case "api/place/nearbysearch/json": body = nearby(q); break;
        case "api/place/details/json": body = details(q.get("placeid")); break;
        case "api/directions/json": body = directions(q); break;
        case "api/distancematrix/json": body = matrix(q); break;
        case "api/place/autocomplete/json": body = autocomplete(q); break;
        default:
          send(ex, 404, "text/plain", "Not Found".getBytes(StandardCharsets.UTF_8));
          return;
      }
      send(ex, 200, "application/json; charset=UTF-8",
          GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
    } catch (RuntimeException e) {
      send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
    } finally {
      ex.close();
    }
  }

  private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
    ex.getResponseHeaders().set("Content-Type", type);
    ex.sendResponseHeaders(code, bytes.length);
    try (OutputStream os = ex.getResponseBody()) {
      os.write(bytes);
    }
  }

  private static Map<String, String> query(String raw) {
    Map<String, String> q = new HashMap<>();
    if (raw != null) {
      for (String pair : raw.split("&")) {
        int i = pair.indexOf('=');
        String k = i < 0 ? pair : pair.substring(0, i);
        String v = i < 0 ? "" : pair.substring(i + 1);
        q.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
      }
    }
    return q;
  }

  // ---------------------------------------------------------------- endpoints

  private JsonObject nearby(Map<String, String> q) {
    List<JsonObject> matches;
    String token = q.get("pagetoken");
    if (token != null) {
      matches = pages.get(token);
      if (matches == null) {
        return status(new JsonObject(), "results", "INVALID_REQUEST");
      }
    } else {
      String type = q.get("type");
      double[] at = latLng(q.get("location"));
      double radius;
      try {
        radius = Double.parseDouble(q.getOrDefault("radius", ""));
      } catch (NumberFormatException e) {
        radius = -1;
      }
      if (type == null || at == null || radius < 0) {
        return status(new JsonObject(), "results", "INVALID_REQUEST");
      }
      matches = new ArrayList<>();
      for (JsonObject p : places) {
        if (hasType(p, type) && distance(at, pos(p)) <= radius) {
          matches.add(summary(p, type));
        }
      }
      matches.sort(Comparator.comparingDouble(r -> distance(at, pos(r.getAsJsonObject("geometry")
          .getAsJsonObject("location")))));
    }
    JsonObject out = new JsonObject();
    out.add("html_attributions", new JsonArray());
    if (matches.size() > PAGE_SIZE) {
      String next = newToken();
      pages.put(next, new ArrayList<>(matches.subList(PAGE_SIZE, matches.size())));
      out.addProperty("next_page_token", next);
    }
    JsonArray results = new JsonArray();
    matches.stream().limit(PAGE_SIZE).forEach(results::add);
    out.add("results", results);
    out.addProperty("status", results.isEmpty() ? "ZERO_RESULTS" : "OK");
    return out;
  }

  private JsonObject summary(JsonObject p, String type) {
    JsonObject r = new JsonObject();
    r.add("place_id", p.get("place_id"));
    r.add("name", p.get("name"));
    r.add("types", p.get("types"));
    r.add("vicinity", p.get("vicinity"));
    copy(p, "rating", r);
    r.addProperty("icon", baseUrl() + "icon/" + type + ".png");
    r.add("geometry", geometry(p));
    addOpeningHours(p, r);
    return r;
  }

  private JsonObject details(String id) {
    JsonObject p = id == null ? null : byId(id);
    JsonObject out = new JsonObject();
    out.add("html_attributions", new JsonArray());
    if (p == null) {
      out.addProperty("status", id == null ? "INVALID_REQUEST" : "NOT_FOUND");
      return out;
    }
    JsonObject r = new JsonObject();
    r.add("formatted_address", p.get("formatted_address"));
    r.add("geometry", geometry(p));
    r.addProperty("icon", baseUrl() + "icon/" + firstType(p) + ".png");
    copy(p, "international_phone_number", r);
    r.add("name", p.get("name"));
    addOpeningHours(p, r);
    copy(p, "rating", r);
    copy(p, "reviews", r);
    r.addProperty("url", "https://maps.example.com/place?place_id=" + id);
    copy(p, "website", r);
    r.add("place_id", p.get("place_id"));
    r.add("types", p.get("types"));
    out.add("result", r);
    out.addProperty("status", "OK");
    return out;
  }

  private JsonObject directions(Map<String, String> q) {
    double[] from = latLng(q.get("origin"));
    double[] to = latLng(q.get("destination"));
    if (from == null || to == null) {
      return status(new JsonObject(), "routes", "INVALID_REQUEST");
    }
    JsonObject bounds = new JsonObject();
    bounds.add("northeast", loc(Math.max(from[0], to[0]), Math.max(from[1], to[1])));
    bounds.add("southwest", loc(Math.min(from[0], to[0]), Math.min(from[1], to[1])));
    JsonObject leg = new JsonObject();
    addDistanceAndDuration(leg, distance(from, to));
    leg.addProperty("start_address", address(from));
    leg.addProperty("end_address", address(to));
    leg.add("start_location", loc(from[0], from[1]));
    leg.add("end_location", loc(to[0], to[1]));
    JsonArray legs = new JsonArray();
    legs.add(leg);
    JsonObject polyline = new JsonObject();
    polyline.addProperty("points", encodePolyline(from, to));
    JsonObject route = new JsonObject();
    route.add("bounds", bounds);
    route.add("legs", legs);
    route.add("overview_polyline", polyline);
    route.addProperty("summary", "");
    route.add("warnings", new JsonArray());
    route.add("waypoint_order", new JsonArray());
    JsonArray routes = new JsonArray();
    routes.add(route);
    JsonObject out = new JsonObject();
    out.add("geocoded_waypoints", new JsonArray());
    out.add("routes", routes);
    out.addProperty("status", "OK");
    return out;
  }

  private JsonObject matrix(Map<String, String> q) {
    List<double[]> origins = points(q.get("origins"));
    List<double[]> dests = points(q.get("destinations"));
    JsonObject out = new JsonObject();
    if (origins == null || dests == null) {
      out.add("destination_addresses", new JsonArray());
      out.add("origin_addresses", new JsonArray());
      return status(out, "rows", "INVALID_REQUEST");
    }
    JsonArray destAddresses = new JsonArray();
    dests.forEach(d -> destAddresses.add(address(d)));
    JsonArray originAddresses = new JsonArray();
    origins.forEach(o -> originAddresses.add(address(o)));
    JsonArray rows = new JsonArray();
    for (double[] o : origins) {
      JsonArray elements = new JsonArray();
      for (double[] d : dests) {
        JsonObject e = new JsonObject();
        addDistanceAndDuration(e, distance(o, d));
        e.addProperty("status", "OK");
        elements.add(e);
      }
      JsonObject row = new JsonObject();
      row.add("elements", elements);
      rows.add(row);
    }
    out.add("destination_addresses", destAddresses);
    out.add("origin_addresses", originAddresses);
    out.add("rows", rows);
    out.addProperty("status", "OK");
    return out;
  }

  private JsonObject autocomplete(Map<String, String> q) {
    String input = q.get("input");
    if (input == null || input.isEmpty()) {
      return status(new JsonObject(), "predictions", "INVALID_REQUEST");
    }
    List<String> countries = new ArrayList<>();
    String components = q.get("components");
    if (components != null) {
      for (String c : components.split("\\|")) {
        if (c.toLowerCase(Locale.ROOT).startsWith("country:")) {
          countries.add(c.substring(8).trim());
        }
      }
    }
    String needle = input.toLowerCase(Locale.ROOT);
    JsonArray predictions = new JsonArray();
    for (JsonObject p : places) {
      if (predictions.size() == 5) {
        break;
      }
      String name = str(p, "name");
      String country = str(p, "country");
      if (name == null || !name.toLowerCase(Locale.ROOT).contains(needle)) {
        continue;
      }
      if (!countries.isEmpty() && countries.stream().noneMatch(c -> c.equalsIgnoreCase(country))) {
        continue;
      }
      String address = str(p, "formatted_address");
      JsonObject sf = new JsonObject();
      sf.addProperty("main_text", name);
      sf.addProperty("secondary_text", address);
      JsonObject pr = new JsonObject();
      pr.addProperty("description", name + ", " + address);
      pr.add("place_id", p.get("place_id"));
      pr.add("structured_formatting", sf);
      predictions.add(pr);
    }
    JsonObject out = new JsonObject();
    out.add("predictions", predictions);
    out.addProperty("status", predictions.isEmpty() ? "ZERO_RESULTS" : "OK");
    return out;
  }

  // ---------------------------------------------------------------- helpers

  private static JsonObject status(JsonObject out, String listName, String status) {
    out.add(listName, new JsonArray());
    out.addProperty("status", status);
    return out;
  }

  private JsonObject byId(String id) {
    return places.stream().filter(p -> id.equals(str(p, "place_id"))).findFirst().orElse(null);
  }

  private static String str(JsonObject o, String key) {
    JsonElement e = o.get(key);
    return e == null || e.isJsonNull() ? null : e.getAsString();
  }

  private static void copy(JsonObject from, String key, JsonObject to) {
    JsonElement e = from.get(key);
    if (e != null && !e.isJsonNull()) {
      to.add(key, e.deepCopy());
    }
  }

  private static boolean hasType(JsonObject p, String type) {
    JsonArray types = p.getAsJsonArray("types");
    if (types != null) {
      for (JsonElement t : types) {
        if (type.equals(t.getAsString())) {
          return true;
        }
      }
    }
    return false;
  }

  private static String firstType(JsonObject p) {
    JsonArray types = p.getAsJsonArray("types");
    return types == null || types.isEmpty() ? "generic" : types.get(0).getAsString();
  }

  private static void addOpeningHours(JsonObject p, JsonObject r) {
    JsonElement open = p.get("open_now");
    if (open != null && !open.isJsonNull()) {
      JsonObject oh = new JsonObject();
      oh.add("open_now", open);
      r.add("opening_hours", oh);
    }
  }

  private static double[] pos(JsonObject o) {
    return new double[] {o.get("lat").getAsDouble(), o.get("lng").getAsDouble()};
  }

  private static JsonObject loc(double lat, double lng) {
    JsonObject l = new JsonObject();
    l.addProperty("lat", lat);
    l.addProperty("lng", lng);
    return l;
  }

  private static JsonObject geometry(JsonObject p) {
    JsonObject g = new JsonObject();
    g.add("location", loc(p.get("lat").getAsDouble(), p.get("lng").getAsDouble()));
    return g;
  }

  /** Parses "LAT,LNG"; null when missing, malformed or out of range. */
  private static double[] latLng(String s) {
    if (s == null) {
      return null;
    }
    String[] parts = s.split(",");
    if (parts.length != 2) {
      return null;
    }
    try {
      double lat = Double.parseDouble(parts[0].trim());
      double lng = Double.parseDouble(parts[1].trim());
      if (Double.isNaN(lat) || Double.isNaN(lng) || Math.abs(lat) > 90 || Math.abs(lng) > 180) {
        return null;
      }
      return new double[] {lat, lng};
    } catch (NumberFormatException e) {
      return null;
    }
  }

  /** Parses "LAT,LNG|LAT,LNG|..."; null when missing or any point is malformed. */
  private static List<double[]> points(String s) {
    if (s == null || s.isEmpty()) {
      return null;
    }
    List<double[]> list = new ArrayList<>();
    for (String part : s.split("\\|")) {
      double[] p = latLng(part);
      if (p == null) {
        return null;
      }
      list.add(p);
    }
    return list;
  }

  /** Great-circle distance in metres (haversine). */
  static double distance(double[] a, double[] b) {
    double dLat = Math.toRadians(b[0] - a[0]);
    double dLng = Math.toRadians(b[1] - a[1]);
    double h = Math.pow(Math.sin(dLat / 2), 2)
        + Math.cos(Math.toRadians(a[0])) * Math.cos(Math.toRadians(b[0])) * Math.pow(Math.sin(dLng / 2), 2);
    return 2 * EARTH_RADIUS_M * Math.asin(Math.min(1, Math.sqrt(h)));
  }

  /** The formatted address of a data place within 10 m of the point, else "LAT,LNG". */
  private String address(double[] at) {
    for (JsonObject p : places) {
      if (distance(at, pos(p)) <= 10 && str(p, "formatted_address") != null) {
        return str(p, "formatted_address");
      }
    }
    return at[0] + "," + at[1];
  }

  private static void addDistanceAndDuration(JsonObject target, double metres) {
    long m = Math.round(metres);
    JsonObject distance = new JsonObject();
    distance.addProperty("text", String.format(Locale.ROOT, "%.1f km", metres / 1000));
    distance.addProperty("value", m);
    long seconds = Math.round(metres / WALK_M_PER_S);
    long minutes = Math.max(1, Math.round(seconds / 60d));
    JsonObject duration = new JsonObject();
    duration.addProperty("text", durationText(minutes));
    duration.addProperty("value", seconds);
    target.add("distance", distance);
    target.add("duration", duration);
  }

  private static String durationText(long minutes) {
    String mins = minutes % 60 + (minutes % 60 == 1 ? " min" : " mins");
    if (minutes < 60) {
      return mins;
    }
    long hours = minutes / 60;
    String h = hours + (hours == 1 ? " hour" : " hours");
    return minutes % 60 == 0 ? h : h + " " + mins;
  }

  /** Standard encoded polyline of the given points. */
  static String encodePolyline(double[]... points) {
    StringBuilder sb = new StringBuilder();
    long prevLat = 0;
    long prevLng = 0;
    for (double[] p : points) {
      long lat = Math.round(p[0] * 1e5);
      long lng = Math.round(p[1] * 1e5);
      encodeValue(lat - prevLat, sb);
      encodeValue(lng - prevLng, sb);
      prevLat = lat;
      prevLng = lng;
    }
    return sb.toString();
  }

  private static void encodeValue(long v, StringBuilder sb) {
    v = v < 0 ? ~(v << 1) : v << 1;
    while (v >= 0x20) {
      sb.append((char) ((0x20 | (v & 0x1f)) + 63));
      v >>= 5;
    }
    sb.append((char) (v + 63));
  }

  private static String newToken() {
    byte[] b = new byte[24];
    RANDOM.nextBytes(b);
    StringBuilder sb = new StringBuilder();
    for (byte x : b) {
      sb.append(String.format("%02x", x));
    }
    return sb.toString();
  }

  /** A 24x24 solid PNG whose colour is derived from the type name. */
  private byte[] icon(String type) {
    return icons.computeIfAbsent(type, t -> {
      BufferedImage img = new BufferedImage(24, 24, BufferedImage.TYPE_INT_RGB);
      int rgb = Color.HSBtoRGB((t.hashCode() & 0xff) / 255f, 0.6f, 0.85f);
      for (int y = 0; y < 24; y++) {
        for (int x = 0; x < 24; x++) {
          img.setRGB(x, y, rgb);
        }
      }
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      try {
        ImageIO.write(img, "png", out);
      } catch (IOException e) {
        throw new UncheckedIOException(e);
      }
      return out.toByteArray();
    });
  }
}
