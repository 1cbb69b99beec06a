package com.branovik.bpm.persistence.manager;

import com.branovik.base.manager.BaseManager;
import com.branovik.bpm.persistence.model.DefaultBpmDefinition;

/**
 * Stand-in for the process engine's persistence: flow definitions.
 */
public interface BpmDefinitionManager extends BaseManager<DefaultBpmDefinition> {
    /** The main version of the definitions of a key, or null. */
    DefaultBpmDefinition getMainByDefKey(String defKey);
}
