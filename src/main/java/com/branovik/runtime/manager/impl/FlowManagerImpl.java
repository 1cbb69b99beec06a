/*
 * Carries out task actions by editing task, opinion and BO data rows directly. Every action except
 * isAuth opens a transaction that rolls back on any exception and first loads the task through
 * getTask. saveDraft and complete store form data through saveData; complete then records an
 * opinion and deletes the task. setTaskExecutors rewrites who may handle the task. The consult,
 * circulate and add-sign actions share toUsers, which checks the caller with isAuth, validates the
 * user ids, creates one child task per id and records an opinion on the original task.
 */
package com.branovik.runtime.manager.impl;

import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.branovik.base.exception.BaseException;
import com.branovik.base.model.CommonResult;
import com.branovik.base.util.BeanUtils;
import com.branovik.base.util.JsonUtil;
import com.branovik.base.util.StringUtil;
import com.branovik.base.util.ThreadMsgUtil;
import com.branovik.bpm.persistence.dao.BpmBoDataDao;
import com.branovik.bpm.persistence.manager.BpmCheckOpinionManager;
import com.branovik.bpm.persistence.manager.BpmTaskManager;
import com.branovik.bpm.persistence.model.BpmBoData;
import com.branovik.bpm.persistence.model.DefaultBpmTask;
import com.branovik.bpm.util.BpmUtil;
import com.branovik.runtime.manager.IFlowManager;
import com.branovik.runtime.params.DoNextParamObject;
import com.branovik.runtime.params.ModifyExecutorsParamObject;
import com.branovik.runtime.params.TaskTransParamObject;
import com.branovik.uc.api.impl.util.ContextUtil;
import com.branovik.uc.api.service.IUserService;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;
import java.time.LocalDateTime;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 流程任务动作 Service接口实现
 * <p>
 * The process engine is not rebuilt: each action changes the engine's rows (tasks, opinions,
 * the instance's form data) plainly, computed from the request; nothing routes a flow to its
 * next node.
 */
@Service
public class FlowManagerImpl implements IFlowManager {
    @Resource
    BpmTaskManager bpmTaskManager;
    @Resource
    BpmCheckOpinionManager bpmCheckOpinionManager;
    @Resource
    BpmBoDataDao bpmBoDataDao;
    @Resource
    IUserService userService;

