package com.branovik.bpm.persistence.dao;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.branovik.bpm.persistence.model.DefaultBpmDefinition;

/**
 * Stand-in for the process engine's persistence: the DAO of DefaultBpmDefinition.
 */
public interface BpmDefinitionDao extends BaseMapper<DefaultBpmDefinition> {
}
