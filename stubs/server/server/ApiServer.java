// Stand-in for the app's API server, which can't be had here: a small HTTP server on loopback that
// answers the paths the app sends, computed from a JSON data file (stubs/server/data.json by
// default) and the form fields of each request.
package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ApiServer {

    /** The underlying server; tests may add their own contexts (an image, say). */
    public final HttpServer http;
    private final JsonObject data;
    private final Map<String, Map<String, String>> fields = new ConcurrentHashMap<>();
    private final Map<String, List<Map<String, Object>>> files = new ConcurrentHashMap<>();

    private ApiServer(HttpServer http, JsonObject data) {
        this.http = http;
        this.data = data;
    }

    /** Starts on a free loopback port; a null dataFile means stubs/server/data.json. */
    public static ApiServer start(String dataFile) throws IOException {
        String file = dataFile != null ? dataFile : "stubs/server/data.json";
        JsonObject data;
        try (Reader r = Files.newBufferedReader(Paths.get(file), StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(r).getAsJsonObject();
        }
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        ApiServer server = new ApiServer(http, data);
        http.createContext("/", server::handle);
        http.start();
        return server;
    }

    // The base has a path because the JDK's server rejects any request path starting with "//",
    // and the app sends base + "/zs/...".
    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/api/";
    }

    public void stop() {
        http.stop(0);
    }

    /** The form fields of the last request to path (leading slashes ignored), or null. */
    public Map<String, String> lastFields(String path) {
        return fields.get(normalise(path));
    }

    /** The files of the last request to path, each {field, name, size}; null if no request came. */
    public List<Map<String, Object>> lastFiles(String path) {
        return files.get(normalise(path));
    }

    private static String normalise(String path) {
        int i = 0;
        while (i < path.length() && path.charAt(i) == '/')
            i++;
        return path.substring(i);
    }

    private void handle(HttpExchange ex) throws IOException {
        String raw = ex.getRequestURI().getRawPath();
        String path = normalise(raw.startsWith("/api/") ? raw.substring(4) : raw);
        Map<String, String> form = new HashMap<>();
        List<Map<String, Object>> received = new ArrayList<>();
        if (ex.getRequestURI().getRawQuery() != null)
            parseForm(ex.getRequestURI().getRawQuery(), form);
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data"))
            parseMultipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""), form, received);
        else
            parseForm(new String(body, StandardCharsets.UTF_8), form);
        fields.put(path, form);
        files.put(path, received);

        JsonObject resp = new JsonObject();
        try {
            resp.add("respData", received.isEmpty() ? answer(path, form) : new Gson().toJsonTree(received));
            resp.addProperty("respCode", 1);
            resp.addProperty("respMsg", "ok");
        } catch (IllegalArgumentException e) {
            resp = new JsonObject();
            resp.addProperty("respCode", 0);
            resp.addProperty("respMsg", e.getMessage());
        }
        byte[] out = resp.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private JsonElement answer(String path, Map<String, String> form) {
        switch (path) {
            case "zs/v1/base/brand/get": {
                JsonArray list = new JsonArray();
                for (JsonElement b : data.getAsJsonArray("brands"))
                    list.add(brand(b.getAsJsonObject()));
                return list;
            }
            case "zs/v1/base/series/get":
                return find(data.getAsJsonArray("brands"), "tid", field(form, "brandId"), "brandId").get("series");
            case "zs/hotSearch/getHotBrandSearching/v1_0": {
                JsonArray list = new JsonArray();
                for (JsonElement tid : byType("hotBrands", field(form, "type")))
                    list.add(brand(find(data.getAsJsonArray("brands"), "tid", tid.getAsString(), "brandId")));
                return list;
            }
            case "zs/hotSearch/getMostSearchedList/v1_0":
                return byType("hotSearch", field(form, "type"));
            case "zs/v1/base/provinces": {
                JsonArray list = new JsonArray();
                for (JsonElement p : data.getAsJsonArray("provinces")) {
                    JsonObject o = new JsonObject();
                    o.add("id", p.getAsJsonObject().get("id"));
                    o.add("nameCn", p.getAsJsonObject().get("nameCn"));
                    list.add(o);
                }
                return list;
            }
            case "zs/v1/base/citys":
                return find(data.getAsJsonArray("provinces"), "id", field(form, "provinceID"), "provinceID").get("cities");
            case "zs/basAccount/findUserById/v1_0":
                return find(data.getAsJsonArray("users"), "tid", field(form, "userId"), "userId");
            default:
                throw new IllegalArgumentException("unknown path: " + path);
        }
    }

    private static JsonObject brand(JsonObject b) {
        JsonObject o = new JsonObject();
        o.add("tid", b.get("tid"));
        o.add("name", b.get("name"));
        o.add("first", b.get("first"));
        return o;
    }

    private static String field(Map<String, String> form, String name) {
        String value = form.get(name);
        if (value == null || value.isEmpty())
            throw new IllegalArgumentException("missing field: " + name);
        return value;
    }

    private static JsonObject find(JsonArray list, String key, String value, String what) {
        for (JsonElement e : list)
            if (value.equals(e.getAsJsonObject().get(key).getAsString()))
                return e.getAsJsonObject();
        throw new IllegalArgumentException("unknown " + what + ": " + value);
    }

    private JsonArray byType(String key, String type) {
        JsonElement list = data.getAsJsonObject(key).get(type);
        if (list == null)
            throw new IllegalArgumentException("unknown type: " + type);
        return list.getAsJsonArray();
    }

    private static void parseForm(String s, Map<String, String> form) {
        for (String pair : s.split("&")) {
            if (pair.isEmpty())
                continue;
            int eq = pair.indexOf('=');
            String k = eq >= 0 ? pair.substring(0, eq) : pair;
            String v = eq >= 0 ? pair.substring(eq + 1) : "";
            form.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    // ISO-8859-1 maps each byte to one char, so parts can be cut as strings and sized as bytes.
    private static void parseMultipart(byte[] body, String boundary, Map<String, String> form,
                                       List<Map<String, Object>> received) {
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : all.split("--" + boundary)) {
            int head = part.indexOf("\r\n\r\n");
            if (head < 0)
                continue;
            String headers = part.substring(0, head);
            String content = part.substring(head + 4);
            if (content.endsWith("\r\n"))
                content = content.substring(0, content.length() - 2);
            String name = attribute(headers, "name");
            String fileName = attribute(headers, "filename");
            if (fileName == null) {
                form.put(name, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            } else {
                Map<String, Object> file = new HashMap<>();
                file.put("field", name);
                file.put("name", new String(fileName.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
                file.put("size", content.length());
                received.add(file);
            }
        }
    }

    private static String attribute(String headers, String key) {
        int i = headers.indexOf("; " + key + "=\"");
        if (i < 0)
            return null;
        int start = i + key.length() + 4;
        return headers.substring(start, headers.indexOf('"', start));
    }
}
