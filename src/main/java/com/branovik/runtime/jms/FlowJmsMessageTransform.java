package com.branovik.runtime.jms;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.branovik.base.exception.BadRequestException;
import com.branovik.base.exception.WorkFlowException;
import com.branovik.base.feign.UCFeignService;
import com.branovik.base.jms.FlowMessage;
import com.branovik.base.jms.JmsTodoProducer;
import com.branovik.base.util.Base64;
import com.branovik.base.util.BeanUtils;
import com.branovik.base.util.JsonUtil;
import com.branovik.base.util.StringUtil;
import com.branovik.base.util.ThreadMsgUtil;
import com.branovik.base.util.UniqueIdUtil;
import com.branovik.bpm.api.constant.ProcessInstanceStatus;
import com.branovik.bpm.api.constant.TaskType;
import com.branovik.bpm.model.identity.DefaultBpmIdentity;
import com.branovik.bpm.persistence.manager.BpmCheckOpinionManager;
import com.branovik.bpm.persistence.manager.BpmProcessInstanceManager;
import com.branovik.bpm.persistence.manager.BpmPushTodoLogManager;
import com.branovik.bpm.persistence.model.BpmPushTodoLog;
import com.branovik.bpm.persistence.model.DefaultBpmCheckOpinion;
import com.branovik.bpm.persistence.model.DefaultBpmProcessInstance;
import com.branovik.bpm.service.FlowMessageService;
import com.branovik.bpm.todo.util.FlowMessageConvertUtil;
import com.branovik.bpm.todo.vo.InsertCallyTaskVo;
import com.branovik.bpm.todo.vo.InsertDoneTaskVo;
import com.branovik.bpm.todo.vo.OperatorCallyTasksVo;
import com.branovik.bpm.todo.vo.PortalDelTodo;
import com.branovik.bpm.todo.vo.PortalInstance;
import com.branovik.bpm.todo.vo.PortalTaskVo;
import com.branovik.bpm.todo.vo.TodoTaskVo;
import com.branovik.bpm.todo.vo.UpdateFlowsVo;
import com.branovik.uc.api.model.IUser;
import com.branovik.uc.api.service.IUserService;

import java.io.IOException;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.Primary;
import org.springframework.stereotype.Service;
import org.springframework.transaction.support.TransactionSynchronizationAdapter;
import org.springframework.transaction.support.TransactionSynchronizationManager;

/**
 * <pre>
 * 描述：基于JMS方式发送待办消息及汇总代办信息服务
 * </pre>
 */
@Service
@Primary
@ConditionalOnProperty(value = "todo.pushType", havingValue = "mq", matchIfMissing = false)
public class FlowJmsMessageTransform implements FlowMessageService
{
	private static final Log logger = LogFactory.getLog(FlowJmsMessageTransform.class);
	/** 消息发送队列 */
	@Resource
	private JmsTodoProducer defaultJmsTodoProducer;
	/**
	 * Topic name, defaulting to q_from_bpm_todo; the same value is used for sending and is stored
	 * on every log row.
	 */
	@Value("${eip.topic.send_todo:q_from_bpm_todo}")
	String sendTaskTopic;
	@Resource
	IUserService userService;
	@Resource
	BpmProcessInstanceManager bpmProcessInstanceManager;
	@Resource
	UCFeignService ucFeignService;
	@Resource
	BpmCheckOpinionManager bpmCheckOpinionManager;
	@Resource
	BpmPushTodoLogManager bpmPushTodoLogManager;

	/**
	 * Defaults to empty, in which case the portal URLs built below come out as relative paths such
	 * as "/matter/approvalForm?...".
	 */
	@Value("${eip.frontUrl:}")
	private String frontUrl;
	/**
	 * Defaults to empty like frontUrl, so mobile URLs start with "/inst/" or "/task/".
	 */
	@Value("${eip.mobileUrl:}")
	private String mobileUrl;

