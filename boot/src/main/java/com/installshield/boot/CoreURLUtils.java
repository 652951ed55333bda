package com.installshield.boot;

/**
 * Helpers for "archive" URLs.  The path of such a URL is
 * <code>location+/name</code>: the entry <code>name</code> of the jar or
 * zip file at <code>location</code>, or the file <code>name</code> in the
 * directory at <code>location</code>.
 * @see ArchiveURLStreamHandlerProvider
 */
public class CoreURLUtils {
    private static final String ESCAPED = " %#?";

    /**
     * Escapes the characters a URL path can't hold (spaces, '%', '#' and '?').
     */
    public static String encodeArchiveURLPath(String path) {
        StringBuffer s = new StringBuffer();
        for (int i = 0; i < path.length(); i++) {
            char c = path.charAt(i);
            if (ESCAPED.indexOf(c) >= 0) {
                // Every escaped character gives two hex digits: ' ' gives %20, '%' gives %25, '#'
                // gives %23, '?' gives %3F. "media #1" becomes "media%20%231".
                s.append('%').append(Integer.toHexString(c).toUpperCase());
            }
            else {
                s.append(c);
            }
        }
        return s.toString();
    }

    /**
     * Reverses {@link #encodeArchiveURLPath}.
     */
    public static String decodeArchiveURLPath(String path) {
        StringBuffer s = new StringBuffer();
        for (int i = 0; i < path.length(); i++) {
            char c = path.charAt(i);
            // A '%' without two characters after it is copied as is. Two characters after it that
            // are not hex throw NumberFormatException.
            if (c == '%' && i + 2 < path.length()) {
                s.append((char)Integer.parseInt(path.substring(i + 1, i + 3), 16));
                // Skips the two digits; the loop adds one more.
                i += 2;
            }
            else {
                s.append(c);
            }
        }
        return s.toString();
    }
}
