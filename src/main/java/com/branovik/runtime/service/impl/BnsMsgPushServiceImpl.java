/*
 * Publishes process lifecycle events and form data to a business system's message queue, and
 * records each attempt as a message log entry. The push methods build a JSON payload and resolve
 * the target queue from the business system's code through the user-center service. They then send
 * through the JMS producer and persist a log with status 1 on success, or status 0 with the
 * truncated exception text on failure. Errors while building or sending a push are caught and
 * recorded rather than thrown. A resend of a stored log lets its errors reach the caller.
 */
package com.branovik.runtime.service.impl;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.branovik.base.exception.WorkFlowException;
import com.branovik.base.feign.UCFeignService;
import com.branovik.base.model.CommonResult;
import com.branovik.base.util.AppUtil;
import com.branovik.base.util.BeanUtils;
import com.branovik.base.util.ExceptionUtil;
import com.branovik.base.util.JsonUtil;
import com.branovik.base.util.StringUtil;
import com.branovik.base.util.UniqueIdUtil;
import com.branovik.bpm.api.model.process.def.NodeProperties;
import com.branovik.bpm.api.model.process.inst.BpmProcessInstance;
import com.branovik.bpm.api.model.process.nodedef.BpmNodeDef;
import com.branovik.bpm.api.service.BoDataService;
import com.branovik.bpm.api.service.BpmDefinitionAccessor;
import com.branovik.bpm.persistence.model.BnsMessage;
import com.branovik.bpm.service.BnsMsgPushService;
import com.branovik.bpm.util.BoDataUtil;
import com.branovik.runtime.jms.BnsSystemJmsProducer;
import com.branovik.runtime.manager.BpmBnsMessageLogManager;
import com.branovik.runtime.model.BpmBnsMessageLog;
import com.branovik.uc.api.impl.util.ContextUtil;
import com.branovik.uc.api.model.IUser;

import java.io.IOException;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.Assert;

public class BnsMsgPushServiceImpl implements BnsMsgPushService {
	
	@Resource
	BoDataService boDataService;
	@Resource
	BpmDefinitionAccessor bpmDefinitionAccessor;
	
