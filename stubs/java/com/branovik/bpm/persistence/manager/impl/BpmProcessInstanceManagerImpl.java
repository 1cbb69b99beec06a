package com.branovik.bpm.persistence.manager.impl;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.branovik.base.manager.impl.BaseManagerImpl;
import com.branovik.base.query.PageList;
import com.branovik.base.query.QueryFilter;
import com.branovik.bpm.persistence.dao.BpmProcessInstanceDao;
import com.branovik.bpm.persistence.manager.BpmProcessInstanceManager;
import com.branovik.bpm.persistence.model.DefaultBpmProcessInstance;
import com.branovik.uc.api.impl.util.ContextUtil;

import org.springframework.stereotype.Service;

/**
 * Stand-in for the process engine's persistence: process instances.
 */
@Service
public class BpmProcessInstanceManagerImpl extends BaseManagerImpl<BpmProcessInstanceDao, DefaultBpmProcessInstance> implements BpmProcessInstanceManager {

    @Override
    public PageList<DefaultBpmProcessInstance> queryFollowPage(QueryFilter<DefaultBpmProcessInstance> queryFilter) {
        QueryWrapper<DefaultBpmProcessInstance> wrapper = queryFilter.toWrapper();
        wrapper.eq("gz.YHID_", ContextUtil.getCurrentUserId());
        return new PageList<>(baseMapper.queryFollowPage(queryFilter.toPage(), wrapper));
    }
}
