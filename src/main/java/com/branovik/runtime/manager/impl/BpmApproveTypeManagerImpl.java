/*
 * Spring service that implements the approve-type operations by delegating to inherited
 * base-manager methods backed by BpmApproveTypeDao. getDetail reads one record by id, and
 * createOrUpdate persists one record inside a transaction.
 */
package com.branovik.runtime.manager.impl;

import com.branovik.base.manager.impl.BaseManagerImpl;
import com.branovik.runtime.dao.BpmApproveTypeDao;
import com.branovik.runtime.manager.BpmApproveTypeManager;
import com.branovik.runtime.model.BpmApproveType;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
* 流程类型表 Service接口实现
*
*/
@Service
public class BpmApproveTypeManagerImpl extends BaseManagerImpl<BpmApproveTypeDao, BpmApproveType> implements BpmApproveTypeManager {


    @Override
    public BpmApproveType getDetail(String id) {
        return this.getById(id);
    }

    @Override
    @Transactional
    public void createOrUpdate(BpmApproveType bpmApproveType) {
        // MyBatis-Plus saveOrUpdate inserts when no row with the entity's id exists and updates
        // that row otherwise.
        this.saveOrUpdate(bpmApproveType);
    }
}
