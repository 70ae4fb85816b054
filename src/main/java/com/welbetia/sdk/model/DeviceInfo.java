/*
 * Carries one snapshot of app, device, network and screen values and writes it as a single wire
 * message. Values are usually set on the nested Builder, whose public fields start at "", 0, 0f or
 * null. build passes them to the constructor, and encode maps each member to a fixed field number.
 * Default values write no bytes, because the writer drops empty strings, null strings and
 * messages, zero ints and +0.0f. So a message built from an untouched Builder encodes to an empty
 * array.
 */
package com.welbetia.sdk.model;

import com.welbetia.sdk.wire.Encodable;
import com.welbetia.sdk.wire.WireWriter;

/**
 * Device/runtime configuration snapshot; fields left out of the model are written as empty defaults.
 * <p>
 * Serialization via {@link Encodable}.
 */
public final class DeviceInfo implements Encodable {


    public final String appId;
    public final String appName;
    public final String packageName;
    public final String versionName;
    public final int versionCode;
    public final int targetSdk;
    public final int minSdk;
    public final float density;
    public final String model;
    public final String brand;
    public final Category connectionType;
    public final int network;
    public final String carrier;
    public final String imei;
    public final String oaid;
    public final String androidId;
    public final String mac;
    public final String ip;
    public final String userAgent;
    public final String language;
    public final String country;
    public final String timezone;
    public final String locale;
    public final String sessionId;
    public final int screenWidth;
    public final int screenHeight;
    public final int orientation;
    public final int dpi;
    public final GeoLocation location;
    public final String bootTime;
    public final String ssid;
    public final String buildId;
    public final String extra;
    public final String make;
    public final String os;
    public final String osVersion;
    public final String screenSize;
    public final String oaidMd5;
    public final String updateMark;
    public final String startupTime;
    public final String updateTime;
    public final String hwVersion;
    public final String timeZoneOffset;
    public final String totalMemory;
    public final String totalStorage;
    public final int batteryStatus;
    public final int batteryLevel;
    public final int cpuFreq;
    public final String hmsVersion;

  /**
   * Stores every argument as given, with no checks. A string may be null and is then left out of
   * the bytes, just like an empty one.
   */
  public DeviceInfo(String appId, String appName, String packageName, String versionName, int versionCode, int targetSdk, int minSdk, float density, String model, String brand, Category connectionType, int network, String carrier, String imei, String oaid, String androidId, String mac, String ip, String userAgent, String language, String country, String timezone, String locale, String sessionId, int screenWidth, int screenHeight, int orientation, int dpi, GeoLocation location, String bootTime, String ssid, String buildId, String extra, String make, String os, String osVersion, String screenSize, String oaidMd5, String updateMark, String startupTime, String updateTime, String hwVersion, String timeZoneOffset, String totalMemory, String totalStorage, int batteryStatus, int batteryLevel, int cpuFreq, String hmsVersion) {
      this.appId = appId;
      this.appName = appName;
      this.packageName = packageName;
      this.versionName = versionName;
      this.versionCode = versionCode;
      this.targetSdk = targetSdk;
      this.minSdk = minSdk;
      this.density = density;
      this.model = model;
      this.brand = brand;
      this.connectionType = connectionType;
      this.network = network;
      this.carrier = carrier;
      this.imei = imei;
      this.oaid = oaid;
      this.androidId = androidId;
      this.mac = mac;
      this.ip = ip;
      this.userAgent = userAgent;
      this.language = language;
      this.country = country;
      this.timezone = timezone;
      this.locale = locale;
      this.sessionId = sessionId;
      this.screenWidth = screenWidth;
      this.screenHeight = screenHeight;
      this.orientation = orientation;
      this.dpi = dpi;
      this.location = location;
      this.bootTime = bootTime;
      this.ssid = ssid;
      this.buildId = buildId;
      this.extra = extra;
      this.make = make;
      this.os = os;
      this.osVersion = osVersion;
      this.screenSize = screenSize;
      this.oaidMd5 = oaidMd5;
      this.updateMark = updateMark;
      this.startupTime = startupTime;
      this.updateTime = updateTime;
      this.hwVersion = hwVersion;
      this.timeZoneOffset = timeZoneOffset;
      this.totalMemory = totalMemory;
      this.totalStorage = totalStorage;
      this.batteryStatus = batteryStatus;
      this.batteryLevel = batteryLevel;
      this.cpuFreq = cpuFreq;
      this.hmsVersion = hmsVersion;
  }

