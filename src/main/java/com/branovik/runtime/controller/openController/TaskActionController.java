/*
 * Exposes workflow task actions to outside callers under the configurable openApi.prefix path:
 * saving drafts, completing tasks singly or in batch, delegating, retrieving, changing executors,
 * inquiries and replies, circulation, adding signers, and locking. Most endpoints are thin and
 * hand off to IFlowManager, TaskService, BpmTaskManager or BpmTaskTransManager. For inquiries,
 * replies, circulation and signing, the endpoint first checks whether the process definition is
 * forbidden. It then puts a non-empty leaderId into ThreadMsgUtil under "leaderId" and stores the
 * current system code through ContextThreadUtil.setNewVars. These steps come before the service
 * call because those services receive neither value as an argument. Only complete can switch the
 * current user to a passed account before it checks permission.
 */
package com.branovik.runtime.controller.openController;

import com.fasterxml.jackson.databind.JsonNode;
import com.branovik.base.annotation.ApiGroup;
import com.branovik.base.annotation.AvoidRepeatableCommit;
import com.branovik.base.annotation.OpenApi;
import com.branovik.base.feign.UCFeignService;
import com.branovik.base.model.CommonResult;
import com.branovik.base.util.JsonUtil;
import com.branovik.base.util.StringUtil;
import com.branovik.base.util.ThreadMsgUtil;
import com.branovik.bpm.api.context.ContextThreadUtil;
import com.branovik.bpm.persistence.manager.BpmTaskManager;
import com.branovik.bpm.persistence.model.DefaultBpmCheckOpinion;
import com.branovik.bpm.util.BpmUtil;
import com.branovik.runtime.manager.BpmTaskTransManager;
import com.branovik.runtime.manager.IFlowManager;
import com.branovik.runtime.params.AssignParamObject;
import com.branovik.runtime.params.DoNextParamObject;
import com.branovik.runtime.params.ModifyExecutorsParamObject;
import com.branovik.runtime.params.TaskTransParamObject;
import com.branovik.runtime.service.TaskService;
import com.branovik.runtime.vo.DoNextParamObjectVo;
import com.branovik.runtime.vo.ModifyExecutorsParamObjectVo;
import com.branovik.uc.api.impl.model.UserFacade;
import com.branovik.uc.api.impl.util.ContextUtil;
import com.branovik.uc.api.model.IUser;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import javax.annotation.Resource;

import org.springframework.beans.BeanUtils;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * 对象功能:开放接口：流程任务动作控制器类（对外定义）
 */
@RestController
@RequestMapping("/${openApi.prefix}/runtime/task/v1/")
@Api(tags = {"流程任务动作（对外接口）"})
@ApiGroup(group = "group_bpm")
@OpenApi(moduleName = "bpm-runtime模块", function = "流程任务动作")
public class TaskActionController {
    // Used only by complete, to fetch the user for a passed account.
    @Resource
    UCFeignService ucFeignService;//用户中心feign
    // Main workflow service behind draft saving, completion, permission checks, executor changes,
    // inquiries, circulation and adding signers.
    @Resource
    IFlowManager iFlowService;
    // Handles batch completion and delegation.
    @Resource
    TaskService taskService;
    // Used for retrieval and for the lock status check, lock and unlock in lockUnlock.
    @Resource
    BpmTaskManager bpmTaskManager;
    // Used only for inquiry replies.
    @Resource
    BpmTaskTransManager bpmTaskTransManager;

    /**
     * 保存草稿
     */
    @RequestMapping(value = "saveDraft", method = RequestMethod.POST)
    @ApiOperation(value = "保存草稿", httpMethod = "POST", notes = "保存草稿")
    @AvoidRepeatableCommit
    @OpenApi(description = "保存草稿")
    public CommonResult<String> saveDraft(@ApiParam(name = "doNextParamObject", value = "流转参数对象", required = true) @RequestBody DoNextParamObject doNextParamObject) throws Exception {
        // Passes the parameter object straight through, with no permission check and no system
        // code set, unlike complete.
        return iFlowService.saveDraft(doNextParamObject);
    }

