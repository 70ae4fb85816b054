/*
 * Tests a protobuf-style wire encoding in which a tag is the field number shifted left by three,
 * with the wire type in the low bits. WireWriter writes tagged fields, and WireReader reads tags,
 * varints and length-delimited nested messages. Model classes parse bytes into fields and encode
 * themselves, TextFormat prints a model as indented text, and malformed bytes raise
 * WireDecodeException with fixed messages.
 */
package com.welbetia.sdk.wire;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.welbetia.sdk.model.AdResponse;
import com.welbetia.sdk.model.AppMeta;
import com.welbetia.sdk.model.TokenInfo;
import java.util.Arrays;
import org.junit.Test;

public class WireFormatTest {

  @Test
  public void tokenInfoRoundTripsThroughANestedMessage() {
    TokenInfo token = new TokenInfo("tk-1", "bearer", "ads", "2026-12-31");
    // writeMessage(3, ...) writes the token as a length-delimited nested message.
    WireWriter writer = new WireWriter(4);
    writer.writeMessage(3, token);
    writer.writeInt32(4, 300);

    WireReader reader = new WireReader(writer.toByteArray());
    // Field 3 with wire type 2 (length-delimited) gives 3 << 3 | 2 = 26.
    assertEquals(3 << 3 | 2, reader.readTag());
    // readMessage hands the nested bytes to TokenInfo::parse and moves past them, so the next tag
    // read belongs to the outer message.
    TokenInfo parsed = reader.readMessage(TokenInfo::parse);
    // Field 4 with wire type 0 (varint) gives 32.
    assertEquals(4 << 3, reader.readTag());
    assertEquals(300, reader.readVarint());
    // readTag returns 0 once the input is used up.
    assertEquals(0, reader.readTag());

    // TokenInfo's four string fields come back in constructor order.
    assertEquals("tk-1", parsed.click);
    assertEquals("bearer", parsed.swipeClick);
    assertEquals("ads", parsed.shake);
    assertEquals("2026-12-31", parsed.twist);
  }

  @Test
  public void parseKeepsTheLastRepeatedValueAndSkipsUnknownFields() {
    // AppMeta's bytes are parsed as a TokenInfo: its first three fields land in click, swipeClick
    // and shake, its repeated list lands in twist, and its last value belongs to a field TokenInfo
    // does not have.
    AppMeta meta = new AppMeta("shelf", "1.0.3", "", Arrays.asList("a", "b"), "extra");
    TokenInfo parsed = TokenInfo.parse(meta.encode());
    assertEquals("shelf", parsed.click);
    assertEquals("1.0.3", parsed.swipeClick);
    assertEquals("", parsed.shake);
    // Both "a" and "b" arrive for the single field twist, and the later one wins.
    assertEquals("b", parsed.twist);
  }

  @Test
  public void textFormatPrintsSetFieldsOnly() {
    StringBuilder text = new StringBuilder();
    // The empty second field and the null last field are left out. Quotes inside strings are
    // escaped, lists are printed in brackets with comma separators, and each nesting level adds
    // two spaces.
    TextFormat.appendValue(text, new AppMeta("shelf", "", "say \"hi\"", Arrays.asList("a", "b"), null), 0);
    assertEquals("AppMeta {\n  appId: \"shelf\"\n  packageName: \"say \\\"hi\\\"\"\n  appList: [\n    \"a\",\n    \"b\"\n  ]\n}",
        text.toString());
  }

  @Test
  public void textFormatLeavesOutStaticFields() {
    StringBuilder text = new StringBuilder();
    // Tagged's static KIND and DEFAULT must not be printed, only the instance field label.
    TextFormat.appendValue(text, new Tagged("one"), 0);
    assertEquals("Tagged {\n  label: \"one\"\n}", text.toString());
  }

  /**
   * A minimal Encodable with two static fields, one of them an instance of itself, and one
   * instance field; its encode returns an empty array, and the test only prints it.
   */
  static final class Tagged implements Encodable {
    static final String KIND = "tagged";
    static final Tagged DEFAULT = new Tagged("default");
    final String label;

    Tagged(String label) {
      this.label = label;
    }

    @Override
    public byte[] encode() {
      return new byte[0];
    }
  }

  @Test
  public void malformedInputRaisesDecodeErrors() {
    // a string field whose length runs past the end
    assertDecodeError("Unexpected end of input", () -> TokenInfo.parse(new byte[] {0x0A, 0x05, 'a'}));
    // a length of 2^31 wraps negative
    assertDecodeError("Negative length: -2147483648",
        () -> TokenInfo.parse(new byte[] {0x0A, (byte) 0x80, (byte) 0x80, (byte) 0x80, (byte) 0x80, 0x08}));
    // field number 0
    assertDecodeError("Invalid tag: 5", () -> TokenInfo.parse(new byte[] {0x05}));
    // group wire type on an unknown field
    assertDecodeError("Unsupported wire type: 3", () -> TokenInfo.parse(new byte[] {0x2B}));
    // eleven continuation bytes
    byte[] longVarint = new byte[11];
    // A 64-bit varint takes at most ten bytes, so eleven bytes that all have the continuation bit
    // set must be rejected.
    Arrays.fill(longVarint, (byte) 0xFF);
    assertDecodeError("Malformed varint", () -> new WireReader(longVarint).readVarint());
    // a varint cut short
    assertDecodeError("Unexpected end of input", () -> new WireReader(new byte[] {(byte) 0x80}).readVarint());
    // a length of 2^31 - 1 after the tag: the end index must not wrap past the limit
    for (int tag : new int[] {0x0A, 0x2A, 0x12}) {
      // The tag announces a length-delimited field (field 1, 5 or 2), and 0xFF 0xFF 0xFF 0xFF 0x07
      // decodes to 2^31 - 1. At position 6 the end index 6 + 2147483647 would overflow int, so the
      // reader must report the end of input instead.
      byte[] bytes = {(byte) tag, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, 0x07};
      assertDecodeError("Unexpected end of input", () -> TokenInfo.parse(bytes));
      // AdResponse is given the same bytes and must fail the same way.
      assertDecodeError("Unexpected end of input", () -> AdResponse.parse(bytes));
    }
  }

  /**
   * Checks both the exception type and its exact message.
   */
  private static void assertDecodeError(String message, org.junit.function.ThrowingRunnable call) {
    assertEquals(message, assertThrows(WireDecodeException.class, call).getMessage());
  }
}
