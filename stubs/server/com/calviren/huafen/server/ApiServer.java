// Stand-in for the app's API server (and its image store), for tests and the start harness: the JDK's HTTP server on a
// free loopback port, answering the endpoints the app calls from the seed data in stubs/server/seed/ and the request.
package com.calviren.huafen.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

public class ApiServer {
    public static final int SUCCESS = 200;
    private static ApiServer instance;

    private final HttpServer http;
    private final Map<String, Endpoint> endpoints = new HashMap<>();
    private final Map<String, JSONArray> tables = new HashMap<>();
    /** What uploads put in the image store, by path. */
    public final Map<String, byte[]> files = new HashMap<>();

    public interface Endpoint {
        Object handle(Call call);
    }

    /** A reply that is not a success: its code and message reach the app as they are. */
    public static class ApiError extends RuntimeException {
        final int code;

        public ApiError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** One request: its form parameters, and the server's data. */
    public class Call {
        public final Map<String, String> params;

        Call(Map<String, String> params) {
            this.params = params;
        }

        public String param(String name) {
            String value = params.get(name);
            if (value == null) {
                throw new ApiError(400, "缺少参数" + name);
            }
            return value;
        }

        public String param(String name, String defaultValue) {
            return params.getOrDefault(name, defaultValue);
        }

        public int intParam(String name, int defaultValue) {
            String value = params.get(name);
            return value == null || value.isEmpty() ? defaultValue : Integer.parseInt(value);
        }

        /** The user whom the token names. */
        public JSONObject user() {
            String token = params.get("token");
            for (Object user : table("users")) {
                if (((JSONObject) user).getString("token").equals(token)) {
                    return (JSONObject) user;
                }
            }
            throw new ApiError(401, "请重新登录");
        }
    }

    /** Starts the server once, and points the app's ApiUrls at it. */
    public static synchronized ApiServer start() {
        if (instance == null) {
            try {
                instance = new ApiServer();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            System.setProperty("huafen.api.host", "http://127.0.0.1:" + instance.http.getAddress().getPort());
        }
        return instance;
    }

    private ApiServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::serve);
        http.start();
        Places.register(this);
        Goods.register(this);
        Users.register(this);
        Release.register(this);
        Orders.register(this);
        MyRelease.register(this);
        Comments.register(this);
        Search.register(this);
    }

    public void on(String path, Endpoint endpoint) {
        endpoints.put("/api/" + path, endpoint);
    }

    /** Drops every change, so the data is the seed's again. */
    public synchronized void reset() {
        tables.clear();
        files.clear();
    }

    /** A table of the seed data (stubs/server/seed/NAME.json), as changed by the requests since the last reset. */
    public synchronized JSONArray table(String name) {
        return tables.computeIfAbsent(name, n -> {
            try {
                return JSON.parseArray(new String(Files.readAllBytes(seed(n + ".json")), StandardCharsets.UTF_8));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        });
    }

    private static Path seed(String name) {
        Path path = Paths.get("stubs/server/seed", name);
        return Files.exists(path) ? path : Paths.get(System.getProperty("basedir", "."), path.toString());
    }

    /** The row of a table whose field has the value, or null. */
    public JSONObject find(String table, String field, Object value) {
        for (Object row : table(table)) {
            if (String.valueOf(value).equals(((JSONObject) row).getString(field))) {
                return (JSONObject) row;
            }
        }
        return null;
    }

    /** One page of rows: {"list": [...], "page": the next page, or 0 when this was the last}. */
    public static JSONObject page(JSONArray rows, int page, int size) {
        JSONObject obj = new JSONObject();
        int from = Math.min(page * size, rows.size());
        int to = Math.min(from + size, rows.size());
        obj.put("list", new JSONArray(rows.subList(from, to)));
        obj.put("page", to < rows.size() ? page + 1 : 0);
        return obj;
    }

    private void serve(HttpExchange exchange) throws IOException {
        byte[] body = read(exchange.getRequestBody());
        // An image style after the name ("x.jpg@!logo") asks for the stored picture itself.
        String path = exchange.getRequestURI().getPath().replaceFirst("@!.*", "");
        byte[] reply;
        int status = 200;
        synchronized (this) {
            if ("GET".equals(exchange.getRequestMethod()) && path.startsWith("/oss/")) {
                reply = files.containsKey(path) ? files.get(path) : seedPicture(path);
                status = reply == null ? 404 : 200;
                reply = reply == null ? new byte[0] : reply;
            } else if (path.startsWith("/oss/")) {
                files.put(path, body);
                reply = new byte[0];
            } else {
                Endpoint endpoint = endpoints.get(path);
                JSONObject result = new JSONObject();
                if (endpoint == null) {
                    status = 404;
                    result.put("code", 404);
                    result.put("msg", "no such endpoint " + path);
                } else {
                    try {
                        Object obj = endpoint.handle(new Call(form(body, exchange.getRequestURI().getRawQuery())));
                        result.put("code", SUCCESS);
                        result.put("msg", "");
                        result.put("obj", obj == null ? "" : withAddresses(JSON.toJSONString(obj)));
                    } catch (ApiError e) {
                        result.put("code", e.code);
                        result.put("msg", e.getMessage());
                    }
                }
                reply = result.toJSONString().getBytes(StandardCharsets.UTF_8);
            }
        }
        exchange.sendResponseHeaders(status, reply.length == 0 ? -1 : reply.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply);
        }
    }

    /** The seed names its pictures by their path in the image store; what the app gets has whole addresses. */
    public String withAddresses(String json) {
        return json.replace("\"/oss/", "\"http://127.0.0.1:" + http.getAddress().getPort() + "/oss/");
    }

    /** A seeded picture: the seed holds one for each folder of the store (avatar, goods, banner, comment, splash). */
    private static byte[] seedPicture(String path) throws IOException {
        String[] parts = path.split("/");
        Path file = seed("oss/" + (parts.length > 3 ? parts[2] : "none") + ".png");
        return Files.exists(file) ? Files.readAllBytes(file) : null;
    }

    private static Map<String, String> form(byte[] body, String query) {
        Map<String, String> params = new HashMap<>();
        String text = new String(body, StandardCharsets.UTF_8) + "&" + (query == null ? "" : query);
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }
}
