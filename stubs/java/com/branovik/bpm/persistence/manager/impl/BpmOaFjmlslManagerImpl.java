package com.branovik.bpm.persistence.manager.impl;

import com.branovik.base.manager.impl.BaseManagerImpl;
import com.branovik.bpm.persistence.dao.BpmOaFjmlslDao;
import com.branovik.bpm.persistence.manager.BpmOaFjmlslManager;
import com.branovik.bpm.persistence.model.BpmOaFjmlsl;

import org.springframework.stereotype.Service;

/**
 * Stand-in for the process engine's persistence: the attachment catalogue of instances.
 */
@Service
public class BpmOaFjmlslManagerImpl extends BaseManagerImpl<BpmOaFjmlslDao, BpmOaFjmlsl> implements BpmOaFjmlslManager {

    @Override
    public BpmOaFjmlsl getDetail(String id) {
        return get(id);
    }

    @Override
    public void createOrUpdate(BpmOaFjmlsl bpmOaFjmlsl) {
        saveOrUpdate(bpmOaFjmlsl);
    }
}
