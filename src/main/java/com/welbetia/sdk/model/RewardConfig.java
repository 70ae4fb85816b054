package com.welbetia.sdk.model;

import com.welbetia.sdk.wire.Encodable;
import com.welbetia.sdk.wire.WireReader;
import com.welbetia.sdk.wire.WireWriter;

/**
 * The reward an ad grants: its type, what it is, and when it is earned.
 * <p>
 * Serialization via {@link Encodable}.
 */
public final class RewardConfig implements Encodable {

    public final Type type;
    public final RewardSpec spec;
    public final RewardCondition condition;

  public RewardConfig(Type type, RewardSpec spec, RewardCondition condition) {
      this.type = type;
      this.spec = spec;
      this.condition = condition;
  }

  @Override
  public byte[] encode() {
    WireWriter writer = new WireWriter(128);
    // A null type goes out as 0 and comes back as UNKNOWN, so null does not survive a round trip.
    writer.writeInt32(1, type == null ? 0 : type.getValue());
    writer.writeMessage(2, spec);
    writer.writeMessage(3, condition);
    return writer.toByteArray();
  }

  public static RewardConfig parse(byte[] data) {
    WireReader reader = new WireReader(data);
    // Starts as UNKNOWN so data without field 1 still yields a non-null type.
    Type type = Type.forNumber(0);
    RewardSpec spec = null;
    RewardCondition condition = null;
    while (!reader.isAtEnd()) {
      int tag = reader.readTag();
      switch (tag >>> 3) {
        case 1:
          type = Type.forNumber((int) reader.readVarint());
          break;
        case 2:
          // spec and condition stay null when their fields are absent, so callers must check both.
          spec = reader.readMessage(RewardSpec::parse);
          break;
        case 3:
          condition = reader.readMessage(RewardCondition::parse);
          break;
        default:
          reader.skipField(tag);
          break;
      }
    }
    return new RewardConfig(type, spec, condition);
  }

  /** How a reward is earned: by play time, or by the action after a click. Numbers this version does not know read as UNKNOWN. */
  public enum Type {
    UNKNOWN(0),
    PLAY(1),
    ACTION(2);

    private final int value;

    Type(int value) {
      this.value = value;
    }

    public final int getValue() {
      return this.value;
    }

    /**
     * Numbers other than 1 and 2 map to UNKNOWN rather than failing.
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
