/*
 * Builds JSON messages about process instances, to-do tasks, completed tasks and copy notices, and
 * sends each one to a portal queue through PortalJmsProducer. Each sending method takes a value
 * object from the workflow engine and fills in missing dates with the current time. It resolves
 * user ids and full names through IUserService and sets the system code through OaToPortalUtil
 * before serializing. Four of the six sending methods pass through delNullAttr, so null or empty
 * fields go out as empty strings. addTaskMq also loads the process instance through getInstanceVo
 * and wraps the task in a PortalInstance whose task list holds just that task.
 */
package com.branovik.runtime.restful.service;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.branovik.base.exception.WorkFlowException;
import com.branovik.base.util.BeanUtils;
import com.branovik.base.util.JsonUtil;
import com.branovik.base.util.StringUtil;
import com.branovik.bpm.api.constant.ProcessInstanceStatus;
import com.branovik.bpm.api.constant.TaskType;
import com.branovik.bpm.model.oa.InsertCallyTaskVo;
import com.branovik.bpm.model.oa.InsertDoneTaskVo;
import com.branovik.bpm.model.oa.OperateType;
import com.branovik.bpm.model.oa.OperatorCallyTasksVo;
import com.branovik.bpm.model.oa.PortalTaskVo;
import com.branovik.bpm.model.oa.UpdateFlowsVo;
import com.branovik.bpm.persistence.manager.BpmProcessInstanceManager;
import com.branovik.bpm.persistence.model.DefaultBpmProcessInstance;
import com.branovik.bpm.util.FlowMessageUtil;
import com.branovik.bpm.util.OaToPortalUtil;
import com.branovik.bpm.util.TodoUrlUtil;
import com.branovik.runtime.jms.PortalJmsProducer;
import com.branovik.runtime.restful.model.PortalDelTodo;
import com.branovik.runtime.restful.model.PortalInstance;
import com.branovik.uc.api.model.IUser;
import com.branovik.uc.api.service.IUserService;

import java.io.IOException;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

/**
 * bpm把待办、流程实例接口推送给门户MQ服务
 */
@Service
public class FlowMessagePushService {

	@Resource
	PortalJmsProducer portalJmsProducer;
	
	@Resource
	IUserService userService;

	@Resource
	BpmProcessInstanceManager bpmProcessInstanceManager;
	
	/**
	 * Base address for the pc links that getInstanceVo builds; the localhost default applies when
	 * the property is unset.
	 */
	@Value("${oa.base.url:http://localhost:8081/front/}")
	private  String oaBaseUrl;
	/**
	 * Base address for the mobile link that getInstanceVo builds, with its own localhost default.
	 */
	@Value("${oa.mobile.url:http://localhost:8082/mobile/}")
	private  String oaMobileUrl;
	
	private Logger logger=LoggerFactory.getLogger(FlowMessagePushService.class);

	/**
	 * 新增流程实例MQ
	 * @param portalInstance
	 * @throws Exception 
	 */
	public void addInstanceMq(PortalInstance portalInstance) throws Exception{
		
		// A draft instance has no running task page, so the portal's pc link is pointed at the
		// draft URL instead.
		if(ProcessInstanceStatus.STATUS_DRAFT.getKey().equals(portalInstance.getFlowStatus())){//草稿
			portalInstance.setPcTaskUrl(portalInstance.getDraftUrl());
		}
		portalInstance.setOwerId(portalInstance.getOwerId());
		String str=delNullAttr(portalInstance);
		System.out.println("MQ新增实例:"+str);
		portalJmsProducer.sendToQueue(str);
	}
	
