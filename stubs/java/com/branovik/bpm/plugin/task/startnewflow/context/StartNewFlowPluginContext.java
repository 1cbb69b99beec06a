package com.branovik.bpm.plugin.task.startnewflow.context;

import com.branovik.bpm.plugin.task.startnewflow.def.StartNewFlowPluginDef;

/**
 * Stand-in for the process engine's start-new-flow plugin: the plugin as bound to a node.
 */
public class StartNewFlowPluginContext {
    private final StartNewFlowPluginDef bpmPluginDef;

    public StartNewFlowPluginContext(StartNewFlowPluginDef bpmPluginDef) {
        this.bpmPluginDef = bpmPluginDef;
    }

    public StartNewFlowPluginDef getBpmPluginDef() {
        return bpmPluginDef;
    }
}
