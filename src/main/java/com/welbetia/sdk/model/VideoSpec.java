package com.welbetia.sdk.model;

import com.welbetia.sdk.wire.Encodable;
import com.welbetia.sdk.wire.WireWriter;
import java.util.List;

/**
 * The video a slot accepts: mime types and the player size in pixels.
 * <p>
 * Serialization via {@link Encodable}.
 */
public final class VideoSpec implements Encodable {

    public final List<String> mimes;
    public final int width;
    public final int height;

  public VideoSpec(List<String> mimes, int width, int height) {
      this.mimes = mimes;
      this.width = width;
      this.height = height;
  }

  @Override
  public byte[] encode() {
    WireWriter writer = new WireWriter(64);
    writer.writeStrings(1, mimes);
    // Width and height are written as uint32, while the other models here use int32.
    writer.writeUInt32(2, width);
    writer.writeUInt32(3, height);
    return writer.toByteArray();
  }
}
