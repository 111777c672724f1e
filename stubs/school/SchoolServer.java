/*
 * Stand-in for the school's API server, which can't be had here: HTTP on loopback
 * (com.sun.net.httpserver) at index.php?m=Api&c=..&a=<call> with the calls the app makes, login,
 * user_info, campus_brief and head_upload, and the images they name under /images/. Accounts come
 * from accounts.txt beside this file; the app sends the password as MD5 hex, checked against the
 * one kept there. Login issues a token that the other calls check; an uploaded avatar is kept in
 * memory and becomes the user's path. Answers are JSON {"status":"true"|"false","message":..,"data":{..}}.
 * Run: java school.SchoolServer [port] (default 18080), from the project's root.
 */
package school;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Serves the app's API on loopback, loading accounts once at construction from tab-separated lines
 * of accounts.txt in DATA_DIR, whose second field's MD5 hex must equal the sent password and third
 * the sent type. A successful login maps a random token to the account, and user_info,
 * campus_brief and head_upload answer only when the body's token maps to one; other calls get 404.
 * user_info reads fields four to six, so each line needs six fields. Uploaded avatars live only in
 * memory, are served by image ahead of PNG files in DATA_DIR, and are lost on stop, while
 * ensureStarted and stop share one static instance.
 */
public class SchoolServer {

    private static final File DATA_DIR = new File(System.getProperty("school.data", "stubs/school"));

    private static SchoolServer running;

    private final Map<String, String[]> accounts = new HashMap<>();
    private final Map<String, String> tokens = new ConcurrentHashMap<>();
    private final Map<String, String> avatars = new ConcurrentHashMap<>();
    private final Map<String, byte[]> uploads = new ConcurrentHashMap<>();
    private final String base;
    private final HttpServer server;

    private SchoolServer(int port) throws IOException {
        base = "http://127.0.0.1:" + port + "/";
        List<String> lines = Files.readAllLines(new File(DATA_DIR, "accounts.txt").toPath(), StandardCharsets.UTF_8);
        for (String line : lines) {
            if (line.trim().isEmpty() || line.startsWith("#")) continue;
            String[] fields = line.split("\t");
            accounts.put(fields[0], fields);
            avatars.put(fields[0], base + "images/avatar.png");
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/index.php", this::api);
        server.createContext("/images/", this::image);
        server.start();
    }

    /** Starts the server on this port once for the whole JVM. */
    public static synchronized void ensureStarted(int port) throws IOException {
        if (running == null) running = new SchoolServer(port);
    }

    /** Stops the running server, as when the school's server is down. */
    public static synchronized void stop() {
        if (running != null) running.server.stop(0);
        running = null;
    }

    public static void main(String[] args) throws IOException {
        ensureStarted(args.length > 0 ? Integer.parseInt(args[0]) : 18080);
        System.out.println("school server at " + running.base);
    }

    private void api(HttpExchange exchange) throws IOException {
        Map<String, String> query = parseForm(exchange.getRequestURI().getRawQuery());
        Map<String, byte[]> body = readBody(exchange);
        String token = text(body.get("token"));
        String account = token == null ? null : tokens.get(token);
        JsonObject data = new JsonObject();
        String call = String.valueOf(query.get("a"));
        String error = null;
        if (call.equals("login")) {
            String[] user = accounts.get(text(body.get("username")));
            if (user == null || !md5(user[1]).equals(text(body.get("password"))) || !user[2].equals(text(body.get("type")))) {
                error = "账号或密码错误";
            } else {
                String newToken = UUID.randomUUID().toString().replace("-", "");
                tokens.put(newToken, user[0]);
                data.addProperty("token", newToken);
            }
        } else if (!call.equals("user_info") && !call.equals("campus_brief") && !call.equals("head_upload")) {
            send(exchange, 404, "text/plain", "no such call".getBytes(StandardCharsets.UTF_8));
            return;
        } else if (account == null) {
            error = "登录已失效，请重新登录";
        } else if (call.equals("user_info")) {
            String[] user = accounts.get(account);
            JsonObject lists = new JsonObject();
            lists.addProperty("name", user[3]);
            lists.addProperty("g_name", user[4]);
            lists.addProperty("c_name", user[5]);
            lists.addProperty("path", avatars.get(account));
            data.add("lists", lists);
        } else if (call.equals("campus_brief")) {
            data.addProperty("path", base + "images/campus.png");
        } else if (body.get("img") == null || body.get("img").length == 0) {
            error = "请选择头像图片";
        } else {
            String name = "avatar-" + account + "-" + System.nanoTime() + ".jpg";
            uploads.put(name, body.get("img"));
            avatars.put(account, base + "images/" + name);
            data.addProperty("path", avatars.get(account));
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("status", error == null ? "true" : "false");
        answer.addProperty("message", error == null ? "成功" : error);
        answer.add("data", data);
        send(exchange, 200, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    private void image(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/images/".length());
        byte[] bytes = uploads.get(name);
        File file = new File(DATA_DIR, name);
        if (bytes == null && !name.contains("/") && name.endsWith(".png") && file.isFile()) {
            bytes = Files.readAllBytes(file.toPath());
        }
        if (bytes == null) send(exchange, 404, "text/plain", "no such image".getBytes(StandardCharsets.UTF_8));
        else send(exchange, 200, name.endsWith(".png") ? "image/png" : "image/jpeg", bytes);
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The body's fields, from a urlencoded form or a multipart one; values as bytes. */
    private static Map<String, byte[]> readBody(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            byte[] chunk = new byte[8192];
            for (int n; (n = in.read(chunk)) > 0; ) buffer.write(chunk, 0, n);
        }
        Map<String, byte[]> fields = new HashMap<>();
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        if (!type.startsWith("multipart/form-data")) {
            parseForm(buffer.toString("UTF-8")).forEach((k, v) -> fields.put(k, v.getBytes(StandardCharsets.UTF_8)));
            return fields;
        }
        // ISO-8859-1 maps each byte to one char, so the file's bytes survive the split.
        String raw = buffer.toString("ISO-8859-1");
        String boundary = "--" + type.substring(type.indexOf("boundary=") + "boundary=".length());
        for (String part : raw.split(java.util.regex.Pattern.quote(boundary))) {
            int headEnd = part.indexOf("\r\n\r\n");
            int nameAt = part.indexOf("name=\"");
            if (headEnd < 0 || nameAt < 0 || nameAt > headEnd) continue;
            String name = part.substring(nameAt + 6, part.indexOf('"', nameAt + 6));
            String content = part.substring(headEnd + 4, part.length() - (part.endsWith("\r\n") ? 2 : 0));
            fields.put(name, content.getBytes(StandardCharsets.ISO_8859_1));
        }
        return fields;
    }

    private static Map<String, String> parseForm(String form) throws IOException {
        Map<String, String> fields = new HashMap<>();
        if (form == null) return fields;
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) fields.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return fields;
    }

    private static String text(byte[] bytes) {
        return bytes == null ? null : new String(bytes, StandardCharsets.UTF_8);
    }

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