	private Logger logger = LoggerFactory.getLogger(BnsMsgPushServiceImpl.class);
	/**
	 * Core push used by both instance-based overloads. The log is created before the try so that a
	 * failure at any step, including the queue lookup, still yields a failure record carrying the
	 * title, system code and instance id.
	 */
	public void toPushBnsMsg(String flowKey, String instanceId, int eventType,String businessKey,String sysCode,String subject,String taskId,String nodeId,String defId,String backHandMode) {
		BpmBnsMessageLog log = new BpmBnsMessageLog();
		log.setTitle(subject);
		log.setBnsCode(sysCode);
		log.setProcInstId(instanceId);
		try {
			BnsMessage msg = new BnsMessage(flowKey, instanceId, eventType,businessKey,sysCode,backHandMode);
			// Event 5 is logged as "backToStart". Only for that event, and only with a target
			// node, are the node's business parameters attached to the message.
			if(eventType==5 && StringUtil.isNotEmpty(nodeId)) {
				//如果是回退到某个审批节点则 获取节点绑定的业务系统自定义参数
				BpmNodeDef nodeDef = bpmDefinitionAccessor.getBpmNodeDef(defId, nodeId);
				if(nodeDef!=null) {
					NodeProperties nodeProperties = nodeDef.getLocalProperties();
					if(BeanUtils.isNotEmpty(nodeProperties) && StringUtil.isNotEmpty(nodeProperties.getBnsParameters())) {
						msg.setBnsParameters(nodeProperties.getBnsParameters());
					}
				}
			}
			BnsSystemJmsProducer bnsSystemJmsProducer = AppUtil.getBean(BnsSystemJmsProducer.class);
			String msgJson = JsonUtil.toJson(msg);
			// With a task id, the plain message JSON is replaced by a copy carrying taskId, nodeId
			// and the operator's account. For event 5, nodeId is sent as an empty string, because
			// that node is only used for the parameter lookup above.
			if(StringUtil.isNotEmpty(taskId)) {
				//带任务id时附加任务、节点及当前操作人信息
				ObjectNode msgNode = (ObjectNode) JsonUtil.toJsonNode(msg);
				msgNode.put("taskId", taskId);
				msgNode.put("nodeId", eventType==5?"":nodeId);
				// A failure to read the current user only drops operatorAccount; the message is
				// still sent.
				try {
					IUser user = ContextUtil.getCurrentUser();
					if(BeanUtils.isNotEmpty(user)) {
						msgNode.put("operatorAccount", user.getAccount());
					}
				} catch (Exception e) {
					logger.error("获取当前执行人时出现异常："+e.getMessage(),e);
				}
				
				msgJson = JsonUtil.toJson(msgNode);
			}
			log.setContent(msgJson);
			// Resolving the queue also fills in the log's business system name. If it throws,
			// nothing is sent and the catch records status 0.
			String queueName =getQueueName(sysCode,log);
			log.setMqQueue(queueName);
			bnsSystemJmsProducer.sendToQueue(queueName, msgJson);
			buildLog(log,1,eventType,"");
		} catch (Exception e) {
			logger.error("调用业务系统MQ队列推送消息时出现异常：",e);
			buildLog(log,0,eventType,getException(e));
		}
	}
	/**
	 * @param instance    实例对象
	 * @param eventType    推送事件类型    
	 */
	@Override
	public void toPushBnsMsg(BpmProcessInstance instance,int eventType) {
		// Lifecycle push without task context. taskId, nodeId and backHandMode are null, so both
		// the node parameter lookup and the task fields are skipped.
		toPushBnsMsg(instance.getProcDefKey(), instance.getId(), eventType, instance.getBizKey(), instance.getSysCode(),instance.getSubject(),null,null,instance.getProcDefId(),null);
	}
	/**
	 * @Description 带任务id的推送方式
	 */
	public void toPushBnsMsg(BpmProcessInstance instance, int eventType, String taskId,String nodeId,String backHandMode) {
		toPushBnsMsg(instance.getProcDefKey(), instance.getId(), eventType, instance.getBizKey(), instance.getSysCode(),instance.getSubject(),taskId,nodeId,instance.getProcDefId(),backHandMode);
	}
	/**
	 * Asks the user-center service for the business system by code. A failed result, or a missing
	 * or blank mqQueue, throws WorkFlowException, which the callers turn into a failure log.
	 */
	private String getQueueName(String code,BpmBnsMessageLog log) {
		UCFeignService ucFeignService = AppUtil.getBean(UCFeignService.class);
		CommonResult<ObjectNode> result = ucFeignService.getBnsSystemByCode(code);
		if(!result.getState()) {
			logger.warn("业务系统校验失败："+result.getMessage());
			throw new WorkFlowException("业务系统校验失败："+result.getMessage());
		}else {
			ObjectNode node = result.getValue();
			if(BeanUtils.isNotEmpty(node) && BeanUtils.isNotEmpty(node.get("mqQueue")) && StringUtil.isNotEmpty(node.get("mqQueue").asText())) {
				log.setBnsName(node.get("name").asText());
				return node.get("mqQueue").asText();
			}else {
				logger.warn("获取业务系统MQ队列名失败！");
				throw new WorkFlowException("获取业务系统MQ队列名失败！");
			}
			
		}
	}
	private void buildLog(BpmBnsMessageLog log,int status,int eventType,String exception) {
		BpmBnsMessageLogManager bpmBnsMessageLogManager = AppUtil.getBean(BpmBnsMessageLogManager.class);
		// Event codes without a case below keep this default label.
		String type = "unkown";
		switch (eventType) {
		case 0:
			type = "deleteFlow";
			break;
		case 3:
			type = "startFlow";
			break;
		case 4:
			type = "endFlow";
			break;
		case 5:
			type = "backToStart";
			break;
		case 6:
			type = "revokeToStart";
			break;
		case 7:
			type = "interposeEnd";
			break;
		case 8:
			type = "startProAudit";
			break;
		case 9:
			type = "revokeProAudit";
			break;
		case 201:
			type = "flowData";
			break;
		case 202:
			type = "reDerive";
			break;
		}
		log.setId(UniqueIdUtil.getSuid());
		log.setType(type);
		log.setLogTime(LocalDateTime.now());
		// Every entry written here records a single try; toReCall resends without writing a log.
		log.setTryTime(1);
		// Empty text leaves the exception field unset, so success entries carry none.
		if(StringUtil.isNotEmpty(exception)) {
			log.setException(exception);
		}
		log.setStatus(status);
		bpmBnsMessageLogManager.create(log);
	}
	
