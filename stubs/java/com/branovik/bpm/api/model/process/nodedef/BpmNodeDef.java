package com.branovik.bpm.api.model.process.nodedef;

/**
 * Stand-in for the process engine's API: the definition of a node of a flow.
 */
public interface BpmNodeDef {
    /** The node's plugin context of the given type, or null when the node has none. */
    <T> T getPluginContext(Class<T> clazz);
}
