/*
 * Turns each FlowMessage into a typed object and hands it to the matching FlowMessagePushService
 * method. The instance handlers build a PortalInstance from the message, and the new-instance path
 * also fills in starter details from IUserService. The task and copy handlers Base64-decode the
 * content and map the JSON onto a bean. revokeByLog rebuilds a FlowMessage from a
 * BpmFlowMessageLog and sends it through the same handlers, chosen by its type string, so stored
 * messages can be replayed.
 */
package com.branovik.runtime.restful.service;

import com.fasterxml.jackson.databind.JsonNode;
import com.branovik.base.exception.BadRequestException;
import com.branovik.base.exception.WorkFlowException;
import com.branovik.base.util.Base64;
import com.branovik.base.util.JsonUtil;
import com.branovik.base.util.StringUtil;
import com.branovik.bpm.model.jms.FlowMessage;
import com.branovik.bpm.model.oa.InsertCallyTaskVo;
import com.branovik.bpm.model.oa.InsertDoneTaskVo;
import com.branovik.bpm.model.oa.OperatorCallyTasksVo;
import com.branovik.bpm.model.oa.PortalTaskVo;
import com.branovik.runtime.model.BpmFlowMessageLog;
import com.branovik.runtime.restful.model.PortalDelTodo;
import com.branovik.runtime.restful.model.PortalInstance;
import com.branovik.uc.api.model.IUser;
import com.branovik.uc.api.service.IUserService;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;
import org.springframework.util.Assert;

/**
 * <pre>
 * 描述：FlowMessage处理，解析消息内容后交给FlowMessagePushService推送
 * </pre>
 */
@Service
public class FlowMessageHandleService {

    @Resource
    FlowMessagePushService flowMessagePushService;

    @Resource
    IUserService userService;

    private Logger logger = LoggerFactory.getLogger(FlowMessageHandleService.class);

    /**
     * 新建实例
     *
     * @param flowMessage
     * @throws Exception
     */
    public void addInstanceMq(FlowMessage flowMessage) throws Exception {
        // 构建Instance对象
        PortalInstance instance = PortalInstance.build(flowMessage);
        // Looks up the owner through IUserService and copies the account and full name onto the
        // instance, so the pushed instance carries starter details.
        completeInfo(instance);

        // 发送mq消息
        flowMessagePushService.addInstanceMq(instance);
    }

    /**
     * 补充创建实例时参数信息
     *
     * @param instance
     */
    private void completeInfo(PortalInstance instance) {
        IUser userById = userService.getUserById(instance.getOwerId());
        instance.setStarterAccout(userById.getAccount());
        instance.setStarter(userById.getFullname());
    }

    /**
     * 更新实例
     *
     * @param flowMessage
     * @throws Exception
     */
    public void updateInstanceMq(FlowMessage flowMessage) throws Exception {
        // 添加时间戳
        flowMessage.addTime();
        // 构建Instance对象
        PortalInstance instance = PortalInstance.build(flowMessage);

        // 发送mq消息
        flowMessagePushService.updateInstanceMq(instance);
    }

    /**
     * 新建待办任务
     *
     * @param flowMessage
     * @throws Exception
     */
    public void addTodoMq(FlowMessage flowMessage) throws Exception {
        String content = flowMessage.getContent();
        content = Base64.getFromBase64(content);
        // addTodoMq is the only handler that checks the decoded text. Anything that is not a JSON
        // object, such as an array or unparsable text, is logged and rejected with
        // BadRequestException before the bean mapping is tried.
        JsonNode jnode = JsonUtil.toJsonNode(content);
        if (jnode == null || !jnode.isObject()) {
            logger.warn("FlowMessage中的Content异常，不能解析为ObjectNode对象，其内容为：" + content);
            throw new BadRequestException("FlowMessage中的Content异常，不能解析为ObjectNode对象，其内容为：" + content);
        }
        PortalTaskVo portalTaskVo = JsonUtil.toBean(content, PortalTaskVo.class);
        flowMessagePushService.addTaskMq(portalTaskVo);
    }

