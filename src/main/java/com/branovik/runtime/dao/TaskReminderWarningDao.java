/*
 * MyBatis-Plus mapper for task reminder warnings with one custom paged query.
 */
package com.branovik.runtime.dao;

import com.baomidou.mybatisplus.core.conditions.Wrapper;
import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.branovik.runtime.model.TaskReminderWarning;

import org.apache.ibatis.annotations.Param;

public interface TaskReminderWarningDao extends BaseMapper<TaskReminderWarning> {
	
	/**
	 * The wrapper is bound under the name ew, which MyBatis-Plus SQL fragments use to insert its
	 * conditions, while the page object drives pagination.
	 */
	IPage<TaskReminderWarning> listJson(IPage<TaskReminderWarning> ipage, @Param("ew") Wrapper<TaskReminderWarning> wrapper);
}
