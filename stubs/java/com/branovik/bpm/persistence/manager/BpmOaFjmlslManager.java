package com.branovik.bpm.persistence.manager;

import com.branovik.base.manager.BaseManager;
import com.branovik.bpm.persistence.model.BpmOaFjmlsl;

/**
 * Stand-in for the process engine's persistence: the attachment catalogue of instances.
 */
public interface BpmOaFjmlslManager extends BaseManager<BpmOaFjmlsl> {
    BpmOaFjmlsl getDetail(String id);

    void createOrUpdate(BpmOaFjmlsl bpmOaFjmlsl);
}