	/**
	 * 新增节点待办MQ
	 * @param portalTaskVo
	 */
	public void addTaskMq(PortalTaskVo portalTaskVo){
		//转办id处理
		if(BeanUtils.isNotEmpty(portalTaskVo.getExecutors())){
			// When candidate executors exist, a non-AGENT status sets the approver id to "0" so
			// the portal relies on the executor list. An AGENT status instead clears the list and
			// keeps the single approver id.
			if(!"AGENT".equals(portalTaskVo.getStatus())){
				portalTaskVo.setTaskApproveId("0");
			}else{
				portalTaskVo.setExecutors(new ArrayList<>());
			}
		}else{//处理人id
			// With no executors, the single approver's id and full name are taken from the user
			// service. An empty id or "-1" yields null, and the existing fields are then left
			// unchanged.
			IUser uservo=getUserByUserId(portalTaskVo.getTaskApproveId());
			if(uservo!=null){
				portalTaskVo.setTaskApproveId(uservo.getUserId());
				portalTaskVo.setTaskApproveName(uservo.getFullname());
			}
		}
		// Returns null when the instance does not exist, and the check below then skips the push
		// entirely.
		UpdateFlowsVo updateFlowsVo=getInstanceVo(portalTaskVo.getInstId());
		//系统编码处理
		OaToPortalUtil.modifySystemCode(updateFlowsVo);
        //修正状态：普通待办且实例为撤回状态时，改为运行中
        if(updateFlowsVo!=null && TaskType.NORMAL.getKey().equals(portalTaskVo.getStatus())
				&& ProcessInstanceStatus.STATUS_REVOKE.getKey().equals(updateFlowsVo.getFlowStatus()) ){
            // Replaces the revoked status with the portal form of the running status for a normal
            // task on that instance.
            updateFlowsVo.setFlowStatus(FlowMessageUtil.getPortalInstanceStatus(ProcessInstanceStatus.STATUS_RUNNING.getKey()));
        }
		
		if(BeanUtils.isNotEmpty(updateFlowsVo)){
			try {
				PortalInstance portalInstance=PortalInstance.build(updateFlowsVo);
				// An instance that still reads as draft is shown as "approving" because a task now
				// exists for it.
				if(ProcessInstanceStatus.STATUS_DRAFT.getKey().equals(portalInstance.getFlowStatus())){//草稿
					portalInstance.setFlowStatus("approving");
				}
				portalInstance.setOwerId(portalInstance.getOwerId());
				List<PortalTaskVo> taskList=new ArrayList<PortalTaskVo>();
				// New to-dos are always sent with communication id "0" and operator type 0.
				portalTaskVo.setCommuId("0");
				portalTaskVo.setOperatorType(0);
				String todoTypeDesc=getTodoTypeDesc(portalTaskVo.getTodoType(), portalTaskVo.getStatus());
				portalTaskVo.setTodoType(todoTypeDesc);
				// A null status is sent as an empty string rather than being dropped.
				portalTaskVo.setStatus(StringUtil.isEmpty(portalTaskVo.getStatus())?"":portalTaskVo.getStatus());
				if(BeanUtils.isEmpty(portalTaskVo.getTaskArriveDate())){
					portalTaskVo.setTaskArriveDate(LocalDateTime.now());
				}
				taskList.add(portalTaskVo);
				portalInstance.setTaskList(taskList);
				String str=delNullAttr(portalInstance);
				logger.info("MQ新增任务:"+str);
				portalJmsProducer.sendToQueue(str);
				  
			} catch (Exception e) {
				logger.error("推送待办出错：",e);
				throw new WorkFlowException("推送待办出错："+e.getMessage());
			}
		}
	}
	
	/**
	 * 更新流程实例MQ
	 * @param portalInstance
	 * @throws Exception
	 */
	public void updateInstanceMq(PortalInstance portalInstance) throws Exception{
		
		if(ProcessInstanceStatus.STATUS_DRAFT.getKey().equals(portalInstance.getFlowStatus())){//草稿
			portalInstance.setPcTaskUrl(portalInstance.getDraftUrl());
		}
		//状态处理
		String status=FlowMessageUtil.getPortalInstanceStatus(portalInstance.getFlowStatus());
		portalInstance.setFlowStatus(status);
		PortalInstance portalVo= PortalInstance.clone(portalInstance);
		
		// Unlike getUserByUserId, this lookup has no guard for an empty or "-1" id. When no user
		// is found, the owner id is sent as given.
		IUser uservo=userService.getUserById(portalInstance.getOwerId());
		if(BeanUtils.isNotEmpty(uservo)){
			portalVo.setOwerId(uservo.getUserId());
		}
		
		String str=delNullAttr(portalVo);
		logger.info("MQ更新实例:"+str);
		portalJmsProducer.sendToQueue(str);
	}
	
