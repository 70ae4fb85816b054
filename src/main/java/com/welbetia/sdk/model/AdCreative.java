/*
 * Carries an ad's creative and converts it to and from a protobuf-style byte payload. encode
 * writes each field under a fixed number from 1 to 19, with nested types handed to writeMessage
 * and the headReport map written as one entry message per pair. parse reads tags until the input
 * ends, switches on the field number and rebuilds the object, passing nested payloads to the
 * matching parse method. The two methods must agree on every number, so renumbering a field in one
 * means renumbering it in the other.
 */
package com.welbetia.sdk.model;

import com.welbetia.sdk.wire.Encodable;
import com.welbetia.sdk.wire.WireReader;
import com.welbetia.sdk.wire.WireWriter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The creative: texts, images, video, where a click goes (landing page, deeplink, market,
 * download, mini program), the advertised app, the reward and the landing page headers.
 * <p>
 * Serialization via {@link Encodable}.
 */
public final class AdCreative implements Encodable {

    public final int adType;
    public final int adTemp;
    public final String icon;
    public final String title;
    public final String desc;
    public final VideoConfig video;
    public final int downloadType;
    public final String ldp;
    public final String durl;
    public final String downloadUrl;
    public final String marketUrl;
    public final String pkg;
    public final AppDetail appInfo;
    public final String wxMiniProgramId;
    public final String wxPath;
    public final List<ImageInfo> images;
    public final RewardConfig reward;
    public final String headLdp;
    public final Map<String, String> headReport;

  /**
   * images and headReport are stored as the references passed in, not copied, so later changes by
   * the caller show through the fields.
   */
  public AdCreative(int adType, int adTemp, String icon, String title, String desc, VideoConfig video, int downloadType, String ldp, String durl, String downloadUrl, String marketUrl, String pkg, AppDetail appInfo, String wxMiniProgramId, String wxPath, ArrayList<ImageInfo> images, RewardConfig reward, String headLdp, Map<String, String> headReport) {
      this.adType = adType;
      this.adTemp = adTemp;
      this.icon = icon;
      this.title = title;
      this.desc = desc;
      this.video = video;
      this.downloadType = downloadType;
      this.ldp = ldp;
      this.durl = durl;
      this.downloadUrl = downloadUrl;
      this.marketUrl = marketUrl;
      this.pkg = pkg;
      this.appInfo = appInfo;
      this.wxMiniProgramId = wxMiniProgramId;
      this.wxPath = wxPath;
      this.images = images;
      this.reward = reward;
      this.headLdp = headLdp;
      this.headReport = headReport;
  }

  @Override
  public byte[] encode() {
    WireWriter writer = new WireWriter(512);
    // The write order only decides byte order; parse accepts fields in any order because it
    // switches on the number.
    writer.writeInt32(1, adType);
    writer.writeInt32(2, adTemp);
    writer.writeString(3, icon);
    writer.writeString(4, title);
    writer.writeString(5, desc);
    writer.writeMessage(6, video);
    writer.writeInt32(7, downloadType);
    writer.writeString(8, ldp);
    writer.writeString(9, durl);
    writer.writeString(10, downloadUrl);
    writer.writeString(11, marketUrl);
    writer.writeString(12, pkg);
    writer.writeMessage(13, appInfo);
    writer.writeString(14, wxMiniProgramId);
    writer.writeString(15, wxPath);
    // Each image becomes its own field-16 occurrence, and parse appends them one by one, so list
    // order survives a round trip.
    writer.writeMessages(16, images);
    writer.writeMessage(17, reward);
    writer.writeString(18, headLdp);
    // A null map writes no field 19, and neither does an empty one, so both parse back as a null
    // headReport.
    if (headReport != null) {
      // A map is a repeated entry message of key 1 and value 2.
      for (Map.Entry<String, String> entry : headReport.entrySet()) {
        // The lambda builds the bytes of one entry message for the pair captured in this loop
        // pass.
        writer.writeMessage(19, () -> {
          WireWriter entryWriter = new WireWriter(64);
          entryWriter.writeString(1, entry.getKey());
          entryWriter.writeString(2, entry.getValue());
          return entryWriter.toByteArray();
        });
      }
    }
    return writer.toByteArray();
  }

