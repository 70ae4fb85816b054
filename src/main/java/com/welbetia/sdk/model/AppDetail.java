/*
 * Holds the eleven text fields of an advertised app and converts them to and from a tagged wire
 * form. encode writes each field under a fixed number from 1 to 11, and parse reads a byte array
 * back by matching the same numbers, so the numbering in both methods must stay in step. A field
 * absent from the input keeps the empty string it starts with.
 */
package com.welbetia.sdk.model;

import com.welbetia.sdk.wire.Encodable;
import com.welbetia.sdk.wire.WireReader;
import com.welbetia.sdk.wire.WireWriter;

/**
 * The advertised app.
 * <p>
 * Serialization via {@link Encodable}.
 */
public final class AppDetail implements Encodable {

    public final String developer;
    public final String icon;
    public final String name;
    public final String size;
    public final String descriptionUrl;
    public final String packageName;
    public final String privacyUrl;
    public final String permissionUrl;
    public final String versionName;
    public final String ageLimit;
    public final String icpUrl;

  public AppDetail(String developer, String icon, String name, String size, String descriptionUrl, String packageName, String privacyUrl, String permissionUrl, String versionName, String ageLimit, String icpUrl) {
      this.developer = developer;
      this.icon = icon;
      this.name = name;
      this.size = size;
      this.descriptionUrl = descriptionUrl;
      this.packageName = packageName;
      this.privacyUrl = privacyUrl;
      this.permissionUrl = permissionUrl;
      this.versionName = versionName;
      this.ageLimit = ageLimit;
      this.icpUrl = icpUrl;
  }

  @Override
  public byte[] encode() {
    // Fields go out in number order, 1 to 11; parse does not rely on that order because it
    // dispatches on each tag.
    WireWriter writer = new WireWriter(128);
    writer.writeString(1, developer);
    writer.writeString(2, icon);
    writer.writeString(3, name);
    writer.writeString(4, size);
    writer.writeString(5, descriptionUrl);
    writer.writeString(6, packageName);
    writer.writeString(7, privacyUrl);
    writer.writeString(8, permissionUrl);
    writer.writeString(9, versionName);
    writer.writeString(10, ageLimit);
    writer.writeString(11, icpUrl);
    return writer.toByteArray();
  }

  public static AppDetail parse(byte[] data) {
    WireReader reader = new WireReader(data);
    // Starting values for fields the input leaves out; a field that appears more than once ends
    // with its last value, since each case overwrites.
    String developer = "";
    String icon = "";
    String name = "";
    String size = "";
    String descriptionUrl = "";
    String packageName = "";
    String privacyUrl = "";
    String permissionUrl = "";
    String versionName = "";
    String ageLimit = "";
    String icpUrl = "";
    // Reads tag and value pairs until the input is used up; every readTag must be followed by
    // exactly one read or skip of that field's value, or the value bytes would be taken as the
    // next tag.
    while (!reader.isAtEnd()) {
      int tag = reader.readTag();
      // The field number is the tag shifted right by three bits, the low three bits holding the
      // wire type; for example tag 26 gives field 3 (name) with wire type 2.
      switch (tag >>> 3) {
        case 1:
          developer = reader.readString();
          break;
        case 2:
          icon = reader.readString();
          break;
        case 3:
          name = reader.readString();
          break;
        case 4:
          size = reader.readString();
          break;
        case 5:
          descriptionUrl = reader.readString();
          break;
        case 6:
          packageName = reader.readString();
          break;
        case 7:
          privacyUrl = reader.readString();
          break;
        case 8:
          permissionUrl = reader.readString();
          break;
        case 9:
          versionName = reader.readString();
          break;
        case 10:
          ageLimit = reader.readString();
          break;
        case 11:
          icpUrl = reader.readString();
          break;
        default:
          // Unknown field numbers are skipped using the wire type in the full tag, so input
          // carrying extra fields still parses.
          reader.skipField(tag);
          break;
      }
    }
    return new AppDetail(developer, icon, name, size, descriptionUrl, packageName, privacyUrl, permissionUrl, versionName, ageLimit, icpUrl);
  }
}