	/**
	 * <li>
	 * 发送流程待办消息  事务完成后发送消息
	 * </li>
	 * @param msg
	 */
	public void handlerFlowJmsMessage(FlowMessage msg) {
		// The whole conversion, send and log is deferred as a single unit, so lookups happen after
		// commit too and see the committed data.
		transactionSynchronizationExecute(new Runnable() {
			@Override
			public void run() {
				toHandlerFlowJmsMessage(msg);
			}
		});
	}

	private void transactionSynchronizationExecute(Runnable runnable) {
		// With active synchronization the runnable is registered for afterCommit, which fires only
		// on a successful commit, so nothing is pushed for rolled-back work; otherwise it runs
		// immediately on the calling thread.
		if (TransactionSynchronizationManager.isSynchronizationActive()) {
			TransactionSynchronizationManager.registerSynchronization(new TransactionSynchronizationAdapter() {
				@Override
				public void afterCommit() {
					// 当前事务提交后执行
					runnable.run();
				}
			});

		} else {
			runnable.run();
		}

	}

	/**
	 * taskId, ownerId and ownerName stay empty for the instance and removal branches, and for
	 * task_create with several identities; they only feed the log row, not the message.
	 */
	private void toHandlerFlowJmsMessage(FlowMessage flowMessage){
		String msgStr="";
		String taskId = "";
		String ownerId = "";
		String ownerName = "";
		try
		{
			PortalInstance portalInstance = null;
			IUser user=null;
			// Decoded once for every branch; task_2_done decodes the same field again on its own.
			String content=	Base64.getFromBase64(flowMessage.getContent());
			//根据类型处理
			switch(flowMessage.getType()){
				case "inst_new":  //表示流程新建
					portalInstance = FlowMessageConvertUtil.buildMsgInstance(flowMessage);
					completeInfo(portalInstance);
					//如果流程为草稿
					if(ProcessInstanceStatus.STATUS_DRAFT.getKey().equals(portalInstance.getProcessStatus())){
						portalInstance.setPcTaskUrl(portalInstance.getDraftUrl());
					}
					// Status is mapped after the draft check, because the check compares against
					// the raw instance status key.
					String status =getPortalInstanceStatus(portalInstance.getProcessStatus());
					portalInstance.setProcessStatus(status);
					PortalInstance vo=PortalInstance.clone(portalInstance);
					msgStr=delNullAttr(vo);
					break;
				case "inst_update":
					flowMessage.addTime();
					portalInstance = FlowMessageConvertUtil.buildMsgInstance(flowMessage);
					completeInfo(portalInstance);
					msgStr=delNullAttr(portalInstance);
					break;
				case "task_create":  //表示任务新建
					JsonNode node = JsonUtil.toJsonNode(content);
					if(node == null || (!node.isObject())){
						logger.warn("FlowMessage中的Content异常，不能解析为ObjectNode对象，其内容为：" + content);
						throw new BadRequestException("FlowMessage中的Content异常，不能解析为ObjectNode对象，其内容为：" + content);
					}
					PortalTaskVo portalTaskVo = JsonUtil.toBean(content, PortalTaskVo.class);
					// Returns null when the instance is not found, in which case the whole block
					// below is skipped and msgStr stays "".
					UpdateFlowsVo updateFlowsVo = getInstanceVo(portalTaskVo);
					// A normal task on an instance in the revoke state is reported with the mapped
					// running status, which getPortalInstanceStatus turns into "approving".
					if (updateFlowsVo != null && TaskType.NORMAL.getKey().equals(portalTaskVo.getStatus())
							&& ProcessInstanceStatus.STATUS_REVOKE.getKey().equals(updateFlowsVo.getFlowStatus())) {
						updateFlowsVo.setFlowStatus(getPortalInstanceStatus(ProcessInstanceStatus.STATUS_RUNNING.getKey()));
					}
					if (updateFlowsVo != null) updateFlowsVo.setOperatorType(portalTaskVo.getOperatorType());
					if(BeanUtils.isNotEmpty(updateFlowsVo)){
						try{
							// completeInfo runs after the copy from updateFlowsVo and overwrites
							// the draft and PC URLs and the org name whenever the instance is
							// found.
							portalInstance = buildMsgInstance(updateFlowsVo);
							completeInfo(portalInstance);
							//如果流程为草稿
							if(ProcessInstanceStatus.STATUS_DRAFT.getKey().equals(portalInstance.getProcessStatus())){
								portalInstance.setProcessStatus("approving");
							}

							List<TodoTaskVo> taskList=new ArrayList<TodoTaskVo>();
							// commuId and operatorType are fixed and overwrite the incoming values; an
							// empty status becomes "".
							portalTaskVo.setCommuId("0");
							portalTaskVo.setStatus(StringUtil.isEmpty(portalTaskVo.getStatus()) ? "" : portalTaskVo.getStatus());
							portalTaskVo.setOperatorType(0);
							//设置到达时间
							if(BeanUtils.isEmpty(portalTaskVo.getTaskArriveDate())){
								portalTaskVo.setTaskArriveDate(LocalDateTime.now());
							}
							String todoTypeDesc = getTodoTypeDesc(portalTaskVo.getTodoType(),portalTaskVo.getStatus());
							portalTaskVo.setTodoType(todoTypeDesc);
							//tasks
							List<DefaultBpmIdentity> identityList = portalTaskVo.getIdentityList();
							if (BeanUtils.isNotEmpty(identityList)) {
								identityList.forEach(t -> {
									portalTaskVo.setTaskApproveId(t.getId());
									TodoTaskVo todoTaskVo = transTodoTaskVo(portalTaskVo, updateFlowsVo);
									taskList.add(todoTaskVo);
								});
								// The log gets task and owner details only when there is exactly
								// one identity; with two or more they stay empty.
								if (taskList.size() == 1) {
									taskId = taskList.get(0).getTaskId();
									ownerId = taskList.get(0).getTaskApproveAccount();
									ownerName = taskList.get(0).getTaskApproveName();
								}
							} else {
								// 任务处理人
								TodoTaskVo todoTaskVo = transTodoTaskVo(portalTaskVo, updateFlowsVo);
								taskId = todoTaskVo.getTaskId();
								ownerId = todoTaskVo.getTaskApproveAccount();
								ownerName = todoTaskVo.getTaskApproveName();
								taskList.add(todoTaskVo);
							}
							portalInstance.setTaskList(taskList);
							msgStr=delNullAttr(portalInstance);
						}
						catch (Exception e){
							// The outer catch wraps this exception again, so the final message
							// carries both prefixes.
							logger.error("推送待办出错：",e);
							throw new WorkFlowException("推送待办出错：" + e.getMessage());
						}
				}
					break;
				case "task_remove": //删除待办
					flowMessage.addTime();
					// Parsed and re-serialized as is, without the step that turns null fields into
					// empty strings.
					PortalDelTodo portalDelTodo=JsonUtil.toBean(content, PortalDelTodo.class);
					msgStr=JsonUtil.toJson(portalDelTodo);
					break;
				case "task_2_done": //结束待办
					flowMessage.addTime();
					String taskToDoneContent = Base64.getFromBase64(flowMessage.getContent());
					InsertDoneTaskVo insertDoneTaskVo = JsonUtil.toBean(taskToDoneContent, InsertDoneTaskVo.class);
					//设置到达时间 处理时间 若为空
					if(BeanUtils.isEmpty(insertDoneTaskVo.getTaskArriveDate())){
						insertDoneTaskVo.setTaskArriveDate(LocalDateTime.now());
					}
					if(BeanUtils.isEmpty(insertDoneTaskVo.getTaskDoneDate())){
						insertDoneTaskVo.setTaskDoneDate(LocalDateTime.now());
					}
					String todoTypeDesc = getTodoTypeDesc(insertDoneTaskVo.getTodoType(),"");
					insertDoneTaskVo.setTodoType(todoTypeDesc);
					TodoTaskVo todoTaskDoneVo = transTodoTaskDoneVo(insertDoneTaskVo);
					taskId = todoTaskDoneVo.getTaskId();
					ownerId = todoTaskDoneVo.getTaskApproveAccount();
					ownerName = todoTaskDoneVo.getTaskApproveName();
					msgStr=delNullAttr(todoTaskDoneVo);
					break;
				case "copy_new": // 抄送
					flowMessage.addTime();
					InsertCallyTaskVo insertCallyTaskVo = JsonUtil.toBean(content, InsertCallyTaskVo.class);
					//设置到达时间 处理时间 若为空
					if(BeanUtils.isEmpty(insertCallyTaskVo.getTaskArriveDate())){
						insertCallyTaskVo.setTaskArriveDate(LocalDateTime.now());
					}
					if(BeanUtils.isEmpty(insertCallyTaskVo.getTaskDisposeDate())){
						insertCallyTaskVo.setTaskDisposeDate(LocalDateTime.now());
					}
					// The clone, not the parsed object, is enriched and sent, with a fixed
					// circulation label and operatorType "5".
					InsertCallyTaskVo insertCallyTask = InsertCallyTaskVo.clone(insertCallyTaskVo);
					insertCallyTask.setTodoType("传阅");
					insertCallyTask.setOperatorType("5");
					// If the instance is missing, the business type, business type id and
					// processId keep whatever the cloned content held.
					DefaultBpmProcessInstance instance = bpmProcessInstanceManager.get(insertCallyTaskVo.getInstanceId());
					if (BeanUtils.isNotEmpty(instance)) {
						insertCallyTask.setBusinessType(instance.getProcDefName());
						insertCallyTask.setBusinessTypeId(instance.getProcDefKey());
						insertCallyTask.setProcessId(instance.getId());
					}

					taskId = insertCallyTask.getCallyId();
					ownerId = insertCallyTask.getCallyReceiveAccount();
					ownerName = insertCallyTask.getCallyReceiveName();
					msgStr = delNullAttr(insertCallyTask);
					break;
				case "copy_handle": //抄送处理 OperatorCallyTasksVo
					flowMessage.addTime();
					OperatorCallyTasksVo operatorCallyTasksVo = JsonUtil.toBean(content, OperatorCallyTasksVo.class);
					// When the user is found, the receive id is replaced by the user's id and the
					// name by the full name; otherwise the original id is kept and the name
					// becomes "".
					user = userService.getUserById(operatorCallyTasksVo.getCallyReceiveId());
					String url = operatorCallyTasksVo.getMobileTaskUrl();
					String receiveId = operatorCallyTasksVo.getCallyReceiveId();
					String receiveName = "" ;
					if (BeanUtils.isNotEmpty(user)) {
						receiveId = user.getUserId();
						receiveName = user.getFullname();
					}
					if(BeanUtils.isEmpty(operatorCallyTasksVo.getTaskArriveDate())){
						operatorCallyTasksVo.setTaskArriveDate(LocalDateTime.now());
					}
					operatorCallyTasksVo.setCallyReceiveId(receiveId);
					operatorCallyTasksVo.setCallyReceiveName(receiveName);
					// The mobile URL read above is written back unchanged.
					operatorCallyTasksVo.setMobileTaskUrl(url);
					DefaultBpmProcessInstance proInstance = bpmProcessInstanceManager.get(operatorCallyTasksVo.getInstanceId());
					if (proInstance != null) operatorCallyTasksVo.setProcessId(proInstance.getId());

					taskId = operatorCallyTasksVo.getCallyId();
					ownerId = operatorCallyTasksVo.getCallyReceiveId();
					ownerName = operatorCallyTasksVo.getCallyReceiveName();
					msgStr = JsonUtil.toJson(operatorCallyTasksVo);
					break;
				default: {}
			}
		}catch (Exception e){
			// Any failure while building, including parse errors and lookup exceptions, stops
			// here, so nothing is sent and no log row is written.
			throw new WorkFlowException("构造推送统一待办消息异常："+e.getMessage());
		}
		logger.debug(String.format("发送待办消息，【topic】 %s , 【消息内容】 %s", this.sendTaskTopic,msgStr));

		// The log row is written only after the send returns, always with status 1 and an empty
		// exception text.
		this.defaultJmsTodoProducer.sendToTodoTopic(msgStr, this.sendTaskTopic);
		//保存日志
		this.buildLog(flowMessage.getSubject(),flowMessage.getType(), msgStr, "", 1, flowMessage.getInstId(), taskId, ownerId, ownerName);
	}

