/*
 * Pairs a report type with its tracking URLs and converts them to and from the wire form, with the
 * type's number as field 1 and each URL as a repeated field 2. parse maps the number through
 * Type.forNumber and gathers URLs in arrival order; when no URL arrives, the list stays null.
 */
package com.welbetia.sdk.model;

import com.welbetia.sdk.wire.Encodable;
import com.welbetia.sdk.wire.WireReader;
import com.welbetia.sdk.wire.WireWriter;
import java.util.ArrayList;
import java.util.List;

/**
 * The tracking urls of one report type.
 * <p>
 * Serialization via {@link Encodable}.
 */
public final class OtherReport implements Encodable {

    public final Type type;
    public final List<String> urls;

  public OtherReport(Type type, ArrayList<String> urls) {
      this.type = type;
      this.urls = urls;
  }

  @Override
  public byte[] encode() {
    WireWriter writer = new WireWriter(128);
    // A null type is written as 0, the same number as UNKNOWN, so both read back as UNKNOWN.
    writer.writeInt32(1, type == null ? 0 : type.getValue());
    writer.writeStrings(2, urls);
    return writer.toByteArray();
  }

  public static OtherReport parse(byte[] data) {
    WireReader reader = new WireReader(data);
    Type type = Type.forNumber(0);
    ArrayList<String> urls = null;
    while (!reader.isAtEnd()) {
      int tag = reader.readTag();
      switch (tag >>> 3) {
        case 1:
          // A number outside 0 to 5, such as 9, becomes UNKNOWN and would re-encode as 0.
          type = Type.forNumber((int) reader.readVarint());
          break;
        case 2:
          if (urls == null) urls = new ArrayList<>();
          urls.add(reader.readString());
          break;
        default:
          reader.skipField(tag);
          break;
      }
    }
    return new OtherReport(type, urls);
  }

  /** Report types, numbered as {@link ReportType} numbers them. Numbers this version does not know read as UNKNOWN. */
  public enum Type {
    UNKNOWN(0),
    DEEPLINK_FAIL(1),
    DEEPLINK_SUCCESS(2),
    DEEPLINK_ATTEMPT_LAUNCH(3),
    DEEPLINK_INSTALLED(4),
    DEEPLINK_NOT_INSTALL(5);

    private final int value;

    Type(int value) {
      this.value = value;
    }

    public final int getValue() {
      return this.value;
    }

    /**
     * Scans the six constants in turn; a number that matches none of them returns UNKNOWN instead
     * of throwing.
     */
    public static Type forNumber(int value) {
      for (Type type : values()) {
        if (type.value == value) {
          return type;
        }
      }
      return UNKNOWN;
    }
  }
}
