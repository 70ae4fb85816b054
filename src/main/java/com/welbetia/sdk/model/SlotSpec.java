/*
 * Describes one requested slot as a message, with the nested VideoSpec under field 9 and the
 * format value under field 10. A null video or null format writes nothing for that field, and
 * there is no parse.
 */
package com.welbetia.sdk.model;

import com.welbetia.sdk.wire.Encodable;
import com.welbetia.sdk.wire.WireWriter;

/**
 * Slot description.
 * <p>
 * Serialization via {@link Encodable}.
 */
public final class SlotSpec implements Encodable {


    public final String slotId;
    public final String placementId;
    public final int minWidth;
    public final int minHeight;
    public final boolean clickable;
    public final boolean visible;
    public final VideoSpec video;
    public final AdFormat format;

  public SlotSpec(String slotId, String placementId, int minWidth, int minHeight, boolean clickable, boolean visible, VideoSpec video, AdFormat format) {
      this.slotId = slotId;
      this.placementId = placementId;
      this.minWidth = minWidth;
      this.minHeight = minHeight;
      this.clickable = clickable;
      this.visible = visible;
      this.video = video;
      this.format = format;
  }

  /** Serialize this object to deterministic wire bytes. */
  @Override
  public byte[] encode() {
    WireWriter writer = new WireWriter(128);
    writer.writeString(1, slotId);
    writer.writeString(2, placementId);
    // writeUInt32 drops the constant 0, so field 3 never appears in the output; field 4 is not
    // written at all.
    writer.writeUInt32(3, 0);
    writer.writeUInt32(5, minWidth);
    writer.writeUInt32(6, minHeight);
    // Booleans are written as a single-byte varint, only when true.
    if (clickable) { writer.writeTag(7, 0); writer.ensureCapacity(1); writer.buffer[writer.position++] = (byte)(1); }
    if (visible) { writer.writeTag(8, 0); writer.ensureCapacity(1); writer.buffer[writer.position++] = (byte)(1); }
    writer.writeMessage(9, video);
    writer.writeInt32(10, format == null ? 0 : format.getValue());
    return writer.toByteArray();
  }
}
