package com.seldenix.ssp.ad.utils;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;

import java.util.ArrayList;
import java.util.List;

/**
 * Applies text styles to every occurrence of a substring in a SpannableString. highlight builds
 * one red, 24dp SpanStyle and passes it to buildSpannable, which runs applyStyle once for each
 * style.
 */
public final class SpannableUtils {

    /**
     * 构建一个 SpannableString，将红色和字号样式应用到目标文本的每一处匹配项上。
     *
     * @param fullText   完整的文本字符串。
     * @param targetText 需要应用样式的文本部分。
     * @return 构建好的 SpannableString。
     */
    public static SpannableString highlight(final String fullText, final String targetText) {
        // 为了能传递多个样式（例如颜色、大小），
        // 我们创建一个SpanStyle对象的列表。
        final SpanStyle highlight = new SpanStyle(targetText);
        highlight.color = Color.RED;
        highlight.textSize = 24;  // text size is 24dp

        final List<SpanStyle> styles = new ArrayList<>();
        styles.add(highlight);

        return buildSpannable(fullText, styles);
    }

    /**
     * 构建一个 SpannableString，应用提供的样式列表。
     *
     * @param fullText 源文本。
     * @param styles   要应用的 SpanStyle 对象列表。
     * @return 带有样式的最终 SpannableString。
     */
    private static SpannableString buildSpannable(final String fullText, final List<SpanStyle> styles) {
        // All styles write to this one SpannableString, so spans from different styles can cover
        // the same characters.
        final SpannableString spannable = new SpannableString(fullText);
        for (final SpanStyle style : styles) {
            applyStyle(spannable, style);
        }
        return spannable;
    }
    /**
     * 将单个样式规则应用于 SpannableString。
     *
     * @param spannable 要进行样式修改的 SpannableString。
     * @param style     包含样式规则的 SpanStyle 对象。
     */
    private static void applyStyle(final SpannableString spannable, final SpanStyle style) {
        // Null or empty target text applies nothing; an empty string would otherwise match at
        // every index.
        if (style.text == null || style.text.isEmpty()) {
            return;
        }

        final String fullText = spannable.toString();
        int start = 0;

        // Each search restarts at the end of the previous match, so matches never overlap.
        // Example: "aa" in "aaa" styles only indexes 0 to 2.
        while (start < fullText.length()) {
            start = fullText.indexOf(style.text, start);
            if (start == -1) {
                break;
            }

            final int end = start + style.text.length();

            // Black doubles as the "no colour" default, so a style that asks for black explicitly
            // gets no colour span.
            if (style.color != Color.BLACK) {
                spannable.setSpan(new ForegroundColorSpan(style.color), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if (style.textSize > 0) {
                // The true flag makes the size a dip value, not pixels.
                spannable.setSpan(new AbsoluteSizeSpan(style.textSize, true), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            if (style.bold) {
                spannable.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            if (style.underline) {
                spannable.setSpan(new UnderlineSpan(), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            start = end;
        }
    }

    /**
     * Holds style options for applyStyle. The defaults mean no colour, no size change, not bold
     * and not underlined.
     */
    public static final class SpanStyle {
        String text;
        int color = Color.BLACK;
        int textSize = -1;
        boolean bold = false;
        boolean underline = false;

        /**
         * Creates a style for the given text.
         * @param text The text to style.
         */
        public SpanStyle(final String text) {
            this.text = text;
        }
    }
}
