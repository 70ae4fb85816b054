/*
 * Decodes protobuf-style binary data from a byte array between position and limit; every read
 * moves position forward. Model parse methods loop on isAtEnd and readTag, read known fields with
 * readString or readMessage, and pass other tags to skipField. Truncated input, field number 0, an
 * unsupported wire type or an overlong varint throws WireDecodeException.
 */
package com.welbetia.sdk.wire;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * Protobuf binary wire-format reader over a contiguous byte range.
 */
public final class WireReader {

  public static final byte[] EMPTY_BYTES = new byte[0];

  public final int limit;
  public int position;
  public final byte[] buffer;

  /**
   * A null buffer becomes the shared empty array. offset and length are taken as given, so the
   * caller must keep offset + length within the array.
   */
  public WireReader(byte[] buffer, int offset, int length) {
    this.buffer = buffer == null ? EMPTY_BYTES : buffer;
    this.position = offset;
    this.limit = offset + length;
  }

  public WireReader(byte[] buffer) {
    this(buffer, 0, buffer == null ? 0 : buffer.length);
  }

  /** Read a length-delimited message field as a nested reader. */
  public WireReader readSubReader() {
    // The length is the low 32 bits of the varint, so a value of 2^31 or more turns negative and
    // is rejected below.
    int length = (int) readVarint();
    if (length < 0) {
      throw new WireDecodeException("Negative length: " + length);
    }
    if (length > limit - position) {
      throw new WireDecodeException("Unexpected end of input");
    }
    // The nested reader shares this buffer without copying it, and this reader moves past the
    // nested bytes at once.
    WireReader nested = new WireReader(buffer, position, length);
    position += length;
    return nested;
  }

  public boolean isAtEnd() {
    return position >= limit;
  }

  /**
   * Read the next field tag, returning 0 at end of input.
   * Tags with field number 0 are rejected.
   */
  public int readTag() {
    if (isAtEnd()) {
      return 0;
    }
    int tag = (int) readVarint();
    // Every tag below 8 has field number 0 and is rejected; tag 0x0A passes as field 1 with wire
    // type 2.
    if (tag == 0 || tag >>> 3 == 0) {
      throw new WireDecodeException("Invalid tag: " + tag);
    }
    return tag;
  }

  public String readString() {
    int length = (int) readVarint();
    if (length < 0) {
      throw new WireDecodeException("Negative length: " + length);
    }
    if (length > limit - position) {
      throw new WireDecodeException("Unexpected end of input");
    }
    String value = new String(Arrays.copyOfRange(buffer, position, position + length), StandardCharsets.UTF_8);
    position += length;
    return value;
  }

  public <T> T readMessage(Decoder<T> decoder) {
    if (decoder == null) {
      throw new WireDecodeException("decoder == null");
    }
    WireReader nested = readSubReader();
    int nestedLength = nested.limit - nested.position;
    // The decoder gets its own array holding exactly the nested bytes, so it starts at index 0 and
    // its reads stay within the message.
    byte[] nestedBytes = Arrays.copyOfRange(nested.buffer, nested.position, nested.position + nestedLength);
    nested.position += nestedLength;
    T result = decoder.decode(nestedBytes);
    if (!nested.isAtEnd()) {
      throw new WireDecodeException("Nested message was not fully consumed");
    }
    return result;
  }

  public void skipField(int tag) {
    // The wire type is the tag's low three bits. For example, 0x2D is field 5 with type 5, so four
    // bytes are skipped. Types 3, 4, 6 and 7 throw.
    int wireType = tag & 7;
    switch (wireType) {
      case 0: // Varint
        readVarint();
        return;
      case 1: // 64-bit
        if (position + 8 > limit) {
          throw new WireDecodeException("Unexpected end of input");
        }
        position += 8;
        return;
      case 2: { // Length-delimited
        int length = (int) readVarint();
        if (length < 0) {
          throw new WireDecodeException("Negative length: " + length);
        }
        if (length > limit - position) {
          throw new WireDecodeException("Unexpected end of input");
        }
        position += length;
        return;
      }
      case 5: // 32-bit
        if (position + 4 > limit) {
          throw new WireDecodeException("Unexpected end of input");
        }
        position += 4;
        return;
      default:
        throw new WireDecodeException("Unsupported wire type: " + wireType);
    }
  }

  public long readVarint() {
    long result = 0;
    int shift = 0;
    // Each byte adds its low seven bits, lowest group first, and a clear high bit ends the value:
    // 0xAC 0x02 gives 0x2C + (2 << 7) = 300. A tenth byte with its high bit set ends the loop and
    // throws.
    while (shift < 64) {
      if (position + 1 > limit) {
        throw new WireDecodeException("Unexpected end of input");
      }
      byte b = buffer[position++];
      result |= (long) (b & 0x7F) << shift;
      if ((b & 0x80) == 0) {
        return result;
      }
      shift += 7;
    }
    throw new WireDecodeException("Malformed varint");
  }
}
