package com.branovik.base.util;

import com.fasterxml.jackson.databind.JsonNode;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Map;

/**
 * Stand-in for the maker's base library: emptiness of any value.
 */
public class BeanUtils {

    /**
     * True for null, an empty text, collection, map or array, and a JSON null or an empty JSON
     * object or array.
     */
    public static boolean isEmpty(Object o) {
        if (o == null) return true;
        if (o instanceof CharSequence) return ((CharSequence) o).length() == 0;
        if (o instanceof Collection) return ((Collection<?>) o).isEmpty();
        if (o instanceof Map) return ((Map<?, ?>) o).isEmpty();
        if (o.getClass().isArray()) return Array.getLength(o) == 0;
        if (o instanceof JsonNode) {
            JsonNode node = (JsonNode) o;
            return node.isNull() || node.isMissingNode() || (node.isContainerNode() && node.size() == 0);
        }
        return false;
    }

    public static boolean isNotEmpty(Object o) {
        return !isEmpty(o);
    }
}
