package com.branovik.bpm.api.cmd;

import java.util.Map;

/**
 * Stand-in for the process engine's API: the command of an action on a flow (start, agree,
 * reject, ...), with its variables.
 */
public interface ActionCmd {
    String getInstId();

    /** The action's name; empty when the action has none. */
    String getActionName();

    void setActionName(String actionName);

    /** The form data sent with the action as JSON text, or null. */
    String getBusData();

    Map<String, Object> getVariables();

    void setVariables(Map<String, Object> variables);

    /** Variables that pass on to the next steps of the action. */
    Map<String, Object> getTransitVars();
}
