/*
 * Holds a creative's video: its media URLs, pixel size, timing values, title and end-card content.
 * It converts them to and from the wire form under fields 1 to 10. parse starts strings empty and
 * numbers at zero and overwrites each one as its field arrives, so a field seen twice keeps its
 * last value.
 */
package com.welbetia.sdk.model;

import com.welbetia.sdk.wire.Encodable;
import com.welbetia.sdk.wire.WireReader;
import com.welbetia.sdk.wire.WireWriter;

/**
 * The video of a creative; durations are in milliseconds.
 * <p>
 * Serialization via {@link Encodable}.
 */
public final class VideoConfig implements Encodable {

    public final String videoImg;
    public final String vurl;
    public final int width;
    public final int height;
    public final int duration;
    public final String videoTitle;
    public final int playMinTime;
    public final String endImg;
    public final String endUrl;
    public final String endHtml;

  public VideoConfig(String videoImg, String vurl, int width, int height, int duration, String videoTitle, int playMinTime, String endImg, String endUrl, String endHtml) {
      this.videoImg = videoImg;
      this.vurl = vurl;
      this.width = width;
      this.height = height;
      this.duration = duration;
      this.videoTitle = videoTitle;
      this.playMinTime = playMinTime;
      this.endImg = endImg;
      this.endUrl = endUrl;
      this.endHtml = endHtml;
  }

  @Override
  public byte[] encode() {
    // Strings and ints are mixed across the numbers: 1, 2, 6, 8, 9 and 10 are strings, while 3, 4,
    // 5 and 7 are ints, and parse must read each one with the matching method.
    WireWriter writer = new WireWriter(128);
    writer.writeString(1, videoImg);
    writer.writeString(2, vurl);
    writer.writeInt32(3, width);
    writer.writeInt32(4, height);
    writer.writeInt32(5, duration);
    writer.writeString(6, videoTitle);
    writer.writeInt32(7, playMinTime);
    writer.writeString(8, endImg);
    writer.writeString(9, endUrl);
    writer.writeString(10, endHtml);
    return writer.toByteArray();
  }

  public static VideoConfig parse(byte[] data) {
    WireReader reader = new WireReader(data);
    String videoImg = "";
    String vurl = "";
    int width = 0;
    int height = 0;
    int duration = 0;
    String videoTitle = "";
    int playMinTime = 0;
    String endImg = "";
    String endUrl = "";
    String endHtml = "";
    while (!reader.isAtEnd()) {
      int tag = reader.readTag();
      switch (tag >>> 3) {
        case 1:
          videoImg = reader.readString();
          break;
        case 2:
          vurl = reader.readString();
          break;
        case 3:
          width = (int) reader.readVarint();
          break;
        case 4:
          height = (int) reader.readVarint();
          break;
        case 5:
          // duration and playMinTime are cast from the varint to int, and a missing one stays 0.
          duration = (int) reader.readVarint();
          break;
        case 6:
          videoTitle = reader.readString();
          break;
        case 7:
          playMinTime = (int) reader.readVarint();
          break;
        case 8:
          endImg = reader.readString();
          break;
        case 9:
          endUrl = reader.readString();
          break;
        case 10:
          endHtml = reader.readString();
          break;
        default:
          // Unknown numbers, including any above 10, are skipped so that input with extra fields
          // still parses.
          reader.skipField(tag);
          break;
      }
    }
    // An empty byte array skips the loop and yields empty strings and zeros.
    return new VideoConfig(videoImg, vurl, width, height, duration, videoTitle, playMinTime, endImg, endUrl, endHtml);
  }
}
