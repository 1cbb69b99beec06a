package com.branovik.bpm.plugin.task.startnewflow.def;

import com.branovik.bpm.plugin.task.startnewflow.entity.StartConfig;
import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonAutoDetect.Visibility;

import java.util.List;

/**
 * Stand-in for the process engine's start-new-flow plugin: a node's start settings, read from
 * their JSON ({@code {"startConfigList": [...]}}).
 */
@JsonAutoDetect(fieldVisibility = Visibility.ANY)
public class StartNewFlowPluginDef {
    private List<StartConfig> startConfigList;

    public List<StartConfig> getStartConfigList() {
        return startConfigList;
    }
}
