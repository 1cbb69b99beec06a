package com.branovik.bpm.api.context;

import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the process engine's API: the form data (BO data) of the current thread, keyed by
 * BO code.
 */
public class BpmContextUtil {
    private static final ThreadLocal<Map<String, ObjectNode>> BO_DATA = ThreadLocal.withInitial(HashMap::new);

    /** The thread's form data by BO code; empty when none was set. */
    public static Map<String, ObjectNode> getBoFromContext() {
        return BO_DATA.get();
    }

    /** Puts each BO of the list ({"boCode": {...}}) into the thread's form data. */
    public static void setBoToContext(List<ObjectNode> boDatas) {
        Map<String, ObjectNode> map = BO_DATA.get();
        boDatas.forEach(bo -> bo.fields().forEachRemaining(e -> map.put(e.getKey(), (ObjectNode) e.getValue())));
    }
}
