package com.branovik.bpm.persistence.dao;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.branovik.bpm.persistence.model.DefaultBpmTask;

/**
 * Stand-in for the process engine's persistence: the DAO of tasks.
 */
public interface BpmTaskDao extends BaseMapper<DefaultBpmTask> {
}
