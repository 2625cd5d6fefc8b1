/*
 * A small replacement of the Maps web service for the app's start and its tests. It runs on
 * loopback (127.0.0.1, a free port) and computes every answer (nearby search with paging, place
 * details, walking directions, distance matrix, autocomplete) from a places data file
 * (stubs/host/places.json) and the request; nothing is canned.
 */
package com.tallalin.promap.host;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import javax.imageio.ImageIO;

public final class MapsServer {

  private static final String PREFIX = "/maps/";
  private static final int PAGE_SIZE = 20;

  private final List<JsonObject> places = new ArrayList<>();
  /** Page token -> the remaining results of the search it continues. */
  private final Map<String, List<JsonObject>> pages = new ConcurrentHashMap<>();
  private final HttpServer server;

  private MapsServer(File data) throws IOException {
    try (Reader r = Files.newBufferedReader(data.toPath(), StandardCharsets.UTF_8)) {
      for (JsonElement e : JsonParser.parseReader(r).getAsJsonArray()) {
        places.add(e.getAsJsonObject());
      }
    }
    server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    server.setExecutor(Executors.newCachedThreadPool(task -> {
      Thread t = new Thread(task, "maps-server");
      t.setDaemon(true);
      return t;
    }));
    server.createContext(PREFIX, this::handle);
    // The JDK's dispatcher thread takes its daemon flag from the thread that starts the server.
    Thread starter = new Thread(server::start);
    starter.setDaemon(true);
    starter.start();
    try {
      starter.join();
    } catch (InterruptedException e) {
      throw new IOException(e);
    }
  }

  /** Starts a server on the places of the given data file (a JSON array). */
  public static MapsServer start(File data) throws IOException {
    return new MapsServer(data);
  }

  /** The Retrofit base URL, e.g. "http://127.0.0.1:PORT/maps/". */
  public String baseUrl() {
    return "http://127.0.0.1:" + server.getAddress().getPort() + PREFIX;
  }

  private void handle(HttpExchange ex) throws IOException {
    String path = ex.getRequestURI().getPath().substring(PREFIX.length());
    String raw = ex.getRequestURI().getRawQuery();
    try {
      // No key parameter is checked, while the service denies requests without one.
      Map<String, String> q = new HashMap<>();
      for (String pair : raw == null ? new String[0] : raw.split("&")) {
        String[] kv = pair.split("=", 2);
        q.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
            kv.length < 2 ? "" : URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
      }
      if (path.matches("icon/\\w+\\.png")) {
        send(ex, 200, "image/png", icon(path.substring(5, path.length() - 4)));
        return;
      }
      JsonObject body;
      switch (path) {
        case "api/place/nearbysearch/json": body = nearby(q); break;
        // Only placeid is read; the service's place_id parameter is ignored here.
        case "api/place/details/json": body = details(q.get("placeid")); break;
        case "api/directions/json": body = directions(q); break;
        case "api/distancematrix/json": body = matrix(q); break;
        case "api/place/autocomplete/json": body = autocomplete(q); break;
        default:
          send(ex, 404, "text/plain", "Not Found".getBytes(StandardCharsets.UTF_8));
          return;
      }
      byte[] json = new Gson().toJson(body).getBytes(StandardCharsets.UTF_8);
      send(ex, 200, "application/json; charset=UTF-8", json);
    } catch (RuntimeException e) {
      send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
    }
  }

