/*
 * Holds a device position as two floats plus a city name and writes them as fields 1 to 3 of the
 * wire form; this class only encodes and has no parse method.
 */
package com.welbetia.sdk.model;

import com.welbetia.sdk.wire.Encodable;
import com.welbetia.sdk.wire.WireWriter;

/**
 * The device location: latitude, longitude and city.
 * <p>
 * Serialization via {@link Encodable}.
 */
public final class GeoLocation implements Encodable {

    public final float latitude;
    public final float longitude;
    public final String city;

  public GeoLocation(float latitude, float longitude, String city) {
      this.latitude = latitude;
      this.longitude = longitude;
      this.city = city;
  }

  @Override
  public byte[] encode() {
    WireWriter writer = new WireWriter(32);
    writer.writeFloat(1, latitude);
    writer.writeFloat(2, longitude);
    writer.writeString(3, city);
    return writer.toByteArray();
  }
}
