/*
 * Serves JSON over HTTP from one data file, which is loaded on the first start() call; later calls
 * only reapply the proxy properties and return the same port. handle sends the placeholder bytes
 * for any .png, .jpg or .jpeg path. For any other path, answer builds an object of ret, msg and
 * data, where ret 0 means success and 1 or 2 report a missing item or an empty tab. Unknown paths
 * get 404, and any exception while reading parameters or answering gets 500 with the exception's
 * text.
 */
package com.ralritix.medicine.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's content server (app-server.example, data.example, api.example, ...),
 * which cannot be reached. It runs on 127.0.0.1 and is installed as the JVM's HTTP proxy, so the
 * app's URLs stay as written: every request arrives here with its absolute URI, the host is
 * ignored and the path picks the answer. Answers are computed from the request parameters (query
 * string and form body) over the data file named by the system property "content.data"
 * (default stubs/data/content.json); image paths get the placeholder.png next to it.
 */
public final class ContentServer {

    private static HttpServer server;
    private static JSONObject db;
    private static byte[] png;

    private ContentServer() {
    }

    /** Starts the server once and points http.proxyHost/http.proxyPort at it; returns the port. */
    public static synchronized int start() {
        if (server == null) {
            try {
                Path data = Paths.get(System.getProperty("content.data", "stubs/data/content.json"));
                db = new JSONObject(new String(Files.readAllBytes(data), StandardCharsets.UTF_8));
                png = Files.readAllBytes(data.resolveSibling("placeholder.png"));
                server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
                server.createContext("/", ContentServer::handle);
                server.setExecutor(Executors.newCachedThreadPool(r -> {
                    Thread t = new Thread(r, "content-server");
                    t.setDaemon(true);
                    return t;
                }));
                // The dispatcher thread inherits the daemon flag of the thread that starts it.
                Thread starter = new Thread(server::start);
                starter.setDaemon(true);
                starter.start();
                starter.join();
            } catch (IOException | JSONException | InterruptedException e) {
                throw new IllegalStateException("content server", e);
            }
        }
        int port = server.getAddress().getPort();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
        // Empty (not absent): the JDK then bypasses no host, not even localhost.
        System.setProperty("http.nonProxyHosts", "");
        return port;
    }

