package com.welbetia.sdk.wire;

/** Functional type for nested message decoders (readMessage(Decoder<T>)). */
public interface Decoder<T> {
  /**
   * Receives a copy of only the nested field's bytes, not the enclosing buffer.
   */
  T decode(byte[] data);
}
