package com.welbetia.sdk.model;

import com.welbetia.sdk.wire.Encodable;
import com.welbetia.sdk.wire.WireWriter;
import java.util.List;

/**
 * Application metadata.
 * <p>
 * Serialization via {@link Encodable}.
 */
public final class AppMeta implements Encodable {


    public final String name;
    public final String version;
    public final String channel;
    public final List<String> tags;
    public final String extra;

  public AppMeta(String name, String version, String channel, List<String> tags, String extra) {
      this.name = name;
      this.version = version;
      this.channel = channel;
      this.tags = tags;
      this.extra = extra;
  }

  /** Serialize this object to deterministic wire bytes. */
  @Override
  public byte[] encode() {
    // Empty or null strings and an empty tags list are left out of the bytes.
    WireWriter writer = new WireWriter(128);
    writer.writeString(1, name);
    writer.writeString(2, version);
    writer.writeString(3, channel);
    // Each tag is a separate field 4 in list order.
    writer.writeStrings(4, tags);
    writer.writeString(5, extra);
    return writer.toByteArray();
  }
}
