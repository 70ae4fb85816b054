/*
 * Wraps a repeated list of AdItem messages under field 1. encode writes one field per non-null
 * item in list order. parse decodes each field 1 message with AdItem.parse, appends it, and skips
 * other numbers.
 */
package com.welbetia.sdk.model;

import com.welbetia.sdk.wire.Encodable;
import com.welbetia.sdk.wire.WireReader;
import com.welbetia.sdk.wire.WireWriter;
import java.util.ArrayList;
import java.util.List;

/**
 * List of items.
 * <p>
 * Serialization via {@link Encodable}.
 */
public final class ItemList implements Encodable {


    public final List<AdItem> items;

  public ItemList(ArrayList<AdItem> items) {
      this.items = items;
  }

  /** Serialize this object to deterministic wire bytes. */
  @Override
  public byte[] encode() {
    WireWriter writer = new WireWriter(128);
    writer.writeMessages(1, items);
    return writer.toByteArray();
  }

  public static ItemList parse(byte[] data) {
    WireReader reader = new WireReader(data);
    // Stays null when no field 1 is present, so empty input gives an ItemList whose items is null.
    ArrayList<AdItem> items = null;
    while (!reader.isAtEnd()) {
      int tag = reader.readTag();
      switch (tag >>> 3) {
        case 1:
          if (items == null) items = new ArrayList<>();
          items.add(reader.readMessage(AdItem::parse));
          break;
        default:
          reader.skipField(tag);
          break;
      }
    }
    return new ItemList(items);
  }
}
