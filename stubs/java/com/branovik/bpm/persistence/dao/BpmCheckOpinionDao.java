package com.branovik.bpm.persistence.dao;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.branovik.bpm.persistence.model.DefaultBpmCheckOpinion;

/**
 * Stand-in for the process engine's persistence: the DAO of task opinions.
 */
public interface BpmCheckOpinionDao extends BaseMapper<DefaultBpmCheckOpinion> {
}
