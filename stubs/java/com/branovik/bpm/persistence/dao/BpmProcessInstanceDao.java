package com.branovik.bpm.persistence.dao;

import com.baomidou.mybatisplus.core.conditions.Wrapper;
import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.branovik.bpm.persistence.model.DefaultBpmProcessInstance;

import org.apache.ibatis.annotations.Param;

/**
 * Stand-in for the process engine's persistence: the DAO of process instances.
 */
public interface BpmProcessInstanceDao extends BaseMapper<DefaultBpmProcessInstance> {

    /** Instances joined with the follow records (alias gz) under the wrapper's conditions. */
    IPage<DefaultBpmProcessInstance> queryFollowPage(IPage<DefaultBpmProcessInstance> page, @Param("ew") Wrapper<DefaultBpmProcessInstance> wrapper);
}
