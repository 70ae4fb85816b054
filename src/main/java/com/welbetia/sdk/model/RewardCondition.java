/*
 * Holds three second counts for a rewarded ad: when the reward is earned, when skipping is allowed
 * and how long an image shows. It converts them to and from the wire form as varint fields 1 to 3.
 */
package com.welbetia.sdk.model;

import com.welbetia.sdk.wire.Encodable;
import com.welbetia.sdk.wire.WireReader;
import com.welbetia.sdk.wire.WireWriter;

/**
 * When a reward is earned and when the ad may be skipped, in seconds.
 * <p>
 * Serialization via {@link Encodable}.
 */
public final class RewardCondition implements Encodable {

    public final int rewardSeconds;
    public final int skipAfterSeconds;
    public final int imgShowSeconds;

  public RewardCondition(int rewardSeconds, int skipAfterSeconds, int imgShowSeconds) {
      this.rewardSeconds = rewardSeconds;
      this.skipAfterSeconds = skipAfterSeconds;
      this.imgShowSeconds = imgShowSeconds;
  }

  @Override
  public byte[] encode() {
    WireWriter writer = new WireWriter(128);
    writer.writeInt32(1, rewardSeconds);
    writer.writeInt32(2, skipAfterSeconds);
    writer.writeInt32(3, imgShowSeconds);
    return writer.toByteArray();
  }

  public static RewardCondition parse(byte[] data) {
    WireReader reader = new WireReader(data);
    // A count missing from the input stays 0, a repeated field keeps its last value, and unknown
    // numbers are skipped.
    int rewardSeconds = 0;
    int skipAfterSeconds = 0;
    int imgShowSeconds = 0;
    while (!reader.isAtEnd()) {
      int tag = reader.readTag();
      switch (tag >>> 3) {
        case 1:
          // The cast to int keeps the low 32 bits of the varint.
          rewardSeconds = (int) reader.readVarint();
          break;
        case 2:
          skipAfterSeconds = (int) reader.readVarint();
          break;
        case 3:
          imgShowSeconds = (int) reader.readVarint();
          break;
        default:
          reader.skipField(tag);
          break;
      }
    }
    return new RewardCondition(rewardSeconds, skipAfterSeconds, imgShowSeconds);
  }
}
