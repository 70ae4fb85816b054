/*
 * Holds a reward's name, description and amount, plus an optional nested alert, and converts them
 * to and from the wire form under fields 1 to 4. The alert travels as an embedded message that
 * AlertConfig.parse decodes.
 */
package com.welbetia.sdk.model;

import com.welbetia.sdk.wire.Encodable;
import com.welbetia.sdk.wire.WireReader;
import com.welbetia.sdk.wire.WireWriter;

/**
 * What a reward is: name, description, amount and the alert shown before leaving early.
 * <p>
 * Serialization via {@link Encodable}.
 */
public final class RewardSpec implements Encodable {

    public final String name;
    public final String info;
    public final int amount;
    public final AlertConfig alert;

  public RewardSpec(String name, String info, int amount, AlertConfig alert) {
      this.name = name;
      this.info = info;
      this.amount = amount;
      this.alert = alert;
  }

  @Override
  public byte[] encode() {
    WireWriter writer = new WireWriter(128);
    writer.writeString(1, name);
    writer.writeString(2, info);
    writer.writeInt32(3, amount);
    writer.writeMessage(4, alert);
    return writer.toByteArray();
  }

  public static RewardSpec parse(byte[] data) {
    WireReader reader = new WireReader(data);
    String name = "";
    String info = "";
    int amount = 0;
    // alert stays null when field 4 is absent, while the strings default to empty and the amount
    // to 0.
    AlertConfig alert = null;
    while (!reader.isAtEnd()) {
      int tag = reader.readTag();
      switch (tag >>> 3) {
        case 1:
          name = reader.readString();
          break;
        case 2:
          info = reader.readString();
          break;
        case 3:
          amount = (int) reader.readVarint();
          break;
        case 4:
          // A repeated field 4 replaces the earlier alert rather than merging into it.
          alert = reader.readMessage(AlertConfig::parse);
          break;
        default:
          reader.skipField(tag);
          break;
      }
    }
    return new RewardSpec(name, info, amount, alert);
  }
}
