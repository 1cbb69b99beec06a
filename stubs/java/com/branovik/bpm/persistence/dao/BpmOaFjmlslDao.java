package com.branovik.bpm.persistence.dao;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.branovik.bpm.persistence.model.BpmOaFjmlsl;

/**
 * Stand-in for the process engine's persistence: the DAO of BpmOaFjmlsl.
 */
public interface BpmOaFjmlslDao extends BaseMapper<BpmOaFjmlsl> {
}
