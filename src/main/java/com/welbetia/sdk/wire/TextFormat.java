/*
 * Renders a model as indented, readable text by walking its instance fields with reflection.
 * appendValue dispatches on the runtime type. Messages print their class name and each non-default
 * field as "name: value", lists print one item per line, and other values print inline. indent
 * supplies the two-space padding for each level.
 */
package com.welbetia.sdk.wire;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.List;

/** Minimal protobuf-style text format printer. */
public final class TextFormat {

  /**
   * Each message field and list item recurses with indent + 1, and any message reached at indent
   * 10 or more prints as {...}. For example, a TokenInfo with only click set to a prints as
   * "TokenInfo {", then a line with two spaces and click: "a", then a closing "}".
   */
  @SuppressWarnings("unchecked")
  public static void appendValue(StringBuilder builder, Object value, int indent) {
    if (value == null) {
      builder.append("null");
      return;
    }
    if (value instanceof Encodable) {
      Encodable message = (Encodable) value;
      if (indent >= 10) {
        builder.append("{...}");
        return;
      }
      String pad = indent(indent + 1);
      String closePad = indent(indent);
      builder.append(message.getClass().getSimpleName()).append(" {");
      boolean any = false;
      // Names are Java field names, not wire numbers. Their order is whatever getDeclaredFields
      // returns.
      for (Field field : message.getClass().getDeclaredFields()) {
        if (field.isSynthetic() || Modifier.isStatic(field.getModifiers())) {
          continue;
        }
        field.setAccessible(true);
        Object fieldValue;
        try {
          fieldValue = field.get(message);
        } catch (IllegalAccessException error) {
          continue;
        }
        // Null, zero, false, empty strings and empty lists are left out, so a message holding only
        // such values prints as its class name followed by {}.
        if (isDefault(fieldValue)) {
          continue;
        }
        any = true;
        builder.append('\n').append(pad).append(field.getName()).append(": ");
        appendValue(builder, fieldValue, indent + 1);
      }
      if (any) {
        builder.append('\n').append(closePad);
      }
      builder.append('}');
    } else if (value instanceof List) {
      List<Object> items = (List<Object>) value;
      if (items.isEmpty()) {
        builder.append("[]");
        return;
      }
      String pad = indent(indent + 1);
      String closePad = indent(indent);
      builder.append('[');
      for (int i = 0; i < items.size(); i++) {
        builder.append('\n').append(pad);
        appendValue(builder, items.get(i), indent + 1);
        if (i < items.size() - 1) {
          builder.append(',');
        }
      }
      builder.append('\n').append(closePad).append(']');
    } else if (value instanceof Enum) {
      builder.append(((Enum<?>) value).name());
    } else if (value instanceof String) {
      String renderedString = (String) value;
      // Fast path: no quote, backslash, newline, carriage return or tab, so the string is printed
      // as is.
      if (renderedString.indexOf('"') < 0
          && renderedString.indexOf('\\') < 0
          && renderedString.indexOf('\n') < 0
          && renderedString.indexOf('\r') < 0
          && renderedString.indexOf('\t') < 0) {
        builder.append('"').append(renderedString).append('"');
        return;
      }
      // Only these five characters are escaped; other control characters pass through unchanged.
      StringBuilder escaped = new StringBuilder(renderedString.length() + 8);
      for (int i = 0; i < renderedString.length(); i++) {
        char ch = renderedString.charAt(i);
        switch (ch) {
          case '\\':
            escaped.append("\\\\");
            break;
          case '"':
            escaped.append("\\\"");
            break;
          case '\n':
            escaped.append("\\n");
            break;
          case '\r':
            escaped.append("\\r");
            break;
          case '\t':
            escaped.append("\\t");
            break;
          default:
            escaped.append(ch);
            break;
        }
      }
      renderedString = escaped.toString();
      builder.append('"').append(renderedString).append('"');
    } else if (value instanceof byte[]) {
      builder.append("[bytes len=").append(((byte[]) value).length).append(']');
    } else {
      builder.append(value);
    }
  }

  public static String indent(int indent) {
    if (indent <= 0) {
      return "";
    }
    StringBuilder builder = new StringBuilder(indent * 2);
    for (int i = 0; i < indent; i++) {
      builder.append("  ");
    }
    return builder.toString();
  }

  /**
   * A number counts as default when its double value is 0, which includes -0.0f. Enums, byte
   * arrays and nested messages are never default, so an empty byte array still prints as [bytes
   * len=0].
   */
  private static boolean isDefault(Object value) {
    if (value == null) {
      return true;
    }
    if (value instanceof Number) {
      return ((Number) value).doubleValue() == 0d;
    }
    if (value instanceof Boolean) {
      return !((Boolean) value);
    }
    if (value instanceof String) {
      return ((String) value).isEmpty();
    }
    if (value instanceof List) {
      return ((List<?>) value).isEmpty();
    }
    return false;
  }
}
