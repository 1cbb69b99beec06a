package com.branovik.base.util;

import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the maker's base library: Base64 of UTF-8 text.
 */
public class Base64 {

    public static String getBase64(String str) {
        return java.util.Base64.getEncoder().encodeToString(str.getBytes(StandardCharsets.UTF_8));
    }

    public static String getFromBase64(String str) {
        return new String(java.util.Base64.getDecoder().decode(str), StandardCharsets.UTF_8);
    }
}
