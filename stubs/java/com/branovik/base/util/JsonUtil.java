package com.branovik.base.util;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.fasterxml.jackson.datatype.jsr310.JavaTimeModule;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the maker's base library: JSON on Jackson.
 */
public class JsonUtil {
    private static final ObjectMapper MAPPER = new ObjectMapper()
            .registerModule(new JavaTimeModule())
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    public static ObjectMapper getMapper() {
        return MAPPER;
    }

    /** Parses a JSON text; any other value, a JSON node included, is copied into a new tree. */
    public static JsonNode toJsonNode(Object value) throws IOException {
        if (value == null) return null;
        if (value instanceof String) return MAPPER.readTree((String) value);
        if (value instanceof JsonNode) return ((JsonNode) value).deepCopy();
        return MAPPER.valueToTree(value);
    }

    public static String toJson(Object value) {
        try {
            return MAPPER.writeValueAsString(value);
        } catch (IOException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public static String toJsonString(Object value) {
        return toJson(value);
    }

    public static <T> T toBean(Object value, Class<T> type) throws IOException {
        if (value == null) return null;
        if (value instanceof String) return MAPPER.readValue((String) value, type);
        return MAPPER.convertValue(value, type);
    }

    /** The text of a field, or null when the field is absent or JSON null. */
    public static String getString(JsonNode node, String field) {
        if (node == null || !node.hasNonNull(field)) return null;
        return node.get(field).asText();
    }

    public static ObjectNode createObjectNode() {
        return MAPPER.createObjectNode();
    }

    public static ArrayNode createArrayNode() {
        return MAPPER.createArrayNode();
    }

    public static ArrayNode listToArrayNode(List<?> list) {
        return MAPPER.valueToTree(list);
    }

    public static List<ObjectNode> arrayToList(ArrayNode array) {
        List<ObjectNode> list = new ArrayList<>();
        array.forEach(node -> list.add((ObjectNode) node));
        return list;
    }

    /** The fields of an object whose names start with the prefix, in their order. */
    public static Map<String, JsonNode> getMatchingFields(JsonNode node, String prefix) {
        Map<String, JsonNode> fields = new LinkedHashMap<>();
        if (node == null) return fields;
        Iterator<Map.Entry<String, JsonNode>> it = node.fields();
        while (it.hasNext()) {
            Map.Entry<String, JsonNode> entry = it.next();
            if (entry.getKey().startsWith(prefix)) fields.put(entry.getKey(), entry.getValue());
        }
        return fields;
    }

    /** Empties every value of an object in place (texts become ""), nested objects and arrays too. */
    public static JsonNode emptyAll(JsonNode node) {
        if (node instanceof ObjectNode) {
            ObjectNode object = (ObjectNode) node;
            List<String> names = new ArrayList<>();
            object.fieldNames().forEachRemaining(names::add);
            for (String name : names) {
                JsonNode child = object.get(name);
                if (child.isArray()) object.set(name, createArrayNode());
                else if (child.isObject()) emptyAll(child);
                else object.put(name, "");
            }
        }
        return node;
    }
}
