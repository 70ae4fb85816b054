// Stand-in for the app's backend server, which cannot be had: the 13 endpoints of
// com.garnolio.fj.data.api on com.sun.net.httpserver at 127.0.0.1, answering in the BaseResponse
// envelope {code, msg, data} (code 200 on success). An encrypted request {key, iv, ciphertext,
// timestamp, nonce, sign} is opened with the private key of backend-config.json (beside this file)
// and answered sealed with the same AES key, the way DecryptUtils reads it; a bodyless request is
// answered in plain JSON. State (users and tokens, open/close records, behaviour, ad and error
// records) is kept in memory from what it is sent; the configuration it serves comes from the file.
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.spec.MGF1ParameterSpec;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.OAEPParameterSpec;
import javax.crypto.spec.PSource;
import javax.crypto.spec.SecretKeySpec;

public final class BackendServer {
    public static final int SUCCESS = 200;
    public static final int BAD_REQUEST = 4000;
    public static final int NO_DEVICE_ID = 4001;
    public static final int NOT_FOUND = 4004;
    public static final int TOKEN_INVALID = 5003;

    private static final String BASE = "/api/";
    private static final String CONFIG = "stubs/backend/backend/backend-config.json";
    private static final Gson GSON = new Gson();
    private static final SecureRandom RANDOM = new SecureRandom();

    private static final Object STATE = new Object();
    private static HttpServer server;
    private static JsonObject config;
    private static PrivateKey privateKey;
    private static final Map<String, JsonObject> users = new HashMap<>();
    private static final Map<String, String> deviceUsers = new HashMap<>();
    private static final Map<String, JsonObject> openRecords = new HashMap<>();
    private static final Map<String, List<JsonObject>> received = new HashMap<>();
    private static final Set<String> shownAds = new HashSet<>();
    private static final Set<String> countedAds = new HashSet<>();

    private BackendServer() {
    }