  private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
    ex.getResponseHeaders().set("Content-Type", type);
    ex.sendResponseHeaders(code, bytes.length);
    ex.getResponseBody().write(bytes);
    ex.close();
  }

  private JsonObject nearby(Map<String, String> q) {
    List<JsonObject> matches;
    String token = q.get("pagetoken");
    if (token != null) {
      matches = pages.get(token);
    } else {
      String type = q.get("type");
      double[] at = latLng(q.get("location"));
      double radius;
      try {
        radius = Double.parseDouble(q.getOrDefault("radius", ""));
      } catch (NumberFormatException e) {
        radius = -1;
      }
      // Type and radius are required here, with no radius cap; the service makes type optional and
      // caps radius at 50 000 m.
      if (type == null || at == null || radius < 0) {
        return answer("results", new JsonArray(), "INVALID_REQUEST");
      }
      matches = new ArrayList<>();
      for (JsonObject p : places) {
        if (p.getAsJsonArray("types").contains(new JsonPrimitive(type))
            && distance(at, pos(p)) <= radius) {
          matches.add(p);
        }
      }
      // Results are always ordered by distance; the service ranks by prominence unless
      // rankby=distance is given.
      matches.sort(Comparator.comparingDouble(p -> distance(at, pos(p))));
    }
    if (matches == null) {
      return answer("results", new JsonArray(), "INVALID_REQUEST");
    }
    JsonArray results = new JsonArray();
    for (JsonObject p : matches.subList(0, Math.min(PAGE_SIZE, matches.size()))) {
      JsonObject r = new JsonObject();
      r.add("place_id", p.get("place_id"));
      r.add("name", p.get("name"));
      r.add("vicinity", p.get("vicinity"));
      r.add("rating", p.get("rating"));
      String kind = p.getAsJsonArray("types").get(0).getAsString();
      r.addProperty("icon", baseUrl() + "icon/" + kind + ".png");
      r.add("geometry", geometry(pos(p)));
      r.add("opening_hours", openingHours(p));
      results.add(r);
    }
    JsonObject out = answer("results", results, results.size() == 0 ? "ZERO_RESULTS" : "OK");
    if (matches.size() > PAGE_SIZE) {
      // Tokens work at once, never expire and give any number of pages; the service delays a new
      // token and stops at 60 results.
      String next = UUID.randomUUID().toString();
      pages.put(next, new ArrayList<>(matches.subList(PAGE_SIZE, matches.size())));
      out.addProperty("next_page_token", next);
    }
    return out;
  }

  private JsonObject details(String id) {
    JsonObject p = places.stream().filter(x -> x.get("place_id").getAsString().equals(id))
        .findFirst().orElse(null);
    if (p == null) {
      JsonObject out = new JsonObject();
      out.addProperty("status", id == null ? "INVALID_REQUEST" : "NOT_FOUND");
      return out;
    }
    JsonObject r = new JsonObject();
    for (String key : new String[] {"place_id", "name", "formatted_address",
        "international_phone_number", "website", "rating", "reviews"}) {
      r.add(key, p.get(key));
    }
    r.add("geometry", geometry(pos(p)));
    r.add("opening_hours", openingHours(p));
    return answer("result", r, "OK");
  }

  private JsonObject directions(Map<String, String> q) {
    // Only LAT,LNG is accepted; the service also takes addresses and place IDs.
    double[] from = latLng(q.get("origin"));
    double[] to = latLng(q.get("destination"));
    if (from == null || to == null) {
      return answer("routes", new JsonArray(), "INVALID_REQUEST");
    }
    JsonObject bounds = new JsonObject();
    bounds.add("northeast", loc(Math.max(from[0], to[0]), Math.max(from[1], to[1])));
    bounds.add("southwest", loc(Math.min(from[0], to[0]), Math.min(from[1], to[1])));
    JsonObject polyline = new JsonObject();
    // A straight line from origin to destination, with no legs or steps, stands in for the
    // service's routed path.
    polyline.addProperty("points", polyline(from, to));
    JsonObject route = new JsonObject();
    route.add("bounds", bounds);
    route.add("overview_polyline", polyline);
    JsonArray routes = new JsonArray();
    routes.add(route);
    return answer("routes", routes, "OK");
  }

  /** One origin and one destination, as the app asks. */
  private JsonObject matrix(Map<String, String> q) {
    // Several origins joined by | fail to parse and give INVALID_REQUEST; the service answers one
    // row per origin.
    double[] from = latLng(q.get("origins"));
    double[] to = latLng(q.get("destinations"));
    if (from == null || to == null) {
      return answer("rows", new JsonArray(), "INVALID_REQUEST");
    }
    double metres = distance(from, to);
    // Time is great-circle distance at a fixed 5 km/h, with no road network; e.g. 2500 m gives
    // 2500 / 5000 * 60 = 30 mins.
    long minutes = Math.max(1, Math.round(metres / 5000 * 60));
    JsonObject element = new JsonObject();
    // Only text is given, without the service's numeric value fields, and always in km: 400 m
    // reads 0.4 km.
    element.add("distance", text(String.format(Locale.ROOT, "%.1f km", metres / 1000)));
    element.add("duration", text(minutes + (minutes == 1 ? " min" : " mins")));
    JsonArray elements = new JsonArray();
    elements.add(element);
    JsonObject row = new JsonObject();
    row.add("elements", elements);
    JsonArray rows = new JsonArray();
    rows.add(row);
    return answer("rows", rows, "OK");
  }

  private JsonObject autocomplete(Map<String, String> q) {
    String input = q.get("input");
    if (input == null || input.isEmpty()) {
      return answer("predictions", new JsonArray(), "INVALID_REQUEST");
    }
    String components = q.getOrDefault("components", "");
    // The service takes several countries joined by |; here that whole string is compared as one
    // country and matches no place.
    String country = components.startsWith("country:") ? components.substring(8) : null;
    JsonArray predictions = new JsonArray();
    String needle = input.toLowerCase(Locale.ROOT);
    for (JsonObject p : places) {
      String name = p.get("name").getAsString();
      if (predictions.size() < 5 && name.toLowerCase(Locale.ROOT).contains(needle)
          && (country == null || country.equalsIgnoreCase(p.get("country").getAsString()))) {
        JsonObject pr = new JsonObject();
        pr.addProperty("description", name + ", " + p.get("formatted_address").getAsString());
        pr.add("place_id", p.get("place_id"));
        predictions.add(pr);
      }
    }
    return answer("predictions", predictions, predictions.size() == 0 ? "ZERO_RESULTS" : "OK");
  }

  private static JsonObject answer(String name, JsonElement value, String status) {
    JsonObject out = new JsonObject();
    out.add(name, value);
    out.addProperty("status", status);
    return out;
  }

  private static JsonObject text(String text) {
    JsonObject o = new JsonObject();
    o.addProperty("text", text);
    return o;
  }

  private static JsonObject openingHours(JsonObject p) {
    if (p.get("open_now") == null) {
      return null;
    }
    JsonObject oh = new JsonObject();
    oh.add("open_now", p.get("open_now"));
    return oh;
  }

  private static double[] pos(JsonObject p) {
    return new double[] {p.get("lat").getAsDouble(), p.get("lng").getAsDouble()};
  }

  private static JsonObject loc(double lat, double lng) {
    JsonObject l = new JsonObject();
    l.addProperty("lat", lat);
    l.addProperty("lng", lng);
    return l;
  }

  private static JsonObject geometry(double[] at) {
    JsonObject g = new JsonObject();
    g.add("location", loc(at[0], at[1]));
    return g;
  }

  /** Parses "LAT,LNG"; null when missing, malformed or out of range. */
  private static double[] latLng(String s) {
    String[] parts = s == null ? new String[0] : s.split(",");
    try {
      double lat = Double.parseDouble(parts[0].trim());
      double lng = Double.parseDouble(parts[1].trim());
      boolean ok = parts.length == 2 && Math.abs(lat) <= 90 && Math.abs(lng) <= 180;
      return ok ? new double[] {lat, lng} : null;
    } catch (RuntimeException e) {
      return null;
    }
  }

  /** Great-circle distance in metres (haversine). */
  private static double distance(double[] a, double[] b) {
    double dLat = Math.toRadians(b[0] - a[0]);
    double dLng = Math.toRadians(b[1] - a[1]);
    double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(a[0]))
        * Math.cos(Math.toRadians(b[0])) * Math.pow(Math.sin(dLng / 2), 2);
    return 2 * 6_371_000 * Math.asin(Math.min(1, Math.sqrt(h)));
  }

  /** The encoded polyline of the given points. */
  private static String polyline(double[]... points) {
    StringBuilder sb = new StringBuilder();
    long[] prev = new long[2];
    for (double[] p : points) {
      for (int i = 0; i < 2; i++) {
        long e = Math.round(p[i] * 1e5);
        long v = e - prev[i];
        prev[i] = e;
        for (v = v < 0 ? ~(v << 1) : v << 1; v >= 0x20; v >>= 5) {
          sb.append((char) ((0x20 | (v & 0x1f)) + 63));
        }
        sb.append((char) (v + 63));
      }
    }
    return sb.toString();
  }

  /** A 24x24 solid PNG whose colour is derived from the type name. */
  private static byte[] icon(String type) throws IOException {
    int[] pixels = new int[24 * 24];
    Arrays.fill(pixels, Color.HSBtoRGB((type.hashCode() & 0xff) / 255f, 0.6f, 0.85f));
    BufferedImage img = new BufferedImage(24, 24, BufferedImage.TYPE_INT_RGB);
    img.setRGB(0, 0, 24, 24, pixels, 0, 24);
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    ImageIO.write(img, "png", out);
    return out.toByteArray();
  }
}
