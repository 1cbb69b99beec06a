/*
 * Answers a consultation task in one transaction that rolls back on any exception. The task must
 * exist with type inqu; the reply is recorded as an inquReply opinion on it and the task is
 * deleted. The original task is set back to NORMAL once no inqu task under it remains, undoing the
 * INQU status that FlowManagerImpl.taskToInqu gave it.
 */
package com.branovik.runtime.manager.impl;

import com.branovik.base.exception.BaseException;
import com.branovik.bpm.persistence.manager.BpmCheckOpinionManager;
import com.branovik.bpm.persistence.manager.BpmTaskManager;
import com.branovik.bpm.persistence.model.DefaultBpmCheckOpinion;
import com.branovik.bpm.persistence.model.DefaultBpmTask;
import com.branovik.runtime.manager.BpmTaskTransManager;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 任务征询、流转 Service接口实现
 * <p>
 * The process engine is not rebuilt: a reply changes the engine's task and opinion rows plainly.
 */
@Service
public class BpmTaskTransManagerImpl implements BpmTaskTransManager {
    @Resource
    BpmTaskManager bpmTaskManager;
    @Resource
    BpmCheckOpinionManager bpmCheckOpinionManager;

    @Override
    @Transactional(rollbackFor = Exception.class)
    public void taskToInquReply(DefaultBpmCheckOpinion dbo) {
        DefaultBpmTask task = bpmTaskManager.get(dbo.getTaskId());
        if (task == null || !"inqu".equals(task.getType())) {
            throw new BaseException("该任务不是征询任务！");
        }
        bpmCheckOpinionManager.addOpinion(task, "inquReply", dbo.getOpinion());
        // Deleted before counting, so the count excludes this reply. E.g. with two open
        // consultations, the first reply leaves 1 and the original stays INQU; the second leaves 0
        // and frees it.
        bpmTaskManager.removeById(task.getId());
        int left = bpmTaskManager.lambdaQuery().eq(DefaultBpmTask::getParentId, task.getParentId())
                .eq(DefaultBpmTask::getType, "inqu").count();
        if (left == 0) {
            bpmTaskManager.lambdaUpdate().set(DefaultBpmTask::getStatus, "NORMAL")
                    .eq(DefaultBpmTask::getId, task.getParentId()).update();
        }
    }
}