    /**
     * 完成任务
     */
    @RequestMapping(value = "complete", method = RequestMethod.POST)
    @ApiOperation(value = "处理任务", httpMethod = "POST", notes = "处理任务")
    @AvoidRepeatableCommit
    @OpenApi(description = "处理任务")
    public CommonResult<String> complete(@ApiParam(name = "doNextParamObject", value = "流转参数对象", required = true) @RequestBody DoNextParamObjectVo doNextParamObjectVo) throws Exception {
        try {
            DoNextParamObject doNextParamObject = new DoNextParamObject();
            // The system code is read before any user switch below, and this value is the one
            // later placed on the parameters.
            String systemCode = ContextUtil.getCurrentSystemCode();
            // When an account is given, the task is handled as that user. The user is fetched from
            // the user centre, mapped to UserFacade and made current, so the permission check that
            // follows applies to that user, not to the caller.
            if (StringUtil.isNotEmpty(doNextParamObjectVo.getAccount())) {
                JsonNode jsonNode = ucFeignService.getUser(doNextParamObjectVo.getAccount(), null);
                UserFacade user = JsonUtil.toBean(jsonNode, UserFacade.class);
                ContextUtil.switchCurrentUser(user);//切换为传入账号对应的用户处理
            }
            // 判断当前用户是否有该任务的处理权限
            if (!iFlowService.isAuth(doNextParamObjectVo.getTaskId(), doNextParamObjectVo.getAgentLeaderId())) {
                // A denied permission returns a failed result here instead of throwing, unlike
                // taskToInquReply.
                return new CommonResult<>(false, "您没有处理该任务的权限！");
            }
            // Copies properties from the VO by matching names. systemCode is set right after, so
            // the value read from the context replaces anything the copy left there.
            BeanUtils.copyProperties(doNextParamObjectVo,doNextParamObject);
            //待办列表入参systemCode处理
            doNextParamObject.setSystemCode(systemCode);
            return iFlowService.complete(doNextParamObject).get();
        } catch (SQLException e) {
            // An SQLException becomes a user message only when the opinion text contains emoji;
            // otherwise it is rethrown unchanged. Exceptions of other types are not caught here.
            if (!StringUtil.hasEmoji(doNextParamObjectVo.getOpinion())) {
                throw e;
            }
            return new CommonResult<>(false, "审批意见不能输入表情！");
        }
    }

    /**
     * 批量完成任务
     */
    @RequestMapping(value = "batchHandle", method = RequestMethod.POST)
    @ApiOperation(value = "批量处理任务", httpMethod = "POST", notes = "批量处理任务")
    @OpenApi(description = "批量处理任务")
    public CommonResult<HashMap<String, Object>> batchHandle(@ApiParam(name = "requestMap", value = "请求体") @RequestBody Map<String, String> requestMap) throws Exception {
        // The request body is taken as a flat string-to-string map and passed whole to
        // TaskService.
        return taskService.batchHandle(requestMap);
    }

    /**
     * 任务转办
     */
    @RequestMapping(value = "delegate", method = RequestMethod.POST)
    @ApiOperation(value = "任务转办", httpMethod = "POST", notes = "任务转办")
    @OpenApi(description = "任务转办")
    public CommonResult<String> delegate(@ApiParam(required = true, name = "assignParamObject", value = "任务转办参数") @RequestBody AssignParamObject assignParamObject
            , @RequestParam( required = false) @ApiParam(name = "leaderId", value = "领导id", required = false) Optional<String> leaderId) throws Exception {
        // leaderId may be absent here, and the second argument is passed as null.
        return taskService.delegate(assignParamObject, null, leaderId);
    }

    /**
     * 取回委托/转办流程
     */
    @RequestMapping(value = "retrieveBpmTask", method = RequestMethod.GET)
    @ApiOperation(value = "取回委托/转办流程", httpMethod = "GET", notes = "取回委托/转办流程流程")
    @OpenApi(description = "取回委托/转办流程")
    public CommonResult<String> retrieveBpmTask(@ApiParam(required = true, name = "taskId", value = "任务taskId") String taskId) {
        // Retrieval runs as the current user and takes no leaderId. The system code is placed in
        // the thread variables before the manager call.
        IUser user = ContextUtil.getCurrentUser();
        ContextThreadUtil.setNewVars("systemCode", ContextUtil.getCurrentSystemCode());
        return bpmTaskManager.retrieveBpmTask(user, taskId);
    }

