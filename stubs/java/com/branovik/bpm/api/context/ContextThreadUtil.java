package com.branovik.bpm.api.context;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the process engine's API: values bound to the current thread for the engine's
 * actions.
 */
public class ContextThreadUtil {
    private static final ThreadLocal<Map<String, Object>> newVars = ThreadLocal.withInitial(HashMap::new);

    /** Binds a variable to the current thread for the action that follows. */
    public static void setNewVars(String key, Object value) {
        newVars.get().put(key, value);
    }
}
