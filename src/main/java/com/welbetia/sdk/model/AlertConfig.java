/*
 * Holds a dialog's message and its confirm and cancel button texts, and converts them to and from
 * bytes. encode writes them as string fields 1, 2 and 3. parse reads tags until the input ends,
 * keeps the last value of each known field and skips any other number.
 */
package com.welbetia.sdk.model;

import com.welbetia.sdk.wire.Encodable;
import com.welbetia.sdk.wire.WireReader;
import com.welbetia.sdk.wire.WireWriter;

/**
 * The texts of an alert dialog.
 * <p>
 * Serialization via {@link Encodable}.
 */
public final class AlertConfig implements Encodable {

    public final String message;
    public final String confirmText;
    public final String cancelText;

  public AlertConfig(String message, String confirmText, String cancelText) {
      this.message = message;
      this.confirmText = confirmText;
      this.cancelText = cancelText;
  }

  @Override
  public byte[] encode() {
    WireWriter writer = new WireWriter(128);
    writer.writeString(1, message);
    writer.writeString(2, confirmText);
    writer.writeString(3, cancelText);
    return writer.toByteArray();
  }

  public static AlertConfig parse(byte[] data) {
    WireReader reader = new WireReader(data);
    // Each text starts as "", so a field the payload leaves out comes back empty rather than null.
    // An empty payload gives three empty texts.
    String message = "";
    String confirmText = "";
    String cancelText = "";
    while (!reader.isAtEnd()) {
      int tag = reader.readTag();
      // The field number is the tag shifted right by three. For example, tag 18 is 2 << 3 | 2, so
      // field 2, which is read as confirmText.
      switch (tag >>> 3) {
        case 1:
          message = reader.readString();
          break;
        case 2:
          confirmText = reader.readString();
          break;
        case 3:
          cancelText = reader.readString();
          break;
        default:
          reader.skipField(tag);
          break;
      }
    }
    return new AlertConfig(message, confirmText, cancelText);
  }
}
