package com.branovik.base.util;

/**
 * Stand-in for the maker's base library: text checks.
 */
public class StringUtil {

    public static boolean isEmpty(String str) {
        return str == null || str.isEmpty();
    }

    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }

    /** Not empty and not the text "0". */
    public static boolean isNotZeroEmpty(String str) {
        return isNotEmpty(str) && !"0".equals(str);
    }

    /** True when the text holds a character outside the Basic Multilingual Plane, as emoji are. */
    public static boolean hasEmoji(String str) {
        return str != null && str.codePoints().anyMatch(Character::isSupplementaryCodePoint);
    }
}