	/**
	 * Returns the exception message cut to at most 1999 characters; for example, a 2500-character
	 * trace keeps its first 1999. An empty message yields null, and Assert.notNull throws
	 * IllegalArgumentException for a null argument.
	 */
	private String getException(Exception ex) {
		Assert.notNull(ex, "Throwable不能为空");
		String exceptionMessage = ExceptionUtil.getExceptionMessage(ex);
		if(StringUtil.isEmpty(exceptionMessage)) {
			return null;
		}
		int size = exceptionMessage.length();
		if(size>1999) {
			exceptionMessage=exceptionMessage.substring(0,1999);
		}
		return exceptionMessage;
	}
	
	/**
	 * Sends the instance together with its business object data to a queue chosen by the caller,
	 * so no business-system lookup happens here. The log uses event 201, "flowData".
	 */
	public void toPushBnsFlowData(BpmProcessInstance instance,String queueName) {
		BpmBnsMessageLog log = new BpmBnsMessageLog();
		log.setTitle(instance.getSubject());
		log.setBnsCode(instance.getSysCode());
		log.setProcInstId(instance.getId());
		log.setMqQueue(queueName);
		try {
			List<ObjectNode> boDatas = boDataService.getDataByInst(instance);
			ObjectNode jsondata=BoDataUtil.hanlerData(instance.getProcDefId(), boDatas);
			ObjectNode msgData = JsonUtil.getMapper().createObjectNode();
			ObjectNode instanceNode = (ObjectNode) JsonUtil.toJsonNode(instance);
			// 移除流程实例一些不需要传输的属性
			List<String> rmFieldNames = new ArrayList<>();
			rmFieldNames.add("oStatus");
			rmFieldNames.add("ocurPathName");
			rmFieldNames.add("oauditorName");
			rmFieldNames.add("isDone");
			rmFieldNames.add("oorgPath");
			rmFieldNames.add("taskName");
			rmFieldNames.add("curPathName");
			rmFieldNames.add("authorizeRight");
			rmFieldNames.add("formKey");
			rmFieldNames.add("typeId");
			rmFieldNames.add("typeName");
			rmFieldNames.add("isForbidden");
			rmFieldNames.add("createOrgPath");
			// ObjectNode.remove(Collection) drops all listed properties in one call; names that
			// are not present are ignored.
			instanceNode.remove(rmFieldNames);
			// Payload shape: {"instance": trimmed instance, "data": the node returned by
			// BoDataUtil.hanlerData for the definition id}.
			msgData.set("instance", instanceNode);
			msgData.set("data", jsondata);
			BnsSystemJmsProducer bnsSystemJmsProducer = AppUtil.getBean(BnsSystemJmsProducer.class);
			String msgJson =JsonUtil.toJson(msgData);
			log.setContent(msgJson);
			log.setMqQueue(queueName);
			bnsSystemJmsProducer.sendToQueue(queueName, msgJson);
			buildLog(log, 1, 201, "");
		} catch (Exception e) {
			logger.error("调用业务系统MQ队列推送消息时出现异常：",e);
			buildLog(log,0, 201, getException(e));
		}
	}
	@Override
	public void toReCall(JsonNode log) throws JsonParseException, JsonMappingException, IOException {
		BpmBnsMessageLog msgLog = JsonUtil.toBean(log, BpmBnsMessageLog.class);
		BnsSystemJmsProducer bnsSystemJmsProducer = AppUtil.getBean(BnsSystemJmsProducer.class);
		bnsSystemJmsProducer.sendToQueue(msgLog.getMqQueue(), msgLog.getContent());
	}
	
}
