package com.branovik.bpm.plugin.task.startnewflow.entity;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonAutoDetect.Visibility;

/**
 * Stand-in for the process engine's start-new-flow plugin: one start setting of a node, read from
 * its JSON. userRule, condition and formVarConf hold JSON texts.
 */
@JsonAutoDetect(fieldVisibility = Visibility.ANY)
public class StartConfig {
    /** triggerTiming that starts every row without evaluating the condition. */
    public static final String DIRECT_TRIGGER = "direct";

    /** Key of the definition to start. */
    private String defKey;
    /** Action that fires this setting (agree, reject, ...). */
    private String triggerAction;
    /** "1": one flow per start user; otherwise one per row of triggerEntity. */
    private String triggerType;
    /** boCode.name (main), boCode.name.sub_x (sub rows), boCode.name.sub_x.sub_y (sun rows). */
    private String triggerEntity;
    private String triggerTiming;
    /** Comma separated accounts of the start users. */
    private String startAccount;
    /** {"calcs": [...]}. */
    private String userRule;
    /** {"conditionString": "groovy"}. */
    private String condition;
    /** [{"oldVar": "...【bo.field】-", "newVar": "...【bo.field】-"}]. */
    private String formVarConf;

    public String getDefKey() {
        return defKey;
    }

    public String getTriggerAction() {
        return triggerAction;
    }

    public String getTriggerType() {
        return triggerType;
    }

    public String getTriggerEntity() {
        return triggerEntity;
    }

    public String getTriggerTiming() {
        return triggerTiming;
    }

    public String getStartAccount() {
        return startAccount;
    }

    public String getUserRule() {
        return userRule;
    }

    public String getCondition() {
        return condition;
    }

    public String getFormVarConf() {
        return formVarConf;
    }
}
