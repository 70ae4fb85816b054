/*
 * Holds one creative image's URL and pixel size and converts them to and from the wire form, with
 * the URL as field 1, width as 2 and height as 3. parse starts from an empty URL and zero sizes
 * and overwrites each one as its field arrives, skipping unknown numbers.
 */
package com.welbetia.sdk.model;

import com.welbetia.sdk.wire.Encodable;
import com.welbetia.sdk.wire.WireReader;
import com.welbetia.sdk.wire.WireWriter;

/**
 * One image of a creative.
 * <p>
 * Serialization via {@link Encodable}.
 */
public final class ImageInfo implements Encodable {

    public final String url;
    public final int width;
    public final int height;

  public ImageInfo(String url, int width, int height) {
      this.url = url;
      this.width = width;
      this.height = height;
  }

  @Override
  public byte[] encode() {
    WireWriter writer = new WireWriter(128);
    writer.writeString(1, url);
    writer.writeInt32(2, width);
    writer.writeInt32(3, height);
    return writer.toByteArray();
  }

  public static ImageInfo parse(byte[] data) {
    WireReader reader = new WireReader(data);
    String url = "";
    int width = 0;
    int height = 0;
    while (!reader.isAtEnd()) {
      int tag = reader.readTag();
      switch (tag >>> 3) {
        case 1:
          url = reader.readString();
          break;
        case 2:
          // The varint is cast to int, keeping its low 32 bits; a width absent from the input
          // stays 0.
          width = (int) reader.readVarint();
          break;
        case 3:
          height = (int) reader.readVarint();
          break;
        default:
          reader.skipField(tag);
          break;
      }
    }
    return new ImageInfo(url, width, height);
  }
}