    /**
     * Starts the server on 127.0.0.1 (port 0: any free port) with the configuration file named by
     * the system property backend.config, and returns its base URL for the app's fj.base.url.
     */
    public static synchronized String start(int port) throws IOException, GeneralSecurityException {
        stop();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        String base = "http://127.0.0.1:" + server.getAddress().getPort() + BASE;
        String text = new String(Files.readAllBytes(Paths.get(System.getProperty("backend.config", CONFIG))),
                StandardCharsets.UTF_8);
        config = JsonParser.parseString(text.replace("${base}", base)).getAsJsonObject();
        byte[] der = Base64.getDecoder().decode(config.get("privateKey").getAsString());
        privateKey = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(der));
        server.createContext(BASE, BackendServer::handle);
        server.start();
        return base;
    }

    /** Stops the server (an exchange in progress finishes first) and forgets all state. */
    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
        synchronized (STATE) {
            users.clear();
            deviceUsers.clear();
            openRecords.clear();
            received.clear();
            shownAds.clear();
            countedAds.clear();
        }
    }

    /** The (decrypted) bodies received on an endpoint, e.g. "behavior/add", oldest first. */
    public static List<JsonObject> received(String endpoint) {
        synchronized (STATE) {
            return new ArrayList<>(received.getOrDefault(endpoint, Collections.emptyList()));
        }
    }

    /** The user that a token was issued to, or null. */
    public static JsonObject user(String token) {
        synchronized (STATE) {
            return users.get(token);
        }
    }

    /** The open-app record, with closed set once system/closeApp names it. */
    public static JsonObject openRecord(String recordsId) {
        synchronized (STATE) {
            return openRecords.get(recordsId);
        }
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getRawPath();
        String endpoint = path.substring(BASE.length());
        byte[] out;
        if (endpoint.startsWith("download/")) {
            out = new byte[256 * 1024];
        } else {
            String raw = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            byte[] aesKey = null;
            JsonObject reply;
            try {
                JsonObject body = raw.isBlank() ? new JsonObject() : JsonParser.parseString(raw).getAsJsonObject();
                if (body.has("key")) {
                    aesKey = unwrapKey(body.get("key").getAsString());
                    body = JsonParser.parseString(open(body, path, aesKey)).getAsJsonObject();
                }
                synchronized (STATE) {
                    reply = route(endpoint, exchange.getRequestHeaders(), body);
                }
            } catch (GeneralSecurityException | RuntimeException e) {
                aesKey = null;
                reply = envelope(BAD_REQUEST, "bad request: " + e.getMessage(), null);
            }
            String json = GSON.toJson(reply);
            out = (aesKey == null ? json : GSON.toJson(seal(json, path, aesKey))).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        }
        exchange.sendResponseHeaders(200, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private static JsonObject route(String endpoint, Headers headers, JsonObject body) {
        received.computeIfAbsent(endpoint, k -> new ArrayList<>()).add(body);
        JsonObject user = users.get(String.valueOf(headers.getFirst("satoken")));
        switch (endpoint) {
            case "system/getAllConfiguration":
                return ok(config.get("allConfig"));
            case "system/loadingInitialSystemInfo":
                return ok(config.getAsJsonObject("allConfig").get("sys"));
            case "system/versionUpdate": {
                // The update goes only to an app older than the data file's versionCode.
                JsonObject update = config.getAsJsonObject("update");
                return ok(Integer.parseInt(string(body, "versionCode")) < update.get("versionCode").getAsInt() ? update : null);
            }
            case "system/uploadUserErrorLogs":
                return ok("ok");
            case "login/new/login":
                return login(body);
            case "user/loginValidAndUmid": {
                JsonObject data = new JsonObject();
                data.addProperty("valid", user != null);
                data.addProperty("isInitUmid", user != null && user.get("umid").getAsString().isEmpty());
                return ok(data);
            }
            default:
                break;
        }
        if (user == null) {
            return envelope(TOKEN_INVALID, "token invalid", null);
        }
        switch (endpoint) {
            case "user/findUserInfo": {
                JsonObject data = new JsonObject();
                data.add("userId", user.get("userId"));
                data.add("riskStatus", user.get("riskStatus"));
                return ok(data);
            }
            case "system/openApp": {
                String recordsId = UUID.randomUUID().toString();
                JsonObject record = new JsonObject();
                record.add("userId", user.get("userId"));
                record.addProperty("closed", false);
                openRecords.put(recordsId, record);
                return ok(recordsId);
            }
            case "system/closeApp": {
                JsonObject record = openRecords.get(string(body, "recordsId"));
                if (record == null) {
                    return envelope(NOT_FOUND, "no such record", null);
                }
                record.addProperty("closed", true);
                return ok("ok");
            }
            case "system/cacheUserChannelContext":
                user.addProperty("channel", headers.getFirst("channel"));
                user.addProperty("subChannelId", headers.getFirst("subChannelId"));
                user.addProperty("adId", headers.getFirst("adId"));
                return ok(true);
            case "behavior/add":
            case "AD/adInfo":
                return ok("ok");
            case "AD/syncAdRecord":
                return ok(syncAdRecord(user, body));
            default:
                return envelope(NOT_FOUND, "no such endpoint: " + endpoint, null);
        }
    }

    /** Issues a token for the device; a device is known by its box id, OAID or UMID, one at least. */
    private static JsonObject login(JsonObject body) {
        String boxId = string(body, "boxId");
        String oaid = string(body, "oaid");
        String umid = string(body, "umiId");
        if (boxId.isEmpty() && oaid.isEmpty() && umid.isEmpty()) {
            return envelope(NO_DEVICE_ID, "no device id", null);
        }
        String userId = deviceUsers.computeIfAbsent(boxId + "|" + oaid + "|" + umid, k -> "u" + (deviceUsers.size() + 1));
        String token = UUID.randomUUID().toString().replace("-", "");
        JsonObject user = new JsonObject();
        user.addProperty("userId", userId);
        user.addProperty("umid", umid);
        user.addProperty("riskStatus", "0");
        user.addProperty("watched", 0);
        users.put(token, user);
        JsonObject data = new JsonObject();
        data.addProperty("token", token);
        data.addProperty("umInit", umid.isEmpty());
        data.addProperty("riskStatus", "0");
        data.addProperty("riskId", "");
        return ok(data);
    }

    /**
     * A close of an ad that was shown counts once as a watch: the reply is "true" then, "false"
     * for any other close, "ok" for other events.
     */
    private static String syncAdRecord(JsonObject user, JsonObject body) {
        String key = user.get("userId").getAsString() + "|" + string(body, "adUniqueId");
        switch (string(body, "adBehavior")) {
            case "show":
                shownAds.add(key);
                return "ok";
            case "close":
                boolean counted = shownAds.contains(key) && countedAds.add(key);
                if (counted) {
                    user.addProperty("watched", user.get("watched").getAsInt() + 1);
                }
                return String.valueOf(counted);
            default:
                return "ok";
        }
    }

    private static String string(JsonObject body, String name) {
        JsonElement value = body.get(name);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static JsonObject ok(Object data) {
        return envelope(SUCCESS, "success", data);
    }

    private static JsonObject envelope(int code, String msg, Object data) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", code);
        reply.addProperty("msg", msg);
        reply.add("data", data instanceof JsonElement ? (JsonElement) data : GSON.toJsonTree(data));
        return reply;
    }

    private static byte[] unwrapKey(String wrapped) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("RSA/ECB/OAEPPadding");
        cipher.init(Cipher.DECRYPT_MODE, privateKey, new OAEPParameterSpec("SHA-256", "MGF1",
                MGF1ParameterSpec.SHA256, PSource.PSpecified.DEFAULT));
        return cipher.doFinal(Base64.getMimeDecoder().decode(wrapped));
    }

    private static String open(JsonObject in, String path, byte[] aesKey) throws GeneralSecurityException {
        String iv = in.get("iv").getAsString();
        String ciphertext = in.get("ciphertext").getAsString();
        String expected = sign(aesKey, path, iv, ciphertext, in.get("timestamp").getAsLong(), in.get("nonce").getAsString());
        if (!MessageDigest.isEqual(expected.getBytes(StandardCharsets.UTF_8),
                in.get("sign").getAsString().toLowerCase().getBytes(StandardCharsets.UTF_8))) {
            throw new GeneralSecurityException("bad sign");
        }
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(aesKey, "AES"),
                new GCMParameterSpec(128, Base64.getMimeDecoder().decode(iv)));
        return new String(cipher.doFinal(Base64.getMimeDecoder().decode(ciphertext)), StandardCharsets.UTF_8);
    }

    private static JsonObject seal(String plain, String path, byte[] aesKey) {
        try {
            byte[] ivBytes = new byte[12];
            RANDOM.nextBytes(ivBytes);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(aesKey, "AES"), new GCMParameterSpec(128, ivBytes));
            String iv = Base64.getEncoder().encodeToString(ivBytes);
            String ciphertext = Base64.getEncoder().encodeToString(cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8)));
            long timestamp = System.currentTimeMillis();
            String nonce = UUID.randomUUID().toString().replace("-", "");
            JsonObject out = new JsonObject();
            out.addProperty("iv", iv);
            out.addProperty("ciphertext", ciphertext);
            out.addProperty("timestamp", timestamp);
            out.addProperty("nonce", nonce);
            out.addProperty("sign", sign(aesKey, path, iv, ciphertext, timestamp, nonce));
            return out;
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String sign(byte[] aesKey, String path, String iv, String ciphertext, long timestamp, String nonce)
            throws GeneralSecurityException {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(aesKey, "HmacSHA256"));
        byte[] hash = mac.doFinal(("path=" + path + "&iv=" + iv + "&ciphertext=" + ciphertext + "&timestamp="
                + timestamp + "&nonce=" + nonce).getBytes(StandardCharsets.UTF_8));
        StringBuilder hex = new StringBuilder();
        for (byte b : hash) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
