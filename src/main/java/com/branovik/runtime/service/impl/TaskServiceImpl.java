/*
 * Runs two task actions on the stored task rows. batchHandle splits a comma-separated id list and,
 * per id, checks the caller with IFlowManager.isAuth, then hands a DoNextParamObject to
 * IFlowManager.complete and collects one result per id. delegate settles who acts, then checks the
 * task, that user's right, the definition and the target user in that order before rewriting the
 * row through BpmTaskManager; nothing is kept between calls.
 */
package com.branovik.runtime.service.impl;

import com.branovik.base.model.CommonResult;
import com.branovik.base.util.StringUtil;
import com.branovik.bpm.persistence.manager.BpmTaskManager;
import com.branovik.bpm.persistence.model.DefaultBpmTask;
import com.branovik.bpm.util.BpmUtil;
import com.branovik.runtime.manager.IFlowManager;
import com.branovik.runtime.params.AssignParamObject;
import com.branovik.runtime.params.DoNextParamObject;
import com.branovik.runtime.service.TaskService;
import com.branovik.uc.api.impl.util.ContextUtil;
import com.branovik.uc.api.model.IUser;
import com.branovik.uc.api.service.IUserService;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

/**
 * 任务 Service接口实现
 * <p>
 * The process engine is not rebuilt: each action changes the engine's task rows plainly,
 * computed from the request; nothing routes a flow to its next node.
 */
@Service
public class TaskServiceImpl implements TaskService {
    @Resource
    IFlowManager iFlowManager;
    @Resource
    BpmTaskManager bpmTaskManager;
    @Resource
    IUserService userService;

    /**
     * Completes each listed task the caller may handle; one task's failure leaves the others done.
     */
    @Override
    public CommonResult<HashMap<String, Object>> batchHandle(Map<String, String> requestMap) {
        String taskIds = requestMap.get("taskIds");
        if (StringUtil.isEmpty(taskIds)) return new CommonResult<>(false, "请选择要处理的任务！");
        // LinkedHashMap keeps the results in request order; a repeated id overwrites its earlier
        // entry, though both runs still count toward allDone.
        HashMap<String, Object> outcome = new LinkedHashMap<>();
        boolean allDone = true;
        for (String taskId : taskIds.split(",")) {
            taskId = taskId.trim();
            CommonResult<String> result;
            if (!iFlowManager.isAuth(taskId, requestMap.get("agentLeaderId"))) {
                result = new CommonResult<>(false, "您没有处理该任务的权限！");
            } else {
                DoNextParamObject doNextParamObject = new DoNextParamObject();
                doNextParamObject.setTaskId(taskId);
                doNextParamObject.setActionName(requestMap.get("actionName"));
                doNextParamObject.setOpinion(requestMap.get("opinion"));
                doNextParamObject.setAgentLeaderId(requestMap.get("agentLeaderId"));
                doNextParamObject.setSystemCode(ContextUtil.getCurrentSystemCode());
                // Only complete is guarded here: a thrown error becomes this id's failed result
                // carrying the exception message, and the loop goes on to the next id.
                try {
                    result = iFlowManager.complete(doNextParamObject).get();
                } catch (Exception e) {
                    result = new CommonResult<>(false, e.getMessage());
                }
            }
            outcome.put(taskId, result);
            // Ends true only if every id succeeded; e.g. task-3 done and task-2 refused gives
            // false, with both results still in the value.
            allDone &= result.getState();
        }
        return new CommonResult<>(allDone, allDone ? "批量处理成功" : "部分任务处理失败", outcome);
    }

    @Override
    public CommonResult<String> delegate(AssignParamObject assignParamObject, IUser user, Optional<String> leaderId) {
        // The leader id is used when StringUtil.isNotZeroEmpty accepts it, otherwise the given
        // user, else the current user; orElse evaluates its argument even when the leader id wins.
        String fromId = leaderId.filter(StringUtil::isNotZeroEmpty)
                .orElse(user != null ? user.getUserId() : ContextUtil.getCurrentUserId());
        DefaultBpmTask task = bpmTaskManager.get(assignParamObject.getTaskId());
        if (task == null) return new CommonResult<>(false, "任务不存在或已处理！");
        if (!iFlowManager.isAuth(task.getId(), fromId)) return new CommonResult<>(false, "您没有处理该任务的权限！");
        // Its result is not read, so this check can stop the delegation only by throwing, and it
        // runs before any field of the task changes.
        BpmUtil.checkDefForbidStatus("", "", task.getId());
        if (StringUtil.isEmpty(assignParamObject.getUserId()) || userService.getUserById(assignParamObject.getUserId()) == null) {
            return new CommonResult<>(false, "转办人不存在！");
        }
        // the first delegator stays the owner, who may take the task back
        if (StringUtil.isEmpty(task.getOwnerId())) task.setOwnerId(fromId);
        task.setAssigneeId(assignParamObject.getUserId());
        // Clearing candidates and the lock leaves the new assignee alone on the task; e.g. lisi
        // (3) delegating task-4 to user 4 stores assignee 4 and owner 3.
        task.setCandidates(null);
        task.setLockUser(null);
        task.setStatus("DELEGATE");
        bpmTaskManager.updateById(task);
        return new CommonResult<>(true, "转办成功");
    }
}
