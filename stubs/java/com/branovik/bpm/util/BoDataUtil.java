package com.branovik.bpm.util;

import com.branovik.base.util.AppUtil;
import com.branovik.base.util.JsonUtil;
import com.branovik.bpm.api.service.BoDataService;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.List;

/**
 * Stand-in for the process engine's form data helper.
 */
public class BoDataUtil {

    /**
     * Joins the BOs of a list into one object keyed by BO code (a copy). With withInitData, a BO
     * without initData gets the initData templates of the definition's default form data.
     */
    public static ObjectNode hanlerData(String defId, List<ObjectNode> boDatas, boolean withInitData) {
        ObjectNode data = JsonUtil.createObjectNode();
        boDatas.forEach(bo -> data.setAll(bo.deepCopy()));
        if (withInitData) {
            for (ObjectNode def : AppUtil.getBean(BoDataService.class).getDataByDefId(defId)) {
                def.fields().forEachRemaining(e -> {
                    JsonNode bo = data.get(e.getKey());
                    if (bo instanceof ObjectNode && !bo.has("initData") && e.getValue().has("initData")) {
                        ((ObjectNode) bo).set("initData", e.getValue().get("initData"));
                    }
                });
            }
        }
        return data;
    }
}
