package com.branovik.bpm.persistence.dao;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.branovik.bpm.persistence.model.BpmBoData;

/**
 * Stand-in for the process engine's persistence: the DAO of the form data of instances.
 */
public interface BpmBoDataDao extends BaseMapper<BpmBoData> {
}