  /**
   * Fields missing from the payload keep these defaults: "" for strings, 0 for ints, and null for
   * nested messages, the image list and the map. An empty payload therefore gives an object made
   * entirely of defaults.
   */
  public static AdCreative parse(byte[] data) {
    WireReader reader = new WireReader(data);
    int adType = 0;
    int adTemp = 0;
    String icon = "";
    String title = "";
    String desc = "";
    VideoConfig video = null;
    int downloadType = 0;
    String ldp = "";
    String durl = "";
    String downloadUrl = "";
    String marketUrl = "";
    String pkg = "";
    AppDetail appInfo = null;
    String wxMiniProgramId = "";
    String wxPath = "";
    ArrayList<ImageInfo> images = null;
    RewardConfig reward = null;
    String headLdp = "";
    Map<String, String> headReport = null;
    while (!reader.isAtEnd()) {
      int tag = reader.readTag();
      // The field number is the tag without its three wire-type bits. For example, tag 66 is 8 <<
      // 3 | 2, so field 8, which is read as ldp.
      switch (tag >>> 3) {
        case 1:
          // readVarint's result is cast to int, which keeps only its low 32 bits.
          adType = (int) reader.readVarint();
          break;
        case 2:
          adTemp = (int) reader.readVarint();
          break;
        case 3:
          icon = reader.readString();
          break;
        case 4:
          title = reader.readString();
          break;
        case 5:
          desc = reader.readString();
          break;
        case 6:
          video = reader.readMessage(VideoConfig::parse);
          break;
        case 7:
          downloadType = (int) reader.readVarint();
          break;
        case 8:
          ldp = reader.readString();
          break;
        case 9:
          durl = reader.readString();
          break;
        case 10:
          downloadUrl = reader.readString();
          break;
        case 11:
          marketUrl = reader.readString();
          break;
        case 12:
          pkg = reader.readString();
          break;
        case 13:
          appInfo = reader.readMessage(AppDetail::parse);
          break;
        case 14:
          wxMiniProgramId = reader.readString();
          break;
        case 15:
          wxPath = reader.readString();
          break;
        case 16:
          // The list is created on the first field-16 occurrence, so a payload with no images
          // gives null, not an empty list.
          if (images == null) images = new ArrayList<>();
          images.add(reader.readMessage(ImageInfo::parse));
          break;
        case 17:
          reward = reader.readMessage(RewardConfig::parse);
          break;
        case 18:
          headLdp = reader.readString();
          break;
        case 19:
          // LinkedHashMap keeps pairs in arrival order. A repeated key overwrites its value but
          // keeps the position where it first arrived.
          if (headReport == null) headReport = new LinkedHashMap<>();
          String[] entry = reader.readMessage(AdCreative::parseEntry);
          headReport.put(entry[0], entry[1]);
          break;
        default:
          // Skipping by the full tag lets the wire type decide how many bytes to pass over, so
          // unknown fields do not stop the parse.
          reader.skipField(tag);
          break;
      }
    }
    return new AdCreative(adType, adTemp, icon, title, desc, video, downloadType, ldp, durl, downloadUrl, marketUrl, pkg, appInfo, wxMiniProgramId, wxPath, images, reward, headLdp, headReport);
  }

  /**
   * Returns {key, value}. Field 1 goes to index 0 and field 2 to index 1. Either one missing stays
   * "", a later occurrence overwrites an earlier one, and any other field number is skipped.
   */
  private static String[] parseEntry(byte[] data) {
    WireReader reader = new WireReader(data);
    String[] entry = {"", ""};
    while (!reader.isAtEnd()) {
      int tag = reader.readTag();
      int number = tag >>> 3;
      if (number == 1 || number == 2) {
        entry[number - 1] = reader.readString();
      } else {
        reader.skipField(tag);
      }
    }
    return entry;
  }
}
