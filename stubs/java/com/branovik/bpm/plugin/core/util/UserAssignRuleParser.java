package com.branovik.bpm.plugin.core.util;

import com.branovik.base.util.JsonUtil;
import com.branovik.bpm.api.model.process.nodedef.ext.extmodel.UserAssignRule;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

/**
 * Stand-in for the process engine's user rule parser.
 */
public class UserAssignRuleParser {

    /** The rule of a JSON rule {"calcs": [...]}. */
    public static UserAssignRule getUserAssignRule(ObjectNode ruleJson) {
        return new UserAssignRule(JsonUtil.arrayToList((ArrayNode) ruleJson.get("calcs")));
    }
}