  /** Serialize this object to deterministic wire bytes. */
  @Override
  public byte[] encode() {
    // Fields go out in ascending number order. Tags for numbers 16 and up take two varint bytes;
    // for example field 16 with wire type 2 is 16 << 3 | 2 = 130, written as 0x82 0x01.
    WireWriter writer = new WireWriter(128);
    // The literal "" here and in the later empty-string calls writes nothing, because writeString
    // drops empty values. So fields 1, 2, 3, 5, 6 and the other literal-"" numbers never appear in
    // the output.
    writer.writeString(1, "");
    writer.writeString(2, "");
    writer.writeString(3, "");
    // The member-to-number mapping does not follow declaration order: appId is field 4,
    // batteryStatus field 9 and make field 20. A change to a member must be checked against this
    // list.
    writer.writeString(4, appId);
    writer.writeString(5, "");
    writer.writeString(6, "");
    writer.writeString(7, appName);
    writer.writeString(8, packageName);
    // A literal 0 is never written by writeInt32, so field 53 is absent too.
    writer.writeInt32(9, batteryStatus);
    writer.writeString(10, versionName);
    // The int members go through writeInt32, so a negative value becomes a ten-byte sign-extended
    // varint. For example, -1 is written as nine 0xFF bytes and a final 0x01.
    writer.writeInt32(11, versionCode);
    writer.writeInt32(12, batteryLevel);
    writer.writeInt32(13, targetSdk);
    writer.writeInt32(14, minSdk);
    // writeFloat drops only +0.0f, whose bits are zero. A density of 1.0f goes out as tag 0x7D (15
    // << 3 | 5) followed by the little-endian bytes 00 00 80 3F. -0.0f is still written because
    // its sign bit is set.
    writer.writeFloat(15, density);
    writer.writeString(16, model);
    writer.writeString(17, brand);
    // A null connectionType is encoded as 0 and so omitted.
    writer.writeInt32(18, connectionType == null ? 0 : connectionType.getValue());
    writer.writeInt32(19, network);
    writer.writeString(20, make);
    writer.writeString(21, os);
    writer.writeString(22, osVersion);
    writer.writeString(23, screenSize);
    writer.writeString(24, carrier);
    writer.writeString(25, imei);
    writer.writeString(26, oaidMd5);
    writer.writeString(27, updateMark);
    writer.writeString(28, startupTime);
    writer.writeString(29, updateTime);
    writer.writeString(30, hwVersion);
    // No member maps to field 31, or to 41, 44, 51, 52, 56, 58, 62 and 75 further down, so those
    // numbers are never written.
    writer.writeString(32, oaid);
    writer.writeString(33, androidId);
    writer.writeString(34, mac);
    writer.writeString(35, ip);
    writer.writeString(36, userAgent);
    writer.writeString(37, language);
    writer.writeString(38, country);
    writer.writeString(39, timeZoneOffset);
    writer.writeString(40, timezone);
    writer.writeString(42, locale);
    writer.writeString(43, totalMemory);
    writer.writeString(45, totalStorage);
    writer.writeString(46, hmsVersion);
    writer.writeString(47, "");
    writer.writeString(48, "");
    writer.writeInt32(49, cpuFreq);
    writer.writeString(50, "");
    writer.writeInt32(53, 0);
    writer.writeString(54, "");
    writer.writeString(55, sessionId);
    writer.writeInt32(57, screenWidth);
    writer.writeInt32(59, screenHeight);
    writer.writeInt32(60, orientation);
    writer.writeInt32(61, dpi);
    // A null location writes nothing. Any non-null location is written even if its own encoding is
    // empty, as tag bytes 0xFA 0x03 (63 << 3 | 2 = 506) followed by a zero length byte.
    writer.writeMessage(63, location);
    writer.writeString(64, "");
    writer.writeString(65, "");
    writer.writeString(66, bootTime);
    writer.writeString(67, ssid);
    writer.writeString(68, "");
    writer.writeString(69, "");
    writer.writeString(70, "");
    writer.writeString(71, "");
    writer.writeString(72, "");
    writer.writeString(73, buildId);
    writer.writeString(74, extra);
    writer.writeString(76, "");
    writer.writeString(77, "");
    return writer.toByteArray();
  }

  /**
   * Mutable holder with public fields and no setters: assign what is needed and call build. The
   * defaults equal the values encode leaves out, so any field left unassigned adds no bytes.
   */
  public static final class Builder {
    public String appId = "";
    public String appName = "";
    public String packageName = "";
    public String versionName = "";
    public int versionCode = 0;
    public int targetSdk = 0;
    public int minSdk = 0;
    public float density = 0f;
    public String model = "";
    public String brand = "";
    public Category connectionType = null;
    public int network = 0;
    public String carrier = "";
    public String imei = "";
    public String oaid = "";
    public String androidId = "";
    public String mac = "";
    public String ip = "";
    public String userAgent = "";
    public String language = "";
    public String country = "";
    public String timezone = "";
    public String locale = "";
    public String sessionId = "";
    public int screenWidth = 0;
    public int screenHeight = 0;
    public int orientation = 0;
    public int dpi = 0;
    /**
     * build may be called more than once, and every DeviceInfo it makes refers to the same
     * GeoLocation object assigned here.
     */
    public GeoLocation location = null;
    public String bootTime = "";
    public String ssid = "";
    public String buildId = "";
    public String extra = "";
    public String make = "";
    public String os = "";
    public String osVersion = "";
    public String screenSize = "";
    public String oaidMd5 = "";
    public String updateMark = "";
    public String startupTime = "";
    public String updateTime = "";
    public String hwVersion = "";
    public String timeZoneOffset = "";
    public String totalMemory = "";
    public String totalStorage = "";
    public int batteryStatus = 0;
    public int batteryLevel = 0;
    public int cpuFreq = 0;
    public String hmsVersion = "";

    /**
     * Arguments are positional and many share a type, so swapping two String or int values would
     * still compile. A new member must be added at the same place in the constructor and in this
     * call, and be given a number in encode.
     */
    public DeviceInfo build() {
      return new DeviceInfo(appId, appName, packageName, versionName, versionCode, targetSdk, minSdk, density, model, brand, connectionType, network, carrier, imei, oaid, androidId, mac, ip, userAgent, language, country, timezone, locale, sessionId, screenWidth, screenHeight, orientation, dpi, location, bootTime, ssid, buildId, extra, make, os, osVersion, screenSize, oaidMd5, updateMark, startupTime, updateTime, hwVersion, timeZoneOffset, totalMemory, totalStorage, batteryStatus, batteryLevel, cpuFreq, hmsVersion);
    }
  }
}
