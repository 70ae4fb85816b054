/*
 * Holds four string tokens under fields 1 to 4 and converts them to and from wire bytes. encode
 * drops empty or null ones, and parse fills in "" for any that are missing.
 */
package com.welbetia.sdk.model;

import com.welbetia.sdk.wire.Encodable;
import com.welbetia.sdk.wire.WireReader;
import com.welbetia.sdk.wire.WireWriter;

/**
 * Token information.
 * <p>
 * Serialization via {@link Encodable}.
 */
public final class TokenInfo implements Encodable {


    public final String click;
    public final String swipeClick;
    public final String shake;
    public final String twist;

  public TokenInfo(String click, String swipeClick, String shake, String twist) {
      this.click = click;
      this.swipeClick = swipeClick;
      this.shake = shake;
      this.twist = twist;
  }

  /** Serialize this object to deterministic wire bytes. */
  @Override
  public byte[] encode() {
    WireWriter writer = new WireWriter(128);
    writer.writeString(1, click);
    writer.writeString(2, swipeClick);
    writer.writeString(3, shake);
    writer.writeString(4, twist);
    return writer.toByteArray();
  }

  public static TokenInfo parse(byte[] data) {
    WireReader reader = new WireReader(data);
    // Because of these starting values, parse never returns a null member: a value that was null
    // or empty before encode comes back as "".
    String click = "";
String swipeClick = "";
String shake = "";
String twist = "";
    while (!reader.isAtEnd()) {
      int tag = reader.readTag();
      // If a number repeats, the later value replaces the earlier one. Other numbers are skipped
      // according to their wire type.
      switch (tag >>> 3) {
        case 1:
          click = reader.readString();
          break;
        case 2:
          swipeClick = reader.readString();
          break;
        case 3:
          shake = reader.readString();
          break;
        case 4:
          twist = reader.readString();
          break;
        default:
          reader.skipField(tag);
          break;
      }
    }
    return new TokenInfo(click, swipeClick, shake, twist);
  }
}
