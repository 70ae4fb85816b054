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
    public final List<Integer> ids1;
    public final List<Integer> ids2;
    public final int type;
    public final int style;
    public final int layout;
    public final int rows;
    public final int cols;
    public final int padding;
    public final int margin;
    public final int radius;
    public final List<Integer> ids3;
    public final int count;
    public final int flag;
    public final SizeInfo sizeInfo;
    public final int extra1;
    public final int extra2;

  public MaterialInfo(int width, int height, ArrayList<Integer> ids1, ArrayList<Integer> ids2, int type, int style, int layout, int rows, int cols, int padding, int margin, int radius, ArrayList<Integer> ids3, int count, int flag, SizeInfo sizeInfo, int extra1, int extra2) {
      this.width = width;
      this.height = height;
      this.ids1 = ids1;
      this.ids2 = ids2;
      this.type = type;
      this.style = style;
      this.layout = layout;
      this.rows = rows;
      this.cols = cols;
      this.padding = padding;
      this.margin = margin;
      this.radius = radius;
      this.ids3 = ids3;
      this.count = count;
      this.flag = flag;
      this.sizeInfo = sizeInfo;
      this.extra1 = extra1;
      this.extra2 = extra2;
  }

  @Override
  public byte[] encode() {
    WireWriter writer = new WireWriter(128);
    writer.writeInt32(1, width);
    writer.writeInt32(2, height);
    if (ids1 != null) {
      // Each value is its own varint field, zeros included.
      for (int value : ids1) {
        writer.writeTag(3, 0);
        writer.writeRawVarint(value);
      }
    }
    if (ids2 != null) {
      // Each value is its own varint field, zeros included.
      for (int value : ids2) {
        writer.writeTag(4, 0);
        writer.writeRawVarint(value);
      }
    }
    writer.writeInt32(5, type);
    writer.writeInt32(6, style);
    writer.writeInt32(7, layout);
    writer.writeInt32(8, rows);
    writer.writeInt32(9, cols);
    writer.writeInt32(10, padding);
    writer.writeInt32(11, margin);
    writer.writeInt32(12, radius);
    if (ids3 != null) {
      // Each value is its own varint field, zeros included.
      for (int value : ids3) {
        writer.writeTag(13, 0);
        writer.writeRawVarint(value);
      }
    }
    writer.writeInt32(14, count);
    writer.writeInt32(15, flag);
    writer.writeMessage(16, sizeInfo);
    writer.writeInt32(17, extra1);
    writer.writeInt32(18, extra2);
    return writer.toByteArray();
  }

  public static MaterialInfo parse(byte[] data) {
    WireReader reader = new WireReader(data);
    int width = 0;
    int height = 0;
    ArrayList<Integer> ids1 = null;
    ArrayList<Integer> ids2 = null;
    int type = 0;
    int style = 0;
    int layout = 0;
    int rows = 0;
    int cols = 0;
    int padding = 0;
    int margin = 0;
    int radius = 0;
    ArrayList<Integer> ids3 = null;
    int count = 0;
    int flag = 0;
    SizeInfo sizeInfo = null;
    int extra1 = 0;
    int extra2 = 0;
    while (!reader.isAtEnd()) {
      int tag = reader.readTag();
      switch (tag >>> 3) {
        case 1:
          width = (int) reader.readVarint();
          break;
        case 2:
          height = (int) reader.readVarint();
          break;
        case 3:
          if (ids1 == null) ids1 = new ArrayList<>();
          ids1.add((int) reader.readVarint());
          break;
        case 4:
          if (ids2 == null) ids2 = new ArrayList<>();
          ids2.add((int) reader.readVarint());
          break;
        case 5:
          type = (int) reader.readVarint();
          break;
        case 6:
          style = (int) reader.readVarint();
          break;
        case 7:
          layout = (int) reader.readVarint();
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
          if (ids3 == null) ids3 = new ArrayList<>();
          ids3.add((int) reader.readVarint());
          break;
        case 14:
          count = (int) reader.readVarint();
          break;
        case 15:
          flag = (int) reader.readVarint();
          break;
        case 16:
          sizeInfo = reader.readMessage(SizeInfo::parse);
          break;
        case 17:
          extra1 = (int) reader.readVarint();
          break;
        case 18:
          extra2 = (int) reader.readVarint();
          break;
        default:
          reader.skipField(tag);
          break;
      }
    }
    return new MaterialInfo(width, height, ids1, ids2, type, style, layout, rows, cols, padding, margin, radius, ids3, count, flag, sizeInfo, extra1, extra2);
  }
}
