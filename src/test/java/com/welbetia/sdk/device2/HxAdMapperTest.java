/*
 * Checks the wire encoding of ad messages. A fully populated AdResponse must survive encode, parse
 * and re-encode byte for byte, AdMapper must flatten the parsed nested response into an AdModel,
 * and request messages must put each value under its expected field number. The static fields and
 * text helpers decode raw bytes without the model classes, and HxAdRequestTest imports them for
 * the same purpose.
 */
package com.welbetia.sdk.device2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.welbetia.sdk.model.AdContent;
import com.welbetia.sdk.model.AdCreative;
import com.welbetia.sdk.model.AdFormat;
import com.welbetia.sdk.model.AdItem;
import com.welbetia.sdk.model.AdModel;
import com.welbetia.sdk.model.AdResponse;
import com.welbetia.sdk.model.AlertConfig;
import com.welbetia.sdk.model.AppDetail;
import com.welbetia.sdk.model.AppMeta;
import com.welbetia.sdk.model.Category;
import com.welbetia.sdk.model.ConfigBundle;
import com.welbetia.sdk.model.DeviceInfo;
import com.welbetia.sdk.model.GeoLocation;
import com.welbetia.sdk.model.ImageInfo;
import com.welbetia.sdk.model.ItemList;
import com.welbetia.sdk.model.MaterialInfo;
import com.welbetia.sdk.model.OtherReport;
import com.welbetia.sdk.model.ReportHeader;
import com.welbetia.sdk.model.RewardCondition;
import com.welbetia.sdk.model.RewardConfig;
import com.welbetia.sdk.model.RewardSpec;
import com.welbetia.sdk.model.SizeInfo;
import com.welbetia.sdk.model.SlotSpec;
import com.welbetia.sdk.model.TokenInfo;
import com.welbetia.sdk.model.VideoConfig;
import com.welbetia.sdk.model.VideoSpec;
import com.welbetia.sdk.wire.WireReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HxAdMapperTest {

  /**
   * Returns a mutable ArrayList copy, unlike the fixed-size list Arrays.asList gives.
   */
  static <T> ArrayList<T> list(T... items) {
    return new ArrayList<>(Arrays.asList(items));
  }

  /** An ad with every field set. */
  static AdResponse fullResponse() {
    Map<String, String> headers = new HashMap<>();
    headers.put("Referer", "https://ads.test/");
    // The creative nests a video config, app detail, image list, reward config and header map;
    // tracking, token and material parts join it in one item of one seat bid.
    AdCreative creative = new AdCreative(4, 10001, "https://img.test/icon.png", "Title", "Desc",
        new VideoConfig("https://img.test/cover.jpg", "https://v.test/a.mp4", 720, 1280, 30000, "Video", 5000,
            "https://img.test/end.jpg", "https://ads.test/end", "<b>end</b>"),
        1, "https://ads.test/ldp", "app://open", "https://dl.test/a.apk", "market://details?id=com.adv", "com.adv",
        new AppDetail("Dev", "https://img.test/app.png", "Adv App", "12MB", "https://ads.test/desc", "com.adv",
            "https://ads.test/privacy", "https://ads.test/perm", "2.1", "12+", "ICP-1"),
        "gh_mini", "pages/index", list(new ImageInfo("https://img.test/1.jpg", 1080, 608)),
        new RewardConfig(RewardConfig.Type.PLAY, new RewardSpec("coins", "ten coins", 10,
            new AlertConfig("leave?", "stay", "leave")), new RewardCondition(15, 5, 3)),
        "https://ads.test/head", headers);
    ConfigBundle tracking = new ConfigBundle(list("https://t.test/win"), list("https://t.test/loss"),
        list("https://t.test/imp"), list("https://t.test/click?x=__DOWN_X__"),
        list(new OtherReport(OtherReport.Type.DEEPLINK_SUCCESS, list("https://t.test/dp-ok"))));
    MaterialInfo material = new MaterialInfo(600, 300, list(9, 0), list(20, 12), 10, 1, 1, 2, 3, 4, 5, 6,
        list(7), 8, 40, new SizeInfo(320, 50, "slot", "banner"), 1, 1);
    AdContent content = new AdContent(creative, tracking, new TokenInfo("c", "s", "k", "t"), material);
    return new AdResponse("req-1", list(new ItemList(list(new AdItem("ad-1", "key-1", 150, 3600, content)))));
  }

  @Test
  public void fullResponseRoundTrips() {
    byte[] bytes = fullResponse().encode();
    AdResponse parsed = AdResponse.parse(bytes);
    // Comparing the re-encoded bytes with the first encoding checks that parse keeps everything
    // encode writes, in the same order.
    assertArrayEquals(bytes, parsed.encode());
    AdCreative creative = parsed.seatBids.get(0).items.get(0).content.creative;
    assertEquals("https://ads.test/", creative.headReport.get("Referer"));
    assertEquals(Arrays.asList(9, 0), parsed.seatBids.get(0).items.get(0).content.material.shakeList);
  }

  @Test
  public void convertAdMapsAParsedResponse() {
    // Values trace back to fullResponse: adTemp 10001 and downloadType 1 come from AdCreative's
    // arguments, template type 10 and swip 40 from MaterialInfo's fifth and fifteenth arguments,
    // and swipeClick s from TokenInfo's second.
    AdModel ad = AdMapper.convertAd(AdResponse.parse(fullResponse().encode()));
    assertEquals("req-1", ad.requestId);
    assertEquals("key-1", ad.getAdKey());
    assertEquals(10001, ad.getAdTemp());
    assertEquals(1, ad.getDownloadType());
    assertEquals("com.adv", ad.pkg);
    assertEquals(RewardConfig.Type.PLAY.getValue(), ad.reward.type);
    assertEquals(10, ad.reward.rewardInfo.amount);
    assertEquals("stay", ad.reward.rewardInfo.alert.confirmText);
    assertEquals(15, ad.reward.rewardCondition.rewardSeconds);
    assertEquals(1080, ad.images.get(0).width);
    assertEquals(Collections.singletonList("https://t.test/click?x=__DOWN_X__"), ad.getTracking().getReportClick());
    assertEquals(Collections.singletonList("https://t.test/imp"), ad.getTracking().reportImpress);
    // The other-report type is exposed as its number, 2 for DEEPLINK_SUCCESS here.
    assertEquals(2, ad.getTracking().getReportOther().get(0).getType());
    assertEquals(30000, ad.getVideo().getDuration());
    assertEquals("Adv App", ad.getAppInfo().getName());
    assertEquals("https://ads.test/", ad.getHeadReport().get("Referer"));
    AdModel.AdTemplate template = ad.getAddC();
    assertEquals(10, template.getType());
    assertEquals(Arrays.asList(9, 0), template.getShakeList());
    assertEquals(Arrays.asList(20, 12), template.getTwistList());
    assertEquals(40, template.getSwip());
    assertTrue(template.isOpenInAppBrowser() && template.isSkipPopup() && template.isHideInteractionUi());
    assertEquals("s", ad.sld.swipeClick);
  }

  @Test
  public void emptyResponseGivesNull() {
    // Zero bytes parse to a response without any bid, which maps to null just as a null response
    // does.
    assertNull(AdMapper.convertAd(AdResponse.parse(new byte[0])));
    assertNull(AdMapper.convertAd(null));
    // a bid without content
    AdResponse noContent = new AdResponse("r", list(new ItemList(list(new AdItem("a", "k", 1, 1, null)))));
    // The bid survives the round trip without content, and convertAd returns null rather than a
    // half-filled model.
    assertNull(AdMapper.convertAd(AdResponse.parse(noContent.encode())));
  }

  @Test
  public void requestMessagesReachTheWire() {
    DeviceInfo.Builder device = new DeviceInfo.Builder();
    device.imei = "imei-1";
    device.connectionType = Category.WIFI;
    device.network = 3;
    device.density = 2.75f;
    device.location = new GeoLocation(31.2f, 121.5f, "Shanghai");
    device.osVersion = "15";
    device.hmsVersion = "600";
    device.hwVersion = "ag-1";
    device.cpuFreq = 2400;
    SlotSpec slot = new SlotSpec("slot-1", "placement-1", 1080, 1920, true, false,
        new VideoSpec(list("video/mp4"), 1080, 2214), AdFormat.REWARD_VIDEO);
    ReportHeader header = new ReportHeader("req-1", 1615, "1.0", list(slot), device.build(),
        new AppMeta("app-1", "Shelf", "com.hlcg.shelf", list("pkg-7"), "1.0"), 1, 1, 0, 0, 1);

    // Top-level field 1 is the request id and 3 the number 1615; slot field 9 is the nested video
    // spec, whose field 3 holds 2214.
    Map<Integer, List<Object>> top = fields(header.encode());
    assertEquals("req-1", text(top.get(1).get(0)));
    assertEquals(1615L, top.get(3).get(0));
    Map<Integer, List<Object>> slotFields = fields((byte[]) top.get(5).get(0));
    assertEquals("placement-1", text(slotFields.get(2).get(0)));
    assertEquals((long) AdFormat.REWARD_VIDEO.getValue(), slotFields.get(10).get(0));
    assertEquals(2214L, fields((byte[]) slotFields.get(9).get(0)).get(3).get(0));
    Map<Integer, List<Object>> deviceFields = fields((byte[]) top.get(6).get(0));
    assertEquals("imei-1", text(deviceFields.get(25).get(0)));
    // Category.WIFI is written as varint 2 in field 18 and the plain network value 3 in field 19.
    assertEquals(2L, deviceFields.get(18).get(0));
    assertEquals(3L, deviceFields.get(19).get(0));
    // The density float travels as fixed32; fields returns its raw bits, which intBitsToFloat
    // turns back into 2.75.
    assertEquals(2.75f, Float.intBitsToFloat((Integer) deviceFields.get(15).get(0)), 0f);
    assertEquals("15", text(deviceFields.get(22).get(0)));
    assertEquals("ag-1", text(deviceFields.get(30).get(0)));
    assertEquals("600", text(deviceFields.get(46).get(0)));
    assertEquals(2400L, deviceFields.get(49).get(0));
    assertEquals("Shanghai", text(fields((byte[]) deviceFields.get(63).get(0)).get(3).get(0)));
    assertEquals(Collections.singletonList(1L), top.get(13));
    assertFalse(top.containsKey(11));
  }

  /**
   * Decodes a length-delimited value returned by fields as UTF-8.
   */
  public static String text(Object bytes) {
    return new String((byte[]) bytes, StandardCharsets.UTF_8);
  }

  /** Field number to values: varints as Long, fixed32 as Integer bits, length-delimited as bytes. */
  public static Map<Integer, List<Object>> fields(byte[] data) {
    Map<Integer, List<Object>> out = new HashMap<>();
    WireReader reader = new WireReader(data);
    while (!reader.isAtEnd()) {
      // A tag is the field number shifted left by 3 plus a wire type in its low 3 bits; tag 42
      // (0x2A), for example, is field 5 with wire type 2, a nested message.
      int tag = reader.readTag();
      Object value;
      if ((tag & 7) == 0) {
        value = reader.readVarint();
      } else if ((tag & 7) == 5) {
        // Fixed32 is read little-endian straight from the reader's buffer at its current position,
        // then skipField moves past the four bytes; 2.75 arrives as bytes 00 00 30 40, giving bits
        // 0x40300000.
        int p = reader.position;
        byte[] b = reader.buffer;
        value = (b[p] & 0xFF) | (b[p + 1] & 0xFF) << 8 | (b[p + 2] & 0xFF) << 16 | (b[p + 3] & 0xFF) << 24;
        reader.skipField(tag);
      } else {
        // Any other wire type is taken as length-delimited and kept as raw bytes, so nested
        // messages can be passed back into fields.
        value = reader.readMessage(bytes -> bytes);
      }
      // A repeated field collects its values in the order they appear.
      out.computeIfAbsent(tag >>> 3, k -> new ArrayList<>()).add(value);
    }
    return out;
  }
}