	/**
	 * <li>
	 * 设置门户流程的URL
	 * </li>
	 * @param instance
	 */
	private void completeInfo(PortalInstance instance) {
		// With no matching instance, the PortalInstance is left unchanged, keeping its incoming
		// URLs and org name.
		DefaultBpmProcessInstance defaultBpmProcessInstance  =  bpmProcessInstanceManager.get(instance.getInstanceId());
		if (defaultBpmProcessInstance != null) {
			ObjectNode orgNode = getOrgNode(defaultBpmProcessInstance);
			if (BeanUtils.isNotEmpty(orgNode) && orgNode.has("name")) {
				instance.setOrgName(orgNode.get("name").asText());
			}

			// Draft URL reopens the start form by definition id and instance id; the PC URL opens
			// the form read-only in its done view.
			instance.setDraftUrl(String.format("%s/matter/startProcess?defId=%s&instId=%s&instStatus=draft", this.frontUrl, defaultBpmProcessInstance.getProcDefId(), defaultBpmProcessInstance.getId()));
			instance.setPcTaskUrl(String.format("%s/matter/approvalForm?instId=%s&isReadonly=true&type=done", this.frontUrl, instance.getInstanceId()));
			// The mobile URL is set only when supportMobile is 1; any other value keeps what the
			// instance already held.
			if(instance.getSupportMobile()==1){
				instance.setMobileTaskUrl(String.format("%s/inst/%s", this.mobileUrl, instance.getInstanceId()));
			}
		}
	}

