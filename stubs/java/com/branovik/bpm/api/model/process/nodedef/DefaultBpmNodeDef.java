package com.branovik.bpm.api.model.process.nodedef;

import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the process engine: a node definition holding the plugin contexts it is given.
 */
public class DefaultBpmNodeDef implements BpmNodeDef {
    private final List<Object> pluginContexts;

    public DefaultBpmNodeDef(Object... pluginContexts) {
        this.pluginContexts = Arrays.asList(pluginContexts);
    }

    @Override
    public <T> T getPluginContext(Class<T> clazz) {
        return pluginContexts.stream().filter(clazz::isInstance).map(clazz::cast).findFirst().orElse(null);
    }
}
