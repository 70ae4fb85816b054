/*
 * Top-level message that nests the slot list, the device snapshot and the app metadata alongside
 * an id, a label, a kind and five integer flags, and writes them as one message. Field numbers 2
 * and 8 are not used, and there is no parse.
 */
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
    public final int limitPersonalAds;
    public final int canShake;
    public final int recordScreen;
    public final int debug;
    public final int rewardFlag;

  public ReportHeader(String id, int kind, String label, List<SlotSpec> entries, DeviceInfo detail, AppMeta meta, int limitPersonalAds, int canShake, int recordScreen, int debug, int rewardFlag) {
      this.id = id;
      this.kind = kind;
      this.label = label;
      this.entries = entries;
      this.detail = detail;
      this.meta = meta;
      this.limitPersonalAds = limitPersonalAds;
      this.canShake = canShake;
      this.recordScreen = recordScreen;
      this.debug = debug;
      this.rewardFlag = rewardFlag;
  }

  /** Serialize this object to deterministic wire bytes. */
  @Override
  public byte[] encode() {
    WireWriter writer = new WireWriter(128);
    writer.writeString(1, id);
    // kind uses writeInt32, so a negative kind takes ten bytes. The flags below use writeUInt32,
    // where a negative value takes five. For example, limitPersonalAds = 1 writes tag 0x48 (9 <<
    // 3) then 0x01.
    writer.writeInt32(3, kind);
    writer.writeString(4, label);
    writer.writeMessages(5, entries);
    writer.writeMessage(6, detail);
    writer.writeMessage(7, meta);
    writer.writeUInt32(9, limitPersonalAds);
    writer.writeUInt32(10, canShake);
    writer.writeUInt32(11, recordScreen);
    writer.writeUInt32(12, debug);
    writer.writeUInt32(13, rewardFlag);
    return writer.toByteArray();
  }
}
