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


    public final List<String> tokens;
    public final List<String> scopes;
    public final List<String> hosts;
    public final List<String> ports;
    public final List<OtherReport> sections;

  /**
   * Null lists are stored as given; parse passes null for any field never seen.
   */
  public ConfigBundle(ArrayList<String> tokens, ArrayList<String> scopes, ArrayList<String> hosts, ArrayList<String> ports, ArrayList<OtherReport> sections) {
      this.tokens = tokens;
      this.scopes = scopes;
      this.hosts = hosts;
      this.ports = ports;
      this.sections = sections;
  }

  /** Serialize this object to deterministic wire bytes. */
  @Override
  public byte[] encode() {
    WireWriter writer = new WireWriter(128);
    writer.writeStrings(1, tokens);
    writer.writeStrings(2, scopes);
    writer.writeStrings(3, hosts);
    writer.writeStrings(4, ports);
    writer.writeMessages(5, sections);
    return writer.toByteArray();
  }

  public static ConfigBundle parse(byte[] data) {
    WireReader reader = new WireReader(data);
    // Each list is created only on its first element, so absent fields come out null.
    ArrayList<String> tokens = null;
ArrayList<String> scopes = null;
ArrayList<String> hosts = null;
ArrayList<String> ports = null;
ArrayList<OtherReport> sections = null;
    while (!reader.isAtEnd()) {
      int tag = reader.readTag();
      switch (tag >>> 3) {
        case 1:
          if (tokens == null) tokens = new ArrayList<>();
          // Repeated string fields append in wire order, keeping duplicates and empty values.
          tokens.add(reader.readString());
          break;
        case 2:
          if (scopes == null) scopes = new ArrayList<>();
          scopes.add(reader.readString());
          break;
        case 3:
          if (hosts == null) hosts = new ArrayList<>();
          hosts.add(reader.readString());
          break;
        case 4:
          if (ports == null) ports = new ArrayList<>();
          ports.add(reader.readString());
          break;
        case 5:
          if (sections == null) sections = new ArrayList<>();
          // Each section is decoded from a copy of its own bytes.
          sections.add(reader.readMessage(OtherReport::parse));
          break;
        default:
          // Unknown fields are dropped.
          reader.skipField(tag);
          break;
      }
    }
    return new ConfigBundle(tokens, scopes, hosts, ports, sections);
  }
}