	/**
	 * 删除待办MQ
	 * @param delTodoVo
	 * @throws Exception 
	 */
	public void delTodoMq(PortalDelTodo delTodoVo) throws Exception{
		OaToPortalUtil.modifySystemCode(delTodoVo);//系统编码处理
		// Builds a JSON tree so that taskIdList can be rewritten without changing the value
		// object's type.
		ObjectNode objectNode= ((ObjectNode)JsonUtil.toJsonNode(delTodoVo));
		if(BeanUtils.isNotEmpty(delTodoVo.getTaskIdList())){
			// The id list is converted to a List and joined with commas; for example, ids t1 and
			// t2 become "t1,t2". No ids gives an empty string.
			List<String> taskList=(List<String>) JsonUtil.toBean(delTodoVo.getTaskIdList(), List.class);
			objectNode.put("taskIdList", StringUtils.join(taskList, ","));
		}else{
			objectNode.put("taskIdList","");
		}
		// The log shows the value object, not the rewritten node, so the logged taskIdList differs
		// from the one that is sent.
		logger.info("MQ删除待办:"+JsonUtil.toJson(delTodoVo));
		portalJmsProducer.sendToQueue(JsonUtil.toJson(objectNode));
	}

	/**
	 * 待办转已办MQ
	 * @param toCompletedVo
	 * @throws Exception 
	 */
	public void toCompletedMq(InsertDoneTaskVo toCompletedVo) throws Exception{
		// The outgoing message is built on the copy; only the instance id is taken back from the
		// original further down.
		InsertDoneTaskVo doneTaskvo=InsertDoneTaskVo.clone(toCompletedVo);
		OaToPortalUtil.modifySystemCode(toCompletedVo);//系统编码处理
		IUser uservo=getUserByUserId(doneTaskvo.getTaskApproveId());
		if(uservo!=null){
			doneTaskvo.setTaskApproveId(uservo.getUserId());
			doneTaskvo.setTaskApproveName(uservo.getFullname());
		}
		// Missing arrival and done times both default to the moment of sending.
		if(BeanUtils.isEmpty(doneTaskvo.getTaskArriveDate()))doneTaskvo.setTaskArriveDate(LocalDateTime.now());
		if(BeanUtils.isEmpty(doneTaskvo.getTaskDoneDate()))doneTaskvo.setTaskDoneDate(LocalDateTime.now());
		// The status is passed as empty, so a "task" type always gets an empty label. Only commu,
		// follow, copyto and forward produce text here.
		String todoType=getTodoTypeDesc(doneTaskvo.getTodoType(), "");
		doneTaskvo.setTodoType(todoType);
		doneTaskvo.setInstanceId(toCompletedVo.getInstanceId());
		
		OaToPortalUtil.modifySystemCode(doneTaskvo);
		String str=delNullAttr(doneTaskvo);
		logger.info("MQ待办转已办:"+str);
		portalJmsProducer.sendToQueue(str);
	}

	/**
	 * 增加抄送MQ
	 * @param insertCallyTaskVo
	 * @param subject
	 * @throws Exception 
	 */
	public void copyToMq(InsertCallyTaskVo insertCallyTaskVo,String subject) throws Exception{
		// If the receiver cannot be resolved, the raw id is kept and the name is sent as an empty
		// string.
		IUser uservo=userService.getUserById(insertCallyTaskVo.getCallyReceiveId());
		String callyid=insertCallyTaskVo.getCallyReceiveId();
		String callyname="";
		if(BeanUtils.isNotEmpty(uservo)){
			callyid=uservo.getUserId();
			callyname=uservo.getFullname();
		}
		// Defaults are set on the original before cloning so that the clone picks them up.
		if(BeanUtils.isEmpty(insertCallyTaskVo.getTaskArriveDate())){
			insertCallyTaskVo.setTaskArriveDate(LocalDateTime.now());
		}
		if(BeanUtils.isEmpty(insertCallyTaskVo.getTaskDisposeDate())){
			insertCallyTaskVo.setTaskDisposeDate(LocalDateTime.now());
		}
		
		InsertCallyTaskVo call=InsertCallyTaskVo.clone(insertCallyTaskVo);
		call.setCallyReceiveId(callyid);
		call.setCallyReceiveName(callyname);
		// Copy notices always carry this fixed label and operator type "5", whatever the input
		// held.
		call.setTodoType("抄送");//写死
		call.setOperatorType("5");//写死
		OaToPortalUtil.modifySystemCode(call);//系统编码处理
		// The business type is filled from the instance's definition name and key only when the
		// instance is found.
		DefaultBpmProcessInstance instance = bpmProcessInstanceManager.get(insertCallyTaskVo.getInstanceId());
		if(BeanUtils.isNotEmpty(instance)){
			call.setBusinessType(instance.getProcDefName());
			call.setBusinessTypeId(instance.getProcDefKey());
		}
		String str=delNullAttr(call);
		logger.info("MQ新增抄送:"+str);
		portalJmsProducer.sendToQueue(str);
	}