    /**
     * 修改执行人
     */
    @RequestMapping(value = "setTaskExecutors", method = RequestMethod.POST)
    @ApiOperation(value = "修改任务执行人", httpMethod = "POST", notes = "修改任务执行人")
    @OpenApi(description = "修改任务执行人")
    public CommonResult<String> setTaskExecutors(@ApiParam(required = true, name = "modifyExecutorsParamObject", value = "修改执行人对象") @RequestBody ModifyExecutorsParamObjectVo modifyExecutorsParamObjectVo) throws Exception {
        // Spring's BeanUtils copies the VO into the internal parameter type by matching property
        // names, and properties with no counterpart are dropped.
        ModifyExecutorsParamObject modifyExecutorsParamObject = new ModifyExecutorsParamObject();
        BeanUtils.copyProperties(modifyExecutorsParamObjectVo,modifyExecutorsParamObject);
        return iFlowService.setTaskExecutors(modifyExecutorsParamObject);
    }

    /**
     * 征询设置
     */
    @RequestMapping(value = "taskToInqu", method = RequestMethod.POST)
    @ApiOperation(value = "征询设置", httpMethod = "POST", notes = "征询设置")
    @OpenApi(description = "征询设置")
    public CommonResult<String> taskToInqu(@ApiParam(name = "taskTransParamObject", value = "征询参数对象", required = true) @RequestBody TaskTransParamObject taskTransParamObject
            , @RequestParam @ApiParam(name = "leaderId", value = "代为处理的领导id", required = true) Optional<String> leaderId
    ) throws Exception {
        BpmUtil.checkDefForbidStatus("", "", taskTransParamObject.getTaskId());
        // An absent Optional becomes "", and isNotZeroEmpty tests that string instead of the
        // Optional itself; get() runs only when the test passes.
        if (StringUtil.isNotZeroEmpty(leaderId.orElse(""))) {
            ThreadMsgUtil.addMapMsg("leaderId", leaderId.get());
        }
        // Stored right before the call, since taskToInqu receives only the parameter object.
        ContextThreadUtil.setNewVars("systemCode", ContextUtil.getCurrentSystemCode());
        return iFlowService.taskToInqu(taskTransParamObject);
    }

    /**
     * 征询回复
     */
    @RequestMapping(value = "taskToInquReply", method = RequestMethod.POST)
    @ApiOperation(value = "征询回复", httpMethod = "POST", notes = "征询回复")
    @OpenApi(description = "征询回复")
    public CommonResult<String> taskToInquReply(@ApiParam(name = "dbo", value = "回复信息", required = true) @RequestBody DefaultBpmCheckOpinion dbo
            , @RequestParam @ApiParam(name = "leaderId", value = "代为处理的领导id", required = true) Optional<String> leaderId) throws Exception {
        // The permission check runs outside the try, so a denial escapes as a RuntimeException
        // rather than becoming a failed result. An absent leaderId is passed here as null, not as
        // an empty string.
        if (!iFlowService.isAuth(dbo.getTaskId(), leaderId.orElse(null))) {
            throw new RuntimeException("您没有处理该任务的权限！");
        }
        // Any exception from the forbidden-status check or the reply, checked or unchecked,
        // becomes a failed result that carries the exception message.
        try {
            BpmUtil.checkDefForbidStatus("", "", dbo.getTaskId());
            if (StringUtil.isNotZeroEmpty(leaderId.orElse(""))) {
                ThreadMsgUtil.addMapMsg("leaderId", leaderId.get());
            }
            ContextThreadUtil.setNewVars("systemCode", ContextUtil.getCurrentSystemCode());
            bpmTaskTransManager.taskToInquReply(dbo);
            return new CommonResult<>(true, "征询回复成功");
        } catch (Exception e) {
            return new CommonResult<>(false, "征询回复失败：" + e.getMessage());
        }
    }

