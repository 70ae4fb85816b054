package com.welbetia.sdk.model;

import com.welbetia.sdk.wire.Encodable;
import com.welbetia.sdk.wire.WireWriter;
import java.util.List;

/**
 * Application metadata.
 * <p>
 * Serialization via {@link Encodable}.
 */
public final class AppMeta implements Encodable {


    public final String appId;
    public final String appName;
    public final String packageName;
    public final List<String> appList;
    public final String versionName;

  public AppMeta(String appId, String appName, String packageName, List<String> appList, String versionName) {
      this.appId = appId;
      this.appName = appName;
      this.packageName = packageName;
      this.appList = appList;
      this.versionName = versionName;
  }

  /** Serialize this object to deterministic wire bytes. */
  @Override
  public byte[] encode() {
    // Empty or null strings and an empty app list are left out of the bytes.
    WireWriter writer = new WireWriter(128);
    writer.writeString(1, appId);
    writer.writeString(2, appName);
    writer.writeString(3, packageName);
    // Each package is a separate field 4 in list order.
    writer.writeStrings(4, appList);
    writer.writeString(5, versionName);
    return writer.toByteArray();
  }
}
