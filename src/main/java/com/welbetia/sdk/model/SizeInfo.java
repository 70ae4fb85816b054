/*
 * Holds a width and height together with a key string and a value string, and converts them to and
 * from the wire form as fields 1 to 4. MaterialInfo carries it as its nested field 16.
 */
package com.welbetia.sdk.model;

import com.welbetia.sdk.wire.Encodable;
import com.welbetia.sdk.wire.WireReader;
import com.welbetia.sdk.wire.WireWriter;

/**
 * A size with a named key and value.
 * <p>
 * Serialization via {@link Encodable}.
 */
public final class SizeInfo implements Encodable {

    public final int width;
    public final int height;
    public final String sizeKey;
    public final String sizeValue;

  public SizeInfo(int width, int height, String sizeKey, String sizeValue) {
      this.width = width;
      this.height = height;
      this.sizeKey = sizeKey;
      this.sizeValue = sizeValue;
  }

  @Override
  public byte[] encode() {
    WireWriter writer = new WireWriter(128);
    writer.writeInt32(1, width);
    writer.writeInt32(2, height);
    writer.writeString(3, sizeKey);
    writer.writeString(4, sizeValue);
    return writer.toByteArray();
  }

  public static SizeInfo parse(byte[] data) {
    WireReader reader = new WireReader(data);
    // Missing fields keep 0 or the empty string, and a field seen twice keeps its last value.
    int width = 0;
    int height = 0;
    String sizeKey = "";
    String sizeValue = "";
    while (!reader.isAtEnd()) {
      int tag = reader.readTag();
      // For example tag 8 gives field 1 with wire type 0, a varint width, and tag 26 gives field 3
      // with wire type 2, the length-prefixed key.
      switch (tag >>> 3) {
        case 1:
          width = (int) reader.readVarint();
          break;
        case 2:
          height = (int) reader.readVarint();
          break;
        case 3:
          sizeKey = reader.readString();
          break;
        case 4:
          sizeValue = reader.readString();
          break;
        default:
          reader.skipField(tag);
          break;
      }
    }
    return new SizeInfo(width, height, sizeKey, sizeValue);
  }
}
