/*
 * Spring service, registered as bpmExeStackRelationManager, that hands its injected DAO to the
 * base manager, so every inherited AbstractManagerImpl operation runs against it.
 */
package com.branovik.runtime.manager.impl;

import com.branovik.base.dao.MyBatisDao;
import com.branovik.base.manager.impl.AbstractManagerImpl;
import com.branovik.bpm.persistence.dao.BpmExeStackRelationDao;
import com.branovik.bpm.persistence.model.BpmExeStackRelation;
import com.branovik.runtime.manager.BpmExeStackRelationManager;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service("bpmExeStackRelationManager")
public class BpmExeStackRelationManagerImpl extends AbstractManagerImpl<String, BpmExeStackRelation> implements BpmExeStackRelationManager {
    @Resource
    BpmExeStackRelationDao bpmExeStackRelationDao;

    @Override
    protected MyBatisDao<String, BpmExeStackRelation> getDao() {
        // The raw cast passes this DAO to the base class as the MyBatisDao type it expects.
        return (MyBatisDao) bpmExeStackRelationDao;
    }
}
