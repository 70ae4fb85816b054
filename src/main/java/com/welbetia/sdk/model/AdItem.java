/*
 * Holds one ad's ids, price, expiration time and content, and converts it to and from bytes.
 * encode writes fields 1 to 5 through WireWriter. parse reads tags until the input ends, switches
 * on the field number, and hands field 5 to AdContent.parse, so a whole nested ad decodes in one
 * call. Missing strings come back "", missing ints 0 and missing content null, and unknown numbers
 * are skipped.
 */
package com.welbetia.sdk.model;

import com.welbetia.sdk.wire.Encodable;
import com.welbetia.sdk.wire.WireReader;
import com.welbetia.sdk.wire.WireWriter;

/**
 * One ad of a seat bid: its ids, price (in cents), expiration time and content.
 * <p>
 * Serialization via {@link Encodable}.
 */
public final class AdItem implements Encodable {

    public final String adId;
    public final String adKey;
    public final int price;
    public final int expirationTime;
    public final AdContent content;

  public AdItem(String adId, String adKey, int price, int expirationTime, AdContent content) {
      this.adId = adId;
      this.adKey = adKey;
      this.price = price;
      this.expirationTime = expirationTime;
      this.content = content;
  }

  @Override
  public byte[] encode() {
    WireWriter writer = new WireWriter(256);
    writer.writeString(1, adId);
    writer.writeString(2, adKey);
    writer.writeInt32(3, price);
    writer.writeInt32(4, expirationTime);
    writer.writeMessage(5, content);
    return writer.toByteArray();
  }

  public static AdItem parse(byte[] data) {
    WireReader reader = new WireReader(data);
    String adId = "";
    String adKey = "";
    int price = 0;
    int expirationTime = 0;
    AdContent content = null;
    while (!reader.isAtEnd()) {
      int tag = reader.readTag();
      switch (tag >>> 3) {
        case 1:
          adId = reader.readString();
          break;
        case 2:
          adKey = reader.readString();
          break;
        case 3:
          // Tag 24 is field 3 with wire type 0, a varint. The cast to int keeps the varint's low
          // 32 bits.
          price = (int) reader.readVarint();
          break;
        case 4:
          expirationTime = (int) reader.readVarint();
          break;
        case 5:
          content = reader.readMessage(AdContent::parse);
          break;
        default:
          reader.skipField(tag);
          break;
      }
    }
    return new AdItem(adId, adKey, price, expirationTime, content);
  }
}
