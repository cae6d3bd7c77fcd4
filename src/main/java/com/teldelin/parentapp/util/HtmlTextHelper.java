package com.teldelin.parentapp.util;

import android.os.Build;
import android.text.Html;
import android.text.Spanned;

/**
 * HTML text format detection and conversion utility.
 */
public abstract class HtmlTextHelper {

    /**
     * Backward-compatible Html.fromHtml wrapper.
     * Html.FROM_HTML_MODE_LEGACY is only available from API 24 (Nougat).
     */
    private static Spanned fromHtml(String html) {
        // FROM_HTML_MODE_LEGACY exists only from API 24; older devices use the one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        } else {
            return Html.fromHtml(html);
        }
    }

    /**
     * Check if the content string contains HTML markup.
     * Uses both substring contains() checks and a regex to detect tags
     * (e.g. <span style="color:red">).
     *
     * @param content The text content to check
     * @return true if the content appears to contain HTML tags
     */
    public static boolean isHtml(String content) {
        if (content == null || content.isEmpty()) {
            return false;
        }
        // The contains() checks skip the regex for most plain text. "a < b > c" counts as HTML,
        // and (?s) lets '.' match line breaks, so text with line breaks outside tags counts too.
        return content.contains("<") && content.contains(">") && content.matches("(?s).*<[^>]+>.*");
    }

    /**
     * Convert plain string to Spanned with HTML parsing if applicable.
     *
     * If the content contains HTML tags, returns a Spanned with HTML parsing applied.
     * For plain text (no tags), returns the String as-is.
     *
     * @param content The text content to convert
     * @return CharSequence (String if plain text, Spanned if HTML)
     */
    public static CharSequence toDisplayText(String content) {
        // Returns "" for null, so the result can go straight to setText().
        if (content == null) {
            return "";
        }
        if (isHtml(content)) {
            return fromHtml(content);
        }
        // Plain text comes back as the same String, not converted to a Spanned.
        return content;
    }
}
