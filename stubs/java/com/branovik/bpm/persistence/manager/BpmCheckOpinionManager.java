package com.branovik.bpm.persistence.manager;

import com.branovik.base.manager.BaseManager;
import com.branovik.bpm.persistence.model.DefaultBpmCheckOpinion;
import com.branovik.bpm.persistence.model.DefaultBpmTask;

/**
 * Stand-in for the process engine's persistence: the opinions recorded on tasks.
 */
public interface BpmCheckOpinionManager extends BaseManager<DefaultBpmCheckOpinion> {
    /**
     * Records the opinion of the current user for an action (status) on the task.
     */
    void addOpinion(DefaultBpmTask task, String status, String opinionText);
}
