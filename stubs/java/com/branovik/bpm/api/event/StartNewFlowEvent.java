package com.branovik.bpm.api.event;

import com.branovik.bpm.api.model.process.nodedef.BpmNodeDef;

import org.springframework.context.ApplicationEvent;

/**
 * Stand-in for the process engine's API: raised when a node whose settings start new flows is
 * passed; the source is that node's definition.
 */
public class StartNewFlowEvent extends ApplicationEvent {
    private static final long serialVersionUID = 1L;

    public StartNewFlowEvent(BpmNodeDef source) {
        super(source);
    }
}
