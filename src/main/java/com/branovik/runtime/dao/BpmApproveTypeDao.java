package com.branovik.runtime.dao;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.branovik.runtime.model.BpmApproveType;

/**
* 流程类型表 Dao 接口
*
*/
public interface BpmApproveTypeDao extends BaseMapper<BpmApproveType> {
}