	/**
	 * <li>
	 * 去掉空属性
	 * </li>
	 * @param obj
	 * @return
	 * @throws IOException
	 */
	private String delNullAttr(Object obj) throws IOException
	{
		// obj must serialize to a JSON object or the cast fails. Top-level null or empty values
		// become "" except taskList, e.g. {"title":null,"taskList":null} becomes
		// {"title":"","taskList":null}.
		ObjectNode node=(ObjectNode) JsonUtil.toJsonNode(obj);

		Iterator<Map.Entry<String, JsonNode>> it = node.fields();

		while (it.hasNext()) {
			Map.Entry<String, JsonNode> entry = it.next();

			if (entry.getValue().isNull() || BeanUtils.isEmpty(entry.getValue())) {
				if(!"taskList".equals(entry.getKey())){
					// Only existing keys are overwritten, so the set of fields being iterated does
					// not change.
					node.put(entry.getKey(), "");
				}
			}
		}

		return JsonUtil.toJson(node);
	}

	/**
	 * <li>
	 * 状态转换
	 * </li>
	 * @param instanceStatus
	 * @return
	 */
	private String getPortalInstanceStatus(String instanceStatus) {
		String status=instanceStatus;
		// instanceStatus must not be null, because a switch on a null string throws. Values not
		// listed pass through unchanged. For example, "end" becomes "complete" and "revokeToStart"
		// becomes "revoke".
		switch (instanceStatus) {
			case "running":
			case "add_sign_trans":
				status="approving";
				break;
			case "draft":
				status="draft";
				break;
			case "end":
				status="complete";
				break;
			case "revokeToStart":
				status="revoke";
				break;
			case "manualend":
				status="cancel";
				break;
			default:
				break;
		}
		return status;

	}

