/*
 * MyBatis-Plus mapper for business message logs, adding success marking by id, a copy into the hi
 * table and purging of old rows.
 */
package com.branovik.runtime.dao;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.branovik.runtime.model.BpmBnsMessageLog;

public interface BpmBnsMessageLogDao extends BaseMapper<BpmBnsMessageLog> {

	/**
	 * 根据id标记接口调用成功
	 * @param id
	 */
	void signSuccess(String id);

	/**
	 * 将历史数据转移到hi表
	 */
	void createHi();

	/**
	 * 删除3月份以前的数据 
	 */
	void removeBeforeMarch();

}
