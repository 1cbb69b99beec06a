package com.branovik.bpm.api.model.process.nodedef.ext.extmodel;

import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.List;

/**
 * Stand-in for the process engine's API: a user rule, the list of its calculations. A calculation
 * {"pluginType": "user", "account": "a,b"} names users by account.
 */
public class UserAssignRule {
    private final List<ObjectNode> calcs;

    public UserAssignRule(List<ObjectNode> calcs) {
        this.calcs = calcs;
    }

    public List<ObjectNode> getCalcs() {
        return calcs;
    }
}