	/**
	 * <li>
	 * 根据用户ID获取用户
	 * </li>
	 * @param userId
	 * @return
	 */
	private IUser getUserByUserId(String userId){
		// A null or empty id returns null without calling the user service; callers then leave the
		// approver fields unset.
		if(StringUtil.isNotEmpty(userId)){
			 return userService.getUserById(userId);
		}
		return null;
	}

	/**
	 * <li>
	 * 获取更新流程对象
	 * </li>
	 * @param portalTaskVo
	 * @return
	 */
	private UpdateFlowsVo getInstanceVo(PortalTaskVo portalTaskVo) {
		DefaultBpmProcessInstance  instance=  bpmProcessInstanceManager.get(portalTaskVo.getInstId());
		if(BeanUtils.isNotEmpty(instance)){
			// The instance status is mapped before the vo is built, so the draft check below
			// compares the mapped value.
			String status =getPortalInstanceStatus(instance.getStatus());
			UpdateFlowsVo vo  = new UpdateFlowsVo(instance.getId(), instance.getCreateBy(), instance.getSubject(), status, instance.getProcDefKey(), instance.getProcDefName(), instance.getCreateTime(),
					instance.getId(), instance.getProcDefName(),instance.getCreateOrgId(),instance.getCreateOrgId(),instance.getSupportMobile());
			ObjectNode orgNode = getOrgNode(instance);
			if(BeanUtils.isNotEmpty(orgNode) && orgNode.has("name")){
				vo.setStarterOrgName(orgNode.get("name").asText());
			}
			vo.setOperatorType(portalTaskVo.getOperatorType());
			vo.setOwerAccount(instance.getCreateAccount());
			vo.setOwerName(instance.getCreator());
			// Draft instances get the draft marker prepended to their title, e.g. a title "Leave"
			// becomes "【草稿】Leave".
			if(ProcessInstanceStatus.STATUS_DRAFT.getKey().equals(vo.getFlowStatus())){		//草稿前缀
				vo.setTitle(String.format("【%s】%s", "草稿", vo.getTitle()));
			}
			vo.setFlowType(portalTaskVo.getFlowType());
			vo.setFlowTypeName(portalTaskVo.getFlowTypeName());
			return vo;
		}
		return null;
	}

