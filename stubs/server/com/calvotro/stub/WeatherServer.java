/*
 * Stand-in for the weather API server that config.CommonApi points at (the maker's server cannot be had).
 * It answers every request the app makes with JSON computed from cities.json (cities and their monthly
 * climate) and today's date. Run from the project root:
 * java -cp ~/.m2/repository/com/alibaba/fastjson/1.2.83/fastjson-1.2.83.jar stubs/server/com/calvotro/stub/WeatherServer.java [port]
 */
package com.calvotro.stub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class WeatherServer {

    public static final int DEFAULT_PORT = 8765;
    private static final String[] AIR_COLORS = {"43a047", "c0ca33", "fb8c00", "e53935", "8e24aa", "6d1b1b"};
    private static final List<String> FEEDBACK = new ArrayList<>();
    private static HttpServer server;
    private static JSONObject data;
    private static String base;

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
        System.out.println("Weather stand-in server on " + base);
    }

    /** Starts the server on 127.0.0.1:port (0 picks a free port); a running server is returned as is. */
    public static synchronized HttpServer start(int port) throws IOException {
        if (server == null) {
            InputStream in = WeatherServer.class.getResourceAsStream("/cities.json");
            data = JSON.parseObject(new String(readAll(in != null ? in : new FileInputStream("stubs/server/cities.json")), StandardCharsets.UTF_8));
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            server.createContext("/", WeatherServer::handle);
            server.start();
            base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        }
        return server;
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    private static void handle(HttpExchange ex) throws IOException {
        try {
            Map<String, String> q = params(ex.getRequestURI().getRawQuery());
            boolean post = "POST".equals(ex.getRequestMethod());
            if (post) {
                q.putAll(params(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8)));
            }
            int lang = lang(ex.getRequestHeaders().getFirst("IC-Locale"));
            String path = ex.getRequestURI().getPath();
            Object body;
            switch (path) {
                case "/weather": body = weather(q.get("tokens"), lang); break;
                case "/location": body = location(q, lang); break;
                case "/search": body = search(q.get("q")); break;
                case "/cities": body = importantCities(q, lang); break;
                case "/push": body = push(city(q.get("token")), lang); break;
                case "/push/emergency": body = emergency(city(q.get("token")), lang); break;
                case "/filters": body = filters(); break;
                case "/honored": body = honored(); break;
                case "/update": body = data.getJSONObject("update"); break;
                case "/feedback":
                    send(ex, 200, "text/html; charset=utf-8", feedback(q, post).getBytes(StandardCharsets.UTF_8));
                    return;
                case "/alarm":
                    String alarmPage = alarmPage(city(q.get("token")), q.containsKey("lang") ? Integer.parseInt(q.get("lang")) : 0);
                    send(ex, alarmPage == null ? 404 : 200, "text/html; charset=utf-8",
                            (alarmPage == null ? "not found" : alarmPage).getBytes(StandardCharsets.UTF_8));
                    return;
                default:
                    if (path.startsWith("/img/") && path.endsWith(".png")) {
                        send(ex, 200, "image/png", png(path.substring(5, path.length() - 4), q));
                    } else {
                        send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                    }
                    return;
            }
            send(ex, 200, "application/json; charset=utf-8", JSON.toJSONString(body, SerializerFeature.DisableCircularReferenceDetect).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.getResponseHeaders().set("MWTR-Time", String.valueOf(now()));
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    // ---- weather ----

    private static class Day {
        int high, low, code, pop, aqi, humidity, wind, wdir, rainFrom = -1, rainTo = -1;
    }

    /** One day's weather, the same for every request on that day: drawn from the city's climate for the month. */
    private static Day day(JSONObject c, LocalDate date) {
        Random r = new Random(c.getString("token").hashCode() * 1000003L + date.toEpochDay());
        int m = date.getMonthValue() - 1;
        Day d = new Day();
        d.high = c.getJSONArray("high").getIntValue(m) + r.nextInt(7) - 3;
        d.low = Math.min(d.high - 3, c.getJSONArray("low").getIntValue(m) + r.nextInt(5) - 2);
        double p = r.nextDouble(), s = r.nextDouble();
        boolean wet = p < c.getJSONArray("wet").getDoubleValue(m);
        if (wet) {
            d.code = d.high <= 1 ? (s < .5 ? 17 : s < .85 ? 18 : 19)
                    : d.high >= 28 && s < .4 ? 7 : s < .5 ? 8 : s < .85 ? 9 : 10;
            d.rainFrom = r.nextInt(16);
            d.rainTo = d.rainFrom + 3 + r.nextInt(6);
        } else {
            d.code = s < .45 ? 1 : s < .7 ? 3 : s < .9 ? 2 : 5;
        }
        d.pop = wet ? 60 + r.nextInt(36) : r.nextInt(30);
        d.aqi = Math.max(10, (int) (c.getIntValue("aqi") * (0.5 + r.nextDouble()) * (wet ? 0.6 : 1)));
        d.humidity = wet ? 80 + r.nextInt(16) : 30 + r.nextInt(40);
        d.wind = 5 + r.nextInt(26);
        d.wdir = 1 + r.nextInt(8);
        return d;
    }

    /** Coldest at 5:00, warmest at 15:00. */
    private static int temp(Day d, int h) {
        double k = h >= 5 && h <= 15 ? (1 - Math.cos(Math.PI * (h - 5) / 10)) / 2
                : (1 + Math.cos(Math.PI * ((h + 9) % 24) / 14)) / 2;
        return (int) Math.round(d.low + (d.high - d.low) * k);
    }

    private static int code(Day d, int h) {
        return d.rainFrom < 0 || (h >= d.rainFrom && h < d.rainTo) ? d.code : 5;
    }

    private static JSONObject weather(String tokens, int lang) {
        JSONObject ws = new JSONObject(true);
        if (tokens != null && !tokens.isEmpty()) {
            for (String t : tokens.split(",")) {
                JSONObject c = city(t);
                ws.put(t, c == null ? o("token", t, "error", 404) : weatherInfo(c, lang));
            }
        }
        return o("last_modified", (int) (now() / 600 * 600), "ws", ws);
    }

    private static JSONObject weatherInfo(JSONObject c, int lang) {
        LocalDateTime now = LocalDateTime.now(zone(c));
        LocalDate today = now.toLocalDate();
        int h = now.getHour();
        Day d = day(c, today), tmr = day(c, today.plusDays(1));
        int cur = temp(d, h);
        JSONArray past = new JSONArray(), future = new JSONArray();
        for (int i = -2; i < 10; i++) {
            LocalDate date = today.plusDays(i);
            Day x = i == 0 ? d : day(c, date);
            (i < 0 ? past : future).add(o("time", epoch(c, date.atTime(12, 0)), "date", date.toString(),
                    "day", date.getDayOfWeek().getValue() % 7 + 1, "code", x.code, "high_c", x.high, "low_c", x.low,
                    "high_f", f(x.high), "low_f", f(x.low), "air_quality", x.aqi, "air_level", level(x.aqi)));
        }
        return o("token", c.getString("token"), "name", name(c, lang), "name_en", name(c, 0), "error", 0,
                "timezone", c.getString("timezone"), "updated", (int) now(), "latitude", c.getDoubleValue("lat"),
                "longitude", c.getDoubleValue("lng"), "cur_c", cur, "cur_f", f(cur), "cur_code", code(d, h),
                "has_aqi", true, "air_quality", d.aqi, "air_level", level(d.aqi), "track_urls", new JSONArray(),
                "past", past, "future", future,
                "encountering", changes(c, now.withMinute(0).withSecond(0).withNano(0)),
                "encountering_tmr", changes(c, today.plusDays(1).atStartOfDay()),
                "timeline", timeline(c, d, tmr, now, lang));
    }

    /** Precipitation starting within 24 hours of from: when it starts, ends, and what follows. */
    private static JSONArray changes(JSONObject c, LocalDateTime from) {
        int[] codes = new int[48];
        for (int k = 0; k < codes.length; k++) {
            LocalDateTime t = from.plusHours(k);
            codes[k] = code(day(c, t.toLocalDate()), t.getHour());
        }
        JSONArray list = new JSONArray();
        for (int k = 0; k < 24 && list.size() < 3; k++) {
            if (codes[k] >= 6 && (k == 0 || codes[k] != codes[k - 1])) {
                int j = k;
                while (j < codes.length - 1 && codes[j] == codes[k]) {
                    j++;
                }
                LocalDateTime start = from.plusHours(k), end = from.plusHours(j);
                list.add(o("time", epoch(c, start), "time2d", (int) epoch(c, start), "end", epoch(c, end), "code", codes[k],
                        "next_code", codes[j], "pop", day(c, start.toLocalDate()).pop + "%",
                        "time_range", part(start.getHour()), "end_range", part(end.getHour()),
                        "time_text", hhmm(start), "end_text", hhmm(end)));
            }
        }
        return list;
    }

    private static JSONArray timeline(JSONObject c, Day d, Day tmr, LocalDateTime now, int lang) {
        LocalDate today = now.toLocalDate();
        int h = now.getHour(), cur = temp(d, h), feels = cur - d.wind / 10;
        JSONArray list = new JSONArray();
        JSONObject airBadge = o("text", String.valueOf(d.aqi), "color", AIR_COLORS[level(d.aqi)], "lv", level(d.aqi), "suffix", "AQI");
        list.add(detail(o("type", 1, "priority", 9, "stick_top", "1", "code", code(d, h), "time", (int) epoch(c, now),
                "time_type", 0, "title", label("now", lang), "c", cur, "f", f(cur), "feelslike_c", feels,
                "feelslike_f", f(feels), "badges", list(airBadge), "user_filter", "now"), d));
        list.add(o("type", 8, "priority", 0, "code", d.code, "time", (int) epoch(c, today.atTime(12, 0)), "time_type", 1,
                "title", label("overview", lang), "hours", hours(d), "c", cur, "f", f(cur), "high_c", d.high,
                "low_c", d.low, "high_f", f(d.high), "low_f", f(d.low), "user_filter", "overview"));
        for (Object o : changes(c, now.withMinute(0).withSecond(0).withNano(0))) {
            JSONObject e = (JSONObject) o;
            list.add(o("type", 1, "priority", 0, "code", e.getIntValue("code"), "time", e.getIntValue("time"),
                    "time_type", 0, "title", codeName(e.getIntValue("code"), lang), "pop", e.getString("pop"),
                    "caption", String.format(label("change", lang), codeName(e.getIntValue("code"), lang),
                    e.getString("time_text"), e.getString("end_text")), "user_filter", "change"));
        }
        int alarm = alarm(d);
        if (alarm > 0) {
            list.add(o("type", 9, "priority", 0, "code", 100, "time", (int) epoch(c, now), "time_type", 0,
                    "title", label("alarm", lang), "caption", label("alarm_tip", lang), "force_badge", 1,
                    "badges", list(o("alarm", alarm, "lv", alarm == 13 ? 3 : 2)), "user_filter", "alarm",
                    "link", base + "alarm?token=" + c.getString("token") + "&lang=" + lang));
        }
        int aqi = d.aqi;
        list.add(o("type", 5, "priority", 9, "code", 0, "time", (int) epoch(c, now), "time_type", 0,
                "title", label("air", lang), "air_quality", aqi, "air_level", level(aqi), "badges", list(airBadge),
                "air_fields", list(o("k", "PM2.5", "v", aqi * 7 / 10), o("k", "PM10", "v", aqi * 11 / 10),
                        o("k", "CO", "v", 1 + aqi / 150), o("k", "NO\u2082", "v", 20 + aqi / 4),
                        o("k", "SO\u2082", "v", 5 + aqi / 20), o("k", "O\u2083", "v", 40 + aqi / 5)),
                "user_filter", "air"));
        long[] sun = sun(c, today);
        list.add(o("type", 6, "priority", 0, "code", 101, "time", (int) sun[0], "time_type", 0,
                "title", label("sunrise", lang), "user_filter", "sun"));
        list.add(o("type", 6, "priority", 0, "code", 102, "time", (int) sun[1], "time_type", 0,
                "title", label("sunset", lang), "user_filter", "sun"));
        list.add(o("type", 10, "priority", 9, "code", 210, "time", (int) epoch(c, today.atTime(12, 0)), "time_type", 1,
                "title", label("living", lang), "kv_pairs", living(d, today, lang), "user_filters_manage", 1,
                "user_filter", "living"));
        String tip = d.pop >= 50 ? "tip_umbrella" : d.high >= 30 ? "tip_hot" : d.low <= 0 ? "tip_cold" : "tip_nice";
        list.add(o("type", 4, "priority", 0, "code", 200, "time", (int) epoch(c, now), "time_type", 0,
                "text", label(tip, lang), "user_filter", "tips"));
        list.add(detail(o("type", 2, "priority", 0, "code", tmr.code, "time", (int) epoch(c, today.plusDays(1).atTime(12, 0)),
                "time_type", 1, "title", label("tomorrow", lang), "high_c", tmr.high, "low_c", tmr.low,
                "high_f", f(tmr.high), "low_f", f(tmr.low), "user_filter", "forecast"), tmr));
        for (int i = 2; i < 5; i++) {
            LocalDate date = today.plusDays(i);
            Day x = day(c, date);
            list.add(o("type", 11, "priority", 0, "code", x.code, "time", (int) epoch(c, date.atTime(12, 0)),
                    "time_type", 1, "title", codeName(x.code, lang), "high_c", x.high, "low_c", x.low,
                    "high_f", f(x.high), "low_f", f(x.low), "user_filter", "forecast"));
        }
        JSONArray apps = data.getJSONArray("apps");
        JSONObject app = apps.getJSONObject((int) (today.toEpochDay() % apps.size()));
        list.add(o("type", 7, "priority", 0, "code", 202, "time", (int) epoch(c, now), "time_type", 2,
                "time_custom", label("ad", lang), "title", app.getString("name"), "caption", app.getString("desc"),
                "ad_id", "app_" + app.getIntValue("hnd_id"), "bundle_id", app.getString("schemes"),
                "link", market(app), "cant_hide", 0,
                "ad_pic", o("url", base + "img/" + app.getString("color") + ".png?w=640&h=240", "width", 640, "height", 240)));
        return list;
    }

    /** The warning kind of a day (1-17), 0 for none. */
    private static int alarm(Day d) {
        return d.code == 10 ? 2 : d.code == 19 ? 3 : d.low <= -10 ? 4 : d.high >= 35 ? 7 : d.aqi > 200 ? 13 : 0;
    }

    /** The measured values of a day, on a now or day entry. */
    private static JSONObject detail(JSONObject e, Day d) {
        e.put("pop", d.pop + "%");
        e.put("humidity", d.humidity + "%");
        e.put("wspd", (double) d.wind);
        e.put("wdir", d.wdir);
        e.put("visibility", (d.rainFrom >= 0 ? 5 : 10 + d.wind / 3) + "km");
        e.put("uv", String.valueOf(d.code == 1 ? 7 : d.code == 3 ? 4 : 1));
        e.put("pressure", (1000 + d.humidity / 5 + d.wind / 3) + "hPa");
        e.put("hours", hours(d));
        return e;
    }

    private static JSONObject hours(Day d) {
        JSONObject hours = new JSONObject(true);
        for (int h = 0; h < 24; h += 6) {
            hours.put(String.valueOf(h), o("c", temp(d, h), "f", f(temp(d, h)), "code", code(d, h)));
        }
        return hours;
    }

    private static JSONArray living(Day d, LocalDate date, int lang) {
        boolean wet = d.rainFrom >= 0;
        int avg = (d.high + d.low) / 2;
        int cloth = avg >= 26 ? 0 : avg >= 20 ? 1 : avg >= 12 ? 2 : avg >= 3 ? 3 : 4;
        String[] values = {
                level3(d.code == 1 ? 2 : d.code == 3 ? 1 : 0, lang),
                level3(wet || d.aqi > 150 ? 0 : d.high > 32 || d.low < -5 ? 1 : 2, lang),
                level3(d.high - d.low >= 10 || d.low < 0 ? 2 : d.high - d.low >= 7 ? 1 : 0, lang),
                level3(wet ? 0 : d.wind > 20 ? 1 : 2, lang),
                data.getJSONArray("clothes").getJSONArray(cloth).getString(lang),
                lang == 0 ? date.getMonthValue() + "/" + date.getDayOfMonth() : date.getMonthValue() + "月" + date.getDayOfMonth() + "日"};
        int[] codes = {214, 215, 217, 219, new int[]{301, 303, 304, 305, 306}[cloth], 220};
        JSONArray subs = module("living").getJSONArray("subs"), kv = new JSONArray();
        for (int i = 0; i < subs.size(); i++) {
            JSONObject s = subs.getJSONObject(i);
            kv.add(o("key", s.getJSONArray("title").getString(lang), "value", values[i], "code", codes[i], "user_filter", s.getString("key")));
        }
        return kv;
    }

    /** Sunrise and sunset (epoch seconds) from latitude, longitude and the day of the year. */
    private static long[] sun(JSONObject c, LocalDate date) {
        double decl = Math.toRadians(23.44 * Math.sin(2 * Math.PI * (date.getDayOfYear() - 81) / 365));
        double cos = -Math.tan(Math.toRadians(c.getDoubleValue("lat"))) * Math.tan(decl);
        double half = Math.toDegrees(Math.acos(Math.max(-1, Math.min(1, cos)))) / 15;
        double noon = 12 - c.getDoubleValue("lng") / 15;
        long midnight = date.atStartOfDay().toEpochSecond(ZoneOffset.UTC);
        return new long[]{midnight + (long) ((noon - half) * 3600), midnight + (long) ((noon + half) * 3600)};
    }

    // ---- other requests ----

    private static JSONObject location(Map<String, String> q, int lang) {
        JSONObject ws = new JSONObject(true);
        List<JSONObject> near = nearest(q.get("lat"), q.get("lng"), 1);
        if (!near.isEmpty()) {
            ws.put(near.get(0).getString("token"), weatherInfo(near.get(0), lang));
        }
        return o("ws", ws);
    }

    private static JSONObject search(String query) {
        String s = query == null ? "" : query.trim().toLowerCase();
        int lang = s.chars().anyMatch(ch -> ch > 127) ? 1 : 0;
        JSONArray ls = new JSONArray();
        for (JSONObject c : cities()) {
            for (Object n : c.getJSONArray("names")) {
                if (!s.isEmpty() && n.toString().toLowerCase().contains(s)) {
                    ls.add(entity(c, lang));
                    break;
                }
            }
        }
        return o("ls", ls);
    }

    private static JSONObject importantCities(Map<String, String> q, int lang) {
        JSONArray near = new JSONArray(), important = new JSONArray();
        for (JSONObject c : nearest(q.get("lat"), q.get("lng"), 3)) {
            near.add(entity(c, lang));
        }
        for (JSONObject c : cities()) {
            if (c.getIntValue("important") == 1) {
                important.add(entity(c, lang));
            }
        }
        return o("near", near, "important", important, "placeholder", label("search", lang), "hint", label("search_hint", lang));
    }

    private static JSONObject entity(JSONObject c, int lang) {
        return o("token", c.getString("token"), "name", name(c, lang), "name_en", name(c, 0), "title", list(name(c, lang)),
                "subtitle", list(c.getJSONArray("country").getString(lang)), "has_aqi", true);
    }

    private static List<JSONObject> nearest(String lat, String lng, int count) {
        List<JSONObject> list = cities();
        try {
            double la = Double.parseDouble(lat), ln = Double.parseDouble(lng);
            list.sort(Comparator.comparingDouble(c -> distance(c, la, ln)));
            return list.subList(0, Math.min(count, list.size()));
        } catch (NumberFormatException | NullPointerException e) {
            return new ArrayList<>();
        }
    }

    private static double distance(JSONObject c, double lat, double lng) {
        double p1 = Math.toRadians(lat), p2 = Math.toRadians(c.getDoubleValue("lat"));
        double dl = Math.toRadians(c.getDoubleValue("lng") - lng);
        return Math.acos(Math.max(-1, Math.min(1, Math.sin(p1) * Math.sin(p2) + Math.cos(p1) * Math.cos(p2) * Math.cos(dl))));
    }

    private static JSONObject push(JSONObject c, int lang) {
        if (c == null) {
            return new JSONObject();
        }
        LocalDate today = LocalDate.now(zone(c));
        return o("today", pushDay(c, today, "overview", lang), "tomorrow", pushDay(c, today.plusDays(1), "tomorrow", lang));
    }

    private static JSONObject pushDay(JSONObject c, LocalDate date, String title, int lang) {
        Day d = day(c, date);
        String weather = codeName(d.code, lang);
        return o("code", d.code,
                "c", o("title", label(title, lang) + " " + weather, "subtitle", d.low + "° / " + d.high + "°",
                        "caption", String.format(label("push", lang), weather, d.high, d.low)),
                "f", o("title", label(title, lang) + " " + weather, "subtitle", f(d.low) + "° / " + f(d.high) + "°",
                        "caption", String.format(label("push", lang), weather, f(d.high), f(d.low))));
    }

    /** A bad-air item while today's air level is unhealthy (3 or more), to be pushed again after six hours. */
    private static JSONObject emergency(JSONObject c, int lang) {
        JSONArray a = new JSONArray();
        Day d = c == null ? null : day(c, LocalDate.now(zone(c)));
        if (d != null && level(d.aqi) >= 3) {
            JSONObject text = o("title", label("bad_air", lang), "subtitle", "AQI " + d.aqi, "caption", label("bad_air_tip", lang));
            a.add(o("id", "bad_air", "next_time", (int) now() + 6 * 3600, "code", d.code, "c", text, "f", text, "d", text));
        }
        return o("a", a);
    }

    /** The module list in each language; target_f names the timeline entries' user_filter, target_p the kv pairs'. */
    private static JSONObject filters() {
        JSONObject r = new JSONObject(true);
        String[] langs = {"en", "zh-Hans", "zh-Hant"};
        JSONArray modules = data.getJSONArray("modules");
        for (int lang = 0; lang < langs.length; lang++) {
            JSONArray list = new JSONArray();
            for (int i = 0; i < modules.size(); i++) {
                JSONObject m = modules.getJSONObject(i);
                JSONArray subs = new JSONArray();
                for (Object s : m.getJSONArray("subs") == null ? new JSONArray() : m.getJSONArray("subs")) {
                    JSONObject sub = (JSONObject) s;
                    subs.add(o("key", sub.getString("key"), "title", sub.getJSONArray("title").getString(lang),
                            "default", 1, "target_f", m.getString("key"), "target_p", sub.getString("key")));
                }
                list.add(o("key", m.getString("key"), "code", m.getIntValue("code"), "default", 1, "order", i,
                        "fixed", m.getIntValue("fixed"), "fold", m.getIntValue("fold"), "priority", m.getIntValue("priority"),
                        "title", m.getJSONArray("title").getString(lang), "target_f", m.getString("key"), "subs", subs));
            }
            r.put(langs[lang], list);
        }
        return r;
    }

    private static JSONObject honored() {
        JSONArray apps = new JSONArray(), ids = new JSONArray(), goodies = new JSONArray();
        JSONArray src = data.getJSONArray("apps");
        for (int i = 0; i < src.size(); i++) {
            JSONObject a = src.getJSONObject(i);
            String icon = base + "img/" + a.getString("color") + ".png";
            apps.add(o("hnd_id", a.getIntValue("hnd_id"), "name", a.getString("name"), "name_grid", a.getString("name"),
                    "desc", a.getString("desc"), "desc_grid", a.getString("desc"), "icon_2x", icon, "icon_grid_2x", icon,
                    "is_new", i == src.size() - 1 ? 1 : 0, "is_promote", i == 0 ? 1 : 0,
                    "is_limit_free", "Free".equals(a.getString("price")) ? 1 : 0, "price", a.getString("price"),
                    "schemes", a.getString("schemes"), "url", market(a)));
            ids.add(a.getIntValue("hnd_id"));
            goodies.add(o("pic_2x", icon + "?w=640&h=240", "url", market(a), "schemes", a.getString("schemes")));
        }
        JSONArray themes = new JSONArray();
        for (Object t : data.getJSONArray("themes")) {
            JSONObject theme = (JSONObject) t;
            JSONObject app = theme.containsKey("app") ? app(theme.getIntValue("app")) : null;
            themes.add(o("name", theme.getString("name"), "lock", theme.getIntValue("lock"),
                    "bundle_id", app == null ? null : app.getString("schemes"),
                    "bundle_name", app == null ? null : app.getString("name"), "url", app == null ? null : market(app)));
        }
        JSONObject newest = src.getJSONObject(src.size() - 1);
        return o("apps", apps,
                "grids", list(o("type", 0, "title", "Featured", "is_shuffle", 0, "apps", list(ids.get(0))),
                        o("type", 1, "title", "More apps", "is_shuffle", 0, "apps", ids),
                        o("type", 2, "is_shuffle", 1, "goodies", goodies),
                        o("type", 3, "is_shuffle", 0, "goodies", list(goodies.get(1), goodies.get(2)))),
                "themes", themes,
                "badge", o("timestamp", LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toEpochSecond(), "count", src.size()),
                "banner_alert", list(o("alert_id", "new_" + newest.getIntValue("hnd_id"), "alert_times", 3, "alert_delay", 600,
                        "bundle_id", newest.getString("schemes"), "name", newest.getString("name"), "desc", newest.getString("desc"),
                        "icon_3x", base + "img/" + newest.getString("color") + ".png", "url", market(newest), "alert_confirm", "Get it")));
    }

    private static String feedback(Map<String, String> q, boolean post) {
        if (post) {
            FEEDBACK.add(q.get("token") + ": " + q.get("text"));
            return page("Feedback", "<p>Thank you, your message was received (" + FEEDBACK.size() + " so far).</p>");
        }
        JSONObject c = city(q.get("token"));
        return page("Feedback", (c == null ? "" : "<p>City: " + name(c, 0) + "</p>")
                + "<form method=\"post\" action=\"/feedback\"><input type=\"hidden\" name=\"token\" value=\""
                + (c == null ? "" : c.getString("token")) + "\"><textarea name=\"text\" rows=\"6\" style=\"width:100%\"></textarea>"
                + "<p><input name=\"contact\" placeholder=\"E-mail\"> <button type=\"submit\">Send</button></p></form>");
    }

    /** The page an alarm row links to: the row's title and caption, while the city has an alarm today; else null. */
    private static String alarmPage(JSONObject c, int lang) {
        if (c == null || alarm(day(c, LocalDate.now(zone(c)))) == 0) {
            return null;
        }
        return page(label("alarm", lang), "<p>" + label("alarm_tip", lang) + "</p>");
    }

    private static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>" + title + "</title></head><body><h3>" + title + "</h3>" + body + "</body></html>";
    }

    /** A solid square (or w x h) PNG in the colour its name gives, for icons and banners. */
    private static byte[] png(String hex, Map<String, String> q) throws IOException {
        int w = q.containsKey("w") ? Integer.parseInt(q.get("w")) : 96, h = q.containsKey("h") ? Integer.parseInt(q.get("h")) : 96;
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(Integer.parseInt(hex, 16)));
        g.fillRect(0, 0, w, h);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    // ---- helpers ----

    private static List<JSONObject> cities() {
        return data.getJSONArray("cities").toJavaList(JSONObject.class);
    }

    private static JSONObject city(String token) {
        for (JSONObject c : cities()) {
            if (c.getString("token").equals(token)) {
                return c;
            }
        }
        return null;
    }

    private static JSONObject app(int id) {
        for (Object a : data.getJSONArray("apps")) {
            if (((JSONObject) a).getIntValue("hnd_id") == id) {
                return (JSONObject) a;
            }
        }
        return null;
    }

    private static JSONObject module(String key) {
        for (Object m : data.getJSONArray("modules")) {
            if (key.equals(((JSONObject) m).getString("key"))) {
                return (JSONObject) m;
            }
        }
        return null;
    }

    private static String market(JSONObject app) {
        return "market://details?id=" + app.getString("schemes");
    }

    private static int lang(String locale) {
        return "zh-Hans".equals(locale) ? 1 : "zh-Hant".equals(locale) ? 2 : 0;
    }

    private static String name(JSONObject c, int lang) {
        return c.getJSONArray("names").getString(lang);
    }

    private static String label(String key, int lang) {
        return data.getJSONObject("labels").getJSONArray(key).getString(lang);
    }

    private static String level3(int level, int lang) {
        return data.getJSONArray("levels").getJSONArray(level).getString(lang);
    }

    private static String codeName(int code, int lang) {
        JSONArray names = data.getJSONObject("codes").getJSONArray(String.valueOf(code));
        return names == null ? "" : names.getString(lang);
    }

    /** AQI to air level 0-5. */
    private static int level(int aqi) {
        return aqi <= 50 ? 0 : aqi <= 100 ? 1 : aqi <= 150 ? 2 : aqi <= 200 ? 3 : aqi <= 300 ? 4 : 5;
    }

    /** Day parts 1-7: before 6, 6-9, 9-12, 12-14, 14-18, 18-21, from 21. */
    private static int part(int hour) {
        return hour < 6 ? 1 : hour < 9 ? 2 : hour < 12 ? 3 : hour < 14 ? 4 : hour < 18 ? 5 : hour < 21 ? 6 : 7;
    }

    private static int f(int c) {
        return (int) Math.round(c * 9 / 5.0 + 32);
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    /** A city's local time as epoch seconds; whole days are stamped at their noon. */
    private static long epoch(JSONObject c, LocalDateTime time) {
        return time.atZone(zone(c)).toEpochSecond();
    }

    private static ZoneId zone(JSONObject c) {
        return ZoneId.of(c.getString("timezone"));
    }

    private static String hhmm(LocalDateTime time) {
        return String.format("%02d:%02d", time.getHour(), time.getMinute());
    }

    private static JSONObject o(Object... kv) {
        JSONObject j = new JSONObject(true);
        for (int i = 0; i < kv.length; i += 2) {
            j.put((String) kv[i], kv[i + 1]);
        }
        return j;
    }

    private static JSONArray list(Object... items) {
        JSONArray a = new JSONArray();
        for (Object item : items) {
            a.add(item);
        }
        return a;
    }

    private static Map<String, String> params(String query) {
        Map<String, String> map = new HashMap<>();
        if (query != null) {
            for (String pair : query.split("&")) {
                int i = pair.indexOf('=');
                if (i > 0) {
                    map.put(decode(pair.substring(0, i)), decode(pair.substring(i + 1)));
                }
            }
        }
        return map;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = input.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }
}
