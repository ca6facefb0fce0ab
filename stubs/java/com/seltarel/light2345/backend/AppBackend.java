// Stand-in for the app's backend (api/v2/* form POSTs carrying an encrypted Module/Action request).
package com.seltarel.light2345.backend;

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
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * A small HTTP server on 127.0.0.1 answering the app's api/v2/{app,tourist,web,grow,upload}
 * calls. The `data` field is Base64(IV + AES/CBC/PKCS5(JSON)) with key MD5(appKey + "#1")
 * (baseservice.core.network.CacheKeyCrypto); the JSON names module, action and params. Content
 * comes from a JSON data file ("Module/Action" -> data), state (coins, sign-in, bindings, verify
 * codes, dynamics, reports) lives here. Settings: app.backend.port (18345, the app's main_host),
 * app.backend.data (stubs/app-backend.json), app.backend.key (light2345, the app's appKey).
 */
public class AppBackend {

    private static AppBackend instance;

    private final HttpServer server;
    private final JSONObject content;
    private final String appKey;

    // state
    long coins;
    int signDays;
    boolean signedToday;
    String wechatKey;
    JSONObject alipay;
    String verifyCode;
    boolean calendarNoticed;
    final JSONArray dynamics = new JSONArray();
    final Map<String, Integer> likes = new HashMap<>();
    final List<JSONObject> requests = new ArrayList<>();
    final List<byte[]> files = new ArrayList<>();

    public static synchronized AppBackend start() {
        if (instance == null) {
            try {
                instance = new AppBackend(Integer.getInteger("app.backend.port", 18345),
                        System.getProperty("app.backend.data", "stubs/app-backend.json"),
                        System.getProperty("app.backend.key", "light2345"));
            } catch (IOException e) {
                throw new IllegalStateException("backend stand-in not started", e);
            }
        }
        return instance;
    }

    AppBackend(int port, String dataFile, String appKey) throws IOException {
        this.content = JSON.parseObject(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8));
        this.appKey = appKey;
        this.coins = content.getLongValue("startCoins");
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/api/v2/", this::handle);
        server.createContext("/files/", this::serveFile);
        server.createContext("/img/", this::serveImage);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** Every decoded request so far, oldest first. */
    public synchronized List<JSONObject> requests() {
        return new ArrayList<>(requests);
    }

    public synchronized long coins() {
        return coins;
    }

    /** The code the last GetTxPasswordVerifyCode "sent" by SMS. */
    public synchronized String lastVerifyCode() {
        return verifyCode;
    }

    private void handle(HttpExchange exchange) throws IOException {
        JSONObject reply;
        try {
            byte[] body = readAll(exchange.getRequestBody());
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            Map<String, String> form = type != null && type.startsWith("multipart/")
                    ? multipartFields(body, type, this) : formFields(new String(body, StandardCharsets.UTF_8));
            JSONObject request = decrypt(form.get("data"));
            if (request == null) {
                reply = envelope(203, "data cannot be decrypted", null);
            } else {
                request.put("path", exchange.getRequestURI().getPath());
                request.put("headerToken", exchange.getRequestHeaders().getFirst("token"));
                synchronized (this) {
                    requests.add(request);
                    reply = answer(request.getString("module") + "/" + request.getString("action"),
                            request.getJSONObject("params") == null ? new JSONObject() : request.getJSONObject("params"));
                }
            }
        } catch (Exception e) {
            reply = envelope(500, String.valueOf(e), null);
        }
        byte[] out = reply.toJSONString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(200, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    /** What each Module/Action does; any other known action answers its data-file content. */
    JSONObject answer(String name, JSONObject params) {
        Object data = content.getJSONObject("actions").get(name);
        data = data == null ? null : JSON.parse(JSON.toJSONString(data));
        switch (name) {
            case "Sign/Index":
                if (!signedToday) {
                    signedToday = true;
                    signDays++;
                    coins += ((JSONObject) data).getLongValue("signReward");
                }
                ((JSONObject) data).fluentPut("signDays", signDays).fluentPut("todaySign", 1).fluentPut("coin", coins);
                break;
            case "Sign/getLuckBag":
            case "StageAward/queryAndGet":
                coins += ((JSONObject) data).getLongValue(((JSONObject) data).containsKey("getGold") ? "getGold" : "coin");
                ((JSONObject) data).put("totalCoin", coins);
                break;
            case "ManorMain/getCoin":
                long gold = params.getLongValue("gold");
                if (gold <= 0) {
                    return envelope(201, "nothing to collect", null);
                }
                coins += gold;
                data = new JSONObject().fluentPut("gold", gold).fluentPut("totalCoin", coins);
                break;
            case "UserProperty/info":
            case "ManorMain/property":
                ((JSONObject) data).put("coin", coins);
                break;
            case "Wechat/bind":
                if (wechatKey != null && !wechatKey.equals(params.getString("wechatKey"))) {
                    return envelope(201, "another WeChat app is bound", null);
                }
                wechatKey = params.getString("wechatKey");
                JSONObject weChatUser = JSON.parseObject(params.getString("wechatUserInfo"));
                data = new JSONObject().fluentPut("isBind", 1).fluentPut("weChatId", weChatUser.getString("openid"))
                        .fluentPut("wechatNickname", weChatUser.getString("name")).fluentPut("wechatHeadImgUrl", weChatUser.getString("iconurl"));
                break;
            case "Alipay/Bind":
                alipay = params;
                data = new JSONObject().fluentPut("isBind", 1);
                break;
            case "VerifyCode/GetTxPasswordVerifyCode":
                verifyCode = String.format("%06d", new Random().nextInt(1000000));
                data = new JSONObject();
                break;
            case "VerifyCode/checkVerifyCode":
                if (verifyCode == null || !verifyCode.equals(params.getString("verifyCode"))) {
                    return envelope(201, "wrong verify code", null);
                }
                verifyCode = null;
                data = new JSONObject();
                break;
            case "Calendar/noticedFlag":
                calendarNoticed = true;
                data = new JSONObject();
                break;
            case "Calendar/remind":
                ((JSONObject) data).put("noticed", calendarNoticed ? 1 : 0);
                break;
            case "ChatSquare/publishDynamic":
                JSONObject dynamic = new JSONObject(params).fluentPut("dynamicId", String.valueOf(dynamics.size() + 1));
                dynamics.add(dynamic);
                data = dynamic;
                break;
            case "ChatSquare/likeDynamic":
                String id = params.getString("dynamicId");
                likes.merge(id, 1, Integer::sum);
                data = new JSONObject().fluentPut("dynamicId", id).fluentPut("likeNum", likes.get(id));
                break;
            case "ChatHome/othersInfo":
                data = ((JSONObject) data).get(params.getString("userUid"));
                if (data == null) {
                    return envelope(201, "no such user", null);
                }
                break;
            case "ChatHome/homeDynamic":
                ((JSONObject) data).put("list", dynamics);
                break;
            case "ChatSquare/upload":
                data = new JSONObject().fluentPut("url", "http://127.0.0.1:" + port() + "/files/" + (files.size() - 1));
                break;
            default:
                if (!content.getJSONObject("actions").containsKey(name)) {
                    return envelope(404, "unknown action " + name, null);
                }
        }
        return envelope(200, "success", data);
    }

    private static JSONObject envelope(int code, String msg, Object data) {
        return new JSONObject().fluentPut("code", code).fluentPut("msg", msg).fluentPut("data", data);
    }

    JSONObject decrypt(String data) {
        try {
            byte[] in = Base64.getDecoder().decode(data);
            byte[] key = MessageDigest.getInstance("MD5").digest((appKey + "#1").getBytes(StandardCharsets.UTF_8));
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(in, 0, 16));
            return JSON.parseObject(new String(cipher.doFinal(in, 16, in.length - 16), StandardCharsets.UTF_8));
        } catch (Exception e) {
            return null;
        }
    }

    private void serveFile(HttpExchange exchange) throws IOException {
        byte[] file;
        synchronized (this) {
            int index = Integer.parseInt(exchange.getRequestURI().getPath().substring("/files/".length()));
            file = index < files.size() ? files.get(index) : null;
        }
        exchange.sendResponseHeaders(file == null ? 404 : 200, file == null ? -1 : file.length);
        try (OutputStream os = exchange.getResponseBody()) {
            if (file != null) os.write(file);
        }
    }

    /** The data file's pictures: plain placeholders from app.backend.images (stubs/img). */
    private void serveImage(HttpExchange exchange) throws IOException {
        java.nio.file.Path file = Paths.get(System.getProperty("app.backend.images", "stubs/img"),
                Paths.get(exchange.getRequestURI().getPath()).getFileName().toString());
        byte[] image = Files.isRegularFile(file) ? Files.readAllBytes(file) : null;
        exchange.getResponseHeaders().set("Content-Type", "image/png");
        exchange.sendResponseHeaders(image == null ? 404 : 200, image == null ? -1 : image.length);
        try (OutputStream os = exchange.getResponseBody()) {
            if (image != null) os.write(image);
        }
    }

    private static Map<String, String> formFields(String body) throws IOException {
        Map<String, String> fields = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                fields.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return fields;
    }

    /** Text parts become fields; a part with a filename is kept as an uploaded file. */
    private static Map<String, String> multipartFields(byte[] body, String type, AppBackend backend) {
        String boundary = "--" + type.substring(type.indexOf("boundary=") + 9);
        String text = new String(body, StandardCharsets.ISO_8859_1);
        Map<String, String> fields = new HashMap<>();
        for (String part : text.split(java.util.regex.Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) continue;
            String head = part.substring(0, split);
            String value = part.substring(split + 4, Math.max(split + 4, part.length() - 2));
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(head);
            if (head.contains("filename=")) {
                synchronized (backend) {
                    backend.files.add(value.getBytes(StandardCharsets.ISO_8859_1));
                }
            } else if (name.find()) {
                fields.put(name.group(1), new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
        return fields;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
