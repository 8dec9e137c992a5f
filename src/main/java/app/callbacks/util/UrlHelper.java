/*
 * Converts between plain text and UTF-8 Base64 without line breaks, so an encoded value fits in
 * one preference string.
 */
package app.callbacks.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Encodes the server addresses the settings store and decodes them again when they are read.
 */
public class UrlHelper {

    public static String encode(String value) {
        return Base64.encodeToString(value.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    public static String decode(String value) {
        // Input that is not valid Base64 makes Base64.decode throw IllegalArgumentException, which
        // ChatApiClient.connect catches.
        return new String(Base64.decode(value, Base64.NO_WRAP), StandardCharsets.UTF_8);
    }
}
