package com.branovik.bpm.persistence.manager.impl;

import com.branovik.base.manager.impl.BaseManagerImpl;
import com.branovik.base.model.CommonResult;
import com.branovik.base.util.StringUtil;
import com.branovik.base.util.ThreadMsgUtil;
import com.branovik.bpm.persistence.dao.BpmTaskDao;
import com.branovik.bpm.persistence.manager.BpmTaskManager;
import com.branovik.bpm.persistence.model.DefaultBpmTask;
import com.branovik.uc.api.impl.util.ContextUtil;
import com.branovik.uc.api.model.IUser;

import org.springframework.stereotype.Service;

/**
 * Stand-in for the process engine's persistence: the tasks of the todo list. The engine is not
 * rebuilt: taking a task back and locking change the task's row plainly.
 */
@Service
public class BpmTaskManagerImpl extends BaseManagerImpl<BpmTaskDao, DefaultBpmTask> implements BpmTaskManager {

    @Override
    public CommonResult<String> retrieveBpmTask(IUser user, String taskId) {
        DefaultBpmTask task = get(taskId);
        if (task == null) {
            return new CommonResult<>(false, "任务不存在或已处理！");
        }
        if (StringUtil.isEmpty(task.getOwnerId()) || !task.getOwnerId().equals(user.getUserId())) {
            return new CommonResult<>(false, "只有任务的所属人才能取回该任务！");
        }
        task.setAssigneeId(task.getOwnerId());
        task.setOwnerId(null);
        task.setLockUser(null);
        task.setStatus("NORMAL");
        updateById(task);
        return new CommonResult<>(true, "取回成功", taskId);
    }

    @Override
    public int canLockTask(String taskId) {
        DefaultBpmTask task = get(taskId);
        if (task == null) return 0;
        String userId = (String) ThreadMsgUtil.getMapMsg("leaderId");
        if (StringUtil.isEmpty(userId)) userId = ContextUtil.getCurrentUserId();
        if (StringUtil.isNotEmpty(task.getLockUser())) {
            return task.getLockUser().equals(userId) ? 3 : 4;
        }
        return StringUtil.isEmpty(task.getCandidates()) ? 2 : 1;
    }

    @Override
    public void lockTask(String taskId, String userId) {
        lambdaUpdate().set(DefaultBpmTask::getLockUser, userId).eq(DefaultBpmTask::getId, taskId).update();
    }

    @Override
    public void unLockTask(String taskId, String userId) {
        lambdaUpdate().set(DefaultBpmTask::getLockUser, null).eq(DefaultBpmTask::getId, taskId)
                .eq(DefaultBpmTask::getLockUser, userId).update();
    }
}
