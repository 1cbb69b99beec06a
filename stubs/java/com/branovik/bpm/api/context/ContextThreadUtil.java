package com.branovik.bpm.api.context;

import com.branovik.bpm.api.cmd.ActionCmd;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the process engine's API: the action command and the variables bound to the
 * current thread for the engine's actions.
 */
public class ContextThreadUtil {
    private static final ThreadLocal<ActionCmd> ACTION_CMD = new ThreadLocal<>();
    private static final ThreadLocal<Map<String, Object>> newVars = ThreadLocal.withInitial(HashMap::new);

    public static ActionCmd getActionCmd() {
        return ACTION_CMD.get();
    }

    public static void setActionCmd(ActionCmd actionCmd) {
        ACTION_CMD.set(actionCmd);
    }

    /** Binds a variable to the current thread for the action that follows. */
    public static void setNewVars(String key, Object value) {
        newVars.get().put(key, value);
    }
}
