package com.welbetia.sdk.model;

import com.welbetia.sdk.wire.Encodable;
import com.welbetia.sdk.wire.WireReader;
import com.welbetia.sdk.wire.WireWriter;
import java.util.ArrayList;
import java.util.List;

/**
 * The ad server's answer: the request id and one item list per seat bid.
 * <p>
 * Serialization via {@link Encodable}.
 */
public final class AdResponse implements Encodable {

    public final String requestId;
    public final List<ItemList> seatBids;

  /**
   * The list is kept as passed, not copied, so later changes to it by the caller show in this
   * response.
   */
  public AdResponse(String requestId, ArrayList<ItemList> seatBids) {
      this.requestId = requestId;
      this.seatBids = seatBids;
  }

  @Override
  public byte[] encode() {
    WireWriter writer = new WireWriter(256);
    writer.writeString(1, requestId);
    writer.writeMessages(2, seatBids);
    return writer.toByteArray();
  }

  /** An empty payload gives an empty request id and null seat bids. */
  public static AdResponse parse(byte[] data) {
    WireReader reader = new WireReader(data);
    String requestId = "";
    ArrayList<ItemList> seatBids = null;
    while (!reader.isAtEnd()) {
      int tag = reader.readTag();
      // The field number is the tag without its low three wire-type bits; skipField gets the whole
      // tag so it knows how much to skip.
      switch (tag >>> 3) {
        case 1:
          requestId = reader.readString();
          break;
        case 2:
          // The list is made on the first field 2, so a response with no seat bids keeps null;
          // each field 2 appends in wire order.
          if (seatBids == null) seatBids = new ArrayList<>();
          seatBids.add(reader.readMessage(ItemList::parse));
          break;
        default:
          reader.skipField(tag);
          break;
      }
    }
    return new AdResponse(requestId, seatBids);
  }
}
