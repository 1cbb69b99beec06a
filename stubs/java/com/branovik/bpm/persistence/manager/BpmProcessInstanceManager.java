package com.branovik.bpm.persistence.manager;

import com.branovik.base.manager.BaseManager;
import com.branovik.base.query.PageList;
import com.branovik.base.query.QueryFilter;
import com.branovik.bpm.persistence.model.DefaultBpmProcessInstance;

/**
 * Stand-in for the process engine's persistence: process instances.
 */
public interface BpmProcessInstanceManager extends BaseManager<DefaultBpmProcessInstance> {
    /**
     * The instances the current user follows, paged and filtered by the filter (columns of the
     * instance table under the alias inst).
     */
    PageList<DefaultBpmProcessInstance> queryFollowPage(QueryFilter<DefaultBpmProcessInstance> queryFilter);
}