	/**
	 * <li>
	 * 构造流程对象
	 * </li>
	 * @param vo
	 * @return
	 * @throws Exception
	 */
	private PortalInstance buildMsgInstance(UpdateFlowsVo vo) throws Exception{
		PortalInstance portalInstance=new PortalInstance();

		portalInstance.setInstanceId(vo.getInstanceId());
		portalInstance.setMobileTaskUrl(vo.getMobileTaskUrl());
		portalInstance.setDraftUrl(vo.getDraftUrl());
		portalInstance.setOwerAccount(vo.getOwerAccount());
		portalInstance.setOwerName(vo.getOwerName());
		portalInstance.setPcTaskUrl(vo.getPcTaskUrl());
		portalInstance.setFlowStartDate(vo.getFlowStartDate());
		portalInstance.setFlowStatus(vo.getFlowStatus());
		portalInstance.setSystemCode(vo.getSystemCode());
		portalInstance.setOperatorType(vo.getOperatorType());
		portalInstance.setTitle(vo.getTitle());
		portalInstance.setProcessName(vo.getProcessName());
		portalInstance.setOrgName(vo.getStarterOrgName());
		portalInstance.setOrgNumber(vo.getStarterOrgId());
		portalInstance.setFlowTypeName(vo.getFlowTypeName());
		// flowType prefers the process key and falls back to the vo's flowType only when the key
		// is empty.
		portalInstance.setFlowType(vo.getProcessKey());
		portalInstance.setProcessName(vo.getProcessName());
		if(StringUtil.isEmpty( portalInstance.getFlowType())){
			portalInstance.setFlowType(vo.getFlowType());
		}
		if(StringUtil.isEmpty(portalInstance.getFlowTypeName())){
			portalInstance.setFlowTypeName(vo.getFlowTypeName());
		}
		return portalInstance;
	}

	/**
	 * <li>
	 * 获取任务类型描述
	 * </li>
	 * @param type
	 * @param status
	 * @return
	 */
	public static String getTodoTypeDesc(String type ,String status){
		// Status is lowercased first, so "BackToStart" matches "backtostart". A null type throws,
		// as does a null status when type is "task"; any unlisted combination returns "".
		if (StringUtil.isNotEmpty(status)) {
			status = status.toLowerCase();
		}

		String desc="";
		// Only "task" depends on status; commu, forward, copyto and follow map to a label whatever
		// the status is.
		switch (type) {
			case "task":
				switch (status) {
					case "back":
						desc="驳回";
						break;
					case "backtostart":
						desc="驳回";
						break;
					case "deliverto":
						desc="交办";
						break;
					case "transforming":
						desc="征询";
						break;
					case "transformed":
						desc="征询";
						break;
					case "addsign":
						desc="加签";
						break;
				}
				break;
			case "commu":
				desc = "沟通";
				break;
			case "forward":
				desc = "转发";
				break;
			case "copyto":
				desc = "抄送";
				break;
			case "follow":
				desc = "跟踪";
				break;
		}
		return desc;
	}

