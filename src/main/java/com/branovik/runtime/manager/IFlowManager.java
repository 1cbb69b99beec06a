package com.branovik.runtime.manager;

import com.branovik.base.model.CommonResult;
import com.branovik.runtime.params.DoNextParamObject;
import com.branovik.runtime.params.ModifyExecutorsParamObject;
import com.branovik.runtime.params.TaskTransParamObject;

import java.util.concurrent.CompletableFuture;

/**
 * 流程任务动作 Service接口
 *
 */
public interface IFlowManager {
    /**
     * 当前用户（传入领导id时为该领导）是否是任务的处理人或候选人
     * @param taskId 任务id
     * @param leaderId 领导id，可为空
     */
    boolean isAuth(String taskId, String leaderId);

    /**
     * 保存草稿：表单数据保存到任务所在的流程实例
     * @param doNextParamObject
     */
    CommonResult<String> saveDraft(DoNextParamObject doNextParamObject);

    /**
     * 处理任务：记录审批意见，任务从待办中移除
     * @param doNextParamObject
     */
    CompletableFuture<CommonResult<String>> complete(DoNextParamObject doNextParamObject) throws Exception;

    /**
     * 修改任务执行人
     * @param modifyExecutorsParamObject
     */
    CommonResult<String> setTaskExecutors(ModifyExecutorsParamObject modifyExecutorsParamObject);

    /**
     * 征询：为征询人员创建征询任务，原任务等待征询回复
     * @param taskTransParamObject
     */
    CommonResult<String> taskToInqu(TaskTransParamObject taskTransParamObject);

    /**
     * 流转：为流转人员创建流转任务
     * @param taskTransParamObject
     */
    CommonResult<String> taskToTrans(TaskTransParamObject taskTransParamObject);

    /**
     * 普通任务加签：为加签人员创建加签任务
     * @param taskTransParamObject
     */
    CommonResult<String> userTaskToSign(TaskTransParamObject taskTransParamObject);
}
