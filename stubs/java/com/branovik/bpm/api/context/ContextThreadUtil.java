package com.branovik.bpm.api.context;

import com.branovik.bpm.api.cmd.ActionCmd;

/**
 * Stand-in for the process engine's API: the action command of the current thread.
 */
public class ContextThreadUtil {
    private static final ThreadLocal<ActionCmd> ACTION_CMD = new ThreadLocal<>();

    public static ActionCmd getActionCmd() {
        return ACTION_CMD.get();
    }

    public static void setActionCmd(ActionCmd actionCmd) {
        ACTION_CMD.set(actionCmd);
    }
}
