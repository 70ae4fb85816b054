package com.welbetia.sdk.wire;

/** Thrown when a byte payload cannot be decoded into a model. */
public final class WireDecodeException extends RuntimeException {
  /**
   * Used when a payload is truncated or malformed.
   */
  public WireDecodeException(String message) {
    super(message);
  }

  public WireDecodeException(String message, Throwable cause) {
    super(message, cause);
  }
}
