package com.branovik.bpm.persistence.dao;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.branovik.bpm.persistence.model.BpmRelatedInst;

/**
 * Stand-in for the process engine's persistence: the DAO of BpmRelatedInst.
 */
public interface BpmRelatedInstDao extends BaseMapper<BpmRelatedInst> {
}