    /**
     * 保存流转信息（增加流转）
     */
    @RequestMapping(value = "taskToTrans", method = RequestMethod.POST)
    @ApiOperation(value = "保存流转信息（增加流转）", httpMethod = "POST", notes = "保存流转信息（增加流转）")
    @OpenApi(description = "保存流转信息（增加流转）")
    public CommonResult<String> taskToTrans(@ApiParam(name = "taskTransParamObject", value = "流转参数对象", required = true) @RequestBody TaskTransParamObject taskTransParamObject
            , @RequestParam(required = false) @ApiParam(name = "leaderId", value = "领导id", required = false) Optional<String> leaderId
    ) throws Exception {
        //流程是否禁用校验
        BpmUtil.checkDefForbidStatus("", "", taskTransParamObject.getTaskId());
        // Same leaderId and system code preparation as taskToInqu, but here leaderId may be left
        // out entirely.
        if (StringUtil.isNotZeroEmpty(leaderId.orElse(""))) {
            ThreadMsgUtil.addMapMsg("leaderId", leaderId.get());
        }
        ContextThreadUtil.setNewVars("systemCode", ContextUtil.getCurrentSystemCode());
        return iFlowService.taskToTrans(taskTransParamObject);
    }

    /**
     * 普通任务加签（流转做的）
     */
    @RequestMapping(value = "userTaskToSign", method = RequestMethod.POST)
    @ApiOperation(value = "普通任务加签（流转做的）", httpMethod = "POST", notes = "普通任务加签")
    @OpenApi(description = "普通任务加签（流转做的）")
    public CommonResult<String> userTaskToSign(@ApiParam(name = "taskTransParamObject", value = "加签参数对象", required = true) @RequestBody TaskTransParamObject taskTransParamObject
            , @RequestParam(required = false) @ApiParam(name = "leaderId", value = "领导id", required = false) Optional<String> leaderId
    ) throws Exception {
        //流程是否禁用校验
        BpmUtil.checkDefForbidStatus("", "", taskTransParamObject.getTaskId());
        // Same preparation as taskToTrans; only the service call differs.
        if (StringUtil.isNotZeroEmpty(leaderId.orElse(""))) {
            ThreadMsgUtil.addMapMsg("leaderId", leaderId.get());
        }
        ContextThreadUtil.setNewVars("systemCode", ContextUtil.getCurrentSystemCode());
        return iFlowService.userTaskToSign(taskTransParamObject);
    }

    /**
     * 获取任务的锁定状态
     *
     * @param taskId 任务id
     * @return 0:任务已经处理。1:可以锁定 2.不需要解锁。3.可以解锁。4：被其他人锁定。
     */
    @RequestMapping(value = "lockUnlock", method = RequestMethod.GET)
    @ApiOperation(value = "获取任务锁定状态", httpMethod = "GET", notes = "获取任务锁定状态：0:任务已经处理,1:可以锁定,2:不需要解锁 ,3:可以解锁，4,被其他人锁定。")
    @OpenApi(description = "获取任务锁定状态")
    public int lockUnlock(@RequestParam @ApiParam(name = "taskId", value = "任务id", required = true) String taskId
            , @RequestParam @ApiParam(name = "leaderId", value = "领导id", required = false) Optional<String> leaderId) {

        // Locking and unlocking act for the current user unless a non-empty leaderId is given. In
        // that case both the thread message and the lock owner use the leader's id.
        String curUserId = ContextUtil.getCurrentUserId();
        if (StringUtil.isNotZeroEmpty(leaderId.orElse(""))) {
            //领导id
            ThreadMsgUtil.addMapMsg("leaderId", leaderId.get());
            //用户id
            curUserId = leaderId.get();
        }
        // canLockTask alone decides the outcome. The documented codes are 0 to 4, and code 5 is
        // also returned unchanged below.
        int rtn = bpmTaskManager.canLockTask(taskId);

        // For codes 0, 2, 4 and 5 the status is only reported and the lock is left as it is.
        if (rtn == 0 || rtn == 4 || rtn == 2 || rtn == 5) {
            return rtn;
        }

        // Example: rtn 1 locks the task for curUserId and returns 1. rtn 3, or any code not listed
        // above, unlocks it and returns that code.
        if (rtn == 1) {
            bpmTaskManager.lockTask(taskId, curUserId);
        } else {
            bpmTaskManager.unLockTask(taskId, curUserId);
        }
        // The caller receives the status read before the lock change, not a fresh one.
        return rtn;
    }
}