    /**
     * 删除待办任务
     *
     * @param flowMessage
     * @throws Exception
     */
    public void delTodoMq(FlowMessage flowMessage) throws Exception {

        // Stamps the message through addTime before decoding. The update, done, copy and
        // copy-handle handlers do the same, while addInstanceMq and addTodoMq do not.
        flowMessage.addTime();

        String content = flowMessage.getContent();
        content = Base64.getFromBase64(content);

        PortalDelTodo vo = JsonUtil.toBean(content, PortalDelTodo.class);
        flowMessagePushService.delTodoMq(vo);
    }

    /**
     * 移动待办任务到已办里
     *
     * @param flowMessage
     * @throws Exception
     */
    public void toCompletedMq(FlowMessage flowMessage) throws Exception {
        flowMessage.addTime();
        String content = flowMessage.getContent();
        content = Base64.getFromBase64(content);

        InsertDoneTaskVo vo = JsonUtil.toBean(content, InsertDoneTaskVo.class);
        flowMessagePushService.toCompletedMq(vo);
    }

    /**
     * 新建抄送任务
     *
     * @param flowMessage
     * @throws Exception
     */
    public void copyToMq(FlowMessage flowMessage) throws Exception {
        flowMessage.addTime();
        String content = flowMessage.getContent();
        content = Base64.getFromBase64(content);

        InsertCallyTaskVo vo = JsonUtil.toBean(content, InsertCallyTaskVo.class);
        // Unlike the other handlers, this one also forwards the message subject. On the replay
        // path the subject comes from the log's title.
        flowMessagePushService.copyToMq(vo, flowMessage.getSubject());
    }

    /**
     * 处理抄送任务
     *
     * @param flowMessage
     * @throws Exception
     */
    public void dealCopyToMq(FlowMessage flowMessage) throws Exception {
        flowMessage.addTime();
        String content = flowMessage.getContent();
        content = Base64.getFromBase64(content);

        OperatorCallyTasksVo vo = JsonUtil.toBean(content, OperatorCallyTasksVo.class);
        flowMessagePushService.dealCopyToMq(vo);
    }

    /**
     * The Assert runs before the try, so a null log escapes as IllegalArgumentException. Any
     * failure inside the try, including from the dispatched handler, is rethrown as a
     * WorkFlowException that keeps only the original message text.
     */
    public void revokeByLog(BpmFlowMessageLog bpmFlowMessageLog) throws Exception {
        Assert.notNull(bpmFlowMessageLog, "bpmFlowMessageLog不能为空");
        try {
            FlowMessage flowMessage = new FlowMessage();
            flowMessage.setType(bpmFlowMessageLog.getType());
            flowMessage.setContent(bpmFlowMessageLog.getContent());
            flowMessage.setSubject(bpmFlowMessageLog.getTitle());
            flowMessage.setTime(bpmFlowMessageLog.getTryTime());
            // Only the log record is given the default target "bpm". The rebuilt FlowMessage has
            // no target field set and is dispatched the same way either way.
            if (StringUtil.isEmpty(bpmFlowMessageLog.getTarget())) {
                bpmFlowMessageLog.setTarget("bpm");
            }
            this.revokeMq(flowMessage);
        } catch (Exception e) {
            throw new WorkFlowException(e.getMessage());
        }
    }

    /**
     * 数据补偿
     *
     * @param flowMessage
     * @throws Exception
     */
    private void revokeMq(FlowMessage flowMessage) throws Exception {
        // Switching on a String throws NullPointerException when the type is null, and revokeByLog
        // wraps that as a WorkFlowException. A type that matches no case falls through, so nothing
        // is pushed and no error is raised. For example, "task_remove" goes to delTodoMq, which
        // decodes the content into a PortalDelTodo.
        switch (flowMessage.getType()) {
            case "inst_new":// 新建实例

                addInstanceMq(flowMessage);
                break;
            case "inst_update":// 更新实例

                updateInstanceMq(flowMessage);
                break;
            case "task_create": // 新建待办任务

                addTodoMq(flowMessage);
                break;
            case "task_remove": // 删除待办任务

                delTodoMq(flowMessage);
                break;
            case "task_2_done":// 移动待办任务到已办里面

                toCompletedMq(flowMessage);
                break;
            case "copy_new": // 新建抄送任务

                copyToMq(flowMessage);
                break;
            case "copy_handle": // 处理抄送任务

                dealCopyToMq(flowMessage);
                break;
        }

    }
}
