package com.branovik.bpm.persistence.manager;

import com.branovik.base.manager.BaseManager;
import com.branovik.base.model.CommonResult;
import com.branovik.bpm.persistence.model.DefaultBpmTask;
import com.branovik.uc.api.model.IUser;

/**
 * Stand-in for the process engine's persistence: the tasks of the todo list.
 */
public interface BpmTaskManager extends BaseManager<DefaultBpmTask> {
    /**
     * The owner of a delegated task takes it back; anyone else gets a failure result.
     */
    CommonResult<String> retrieveBpmTask(IUser user, String taskId);

    /**
     * The lock state of a task for the current user, or for the leader id of ThreadMsgUtil:
     * 0 the task is already handled, 1 it can be locked (candidates, no lock), 2 no lock is
     * needed (one assignee), 3 it can be unlocked (locked by the caller), 4 another user holds
     * the lock.
     */
    int canLockTask(String taskId);

    void lockTask(String taskId, String userId);

    /** Removes the lock of the task when the user holds it. */
    void unLockTask(String taskId, String userId);
}