    @Override
    public boolean isAuth(String taskId, String leaderId) {
        DefaultBpmTask task = bpmTaskManager.get(taskId);
        // A leader id passing StringUtil.isNotZeroEmpty is checked in place of the current user,
        // so the answer then concerns the leader, not the caller.
        String userId = StringUtil.isNotZeroEmpty(leaderId) ? leaderId : ContextUtil.getCurrentUserId();
        if (task == null || userId == null) return false;
        // Candidates hold ids joined by commas, as setTaskExecutors writes them; e.g. assignee
        // null and candidates "u1,u2" authorise u2. Without a task or a user id the answer is
        // false.
        return userId.equals(task.getAssigneeId())
                || (StringUtil.isNotEmpty(task.getCandidates()) && Arrays.asList(task.getCandidates().split(",")).contains(userId));
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public CommonResult<String> saveDraft(DoNextParamObject doNextParamObject) {
        DefaultBpmTask task = getTask(doNextParamObject.getTaskId());
        saveData(task, doNextParamObject.getData());
        // Answers the instance id, since form data belongs to the instance; the task stays open.
        return new CommonResult<>(true, "保存草稿成功", task.getProcInstId());
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public CompletableFuture<CommonResult<String>> complete(DoNextParamObject doNextParamObject) {
        DefaultBpmTask task = getTask(doNextParamObject.getTaskId());
        saveData(task, doNextParamObject.getData());
        // An empty action name is recorded as agree.
        String actionName = StringUtil.isEmpty(doNextParamObject.getActionName()) ? "agree" : doNextParamObject.getActionName();
        bpmCheckOpinionManager.addOpinion(task, actionName, doNextParamObject.getOpinion());
        // The task row is deleted only after its opinion is written from the loaded object.
        bpmTaskManager.removeById(task.getId());
        // The future is already complete: all work ran on the caller's thread inside the
        // transaction.
        return CompletableFuture.completedFuture(new CommonResult<>(true, "任务处理成功", task.getId()));
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public CommonResult<String> setTaskExecutors(ModifyExecutorsParamObject modifyExecutorsParamObject) {
        DefaultBpmTask task = getTask(modifyExecutorsParamObject.getTaskId());
        List<String> executors = modifyExecutorsParamObject.getExecutors();
        // Every executor is checked before the task changes, so an empty list or an unknown id
        // leaves the task as it was and returns a failure result rather than an exception.
        String unknown = unknownUser(executors);
        if (unknown != null) return new CommonResult<>(false, unknown);
        // one executor handles the task alone, several are its candidates
        task.setAssigneeId(executors.size() == 1 ? executors.get(0) : null);
        task.setCandidates(executors.size() == 1 ? null : String.join(",", executors));
        task.setLockUser(null);
        bpmTaskManager.updateById(task);
        return new CommonResult<>(true, "修改执行人成功");
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public CommonResult<String> taskToInqu(TaskTransParamObject taskTransParamObject) {
        // inqu is the type taskToInquReply accepts, and it is the one type for which toUsers puts
        // the original task into INQU.
        return toUsers(taskTransParamObject, "inqu", "征询");
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public CommonResult<String> taskToTrans(TaskTransParamObject taskTransParamObject) {
        return toUsers(taskTransParamObject, "trans", "流转");
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public CommonResult<String> userTaskToSign(TaskTransParamObject taskTransParamObject) {
        return toUsers(taskTransParamObject, "sign", "加签");
    }

    /**
     * The task of the id; refused when it is gone or its flow definition is forbidden.
     */
    private DefaultBpmTask getTask(String taskId) {
        // An empty id skips the lookup and ends in the same not-found error.
        DefaultBpmTask task = StringUtil.isEmpty(taskId) ? null : bpmTaskManager.get(taskId);
        if (task == null) throw new BaseException("任务不存在或已处理！");
        // The definition check runs only for a task that exists, with empty first two arguments
        // and the task id.
        BpmUtil.checkDefForbidStatus("", "", taskId);
        return task;
    }

    /**
     * Stores the form data, a JSON object keyed by BO code, with the task's instance: each BO
     * replaces that BO's row of the instance.
     */
    private void saveData(DefaultBpmTask task, String data) {
        // Empty data leaves stored BO rows unchanged, so a draft or completion without data writes
        // none.
        if (StringUtil.isEmpty(data)) return;
        JsonNode bos;
        try {
            bos = JsonUtil.toJsonNode(data);
        } catch (IOException e) {
            throw new BaseException("表单数据不是有效的JSON！");
        }
        // Only a JSON object has fields; an array or scalar stores nothing. E.g.
        // {"a":{"x":1},"b":{"y":2}} writes or replaces row a with {"x":1} and row b with {"y":2}.
        Iterator<Map.Entry<String, JsonNode>> it = bos.fields();
        while (it.hasNext()) {
            Map.Entry<String, JsonNode> bo = it.next();
            // At most one row per instance and BO code is expected; selectOne raises an error when
            // more match.
            BpmBoData boData = bpmBoDataDao.selectOne(Wrappers.<BpmBoData>lambdaQuery()
                    .eq(BpmBoData::getInstId, task.getProcInstId()).eq(BpmBoData::getBoCode, bo.getKey()));
            if (boData == null) {
                boData = new BpmBoData();
                boData.setInstId(task.getProcInstId());
                boData.setBoCode(bo.getKey());
            }
            boData.setData(JsonUtil.toJson(bo.getValue()));
            // A row found by the query carries its id and is updated; a new one has none and is
            // inserted.
            if (boData.getId() == null) bpmBoDataDao.insert(boData);
            else bpmBoDataDao.updateById(boData);
        }
    }

    /** The failure message for an empty list or a user id the user centre does not know, or null. */
    private String unknownUser(List<String> userIds) {
        if (BeanUtils.isEmpty(userIds)) return "请选择人员！";
        for (String userId : userIds) {
            // Stops at the first id the user service cannot find and names it in the message.
            if (userService.getUserById(userId) == null) return "用户不存在：" + userId;
        }
        return null;
    }

    /**
     * Creates a task of the given type for each named user, tied to the original task, and records
     * the caller's opinion; an original task sent for consultation waits for the replies.
     */
    private CommonResult<String> toUsers(TaskTransParamObject taskTransParamObject, String type, String label) {
        DefaultBpmTask task = getTask(taskTransParamObject.getTaskId());
        // The leader id comes from the thread's message map; a value there makes isAuth judge that
        // leader.
        if (!isAuth(task.getId(), (String) ThreadMsgUtil.getMapMsg("leaderId"))) {
            return new CommonResult<>(false, "您没有处理该任务的权限！");
        }
        String unknown = unknownUser(taskTransParamObject.getUserIds());
        if (unknown != null) return new CommonResult<>(false, unknown);
        // Each listed id gets its own child task, so an id listed twice gets two.
        for (String userId : taskTransParamObject.getUserIds()) {
            DefaultBpmTask child = new DefaultBpmTask();
            child.setName(task.getName());
            child.setNodeId(task.getNodeId());
            child.setProcInstId(task.getProcInstId());
            child.setProcDefId(task.getProcDefId());
            child.setSubject(task.getSubject());
            child.setAssigneeId(userId);
            child.setStatus("NORMAL");
            // The parent id links the child to the original task; taskToInquReply counts inqu
            // children by it.
            child.setParentId(task.getId());
            child.setType(type);
            child.setCreateTime(LocalDateTime.now());
            bpmTaskManager.save(child);
        }
        // Only a consultation parks the original task; taskToInquReply sets it back to NORMAL
        // after the last reply.
        if ("inqu".equals(type)) {
            task.setStatus("INQU");
            bpmTaskManager.updateById(task);
        }
        // The opinion is stored on the original task with the type code as its action.
        bpmCheckOpinionManager.addOpinion(task, type, taskTransParamObject.getOpinion());
        return new CommonResult<>(true, label + "成功");
    }
}
