/*
 * Builds protobuf-style binary data in a growing byte array, with position marking the next free
 * byte. Each field writer emits a tag from writeTag, then a varint, a fixed 32-bit value or a
 * length-prefixed payload. A field writer drops its field entirely when given 0, +0.0f, null or an
 * empty string or list, so model encode methods can pass defaults freely.
 */
package com.welbetia.sdk.wire;

import java.nio.charset.StandardCharsets;
import java.util.List;

/** Protobuf binary wire-format writer over a growable byte buffer. */
public final class WireWriter {

  public byte[] buffer;
  public int position;

  public WireWriter(int capacity) {
    buffer = new byte[Math.max(32, capacity)];
  }

  public void writeInt32(int number, int value) {
    if (value == 0) {
      return;
    }
    writeTag(number, 0);
    if (value >= 0) {
      writeRawVarint(value & 0xFFFFFFFFL);
    } else {
      // The int is widened to long with its sign, so every negative value takes ten bytes.
      writeRawVarint(value);
    }
  }

  public void writeUInt32(int number, int value) {
    if (value == 0) {
      return;
    }
    writeTag(number, 0);
    // Masking to 32 unsigned bits makes a negative value five bytes long; -1 is written as
    // 4294967295.
    writeRawVarint(value & 0xFFFFFFFFL);
  }

  public void writeRawVarint(long rawValue) {
    long value = rawValue;
    // Seven bits go out per byte, lowest first, with 0x80 set on every byte but the last; 300
    // becomes 0xAC 0x02.
    while ((value & ~0x7FL) != 0) {
      ensureCapacity(1);
      buffer[position++] = (byte) ((value & 0x7F) | 0x80);
      value >>>= 7;
    }
    ensureCapacity(1);
    buffer[position++] = (byte) value;
  }

  public void writeFloat(int number, float value) {
    if (Float.floatToIntBits(value) == 0) {
      return;
    }
    writeTag(number, 5);
    ensureCapacity(4);
    int bits = Float.floatToIntBits(value);
    buffer[position++] = (byte) (bits & 0xFF);
    buffer[position++] = (byte) ((bits >>> 8) & 0xFF);
    buffer[position++] = (byte) ((bits >>> 16) & 0xFF);
    buffer[position++] = (byte) ((bits >>> 24) & 0xFF);
  }

  public void writeString(int number, String value) {
    if (value == null || value.isEmpty()) {
      return;
    }
    byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
    writeTag(number, 2);
    if (bytes.length < 0) {
      throw new WireEncodeException("Negative length: " + bytes.length);
    }
    writeRawVarint(bytes.length & 0xFFFFFFFFL);
    ensureCapacity(bytes.length);
    System.arraycopy(bytes, 0, buffer, position, bytes.length);
    position += bytes.length;
  }

  public void writeMessage(int number, Encodable value) {
    if (value == null) {
      return;
    }
    // The nested message is encoded into its own array first because its length prefix must come
    // before its bytes. An empty result still writes the tag and a 0 length.
    byte[] bytes = value.encode();
    writeTag(number, 2);
    if (bytes.length < 0) {
      throw new WireEncodeException("Negative length: " + bytes.length);
    }
    writeRawVarint(bytes.length & 0xFFFFFFFFL);
    ensureCapacity(bytes.length);
    System.arraycopy(bytes, 0, buffer, position, bytes.length);
    position += bytes.length;
  }

  public void writeMessages(int number, List<? extends Encodable> values) {
    if (values == null || values.isEmpty()) {
      return;
    }
    for (Encodable value : values) {
      writeMessage(number, value);
    }
  }

  public void writeStrings(int number, List<String> values) {
    if (values == null || values.isEmpty()) {
      return;
    }
    for (String value : values) {
      writeString(number, value);
    }
  }

  public void writeTag(int number, int type) {
    writeRawVarint(((long) number << 3 | type) & 0xFFFFFFFFL);
  }

  public void ensureCapacity(int required) {
    // Doubles the length until it covers position + required; for example, 128 with 120 used and
    // 20 needed becomes 256. The 32-byte minimum set in the constructor keeps the length above 0,
    // so the loop ends.
    int needed = position + required;
    if (needed <= buffer.length) {
      return;
    }
    int newLen = buffer.length;
    while (newLen < needed) {
      newLen <<= 1;
    }
    byte[] grown = new byte[newLen];
    System.arraycopy(buffer, 0, grown, 0, position);
    buffer = grown;
  }

  public byte[] toByteArray() {
    // Copies only the used part, so the writer can keep writing after this call.
    byte[] out = new byte[position];
    System.arraycopy(buffer, 0, out, 0, position);
    return out;
  }
}
