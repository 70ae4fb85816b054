package com.welbetia.sdk.wire;

/** Thrown when an in-memory model cannot be serialized. */
public final class WireEncodeException extends RuntimeException {
  /**
   * Used for models that cannot be turned into wire bytes.
   */
  public WireEncodeException(String message) {
    super(message);
  }

  public WireEncodeException(String message, Throwable cause) {
    super(message, cause);
  }
}
