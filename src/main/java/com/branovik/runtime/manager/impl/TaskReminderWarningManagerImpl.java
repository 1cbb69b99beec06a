/*
 * Manages reminder records on the generic base manager over TaskReminderWarningDao. It reads a
 * record by id, finds a task's newest reminder and saves a record whether or not it exists. It
 * also pages through the mapper's listJson with the page and conditions the query filter produces.
 */
package com.branovik.runtime.manager.impl;

import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.branovik.base.manager.impl.BaseManagerImpl;
import com.branovik.base.query.PageList;
import com.branovik.base.query.QueryFilter;
import com.branovik.runtime.dao.TaskReminderWarningDao;
import com.branovik.runtime.manager.TaskReminderWarningManager;
import com.branovik.runtime.model.TaskReminderWarning;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * <pre>
 * 描述：bpm_task_reminder_warning 业务实现类
 * </pre>
 */
@Service
public class TaskReminderWarningManagerImpl extends BaseManagerImpl<TaskReminderWarningDao, TaskReminderWarning> implements TaskReminderWarningManager {

    @Override
    public TaskReminderWarning getDetail(String id) {
        return this.get(id);
    }

    /**
     * The latest reminder of the task, or null.
     */
    @Override
    public TaskReminderWarning getDataByTaskId(String taskId) {
        // With false, getOne does not fail when several rows match; the descending reminder time
        // puts the newest first, and that row is kept.
        return this.getOne(Wrappers.<TaskReminderWarning>lambdaQuery().eq(TaskReminderWarning::getTaskId, taskId)
                .orderByDesc(TaskReminderWarning::getReminderTime), false);
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public void createOrUpdate(TaskReminderWarning taskReminderWarning) {
        // Inserts when the id is null or has no row, otherwise updates that row.
        this.saveOrUpdate(taskReminderWarning);
    }

    @SuppressWarnings("unchecked")
    @Override
    public PageList<TaskReminderWarning> listJson(QueryFilter queryFilter) throws Exception {
        return new PageList<>(baseMapper.listJson(queryFilter.toPage(), queryFilter.toWrapper()));
    }
}
