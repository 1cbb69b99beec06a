package com.branovik.bpm.persistence.manager;

import com.branovik.base.manager.BaseManager;
import com.branovik.base.model.CommonResult;
import com.branovik.bpm.persistence.model.BpmRelatedInst;

import java.util.List;

/**
 * Stand-in for the process engine's persistence: the case files related to instances.
 */
public interface BpmRelatedInstManager extends BaseManager<BpmRelatedInst> {
    BpmRelatedInst getDetail(String id);

    void createOrUpdate(BpmRelatedInst bpmRelatedInst);

    /**
     * Drops the entries repeated in the list or already stored for the same instance and related
     * instance, saves the rest and answers them.
     */
    @SuppressWarnings("rawtypes")
    CommonResult<List> saveBpmRelatedInst(List<BpmRelatedInst> bpmRelatedInsts);
}
