/*
 * Groups an ad's creative, tracking, click style and material messages and converts them to and
 * from bytes. encode writes the four as nested messages numbered 1 to 4. parse reads tags until
 * the input ends and hands each nested payload to that type's own parse. Unknown field numbers are
 * skipped, and any of the four missing from the input comes back null.
 */
package com.welbetia.sdk.model;

import com.welbetia.sdk.wire.Encodable;
import com.welbetia.sdk.wire.WireReader;
import com.welbetia.sdk.wire.WireWriter;

/**
 * What an ad shows and tracks: the creative, the tracking urls, the click styles and the
 * template material.
 * <p>
 * Serialization via {@link Encodable}.
 */
public final class AdContent implements Encodable {

    public final AdCreative creative;
    public final ConfigBundle tracking;
    public final TokenInfo clickStyle;
    public final MaterialInfo material;

  public AdContent(AdCreative creative, ConfigBundle tracking, TokenInfo clickStyle, MaterialInfo material) {
      this.creative = creative;
      this.tracking = tracking;
      this.clickStyle = clickStyle;
      this.material = material;
  }

  @Override
  public byte[] encode() {
    WireWriter writer = new WireWriter(256);
    writer.writeMessage(1, creative);
    writer.writeMessage(2, tracking);
    writer.writeMessage(3, clickStyle);
    writer.writeMessage(4, material);
    return writer.toByteArray();
  }

  public static AdContent parse(byte[] data) {
    WireReader reader = new WireReader(data);
    AdCreative creative = null;
    ConfigBundle tracking = null;
    TokenInfo clickStyle = null;
    MaterialInfo material = null;
    while (!reader.isAtEnd()) {
      int tag = reader.readTag();
      // tag >>> 3 drops the three wire-type bits to give the field number. For example, tag 34 is
      // field 4 with wire type 2, so it goes to MaterialInfo.parse.
      switch (tag >>> 3) {
        case 1:
          // If a field number appears twice, the later message replaces the earlier one, so only
          // the last occurrence is kept.
          creative = reader.readMessage(AdCreative::parse);
          break;
        case 2:
          tracking = reader.readMessage(ConfigBundle::parse);
          break;
        case 3:
          clickStyle = reader.readMessage(TokenInfo::parse);
          break;
        case 4:
          material = reader.readMessage(MaterialInfo::parse);
          break;
        default:
          reader.skipField(tag);
          break;
      }
    }
    return new AdContent(creative, tracking, clickStyle, material);
  }
}
