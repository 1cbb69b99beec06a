package com.branovik.bpm.api.cmd;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the process engine's API: the command that finishes a task of an instance.
 */
public class DefaultTaskFinishCmd implements ActionCmd {
    private final String instId;
    private final String busData;
    private String actionName;
    private Map<String, Object> variables = new HashMap<>();
    private final Map<String, Object> transitVars = new HashMap<>();

    public DefaultTaskFinishCmd(String instId, String actionName, String busData) {
        this.instId = instId;
        this.actionName = actionName;
        this.busData = busData;
    }

    @Override
    public String getInstId() {
        return instId;
    }

    @Override
    public String getActionName() {
        return actionName;
    }

    @Override
    public void setActionName(String actionName) {
        this.actionName = actionName;
    }

    @Override
    public String getBusData() {
        return busData;
    }

    @Override
    public Map<String, Object> getVariables() {
        return variables;
    }

    @Override
    public void setVariables(Map<String, Object> variables) {
        this.variables = variables;
    }

    @Override
    public Map<String, Object> getTransitVars() {
        return transitVars;
    }
}
