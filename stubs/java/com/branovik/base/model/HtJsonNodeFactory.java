package com.branovik.base.model;

import com.branovik.base.util.JsonUtil;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.Map;

/**
 * Stand-in for the maker's base library: JSON objects as scripts read them.
 */
public class HtJsonNodeFactory {

    public static HtJsonNodeFactory build() {
        return new HtJsonNodeFactory();
    }

    /** The object as a map of plain values (texts, numbers, lists, maps), so a script reads obj.field. */
    public Map<String, Object> htObjectNode(ObjectNode node) {
        return JsonUtil.getMapper().convertValue(node, new TypeReference<Map<String, Object>>() {});
    }
}
