package com.welbetia.sdk.model;

import com.welbetia.sdk.wire.Encodable;
import com.welbetia.sdk.wire.WireWriter;
import java.util.List;

/**
 * Report header.
 * <p>
 * Serialization via {@link Encodable}.
 */
public final class ReportHeader implements Encodable {


    public final String id;
    public final int kind;
    public final String label;
    public final List<SlotSpec> entries;
    public final DeviceInfo detail;
    public final AppMeta meta;
    public final int size;
    public final int width;
    public final int height;
    public final int depth;
    public final int rank;

  public ReportHeader(String id, int kind, String label, List<SlotSpec> entries, DeviceInfo detail, AppMeta meta, int size, int width, int height, int depth, int rank) {
      this.id = id;
      this.kind = kind;
      this.label = label;
      this.entries = entries;
      this.detail = detail;
      this.meta = meta;
      this.size = size;
      this.width = width;
      this.height = height;
      this.depth = depth;
      this.rank = rank;
  }

  /** Serialize this object to deterministic wire bytes. */
  @Override
  public byte[] encode() {
    // Fields go out in ascending number order; numbers 2 and 8 are not written.
    WireWriter writer = new WireWriter(128);
    writer.writeString(1, id);
    // Signed int32, so a negative kind takes ten bytes, while the uint32 fields below take at most
    // five.
    writer.writeInt32(3, kind);
    writer.writeString(4, label);
    // A null or empty list writes nothing.
    writer.writeMessages(5, entries);
    writer.writeMessage(6, detail);
    writer.writeMessage(7, meta);
    writer.writeUInt32(9, size);
    writer.writeUInt32(10, width);
    writer.writeUInt32(11, height);
    writer.writeUInt32(12, depth);
    writer.writeUInt32(13, rank);
    return writer.toByteArray();
  }
}
