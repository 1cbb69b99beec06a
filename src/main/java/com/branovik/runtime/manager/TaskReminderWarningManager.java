/*
 * Service contract for task reminder warnings: lookup by record id or by task id, a combined
 * create-or-update, and a paged listing driven by a QueryFilter.
 */
package com.branovik.runtime.manager;

import com.branovik.base.manager.BaseManager;
import com.branovik.base.query.PageList;
import com.branovik.base.query.QueryFilter;
import com.branovik.runtime.model.TaskReminderWarning;

/**
 * <pre> 
 * 描述：bpm_task_reminder_warning manager接口
 * </pre>
 */
public interface TaskReminderWarningManager extends BaseManager<TaskReminderWarning> {
	
	TaskReminderWarning getDetail(String id);
	TaskReminderWarning getDataByTaskId(String taskId);
	void createOrUpdate(TaskReminderWarning taskReminderWarning);
	
	PageList<TaskReminderWarning> listJson(QueryFilter queryFilter) throws Exception;
}