	/**
	 * <li>
	 * JE TO PORTAL TODO
	 * </li>
	 * @param portalTaskVo
	 * @param updateFlowsVo
	 * @return
	 */
	private TodoTaskVo transTodoTaskVo(PortalTaskVo portalTaskVo, UpdateFlowsVo updateFlowsVo) {
		// With a check opinion, arrival is the opinion's create time and done is its complete time
		// or now. Without one, arrival comes from the task (defaulted to now by the caller) and
		// done is now.
		TodoTaskVo todoTaskVo = new TodoTaskVo();
		todoTaskVo.setTaskId(portalTaskVo.getTaskId());
		todoTaskVo.setInstanceId(portalTaskVo.getInstId());
		DefaultBpmCheckOpinion checkOpinion = bpmCheckOpinionManager.getByTaskId(portalTaskVo.getTaskId());
		if (checkOpinion != null) {
			todoTaskVo.setTaskArriveDate(checkOpinion.getCreateTime());
			if (checkOpinion.getCompleteTime() != null) {
				todoTaskVo.setTaskDoneDate(checkOpinion.getCompleteTime());
			} else {
				todoTaskVo.setTaskDoneDate(LocalDateTime.now());
			}
		} else {
			todoTaskVo.setTaskArriveDate(portalTaskVo.getTaskArriveDate());
			todoTaskVo.setTaskDoneDate(LocalDateTime.now());
		}

		// Approver account and name are set only when the approver id resolves to a user.
		IUser approveUser = getUserByUserId(portalTaskVo.getTaskApproveId());
		if (approveUser != null) {
			todoTaskVo.setTaskApproveAccount(approveUser.getAccount());
			todoTaskVo.setTaskApproveName(approveUser.getFullname());
		}
		todoTaskVo.setTodoType(portalTaskVo.getTodoType());
		todoTaskVo.setPcTaskUrl(String.format("%s/matter/approvalForm?taskId=%s&instId=%s&isGetApprovalBtn=true&key=onlyOneTask&type=fromTodoList",
				this.frontUrl, todoTaskVo.getTaskId(), todoTaskVo.getInstanceId()));
		// updateFlowsVo must not be null here; both callers in task_create pass the non-null
		// instance vo.
		if (updateFlowsVo.getSupportMobile()==1) {
			todoTaskVo.setMobileTaskUrl(String.format("%s/task/%s/0",
					this.mobileUrl,todoTaskVo.getTaskId()));
		}
		return todoTaskVo;
	}

