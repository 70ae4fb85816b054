/*
 * Stand-in for the HX ad server, which cannot be had: a small HTTP server on 127.0.0.1 that answers
 * the HX SDK's protobuf ad request (POST /sdk/v1/getAd, a ReportHeader) with an AdResponse encoded by
 * the SDK's own wire classes, built from the ads in a plain data file (ads.json beside this folder).
 * Any other path (tracking urls, SDK events) is recorded and answered 204.
 */
package hxadserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.welbetia.sdk.model.AdContent;
import com.welbetia.sdk.model.AdCreative;
import com.welbetia.sdk.model.AdItem;
import com.welbetia.sdk.model.AdResponse;
import com.welbetia.sdk.model.AlertConfig;
import com.welbetia.sdk.model.AppDetail;
import com.welbetia.sdk.model.ConfigBundle;
import com.welbetia.sdk.model.ImageInfo;
import com.welbetia.sdk.model.ItemList;
import com.welbetia.sdk.model.MaterialInfo;
import com.welbetia.sdk.model.OtherReport;
import com.welbetia.sdk.model.RewardCondition;
import com.welbetia.sdk.model.RewardConfig;
import com.welbetia.sdk.model.RewardSpec;
import com.welbetia.sdk.model.SizeInfo;
import com.welbetia.sdk.model.TokenInfo;
import com.welbetia.sdk.model.VideoConfig;
import com.welbetia.sdk.wire.WireReader;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public final class HxAdServer {
    public static final String DATA_PROPERTY = "hx.adserver.data";
    public static final String DEFAULT_DATA = "stubs/hx-adserver/ads.json";

    public final HttpServer server;
    /** The data file's text; its urls may name this server as "${server}". */
    public final String data;
    /** The paths (with query) of the tracking and event requests received, in order. */
    public final List<String> hits = new CopyOnWriteArrayList<>();

    HxAdServer(int port, String data) throws IOException {
        this.data = data;
        this.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        this.server.createContext("/sdk/v1/getAd", this::answerAd);
        this.server.createContext("/", this::record);
        this.server.start();
    }

    /** Starts on the port (0 for any free one) with the ads of the data file. */
    public static HxAdServer start(int port) throws IOException {
        File data = new File(System.getProperty(DATA_PROPERTY, DEFAULT_DATA));
        return new HxAdServer(port, new String(Files.readAllBytes(data.toPath()), StandardCharsets.UTF_8));
    }

    public final String url() {
        return "http://127.0.0.1:" + this.server.getAddress().getPort();
    }

    /** The ad endpoint, for the "hx.ad.url" setting. */
    public final String adUrl() {
        return url() + "/sdk/v1/getAd";
    }

    public final void stop() {
        this.server.stop(0);
    }

    void record(HttpExchange exchange) throws IOException {
        this.hits.add(exchange.getRequestURI().toString());
        read(exchange.getRequestBody());
        exchange.sendResponseHeaders(204, -1);
        exchange.close();
    }

    /**
     * The request's id (field 1) goes back as the response's; its slot (field 5) picks the ads whose
     * "slot" is the slot's placement id (field 2), or whose "format" is its format (field 10). An ad
     * with a "status" makes the server answer with that status instead.
     */
    void answerAd(HttpExchange exchange) throws IOException {
        int status = 200;
        byte[] body;
        try {
            String requestId = "";
            String placement = "";
            int format = 0;
            WireReader reader = new WireReader(read(exchange.getRequestBody()));
            while (!reader.isAtEnd()) {
                int tag = reader.readTag();
                if (tag >>> 3 == 1) {
                    requestId = reader.readString();
                } else if (tag >>> 3 == 5) {
                    WireReader slot = reader.readSubReader();
                    while (!slot.isAtEnd()) {
                        int slotTag = slot.readTag();
                        if (slotTag >>> 3 == 2) {
                            placement = slot.readString();
                        } else if (slotTag >>> 3 == 10) {
                            format = (int) slot.readVarint();
                        } else {
                            slot.skipField(slotTag);
                        }
                    }
                } else {
                    reader.skipField(tag);
                }
            }
            JSONArray ads = new JSONArray(this.data.replace("${server}", url()));
            ArrayList<AdItem> items = new ArrayList<>();
            for (int i = 0; i < ads.length(); i++) {
                JSONObject ad = ads.getJSONObject(i);
                boolean bySlot = placement.equals(ad.optString("slot"));
                if (bySlot || (!ad.has("slot") && ad.optInt("format") == format)) {
                    if (ad.has("status")) {
                        status = ad.getInt("status");
                        break;
                    }
                    items.add(item(ad));
                }
            }
            ArrayList<ItemList> seatBids = new ArrayList<>();
            if (!items.isEmpty()) {
                seatBids.add(new ItemList(items));
            }
            body = status == 200 ? new AdResponse(requestId, seatBids).encode() : new byte[0];
        } catch (Exception e) {
            status = 400;
            body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", "application/x-protobuf");
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }

    static AdItem item(JSONObject ad) {
        JSONObject c = ad.optJSONObject("creative");
        JSONObject t = ad.optJSONObject("tracking");
        JSONObject s = ad.optJSONObject("clickStyle");
        JSONObject m = ad.optJSONObject("material");
        AdCreative creative = c == null ? null : new AdCreative(c.optInt("adType"), c.optInt("adTemp"),
                c.optString("icon"), c.optString("title"), c.optString("desc"), video(c.optJSONObject("video")),
                c.optInt("downloadType"), c.optString("ldp"), c.optString("durl"), c.optString("downloadUrl"),
                c.optString("marketUrl"), c.optString("pkg"), app(c.optJSONObject("appInfo")),
                c.optString("wxMiniProgramId"), c.optString("wxPath"), images(c.optJSONArray("images")),
                reward(c.optJSONObject("reward")), c.optString("headLdp"), map(c.optJSONObject("headReport")));
        ConfigBundle tracking = null;
        if (t != null) {
            ArrayList<OtherReport> other = new ArrayList<>();
            JSONArray others = t.optJSONArray("other");
            for (int i = 0; others != null && i < others.length(); i++) {
                JSONObject o = others.optJSONObject(i);
                other.add(new OtherReport(OtherReport.Type.forNumber(o.optInt("type")), strings(o.optJSONArray("urls"))));
            }
            tracking = new ConfigBundle(strings(t.optJSONArray("win")), strings(t.optJSONArray("loss")),
                    strings(t.optJSONArray("impress")), strings(t.optJSONArray("click")), other);
        }
        TokenInfo style = s == null ? null : new TokenInfo(s.optString("click"), s.optString("swipeClick"),
                s.optString("shake"), s.optString("twist"));
        MaterialInfo material = null;
        if (m != null) {
            JSONObject size = m.optJSONObject("size");
            material = new MaterialInfo(m.optInt("width"), m.optInt("height"), ints(m.optJSONArray("shakeList")),
                    ints(m.optJSONArray("twistList")), m.optInt("type"), m.optInt("openInAppBrowser"),
                    m.optInt("skipPopup"), m.optInt("rows"), m.optInt("cols"), m.optInt("padding"), m.optInt("margin"),
                    m.optInt("radius"), ints(m.optJSONArray("imageIds")), m.optInt("num"), m.optInt("swip"),
                    size == null ? null : new SizeInfo(size.optInt("width"), size.optInt("height"),
                            size.optString("key"), size.optString("value")),
                    m.optInt("hideInteractionUi"), m.optInt("extendInteraction"));
        }
        return new AdItem(ad.optString("adId"), ad.optString("adKey"), ad.optInt("price"), ad.optInt("expirationTime"),
                new AdContent(creative, tracking, style, material));
    }

    static VideoConfig video(JSONObject v) {
        return v == null ? null : new VideoConfig(v.optString("videoImg"), v.optString("vurl"), v.optInt("width"),
                v.optInt("height"), v.optInt("duration"), v.optString("videoTitle"), v.optInt("playMinTime"),
                v.optString("endImg"), v.optString("endUrl"), v.optString("endHtml"));
    }

    static AppDetail app(JSONObject a) {
        return a == null ? null : new AppDetail(a.optString("developer"), a.optString("icon"), a.optString("name"),
                a.optString("size"), a.optString("descriptionUrl"), a.optString("packageName"),
                a.optString("privacyUrl"), a.optString("permissionUrl"), a.optString("versionName"),
                a.optString("ageLimit"), a.optString("icpUrl"));
    }

    static ArrayList<ImageInfo> images(JSONArray list) {
        ArrayList<ImageInfo> images = new ArrayList<>();
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject image = list.optJSONObject(i);
            images.add(new ImageInfo(image.optString("url"), image.optInt("width"), image.optInt("height")));
        }
        return images;
    }

    static RewardConfig reward(JSONObject r) {
        if (r == null) {
            return null;
        }
        JSONObject spec = r.optJSONObject("spec");
        JSONObject alert = spec == null ? null : spec.optJSONObject("alert");
        JSONObject condition = r.optJSONObject("condition");
        return new RewardConfig(RewardConfig.Type.forNumber(r.optInt("type")),
                spec == null ? null : new RewardSpec(spec.optString("name"), spec.optString("info"), spec.optInt("amount"),
                        alert == null ? null : new AlertConfig(alert.optString("message"), alert.optString("confirmText"),
                                alert.optString("cancelText"))),
                condition == null ? null : new RewardCondition(condition.optInt("rewardSeconds"),
                        condition.optInt("skipAfterSeconds"), condition.optInt("imgShowSeconds")));
    }

    static Map<String, String> map(JSONObject object) {
        Map<String, String> map = new LinkedHashMap<>();
        if (object != null) {
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, object.optString(key));
            }
        }
        return map;
    }

    static ArrayList<String> strings(JSONArray list) {
        ArrayList<String> strings = new ArrayList<>();
        for (int i = 0; list != null && i < list.length(); i++) {
            strings.add(list.optString(i));
        }
        return strings;
    }

    static ArrayList<Integer> ints(JSONArray list) {
        ArrayList<Integer> ints = new ArrayList<>();
        for (int i = 0; list != null && i < list.length(); i++) {
            ints.add(list.optInt(i));
        }
        return ints;
    }

    static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int count; (count = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, count);
        }
        return out.toByteArray();
    }
}