	/**
	 * 处理抄送MQ
	 * @param operatorCallyTasksVo
	 * @throws Exception 
	 */
	public void dealCopyToMq(OperatorCallyTasksVo operatorCallyTasksVo) throws Exception{
		IUser uservo=userService.getUserById(operatorCallyTasksVo.getCallyReceiveId());
		String mobileUrl=operatorCallyTasksVo.getMobileTaskUrl();
		String callyid=operatorCallyTasksVo.getCallyReceiveId();
		String callyname="";
		if(BeanUtils.isNotEmpty(uservo)){
			callyid=uservo.getUserId();
			callyname=uservo.getFullname();
		}
		if(BeanUtils.isEmpty(operatorCallyTasksVo.getTaskArriveDate())){
			operatorCallyTasksVo.setTaskArriveDate(LocalDateTime.now());
		}
		//处理人：系统   开始
		operatorCallyTasksVo.setCallyStartId("system");
		// The starter of a handled copy notice is always the system account, not a real user.
		operatorCallyTasksVo.setCallyStartName("系统");
		operatorCallyTasksVo.setCallyReceiveId(callyid);
		operatorCallyTasksVo.setCallyReceiveName(callyname);
		operatorCallyTasksVo.setMobileTaskUrl(mobileUrl);
		//处理人：系统   结束
		OaToPortalUtil.modifySystemCode(operatorCallyTasksVo);//系统编码处理
		// Sent without delNullAttr, so null fields follow JsonUtil's default serialization rather
		// than becoming empty strings.
		logger.info("MQ删除抄送:"+JsonUtil.toJson(operatorCallyTasksVo));
		portalJmsProducer.sendToQueue(JsonUtil.toJson(operatorCallyTasksVo));
	}
	
	/**
	 * 获取用户信息
	 * @param userId
	 * @return
	 */
	private IUser getUserByUserId(String userId){
		// "-1" is treated like an empty id and means no user; the user service is not called.
		if(StringUtil.isEmpty(userId) || "-1".equals(userId)){
			return null;
		}
		return userService.getUserById(userId);
	}
	
	/**
	 * 删除对象中为null的属性
	 * @param object
	 * @return
	 * @throws IOException
	 */
	private String delNullAttr(Object object) throws IOException{
		// The cast requires the object to serialize to a JSON object, not to an array or a scalar.
		ObjectNode objectNode= ((ObjectNode)JsonUtil.toJsonNode(object));
		for(Iterator<Map.Entry<String, JsonNode>> it=objectNode.fields();it.hasNext();){
    		Map.Entry<String, JsonNode> entry = it.next();
    		// Null or empty values are overwritten with "" under the same key. taskList is
    		// excluded so it stays an array even when empty.
    		if((entry.getValue().isNull() || BeanUtils.isEmpty(entry.getValue()))&& !"taskList".equals(entry.getKey())){
    			objectNode.put(entry.getKey(), "");
    		}
		}
		return JsonUtil.toJson(objectNode);
	}
	
