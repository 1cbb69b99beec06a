package com.branovik.base.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the maker's base library: messages bound to the current request's thread; the
 * sign-in stand-in clears them when the request ends.
 */
public class ThreadMsgUtil {
    private static final ThreadLocal<Map<String, Object>> mapMsg = ThreadLocal.withInitial(HashMap::new);

    public static void addMapMsg(String key, Object value) {
        mapMsg.get().put(key, value);
    }

    /** The value bound under the key, or null. */
    public static Object getMapMsg(String key) {
        return mapMsg.get().get(key);
    }

    public static void clean() {
        mapMsg.remove();
    }
}
