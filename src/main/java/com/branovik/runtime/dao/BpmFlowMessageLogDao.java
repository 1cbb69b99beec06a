/*
 * MyBatis-Plus mapper for flow message logs, with the same extra operations: mark one row
 * successful, copy history to the hi table, purge old rows.
 */
package com.branovik.runtime.dao;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.branovik.runtime.model.BpmFlowMessageLog;

public interface BpmFlowMessageLogDao extends BaseMapper<BpmFlowMessageLog> {

	/**
	 * 根据id标记接口调用成功
	 * @param id
	 */
	void signSuccess(String id);

	/**
	 * 将历史任务转移到hi表
	 */
	void createHi();

	/**
	 * 清除3个月以前的数据 
	 */
	void removeBeforeMarch();

}