	/**
	 * <li>
	 * JE TO PORTAL DONE
	 * </li>
	 * @param insertDoneTaskVo
	 * @return
	 */
	private TodoTaskVo transTodoTaskDoneVo(InsertDoneTaskVo insertDoneTaskVo) {
		// The arrival date always comes from the input, which the caller already defaulted to now;
		// only the done date can come from the check opinion.
		DefaultBpmProcessInstance instance = bpmProcessInstanceManager.get(insertDoneTaskVo.getInstanceId());
		TodoTaskVo todoTaskVo = new TodoTaskVo();
		todoTaskVo.setTaskId(insertDoneTaskVo.getTaskId());
		todoTaskVo.setInstanceId(insertDoneTaskVo.getInstanceId());
		DefaultBpmCheckOpinion checkOpinion = bpmCheckOpinionManager.getByTaskId(insertDoneTaskVo.getTaskId());

		if (checkOpinion != null) {
			todoTaskVo.setTaskArriveDate(insertDoneTaskVo.getTaskArriveDate());
			if (checkOpinion.getCompleteTime() != null) {
				todoTaskVo.setTaskDoneDate(checkOpinion.getCompleteTime());
			} else {
				todoTaskVo.setTaskDoneDate(insertDoneTaskVo.getTaskDoneDate());
			}
		} else {
			todoTaskVo.setTaskArriveDate(insertDoneTaskVo.getTaskArriveDate());
			todoTaskVo.setTaskDoneDate(insertDoneTaskVo.getTaskDoneDate());
		}
		String todoSkipTaskId=ThreadMsgUtil.getMapMsg("todoSkipTaskId", true);
		if (BeanUtils.isNotEmpty(checkOpinion)&& StringUtil.isNotEmpty(checkOpinion.getQualfiedsAccount()) && StringUtil.isEmpty(todoSkipTaskId)){
			todoTaskVo.setTaskApproveAccount(checkOpinion.getAuditorAccount());
			todoTaskVo.setTaskApproveName(checkOpinion.getAuditorName());
		} else if(StringUtil.isNotEmpty(insertDoneTaskVo.getTaskApproveId())){
			IUser approveUser = getUserByUserId(insertDoneTaskVo.getTaskApproveId());
			if(approveUser!=null){
				todoTaskVo.setTaskApproveAccount(approveUser.getAccount());
				todoTaskVo.setTaskApproveName(approveUser.getFullname());
			}
		}
		if(instance != null && instance.getSupportMobile()==1){
			todoTaskVo.setMobileTaskUrl(String.format("%s/inst/%s/done", this.mobileUrl,	todoTaskVo.getInstanceId()));
		}
		todoTaskVo.setPcTaskUrl(String.format("%s/matter/approvalForm?instId=%s&isReadonly=true&type=done", this.frontUrl, todoTaskVo.getInstanceId()));
		todoTaskVo.setFlowType(insertDoneTaskVo.getFlowType());
		todoTaskVo.setFlowTypeName(insertDoneTaskVo.getFlowTypeName());
		return todoTaskVo;
	}

	/**
	 * Returns null when the instance has no creating org id or the remote lookup throws; the
	 * failure is only logged, so callers just skip the org name.
	 */
	private ObjectNode getOrgNode(DefaultBpmProcessInstance instance) {
		ObjectNode orgNode = null;
		if (BeanUtils.isNotEmpty(instance) && StringUtil.isNotEmpty(instance.getCreateOrgId())) {
			try{
				orgNode = ucFeignService.getOrgByIdOrCode(instance.getCreateOrgId());
			}
			catch (Exception e){
				logger.error(String.format("获取组织【%s】信息失败：%s", instance.getCreateOrgId(), e.getMessage()));
				return null;
			}
		}
		return orgNode;
	}

	/**
	 * 保存日志
	 *
	 * @param subject
	 * @param content
	 * @param exception
	 * @param status
	 * @param proInstId
	 */
	private void buildLog(String subject, String type, String content, String exception, int status, String proInstId, String taskId, String ownerId, String ownerName) {
		// Each call inserts a new row with a fresh id and a try count of 1, partitioned by the
		// current year and tagged with the "mq" push type and the configured topic.
		BpmPushTodoLog log = new BpmPushTodoLog();
		log.setId(UniqueIdUtil.getSuid());
		log.setType(type);
		log.setLogTime(LocalDateTime.now());
		log.setContent(content);
		log.setTitle(subject);
		log.setTryTime(1);
		if (StringUtil.isNotEmpty(exception)) {
			// Longer texts are cut to their first 4000 characters, e.g. a 5000-character message
			// keeps characters 0 to 3999.
			if (exception.length() > 4000) {
				exception = exception.substring(0, 4000);
			}
			log.setException(exception);
		}
		log.setStatus(status);
		log.setProcInstId(proInstId);
		log.setTaskId(taskId);
		log.setOwnerId(ownerId);
		log.setOwnerName(ownerName);
		log.setYearsPartition(LocalDateTime.now().getYear());
		log.setPushType("mq");
		log.setTodoTopic(this.sendTaskTopic);

		this.bpmPushTodoLogManager.create(log);
	}
}
