package com.welbetia.sdk.wire;

/**
 * Contract implemented by every wire-backed model in this module.
 */
public interface Encodable {
  /** Serialize this object to its deterministic wire bytes. */
  byte[] encode();
}