    private static void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        if (path.matches(".*\\.(png|jpe?g)")) {
            send(ex, 200, "image/png", png);
            return;
        }
        JSONObject reply;
        try {
            reply = answer(path, params(ex));
        } catch (Exception e) {
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            return;
        }
        if (reply == null) {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        } else {
            send(ex, 200, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    private static JSONObject answer(String path, Map<String, String> p) throws JSONException {
        switch (path) {
            case "/init.json": {
                int latest = db.getInt("latestVersion");
                int current = Integer.parseInt(p.getOrDefault("verionNum", "0"));
                return ok(new JSONObject().put("isUpdate", String.valueOf(latest > current))
                        .put("url", db.getString("apkUrl")));
            }
            case "/index.json": {
                JSONArray out = new JSONArray();
                for (JSONObject t : objects(db.getJSONArray("types"))) {
                    out.put(copy(t, "bannerUrl", "typeId", "typeName", "showType"));
                }
                return ok(out);
            }
            case "/initAdds.json": {
                JSONArray out = new JSONArray();
                JSONArray banners = db.getJSONArray("banners");
                for (int i = 0; i < banners.length(); i++) {
                    out.put(new JSONObject().put("picPath", banners.getString(i)));
                }
                return ok(out);
            }
            case "/cultureList.json":
                return ok(db.getJSONArray("culture"));
            case "/searchAll.json": {
                JSONArray out = new JSONArray();
                JSONArray hot = db.getJSONArray("hotTerms");
                for (int i = 0; i < hot.length(); i++) {
                    out.put(new JSONObject().put("illName", hot.getString(i)));
                }
                return ok(out);
            }
            case "/searchAllResult.json":
                return ok(search(p.getOrDefault("keyValue", ""), null));
            case "/searchPartResult.json":
                return ok(search(p.getOrDefault("keyValue", ""), Integer.valueOf(p.get("typeId"))));
            case "/index/typeInfo.json":
            case "/index/typeInfoForJieqi.json": {
                int typeId = Integer.parseInt(p.get("typeId"));
                JSONArray out = new JSONArray();
                for (JSONObject e : objects(db.getJSONArray("entries"))) {
                    if (e.getInt("typeId") == typeId) {
                        out.put(copy(e, "illId", "illName", "illDesc", "typeId", "bannerUrl", "showType", "infoUrl")
                                .put("illType", e.optString("illType", "")));
                    }
                }
                return ok(out);
            }
            case "/index/illnessDetail.json": {
                JSONObject e = find(db.getJSONArray("entries"), "illId", Integer.parseInt(p.get("illId")));
                if (e == null) {
                    return reply(1, "无此条目");
                }
                JSONArray out = new JSONArray();
                for (JSONObject t : objects(e.getJSONArray("tabs"))) {
                    out.put(copy(t, "tabId").put("showType", e.getInt("showType")).put("tabName", t.getString("tabName")));
                }
                return ok(out);
            }
            case "/index/tabDetail.json": {
                JSONObject tab = findTab(Integer.parseInt(p.get("tabId")));
                if (tab == null || tab.getJSONArray("sections").length() == 0) {
                    return reply(2, "无数据");
                }
                JSONArray out = new JSONArray();
                JSONArray sections = tab.getJSONArray("sections");
                for (int i = 0; i < sections.length(); i++) {
                    out.put(new JSONObject().put("content", sections.getString(i)));
                }
                return ok(out);
            }
            case "/productList.json": {
                JSONArray out = new JSONArray();
                for (JSONObject pr : objects(db.getJSONArray("products"))) {
                    out.put(copy(pr, "id").put("imagesUrl", pr.getJSONArray("imagesUrl").getString(0)));
                }
                return ok(out);
            }
            case "/productDetail.json": {
                JSONObject pr = find(db.getJSONArray("products"), "id", Integer.parseInt(p.get("productId")));
                if (pr == null) {
                    return reply(1, "无此商品");
                }
                return ok(copy(pr, "productName", "productPrice", "productSize", "productStyle", "productDsc",
                        "productInfo", "imagesUrl"));
            }
            default:
                return null;
        }
    }

    /**
     * Substring search over entry names, tab names and section texts (tags stripped), plus product
     * names when typeId is null. One result per matching entry name and per matching tab.
     */
    private static JSONArray search(String key, Integer typeId) throws JSONException {
        JSONArray out = new JSONArray();
        if (key.isEmpty()) {
            return out;
        }
        for (JSONObject e : objects(db.getJSONArray("entries"))) {
            if (typeId != null && e.getInt("typeId") != typeId) {
                continue;
            }
            JSONArray tabs = e.getJSONArray("tabs");
            if (e.getString("illName").contains(key)) {
                out.put(hit(e, e.getString("illName"), tabs.getJSONObject(0).getInt("tabId"), 0));
            }
            for (JSONObject t : objects(tabs)) {
                JSONArray sections = t.getJSONArray("sections");
                int index = t.getString("tabName").contains(key) ? 0 : -1;
                for (int i = 0; i < sections.length(); i++) {
                    if (sections.getString(i).replaceAll("<[^>]*>", "").contains(key)) {
                        index = i;
                        break;
                    }
                }
                if (index >= 0) {
                    out.put(hit(e, t.getString("tabName"), t.getInt("tabId"), index));
                }
            }
        }
        if (typeId == null) {
            for (JSONObject pr : objects(db.getJSONArray("products"))) {
                String name = pr.getString("productName");
                if (name.contains(key)) {
                    out.put(new JSONObject().put("showType", 7).put("title", name)
                            .put("content", pr.getString("productDsc"))
                            .put("bannerUrl", pr.getJSONArray("imagesUrl").getString(0))
                            .put("tabId", 0).put("illId", pr.getInt("id")).put("orderIndex", name)
                            .put("contentIndex", 0));
                }
            }
        }
        return out;
    }

    private static JSONObject hit(JSONObject e, String title, int tabId, int contentIndex) throws JSONException {
        return new JSONObject().put("showType", e.getInt("showType")).put("title", title)
                .put("content", e.getString("illDesc")).put("bannerUrl", e.getString("bannerUrl"))
                .put("tabId", tabId).put("illId", e.getInt("illId")).put("orderIndex", e.getString("illName"))
                .put("contentIndex", contentIndex);
    }

    private static JSONObject findTab(int tabId) throws JSONException {
        for (JSONObject e : objects(db.getJSONArray("entries"))) {
            JSONObject t = find(e.getJSONArray("tabs"), "tabId", tabId);
            if (t != null) {
                return t;
            }
        }
        return null;
    }

    private static JSONObject find(JSONArray array, String key, int id) throws JSONException {
        for (JSONObject o : objects(array)) {
            if (o.getInt(key) == id) {
                return o;
            }
        }
        return null;
    }

    private static JSONObject[] objects(JSONArray array) throws JSONException {
        JSONObject[] out = new JSONObject[array.length()];
        for (int i = 0; i < out.length; i++) {
            out[i] = array.getJSONObject(i);
        }
        return out;
    }

    private static JSONObject copy(JSONObject from, String... keys) throws JSONException {
        JSONObject to = new JSONObject();
        for (String k : keys) {
            to.put(k, from.get(k));
        }
        return to;
    }

    private static JSONObject ok(Object data) throws JSONException {
        return reply(0, "ok").put("data", data);
    }

    private static JSONObject reply(int ret, String msg) throws JSONException {
        return new JSONObject().put("ret", ret).put("msg", msg);
    }

    /** Query string and application/x-www-form-urlencoded body, UTF-8; body values win. */
    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<>();
        parse(ex.getRequestURI().getRawQuery(), p);
        parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
        return p;
    }

    private static void parse(String s, Map<String, String> p) {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            String v = i < 0 ? "" : pair.substring(i + 1);
            p.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
