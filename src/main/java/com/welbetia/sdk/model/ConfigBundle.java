/*
 * Holds four URL string lists and a list of OtherReport messages as repeated fields 1 to 5, and
 * converts them to and from wire bytes. encode writes one field per element in list order. parse
 * walks the tags, appends each value to the list for its field number and skips other numbers.
 */
package com.welbetia.sdk.model;

import com.welbetia.sdk.wire.Encodable;
import com.welbetia.sdk.wire.WireReader;
import com.welbetia.sdk.wire.WireWriter;
import java.util.ArrayList;
import java.util.List;

/**
 * Configuration bundle of string lists and sections.
 * <p>
 * Serialization via {@link Encodable}.
 */
public final class ConfigBundle implements Encodable {


    public final List<String> winUrls;
    public final List<String> lossUrls;
    public final List<String> impressUrls;
    public final List<String> clickUrls;
    public final List<OtherReport> otherReports;

  /**
   * Keeps the passed lists themselves, so later changes to them show up in encode. A null list is
   * allowed and encodes as nothing.
   */
  public ConfigBundle(ArrayList<String> winUrls, ArrayList<String> lossUrls, ArrayList<String> impressUrls, ArrayList<String> clickUrls, ArrayList<OtherReport> otherReports) {
      this.winUrls = winUrls;
      this.lossUrls = lossUrls;
      this.impressUrls = impressUrls;
      this.clickUrls = clickUrls;
      this.otherReports = otherReports;
  }

  /** Serialize this object to deterministic wire bytes. */
  @Override
  public byte[] encode() {
    WireWriter writer = new WireWriter(128);
    // writeStrings drops null and empty entries, so a list such as ["a", "", "b"] comes back from
    // parse as ["a", "b"].
    writer.writeStrings(1, winUrls);
    writer.writeStrings(2, lossUrls);
    writer.writeStrings(3, impressUrls);
    writer.writeStrings(4, clickUrls);
    writer.writeMessages(5, otherReports);
    return writer.toByteArray();
  }

  public static ConfigBundle parse(byte[] data) {
    WireReader reader = new WireReader(data);
    // Each list is created only on its first matching field, so a field that never appears stays
    // null in the result rather than empty.
    ArrayList<String> winUrls = null;
ArrayList<String> lossUrls = null;
ArrayList<String> impressUrls = null;
ArrayList<String> clickUrls = null;
ArrayList<OtherReport> otherReports = null;
    while (!reader.isAtEnd()) {
      int tag = reader.readTag();
      // The field number is tag >>> 3; for example tag 0x0A is field 1 with wire type 2.
      switch (tag >>> 3) {
        case 1:
          if (winUrls == null) winUrls = new ArrayList<>();
          winUrls.add(reader.readString());
          break;
        case 2:
          if (lossUrls == null) lossUrls = new ArrayList<>();
          lossUrls.add(reader.readString());
          break;
        case 3:
          if (impressUrls == null) impressUrls = new ArrayList<>();
          impressUrls.add(reader.readString());
          break;
        case 4:
          if (clickUrls == null) clickUrls = new ArrayList<>();
          clickUrls.add(reader.readString());
          break;
        case 5:
          if (otherReports == null) otherReports = new ArrayList<>();
          // Each report is decoded from a copy of its own bytes.
          otherReports.add(reader.readMessage(OtherReport::parse));
          break;
        default:
          reader.skipField(tag);
          break;
      }
    }
    return new ConfigBundle(winUrls, lossUrls, impressUrls, clickUrls, otherReports);
  }
}
