package com.branovik.bpm.api.constant;

/**
 * Stand-in for the process engine's API: the outcomes of an action on a task.
 */
public enum OpinionStatus {
    /** 驳回 */
    REJECT("reject"),
    /** 驳回发起人 */
    BACK_TO_START("backToStart");

    private final String key;

    OpinionStatus(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
