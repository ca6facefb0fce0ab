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
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * A small HTTP server on 127.0.0.1 answering the app's api/v2/{app,tourist,web,grow,upload}
 * calls. The `data` field is Base64(IV + AES/CBC/PKCS5(JSON)) with key MD5(appKey + "#1")
 * (baseservice.core.network.CacheKeyCrypto); the JSON names module, action and params. Content
 * comes from a JSON data file ("Module/Action" -> data), state (accounts with their bindings, coins,
 * sign-in, luck bags, coin bubble, stage award, done tasks, verify codes, dynamics, reports) lives here. Settings: app.backend.port (18345, the app's main_host),
 * app.backend.data (stubs/app-backend.json), app.backend.key (light2345, the app's appKey).
 */
public class AppBackend {

    private static AppBackend instance;

    private final HttpServer server;
    private final JSONObject content;
    private final String appKey;

    // state
    final Account guest;
    final Map<String, Account> accounts = new HashMap<>();
    String verifyCode;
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
        this.guest = new Account(null);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/api/v2/", this::handle);
        server.createContext("/files/", this::serveFile);
        server.createContext("/img/", this::serveImage);
        server.createContext("/h5/", this::serveH5);
        server.createContext("/upgrade/check", this::serveUpdate);
        server.createContext("/mobPlugin/update", this::serveUpdate);
        server.createContext("/magician/check", this::serveUpdate);
        server.createContext("/taskPlugin", this::serveTaskPlugin);
        server.createContext("/external/", this::passport);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** Every decoded request so far, oldest first. */
    public synchronized List<JSONObject> requests() {
        return new ArrayList<>(requests);
    }

    /** The data file's content, live: a test may change it for its own run. */
    public synchronized JSONObject content() {
        return content;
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
                            request.getJSONObject("params") == null ? new JSONObject() : request.getJSONObject("params"),
                            request.getString("headerToken") != null ? request.getString("headerToken") : request.getString("token"));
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
    JSONObject answer(String name, JSONObject params, String token) {
        Object data = content.getJSONObject("actions").get(name);
        data = data == null ? null : JSON.parse(JSON.toJSONString(data));
        Account account = account(token);
        JSONObject user = account.user;
        switch (name) {
            case "UserInfo/Index":
                String phone = params.getString("phone");
                // a WeChat sign-in (login type 4) without a phone is the device's WeChat user
                String key = phone == null && params.getIntValue("loginType") == 4 ? "wechat" : phone;
                if (params.getIntValue("isLogin") == 1 && key != null) {
                    // signing in: the phone's account (a new one the first time) gets a new session
                    account = accounts.get(key);
                    if (account == null) {
                        account = new Account(((JSONObject) data).fluentPut("phone", phone).fluentPut("uid", String.valueOf(10001 + accounts.size()))
                                .fluentPut("userState", 1));
                        accounts.put(key, account);
                    } else {
                        account.user.put("userState", 2);
                    }
                    user = account.user.fluentPut("token", UUID.randomUUID().toString());
                } else if (user == null) {
                    return envelope(401, "please sign in again", null);
                }
                data = user;
                break;
            case "Wechat/bind":
            case "Alipay/Bind":
                if (user == null) {
                    return envelope(401, "please sign in again", null);
                }
                if (name.equals("Alipay/Bind")) {
                    user.fluentPut("alipayId", params.getString("alipayId")).put("name", params.getString("name"));
                    data = new JSONObject().fluentPut("hint", ((JSONObject) data).getString("hint"));
                    break;
                }
                if (user.containsKey("wechatKey") && !user.getString("wechatKey").equals(params.getString("wechatKey"))) {
                    return envelope(201, "another WeChat app is bound", null);
                }
                // the WeChat sign-in's own answer (its openid, name and iconurl) becomes the binding
                JSONObject weChat = JSON.parseObject(params.getString("wechatUserInfo"));
                user.fluentPut("wechatKey", params.getString("wechatKey")).fluentPut("wechatBindStatus", 2)
                        .fluentPut("wechatId", weChat.getString("openid")).fluentPut("wechatNickname", weChat.getString("name"))
                        .put("wechatHeadImgUrl", weChat.getString("iconurl"));
                data = new JSONObject().fluentPut("weChatId", user.get("wechatId"))
                        .fluentPut("wechatNickname", user.get("wechatNickname")).fluentPut("wechatHeadImgUrl", user.get("wechatHeadImgUrl"));
                break;
            case "Sign/Index":
                if (LocalDate.now().equals(account.signedOn)) {
                    return envelope(201, "already signed in today", null);
                }
                long award = signReward(account.signDays);
                account.signedOn = LocalDate.now();
                account.signDays++;
                account.coins += award;
                data = new JSONObject().fluentPut("coin", award);
                break;
            case "ManorMain/dynamicBubble":
                for (Object bubble : ((JSONObject) data).values()) {
                    JSONObject sign = ((JSONObject) bubble).getJSONObject("sign");
                    JSONObject random = ((JSONObject) bubble).getJSONObject("randomBubble");
                    if (sign != null) {
                        boolean signed = LocalDate.now().equals(account.signedOn);
                        int today = signed ? account.signDays - 1 : account.signDays;
                        sign.fluentPut("signState", signed ? 1 : 0).fluentPut("signDate", LocalDate.now().toString())
                                .fluentPut("todayCoin", signReward(today)).put("tomorrowCoin", signReward(today + 1));
                    }
                    if (random != null) {
                        random.fluentPut("gold", randomGold(account)).put("remainSecond", coinRemainSeconds(account));
                    }
                }
                break;
            case "ManorMain/getCoin":
                if (coinRemainSeconds(account) > 0) {
                    return envelope(201, "the coin is not ready yet", null);
                }
                account.coins += randomGold(account);
                account.coinsCollected++;
                account.nextCoinAt = System.currentTimeMillis() + ((JSONObject) data).getLongValue("interval") * 1000;
                // the bubble shows the next coin's gold
                ((JSONObject) data).put("gold", randomGold(account));
                ((JSONObject) data).remove("golds");
                break;
            case "Sign/getLuckBag":
                int day = params.getIntValue("day_info");
                Long gold = ((JSONObject) data).getJSONObject("bags").getLong(String.valueOf(day));
                if (gold == null || day > account.signDays || !account.openedBags.add(day)) {
                    return envelope(201, "no luck bag to open", null);
                }
                account.coins += gold;
                data = new JSONObject().fluentPut("getGold", gold);
                break;
            case "LuckBag/Detail":
                boolean bag = content.getJSONObject("actions").getJSONObject("Sign/getLuckBag").getJSONObject("bags")
                        .containsKey(String.valueOf(account.signDays)) && !account.openedBags.contains(account.signDays);
                ((JSONObject) data).fluentPut("isFull", bag ? 1 : 0).put("luckBagCheckOrder", account.signDays);
                break;
            case "StageAward/queryAndGet":
                // a stage's gold is ready once its countdown has run out, and a claim (actionType 2) takes it
                long countdown = Math.max(0, (account.stageReadyAt - System.currentTimeMillis()) / 1000);
                JSONObject stage = (JSONObject) data;
                if (params.getIntValue("actionType") == 2) {
                    if (countdown > 0) {
                        return envelope(203, "the reward is not ready yet", stage.fluentPut("isReceived", 1).fluentPut("cdSeconds", countdown));
                    }
                    account.coins += stage.getLongValue("goldAmount");
                    countdown = stage.getLongValue("totalSeconds");
                    account.stageReadyAt = System.currentTimeMillis() + countdown * 1000;
                    stage.put("receivedAmount", stage.getLongValue("goldAmount"));
                }
                stage.fluentPut("isReceived", countdown > 0 ? 1 : 0).put("cdSeconds", countdown);
                break;
            case "TaskVisit/Index":
                // a task (each package of an install task) is done and paid once
                String project = params.getString("project");
                List<?> parts = params.containsKey("packageList") ? params.getJSONArray("packageList") : Collections.singletonList(project);
                JSONArray success = new JSONArray();
                for (Object part : parts) {
                    if (account.doneTasks.add(project + "/" + part)) {
                        success.add(part);
                    }
                }
                if (success.isEmpty()) {
                    return envelope(401, "the task is already done", null);
                }
                long reward = success.size() * taskReward(project);
                account.coins += reward;
                data = new JSONObject().fluentPut("gold", reward).fluentPut("success", success);
                break;
            case "ManorMain/actSevenDay":
                JSONObject act = ((JSONObject) data).getJSONObject("sevenDaysAct");
                boolean allFinish = true;
                for (Object task : act.getJSONArray("tasks")) {
                    boolean finish = account.doneTasks.contains(((JSONObject) task).getString("taskTag") + "/" + ((JSONObject) task).getString("taskTag"));
                    ((JSONObject) task).fluentPut("isFinish", finish).put("progress", finish ? ((JSONObject) task).getIntValue("num") : 0);
                    allFinish &= finish;
                }
                act.fluentPut("isAllFinish", allFinish).put("boxReward", account.boxOpened);
                break;
            case "ManorMain/actSevenDayBox":
                JSONObject week = answer("ManorMain/actSevenDay", params, token).getJSONObject("data").getJSONObject("sevenDaysAct");
                if (account.boxOpened || !week.getBooleanValue("isAllFinish")) {
                    return envelope(201, "the box cannot be opened", null);
                }
                account.boxOpened = true;
                account.coins += week.getJSONObject("todayBox").getLongValue("reward");
                data = week.getJSONObject("todayBox").fluentPut("userType", week.getIntValue("userType"));
                break;
            case "ChatSquare/taskList":
                for (Object task : ((JSONObject) data).getJSONArray("taskList")) {
                    boolean finish = account.doneTasks.contains(((JSONObject) task).getString("taskTag") + "/" + ((JSONObject) task).getString("taskTag"));
                    ((JSONObject) task).fluentPut("isFinish", finish ? 1 : 0).put("progress", finish ? ((JSONObject) task).getIntValue("totalProgress") : 0);
                }
                break;
            case "NotificationGuide/Index":
                ((JSONObject) data).put("coin", taskReward("xq_open_notification"));
                break;
            case "Kankanzhuan/DoTask":
                // each article or video is paid once, by its channel's reward
                Long read = ((JSONObject) data).getLong(params.getString("type"));
                if (read == null || !account.doneTasks.add("kankanzhuan/" + params.getString("mediaId"))) {
                    return envelope(201, "nothing to reward", null);
                }
                account.coins += read;
                data = new JSONObject().fluentPut("gold", read);
                break;
            case "Config/UserConfigInfo":
                // the account's switches, all of them (configType 0) or the one asked for
                JSONArray configs = new JSONArray();
                for (Object config : ((JSONObject) data).getJSONArray("configList")) {
                    int type = ((JSONObject) config).getIntValue("configType");
                    if (params.getIntValue("configType") == 0 || params.getIntValue("configType") == type) {
                        configs.add(((JSONObject) config).fluentPut("configState", account.configs.getOrDefault(type, ((JSONObject) config).getIntValue("configState"))));
                    }
                }
                data = new JSONObject().fluentPut("configList", configs);
                break;
            case "Config/UserConfigStateNew":
                // the switches the app sets, each with the state it had before
                JSONArray changes = new JSONArray();
                for (Object config : params.getJSONArray("configList")) {
                    int type = ((JSONObject) config).getIntValue("configType");
                    JSONArray known = answer("Config/UserConfigInfo", new JSONObject().fluentPut("configType", type), token)
                            .getJSONObject("data").getJSONArray("configList");
                    int old = known.isEmpty() ? 0 : known.getJSONObject(0).getIntValue("configState");
                    account.configs.put(type, ((JSONObject) config).getIntValue("configState"));
                    changes.add(new JSONObject().fluentPut("configType", type).fluentPut("configOldState", old)
                            .fluentPut("configNewState", account.configs.get(type)));
                }
                data = new JSONObject().fluentPut("configList", changes);
                break;
            case "AuthorizeLogin/whiteList":
                data = ((JSONObject) data).get(params.getString("packageName"));
                if (data == null) {
                    return envelope(201, "this app may not sign in with the account", null);
                }
                break;
            case "UserProperty/info":
                for (Object property : ((JSONObject) data).getJSONArray("propertyList")) {
                    if ("gold".equals(((JSONObject) property).getString("propertyName"))) {
                        ((JSONObject) property).put("propertyNum", String.valueOf(account.coins));
                    }
                }
                break;
            case "ManorMain/property":
                ((JSONObject) data).getJSONObject("goldInfo").put("num", account.coins);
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
            case "Calendar/remind":
                // a sign-in reminder for each of the next days, all day long
                JSONArray schedules = new JSONArray();
                for (int i = 1; i <= ((JSONObject) data).getIntValue("days"); i++) {
                    schedules.add(new JSONObject().fluentPut("title", ((JSONObject) data).getString("title"))
                            .fluentPut("description", ((JSONObject) data).getString("description"))
                            .fluentPut("startDate", LocalDate.now().plusDays(i) + " 00:00:00").fluentPut("endDate", LocalDate.now().plusDays(i + 1) + " 00:00:00"));
                }
                data = new JSONObject().fluentPut("schedules", schedules);
                break;
            case "ChatSquare/publishDynamic":
                if (user == null) {
                    return envelope(401, "please sign in again", null);
                }
                JSONObject dynamic = params.containsKey("dynamicId") ? findDynamic(params.getString("dynamicId")) : null;
                if (dynamic == null) {
                    dynamic = new JSONObject().fluentPut("dynamicId", "d" + (dynamics.size() + 1)).fluentPut("uid", user.getString("uid"))
                            .fluentPut("state", 1).fluentPut("formatTime", LocalDate.now().toString());
                    dynamics.add(dynamic);
                }
                dynamic.fluentPut("content", params.getString("content")).fluentPut("images", params.getJSONArray("images"))
                        .fluentPut("topicId", params.getString("topicId")).put("location", params.get("location"));
                data = new JSONObject().fluentPut("dynamicId", dynamic.getString("dynamicId"));
                break;
            case "ChatSquare/publishDynamicDetail":
                JSONObject found = findDynamic(params.getString("dynamicId"));
                if (found == null) {
                    return envelope(201, "no such dynamic", null);
                }
                data = new JSONObject().fluentPut("dynamicId", found.getString("dynamicId")).fluentPut("content", found.getString("content"))
                        .fluentPut("images", found.get("images")).fluentPut("location", found.get("location")).fluentPut("topicInfo", topic(found.getString("topicId")));
                break;
            case "ChatSquare/likeDynamic":
                String id = params.getString("dynamicId");
                likes.merge(id, 1, Integer::sum);
                data = new JSONObject().fluentPut("dynamicId", id).fluentPut("likeNum", likes.get(id));
                break;
            case "ChatHome/userInfo":
                if (user == null) {
                    return envelope(401, "please sign in again", null);
                }
                ((JSONObject) data).fluentPut("nickname", user.getString("nickname")).put("avatar", user.getString("headImgUrl"));
                break;
            case "ChatHome/othersInfo":
                data = ((JSONObject) data).get(params.getString("userUid"));
                if (data == null) {
                    return envelope(201, "no such user", null);
                }
                break;
            case "ChatHome/homeDynamic":
                // the dynamics of the one user whose page this is, with that user's name and picture
                String uid = params.getString("dynamicUid");
                if ((uid == null || uid.isEmpty()) && user != null) {
                    uid = user.getString("uid"); // no uid: the signed-in user's own page
                }
                JSONObject author = user != null && user.getString("uid").equals(uid)
                        ? answer("ChatHome/userInfo", params, token).getJSONObject("data")
                        : content.getJSONObject("actions").getJSONObject("ChatHome/othersInfo").getJSONObject(uid);
                JSONArray list = new JSONArray();
                List<Object> all = new ArrayList<>(((JSONObject) data).getJSONArray("list"));
                all.addAll(dynamics);
                for (Object one : all) {
                    JSONObject post = (JSONObject) one;
                    if (post.getString("uid").equals(uid)) {
                        JSONArray images = post.containsKey("images") ? post.getJSONArray("images") : new JSONArray();
                        List<Object> urls = new ArrayList<>();
                        List<Object> thumbs = new ArrayList<>();
                        for (Object image : images) {
                            urls.add(((JSONObject) image).getString("url"));
                            thumbs.add(((JSONObject) image).getString("thumbnail"));
                        }
                        JSONObject topic = topic(post.getString("topicId"));
                        list.add(new JSONObject(post).fluentPut("imgList", urls).fluentPut("thumbList", thumbs)
                                .fluentPut("likeCount", likes.getOrDefault(post.getString("dynamicId"), 0))
                                .fluentPut("topic", topic == null ? null : topic.getString("title")));
                    }
                }
                data = new JSONObject().fluentPut("hasMore", 0).fluentPut("list", list).fluentPut("userInfo", author == null ? null
                        : new JSONObject().fluentPut("nickname", author.get("nickname")).fluentPut("avatar", author.get("avatar")).fluentPut("gender", author.get("gender")));
                break;
            case "InfoStream/getSwitch":
                // the coat upgrade's package is served here (stubs/files), with its md5
                JSONObject coat = ((JSONObject) data).getJSONObject("coatPackageUpgradeInfo");
                if (coat != null) {
                    String coatUrl = coat.getString("downloadUrl");
                    coat.put("packageMd5", md5(packageFile(coatUrl.substring(coatUrl.lastIndexOf('/') + 1))));
                }
                break;
            case "ChatSquare/upload":
                String url = "http://127.0.0.1:" + port() + "/files/" + (files.size() - 1);
                data = new JSONObject().fluentPut("url", url).fluentPut("thumbnail", url);
                break;
            default:
                if (!content.getJSONObject("actions").containsKey(name)) {
                    return envelope(404, "unknown action " + name, null);
                }
        }
        return envelope(200, "success", data);
    }

    /** The account whose session the token is, else the device's guest. */
    private Account account(String token) {
        for (Account account : accounts.values()) {
            if (token != null && token.equals(account.user.getString("token"))) {
                return account;
            }
        }
        return guest;
    }

    /** The coin of the given sign-in day (0 = the first), the data's rewards repeating weekly. */
    private long signReward(int day) {
        JSONArray rewards = content.getJSONObject("actions").getJSONObject("Sign/Index").getJSONArray("rewards");
        return rewards.getLongValue(day % rewards.size());
    }

    private long randomGold(Account account) {
        JSONArray golds = content.getJSONObject("actions").getJSONObject("ManorMain/getCoin").getJSONArray("golds");
        return golds.getLongValue(account.coinsCollected % golds.size());
    }

    private long coinRemainSeconds(Account account) {
        return Math.max(0, (account.nextCoinAt - System.currentTimeMillis()) / 1000);
    }

    /** A task's coins: the data's reward for it, or its seven-day welfare or square task's reward. */
    private long taskReward(String project) {
        Long reward = content.getJSONObject("actions").getJSONObject("TaskVisit/Index").getLong(project);
        for (Object task : content.getJSONObject("actions").getJSONObject("ManorMain/actSevenDay").getJSONObject("sevenDaysAct").getJSONArray("tasks")) {
            if (reward == null && project.equals(((JSONObject) task).getString("taskTag"))) {
                reward = ((JSONObject) task).getLong("reward");
            }
        }
        for (Object task : content.getJSONObject("actions").getJSONObject("ChatSquare/taskList").getJSONArray("taskList")) {
            if (reward == null && project.equals(((JSONObject) task).getString("taskTag"))) {
                reward = ((JSONObject) task).getLong("taskValue");
            }
        }
        return reward == null ? 0 : reward;
    }

    private JSONObject findDynamic(String id) {
        for (Object dynamic : dynamics) {
            if (((JSONObject) dynamic).getString("dynamicId").equals(id)) {
                return (JSONObject) dynamic;
            }
        }
        return null;
    }

    private JSONObject topic(String topicId) {
        for (Object topic : content.getJSONObject("actions").getJSONObject("ChatSquare/topics").getJSONArray("topics")) {
            if (((JSONObject) topic).getString("topicId").equals(topicId)) {
                return (JSONObject) topic;
            }
        }
        return null;
    }

    /** One user's state: a signed-in account (its user fields and session token), or the guest. */
    class Account {
        final JSONObject user;
        long coins = content.getLongValue("startCoins");
        int signDays;
        LocalDate signedOn;
        final Set<Integer> openedBags = new HashSet<>();
        int coinsCollected;
        long nextCoinAt;
        long stageReadyAt;
        final Set<String> doneTasks = new HashSet<>();
        boolean boxOpened;
        final Map<Integer, Integer> configs = new HashMap<>();

        Account(JSONObject user) {
            this.user = user;
        }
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

    // The passport's stand-in (the user centre's sign-in server, whose host usercenter.host sends here): SSO's fToken and grant.

    /** Passport sessions: PHPSESSID -> {mid, fToken} issued with it; a grant uses its session up. */
    final Map<String, String[]> passportSessions = new HashMap<>();

    /**
     * /external/fToken/index starts a session (Set-Cookie PHPSESSID) for the form's mid and answers its fToken as
     * {"flToken": ...}; /external/grantAuth/index grants the calling app (exId) the account whose passport cookie the
     * form's source is (AES as the SDK's AesEncrypter, under the setting usercenter.key, the app's userCenter_key)
     * when the session's mid and fToken (X-UC-FTOKEN, its MD5) match and the account has signed in here.
     */
    private void passport(HttpExchange exchange) throws IOException {
        JSONObject reply;
        String session = null;
        try {
            Map<String, String> form = formFields(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8));
            synchronized (this) {
                if (exchange.getRequestURI().getPath().equals("/external/fToken/index")) {
                    session = UUID.randomUUID().toString().replace("-", "");
                    String fToken = UUID.randomUUID().toString().replace("-", "");
                    passportSessions.put(session, new String[]{form.get("mid"), fToken});
                    reply = envelope(200, "success", new JSONObject().fluentPut("flToken", fToken).toJSONString());
                } else if (exchange.getRequestURI().getPath().equals("/external/grantAuth/index")) {
                    reply = grant(form, exchange.getRequestHeaders().getFirst("Cookie"), exchange.getRequestHeaders().getFirst("X-UC-FTOKEN"));
                } else {
                    reply = envelope(4000, "unknown passport call", null);
                }
            }
        } catch (Exception e) {
            reply = envelope(500, String.valueOf(e), null);
        }
        if (session != null) {
            exchange.getResponseHeaders().set("Set-Cookie", "PHPSESSID=" + session + "; path=/");
        }
        byte[] out = reply.toJSONString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(200, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private JSONObject grant(Map<String, String> form, String cookie, String fTokenMd5) throws Exception {
        String session = null;
        for (String part : String.valueOf(cookie).split(";")) {
            if (part.trim().startsWith("PHPSESSID=")) {
                session = part.trim().substring("PHPSESSID=".length());
            }
        }
        String[] issued = passportSessions.remove(session);
        if (issued == null) {
            return envelope(4012, "the session has expired", null);
        }
        if (!md5Hex(issued[1]).equals(fTokenMd5) || !String.valueOf(issued[0]).equals(form.get("mid"))) {
            return envelope(4004, "the fToken does not match the session", null);
        }
        // the passport cookie "I=i=UID&p=PHONE" (a phone sign-in) or "I=i=UID&w=1" (the WeChat user)
        Map<String, String> fields = new HashMap<>();
        for (String pair : passportCookie(form.get("source")).replaceFirst("^I=", "").split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                fields.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        Account account = accounts.get(fields.containsKey("p") ? fields.get("p") : "1".equals(fields.get("w")) ? "wechat" : "");
        if (account == null) {
            return envelope(401, "the account has not signed in", null);
        }
        return envelope(200, "success", new JSONObject().fluentPut("exId", form.get("exId")).fluentPut("uid", fields.get("i"))
                .fluentPut("authCode", UUID.randomUUID().toString().replace("-", "")).fluentPut("extendData", form.get("extendData")).toJSONString());
    }

    /** The form's source decrypted: AES/ECB/PKCS5 under the first 16 hex digits of MD5(usercenter.key); "" when it fails. */
    private static String passportCookie(String source) {
        try {
            byte[] key = md5Hex(System.getProperty("usercenter.key", "usercenter_key")).substring(0, 16).getBytes(StandardCharsets.UTF_8);
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"));
            return new String(cipher.doFinal(Base64.getDecoder().decode(source)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }

    private static String md5Hex(String text) {
        return md5(text.getBytes(StandardCharsets.UTF_8));
    }

    private void serveFile(HttpExchange exchange) throws IOException {
        byte[] file;
        synchronized (this) {
            String name = exchange.getRequestURI().getPath().substring("/files/".length());
            // an uploaded file by its number, else a package file that the data names (stubs/files)
            int index = name.matches("\\d+") ? Integer.parseInt(name) : -1;
            file = index < 0 ? packageFile(name) : index < files.size() ? files.get(index) : null;
        }
        exchange.sendResponseHeaders(file == null ? 404 : 200, file == null ? -1 : file.length);
        try (OutputStream os = exchange.getResponseBody()) {
            if (file != null) os.write(file);
        }
    }

    /**
     * The maker's update servers (data "updates"): the app's upgrade check (upgrade/check), a plugin's update
     * (mobPlugin/update) and the hot-patch check (magician/check), each answered from what the app sends.
     */
    private void serveUpdate(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring(1);
        String query = exchange.getRequestURI().getRawQuery();
        Map<String, String> params = formFields(query == null ? "" : query);
        JSONObject reply;
        synchronized (this) {
            requests.add(new JSONObject().fluentPut("path", "/" + name).fluentPut("module", name.split("/")[0])
                    .fluentPut("action", name.split("/")[1]).fluentPut("params", new JSONObject(new HashMap<>(params))));
            reply = update(name, params, content.getJSONObject("updates").getJSONObject(name));
        }
        byte[] out = reply.toJSONString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(200, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private JSONObject update(String name, Map<String, String> params, JSONObject data) {
        switch (name) {
            case "upgrade/check":
                // the latest version, with its package only when it is newer than the app's version_code
                JSONObject latest = new JSONObject().fluentPut("version", data.getString("version")).fluentPut("user_version", data.getString("user_version"));
                if (data.getIntValue("version") > Integer.parseInt(params.getOrDefault("version_code", "0"))) {
                    byte[] apk = packageFile(data.getString("file"));
                    latest.fluentPut("downurl", fileUrl(data.getString("file"))).fluentPut("md5", md5(apk)).put("filesize", String.valueOf(apk.length));
                }
                return latest;
            case "mobPlugin/update":
                // the plugin's version, with its package only when it is newer than the versionCode sent
                JSONObject plugin = data.getJSONObject(params.get("packageName"));
                if (plugin == null) {
                    return new JSONObject();
                }
                JSONObject version = new JSONObject().fluentPut("versionCode", plugin.getIntValue("versionCode")).fluentPut("versionName", plugin.getString("versionName"));
                if (plugin.getIntValue("versionCode") > Integer.parseInt(params.getOrDefault("versionCode", "0"))) {
                    version.fluentPut("url", fileUrl(plugin.getString("file"))).put("md5", md5(packageFile(plugin.getString("file"))));
                }
                return version;
            default:
                // the patch, offered only to the app version it is made for
                if (!data.getString("appVersion").equals(params.get("version_code"))) {
                    return envelope(200, "no patch for this version", null);
                }
                byte[] patch = packageFile(data.getString("file"));
                return envelope(200, "success", new JSONObject().fluentPut("patchUrl", fileUrl(data.getString("file"))).fluentPut("md5", md5(patch))
                        .fluentPut("size", patch.length).fluentPut("patchVersionCode", data.getString("patchVersionCode"))
                        .fluentPut("patchVersionName", data.getString("patchVersionName")).fluentPut("patchType", data.getIntValue("patchType")));
        }
    }

    private String fileUrl(String name) {
        return "http://127.0.0.1:" + port() + "/files/" + name;
    }

    /** A package file that the data names, from app.backend.files (stubs/files), or null. */
    private static byte[] packageFile(String name) {
        try {
            return Files.readAllBytes(Paths.get(System.getProperty("app.backend.files", "stubs/files"), Paths.get(name).getFileName().toString()));
        } catch (IOException e) {
            return null;
        }
    }

    private static String md5(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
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

    /** The data file's "h5" files by name, such as the web-page cache's app-config.json (FastH5's CloudConfig2). */
    private void serveH5(HttpExchange exchange) throws IOException {
        Object file = content.getJSONObject("h5").get(Paths.get(exchange.getRequestURI().getPath()).getFileName().toString());
        byte[] out = file == null ? null : JSON.toJSONString(file).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(out == null ? 404 : 200, out == null ? -1 : out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            if (out != null) os.write(out);
        }
    }

    /** The task plugin stand-in's content: the data's "taskPlugin" (its voice book's play list, its trial tasks). */
    private void serveTaskPlugin(HttpExchange exchange) throws IOException {
        byte[] out = content.getJSONObject("taskPlugin").toJSONString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(200, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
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
