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


    /**
     * After parse these are never null; missing fields stay empty strings.
     */
    public final String token;
    public final String tokenType;
    public final String scope;
    public final String expiry;

  public TokenInfo(String token, String tokenType, String scope, String expiry) {
      this.token = token;
      this.tokenType = tokenType;
      this.scope = scope;
      this.expiry = expiry;
  }

  /** Serialize this object to deterministic wire bytes. */
  @Override
  public byte[] encode() {
    WireWriter writer = new WireWriter(128);
    writer.writeString(1, token);
    writer.writeString(2, tokenType);
    writer.writeString(3, scope);
    writer.writeString(4, expiry);
    return writer.toByteArray();
  }

  public static TokenInfo parse(byte[] data) {
    WireReader reader = new WireReader(data);
    // Defaults match what the writer skips, so an empty string and an absent field decode alike.
    String token = "";
String tokenType = "";
String scope = "";
String expiry = "";
    while (!reader.isAtEnd()) {
      int tag = reader.readTag();
      switch (tag >>> 3) {
        case 1:
          // A repeated field number keeps the last value.
          token = reader.readString();
          break;
        case 2:
          tokenType = reader.readString();
          break;
        case 3:
          scope = reader.readString();
          break;
        case 4:
          expiry = reader.readString();
          break;
        default:
          // Unknown fields are discarded.
          reader.skipField(tag);
          break;
      }
    }
    return new TokenInfo(token, tokenType, scope, expiry);
  }
}
