package com.branovik.bpm.persistence.manager.impl;

import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.branovik.base.manager.impl.BaseManagerImpl;
import com.branovik.base.model.CommonResult;
import com.branovik.bpm.persistence.dao.BpmRelatedInstDao;
import com.branovik.bpm.persistence.manager.BpmRelatedInstManager;
import com.branovik.bpm.persistence.model.BpmRelatedInst;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Stand-in for the process engine's persistence: the case files related to instances.
 */
@Service
public class BpmRelatedInstManagerImpl extends BaseManagerImpl<BpmRelatedInstDao, BpmRelatedInst> implements BpmRelatedInstManager {

    @Override
    public BpmRelatedInst getDetail(String id) {
        return get(id);
    }

    @Override
    public void createOrUpdate(BpmRelatedInst bpmRelatedInst) {
        saveOrUpdate(bpmRelatedInst);
    }

    @SuppressWarnings("rawtypes")
    @Override
    @Transactional(rollbackFor = Exception.class)
    public CommonResult<List> saveBpmRelatedInst(List<BpmRelatedInst> bpmRelatedInsts) {
        Set<String> seen = new HashSet<>();
        List<BpmRelatedInst> saved = new ArrayList<>();
        for (BpmRelatedInst related : bpmRelatedInsts) {
            if (seen.add(related.getInstId() + "\n" + related.getRelatedInstId())
                    && count(Wrappers.<BpmRelatedInst>lambdaQuery()
                    .eq(BpmRelatedInst::getInstId, related.getInstId())
                    .eq(BpmRelatedInst::getRelatedInstId, related.getRelatedInstId())) == 0) {
                saveOrUpdate(related);
                saved.add(related);
            }
        }
        return new CommonResult<List>(true, "保存成功", saved);
    }
}