	/**
	 * 根据流程实例ID获取流程实例对象
	 * @param instId 流程实例ID
	 * @return
	 */
	private UpdateFlowsVo getInstanceVo(String instId) {
		// A missing instance leaves the result null, which callers must check.
		DefaultBpmProcessInstance bpmProcessInstance=bpmProcessInstanceManager.get(instId);
		UpdateFlowsVo updateFlowsVo=null;
		if(BeanUtils.isNotEmpty(bpmProcessInstance)){
			// flowStatus holds the portal form, while bpmStatus below keeps the raw engine status.
			String flowStatus=FlowMessageUtil.getPortalInstanceStatus(bpmProcessInstance.getStatus());
            updateFlowsVo=new UpdateFlowsVo(bpmProcessInstance.getId(),bpmProcessInstance.getCreateBy(),
					bpmProcessInstance.getSubject(),flowStatus,bpmProcessInstance.getProcDefKey(),
					bpmProcessInstance.getProcDefName(),bpmProcessInstance.getCreateTime(),
					bpmProcessInstance.getProcDefId(),bpmProcessInstance.getProcDefName(),
					bpmProcessInstance.getCreateOrgId(),bpmProcessInstance.getCreateOrgPath());
			try {
				updateFlowsVo.setOwerId(bpmProcessInstance.getCreateBy());
				updateFlowsVo.setOperatorType(OperateType.UPDATE_FLOW.getKey());
				// Three links are built from the same definition and instance ids: a pc draft
				// link, a pc running link and a mobile running link.
				updateFlowsVo.setDraftUrl(OaToPortalUtil.getInstanceUrl("pc", oaBaseUrl,ProcessInstanceStatus.STATUS_DRAFT.getKey(), bpmProcessInstance.getProcDefId(), bpmProcessInstance.getId(),""));
				updateFlowsVo.setPcTaskUrl(OaToPortalUtil.getInstanceUrl("pc",oaBaseUrl,ProcessInstanceStatus.STATUS_RUNNING.getKey(), bpmProcessInstance.getProcDefId(), bpmProcessInstance.getId(),""));
				updateFlowsVo.setMobileTaskUrl(OaToPortalUtil.getInstanceUrl("mobile",oaMobileUrl,ProcessInstanceStatus.STATUS_RUNNING.getKey(), bpmProcessInstance.getProcDefId(), bpmProcessInstance.getId(),""));
				//增加系统编码 开始
                if( StringUtil.isNotEmpty(bpmProcessInstance.getSysCode()))
                    updateFlowsVo.setSystemCode(bpmProcessInstance.getSysCode());
                //增加系统编码  结束
				IUser user = userService.getByUserIdontStatus(bpmProcessInstance.getCreateBy());
				if (BeanUtils.isNotEmpty(user)){
					String applyMobileUrl = TodoUrlUtil.getMobileUrl(updateFlowsVo.getMobileTaskUrl(), user.getAccount());
					updateFlowsVo.setMobileTaskUrl(applyMobileUrl);
				}
				updateFlowsVo.setBpmStatus(bpmProcessInstance.getStatus());
				//增加扩展字段
				OaToPortalUtil.copyExtendAttr(bpmProcessInstance,updateFlowsVo);
			} catch (Exception e) {
				// Any failure while filling the links or extended attributes becomes a
				// WorkFlowException.
				logger.error("转换实例对象失败：",e);
				throw new WorkFlowException("转换实例对象失败："+e.getMessage());
			}
		}
		return updateFlowsVo;
	}

	/**
	 *
	 * 待办在历史纪录中的操作类型描述
	 * @param todoType
	 * @param status
	 * @return
	 */
	public static String getTodoTypeDesc(String todoType,String status){
		String statusDesc="";
		if(StringUtil.isNotEmpty(status)){
			status=status.toLowerCase();
		}
		switch (todoType){
			case "commu" : statusDesc="沟通";
				break;
			case "follow" : statusDesc="跟踪";
				break;
			case "copyto" : statusDesc="抄送";
				break;
			case "forward" : statusDesc="转发";
				break;
			// For task to-dos the label comes from the status: "transforming" and "transformed"
			// share one label, and "back" and "backtostart" share another.
			case "task" :
				switch (StringUtil.isEmpty(status)?"":status){
					case "addsign": statusDesc="加签";
						break;
					case "transforming": statusDesc="征询";
						break;
					case "transformed": statusDesc="征询";
						break;
					case "deliverto": statusDesc="交办";
						break;
					case "backtostart": statusDesc="驳回";
						break;
					case "back": statusDesc="驳回";
						break;
					default:statusDesc="";
				}
				break;
			default: statusDesc="";
		}
		return statusDesc;
	}

}
