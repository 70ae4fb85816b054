/*
 * Holds the layout, interaction and display settings of a creative template and converts them to
 * and from the wire form under field numbers 1 to 18. Three values are integer lists: encode
 * writes each element as its own varint field under one number, and parse collects every
 * occurrence of that number into a list in arrival order. Single-valued fields keep their last
 * occurrence, and the nested size is decoded by SizeInfo.parse. Lists absent from the input stay
 * null rather than empty, and encode writes nothing for a null list.
 */
package com.welbetia.sdk.model;

import com.welbetia.sdk.wire.Encodable;
import com.welbetia.sdk.wire.WireReader;
import com.welbetia.sdk.wire.WireWriter;
import java.util.ArrayList;
import java.util.List;

/**
 * The template material: interaction type and parameters, layout, and display flags.
 * <p>
 * Serialization via {@link Encodable}.
 */
public final class MaterialInfo implements Encodable {

    public final int width;
    public final int height;
    public final List<Integer> shakeList;
    public final List<Integer> twistList;
    public final int type;
    public final int openInAppBrowser;
    public final int skipPopup;
    public final int rows;
    public final int cols;
    public final int padding;
    public final int margin;
    public final int radius;
    public final List<Integer> imageIds;
    public final int count;
    public final int flag;
    public final SizeInfo sizeInfo;
    public final int hideInteractionUi;
    public final int extendInteraction;

  /**
   * The lists are stored as passed, not copied, so a caller that changes one afterward also
   * changes this object's list.
   */
  public MaterialInfo(int width, int height, ArrayList<Integer> shakeList, ArrayList<Integer> twistList, int type, int openInAppBrowser, int skipPopup, int rows, int cols, int padding, int margin, int radius, ArrayList<Integer> imageIds, int count, int flag, SizeInfo sizeInfo, int hideInteractionUi, int extendInteraction) {
      this.width = width;
      this.height = height;
      this.shakeList = shakeList;
      this.twistList = twistList;
      this.type = type;
      this.openInAppBrowser = openInAppBrowser;
      this.skipPopup = skipPopup;
      this.rows = rows;
      this.cols = cols;
      this.padding = padding;
      this.margin = margin;
      this.radius = radius;
      this.imageIds = imageIds;
      this.count = count;
      this.flag = flag;
      this.sizeInfo = sizeInfo;
      this.hideInteractionUi = hideInteractionUi;
      this.extendInteraction = extendInteraction;
  }

  @Override
  public byte[] encode() {
    WireWriter writer = new WireWriter(128);
    writer.writeInt32(1, width);
    writer.writeInt32(2, height);
    // A null list is skipped; an empty list also writes nothing, so after a round trip through
    // parse either one comes back as null.
    if (shakeList != null) {
      // Each value is its own varint field, zeros included.
      for (int value : shakeList) {
        // Wire type 0 marks a varint value, and parse reads back exactly one varint for each such
        // tag.
        writer.writeTag(3, 0);
        writer.writeRawVarint(value);
      }
    }
    if (twistList != null) {
      // Each value is its own varint field, zeros included.
      for (int value : twistList) {
        writer.writeTag(4, 0);
        writer.writeRawVarint(value);
      }
    }
    writer.writeInt32(5, type);
    writer.writeInt32(6, openInAppBrowser);
    writer.writeInt32(7, skipPopup);
    writer.writeInt32(8, rows);
    writer.writeInt32(9, cols);
    writer.writeInt32(10, padding);
    writer.writeInt32(11, margin);
    writer.writeInt32(12, radius);
    if (imageIds != null) {
      // Each value is its own varint field, zeros included.
      for (int value : imageIds) {
        writer.writeTag(13, 0);
        writer.writeRawVarint(value);
      }
    }
    writer.writeInt32(14, count);
    writer.writeInt32(15, flag);
    writer.writeMessage(16, sizeInfo);
    writer.writeInt32(17, hideInteractionUi);
    writer.writeInt32(18, extendInteraction);
    return writer.toByteArray();
  }

  public static MaterialInfo parse(byte[] data) {
    WireReader reader = new WireReader(data);
    int width = 0;
    int height = 0;
    // The lists start null and are created only on the first matching field, which is why input
    // without those fields parses to null lists.
    ArrayList<Integer> shakeList = null;
    ArrayList<Integer> twistList = null;
    int type = 0;
    int openInAppBrowser = 0;
    int skipPopup = 0;
    int rows = 0;
    int cols = 0;
    int padding = 0;
    int margin = 0;
    int radius = 0;
    ArrayList<Integer> imageIds = null;
    int count = 0;
    int flag = 0;
    SizeInfo sizeInfo = null;
    int hideInteractionUi = 0;
    int extendInteraction = 0;
    while (!reader.isAtEnd()) {
      int tag = reader.readTag();
      // Cases 3, 4 and 13 append instead of overwriting: for example field 3 arriving as 5, then
      // 0, then 7 gives shakeList [5, 0, 7], while two occurrences of field 1 leave width at the
      // second value.
      switch (tag >>> 3) {
        case 1:
          width = (int) reader.readVarint();
          break;
        case 2:
          height = (int) reader.readVarint();
          break;
        case 3:
          if (shakeList == null) shakeList = new ArrayList<>();
          shakeList.add((int) reader.readVarint());
          break;
        case 4:
          if (twistList == null) twistList = new ArrayList<>();
          twistList.add((int) reader.readVarint());
          break;
        case 5:
          type = (int) reader.readVarint();
          break;
        case 6:
          openInAppBrowser = (int) reader.readVarint();
          break;
        case 7:
          skipPopup = (int) reader.readVarint();
          break;
        case 8:
          rows = (int) reader.readVarint();
          break;
        case 9:
          cols = (int) reader.readVarint();
          break;
        case 10:
          padding = (int) reader.readVarint();
          break;
        case 11:
          margin = (int) reader.readVarint();
          break;
        case 12:
          radius = (int) reader.readVarint();
          break;
        case 13:
          if (imageIds == null) imageIds = new ArrayList<>();
          imageIds.add((int) reader.readVarint());
          break;
        case 14:
          count = (int) reader.readVarint();
          break;
        case 15:
          flag = (int) reader.readVarint();
          break;
        case 16:
          // The nested bytes are decoded by SizeInfo.parse; a second field 16 replaces the first
          // rather than merging with it.
          sizeInfo = reader.readMessage(SizeInfo::parse);
          break;
        case 17:
          hideInteractionUi = (int) reader.readVarint();
          break;
        case 18:
          extendInteraction = (int) reader.readVarint();
          break;
        default:
          reader.skipField(tag);
          break;
      }
    }
    // Fields that never appear keep 0, and sizeInfo stays null when field 16 is absent, so code
    // reading sizeInfo has to allow for null.
    return new MaterialInfo(width, height, shakeList, twistList, type, openInAppBrowser, skipPopup, rows, cols, padding, margin, radius, imageIds, count, flag, sizeInfo, hideInteractionUi, extendInteraction);
  }
}
