// Stands in for the app's back end and the other remote services it calls (the weather service,
// the OSS object store, the VOD upload service, the SMS gateway). It is not a test.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

/**
 * The server's data: tables of JSON records loaded from /seed.json, the OSS objects, the SMS codes
 * and the logged-in tokens. Callers hold its lock.
 */
class Store {

    static final String BUCKET = "fishing";
    static final long DAY = 24 * 3600 * 1000L;
    static final int PAGE = 10;

    final String base;
    final JsonObject seed;
    final Map<String, byte[]> objects = new ConcurrentHashMap<>();
    final Map<String, String> codes = new ConcurrentHashMap<>();
    final Set<String> verified = new HashSet<>();
    final Map<String, String> tokens = new HashMap<>();
    private final Map<String, List<JsonObject>> tables = new HashMap<>();
    private long nextId = 1000;

    /**
     * Loads the seed. "{base}" becomes this server's address; in each record a key "xAgo" (hours)
     * becomes x, a time in ms, "yDay" (days from today) becomes yDate, "yyyy-MM-dd", and a content
     * array the content string of a post.
     */
    Store(String base) {
        this.base = base;
        try (InputStream in = Store.class.getResourceAsStream("/seed.json")) {
            seed = load(new String(read(in), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        for (Map.Entry<String, JsonElement> entry : seed.getAsJsonObject("pictures").entrySet()) {
            objects.put(entry.getKey(), png(Color.decode(entry.getValue().getAsString())));
        }
    }

    /** Adds the JSON's arrays of records (as in the seed) to their tables, as above; returns the JSON. */
    JsonObject load(String json) {
        JsonObject o = JsonParser.parseString(json.replace("{base}", base)).getAsJsonObject();
        for (Map.Entry<String, JsonElement> entry : o.entrySet()) {
            JsonElement value = entry.getValue();
            if (value.isJsonArray() && value.getAsJsonArray().size() > 0 && value.getAsJsonArray().get(0).isJsonObject()) {
                for (JsonElement record : value.getAsJsonArray()) {
                    t(entry.getKey()).add(dated(record.getAsJsonObject()));
                }
            }
        }
        return o;
    }

    JsonObject dated(JsonObject o) {
        long now = System.currentTimeMillis();
        for (String key : new ArrayList<>(o.keySet())) {
            if (key.endsWith("Ago")) {
                o.addProperty(key.replaceAll("Ago$", ""), now - (long) (o.remove(key).getAsDouble() * 3600 * 1000));
            } else if (key.endsWith("Day")) {
                o.addProperty(key.replaceAll("Day$", "Date"), day(now + o.remove(key).getAsInt() * DAY));
            }
        }
        if (o.has("content") && o.get("content").isJsonArray()) {
            o.addProperty("content", o.get("content").toString());
        }
        return o;
    }

    /** A table, made empty on first use. */
    List<JsonObject> t(String table) {
        return tables.computeIfAbsent(table, k -> new ArrayList<>());
    }

    JsonObject find(String table, String id) {
        return id == null ? null : match(table, "id", id);
    }

    JsonObject get(String table, String id, String missing) {
        JsonObject o = find(table, id);
        if (o == null) {
            throw new FishingServer.Fail(missing);
        }
        return o;
    }

    /** The records whose keys hold the given values (pairs key, value). */
    List<JsonObject> all(String table, String... pairs) {
        return t(table).stream().filter(o -> {
            for (int k = 0; k < pairs.length; k += 2) {
                if (pairs[k + 1] == null || !pairs[k + 1].equals(s(o, pairs[k]))) {
                    return false;
                }
            }
            return true;
        }).collect(Collectors.toList());
    }

    JsonObject match(String table, String... pairs) {
        List<JsonObject> list = all(table, pairs);
        return list.isEmpty() ? null : list.get(0);
    }

    /** Gives the record an id and createTime and keeps it. */
    JsonObject add(String table, JsonObject o) {
        o.addProperty("id", String.valueOf(nextId++));
        o.addProperty("createTime", System.currentTimeMillis());
        t(table).add(o);
        return o;
    }

    /** Removes the record with these pairs if there is one (false), else adds it (true). */
    boolean toggle(String table, String... pairs) {
        JsonObject o = match(table, pairs);
        if (o != null) {
            t(table).remove(o);
            return false;
        }
        o = new JsonObject();
        for (int k = 0; k < pairs.length; k += 2) {
            o.addProperty(pairs[k], pairs[k + 1]);
        }
        add(table, o);
        return true;
    }

    /** An area id (of the seed's areas, as assets/area.json) as its name; anything else as it is. */
    String areaName(String idOrName) {
        JsonObject area = find("areas", idOrName);
        return area == null ? idOrName : s(area, "name");
    }

    static boolean sameCity(String a, String b) {
        return a != null && b != null && a.replaceAll("市$", "").equals(b.replaceAll("市$", ""));
    }

    static String s(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    static int i(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? 0 : e.getAsInt();
    }

    static long l(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? 0 : e.getAsLong();
    }

    /** The number, NaN when absent (or o null). */
    static double d(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? Double.NaN : e.getAsDouble();
    }

    static String id(JsonObject o) {
        return o == null ? null : s(o, "id");
    }

    static String yn(boolean yes) {
        return yes ? "y" : "n";
    }

    /** Page pageNum (from 0) of the list, PAGE records long. */
    static JsonArray page(List<? extends JsonElement> list, int pageNum) {
        JsonArray page = new JsonArray();
        for (int k = Math.max(0, pageNum) * PAGE; k < list.size() && k < (pageNum + 1) * PAGE; k++) {
            page.add(list.get(k));
        }
        return page;
    }

    /** Metres between two points; 0 when either is unknown. */
    static int distance(double lat1, double lon1, double lat2, double lon2) {
        if (Double.isNaN(lat1 + lon1 + lat2 + lon2)) {
            return 0;
        }
        double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2);
        double a = Math.pow(Math.sin((p2 - p1) / 2), 2)
                + Math.cos(p1) * Math.cos(p2) * Math.pow(Math.sin(Math.toRadians(lon2 - lon1) / 2), 2);
        return (int) Math.round(2 * 6371000 * Math.asin(Math.sqrt(a)));
    }

    static String day(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(millis));
    }

    /** "yyyy-MM-dd HH:mm" as ms; 0 when it is not such a time. */
    static long time(String text) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(text).getTime();
        } catch (java.text.ParseException e) {
            return 0;
        }
    }

    static String uuid() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /** The hex digest (MD5, SHA-256...) of the bytes. */
    static String digest(String algorithm, byte[] data) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance(algorithm).digest(data)) {
                hex.append(String.format("%02X", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static byte[] png(Color color) {
        BufferedImage image = new BufferedImage(240, 160, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = image.createGraphics();
        g.setColor(color);
        g.fillRect(0, 0, 240, 160);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }
}
