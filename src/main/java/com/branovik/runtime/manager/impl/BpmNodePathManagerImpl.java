/*
 * Stores the ordered node path of a process instance and uses it to pick the next node when an
 * instance starts or a task finishes. handNodeData decodes a Base64 JSON path and either creates
 * rows, deletes and recreates them, or reconciles them with the stored rows. handNodePath calls it
 * at start, walks the remaining rows with getNextDestination, and writes the destination, its
 * users and related flags into the command's transit variables. getCurExcuteNode is the shared
 * lookup for the current node: it checks a thread-context override first, then the stored rows.
 * Row state is a string, "1" for pending and "2" for activated, and getNextDestination skips every
 * row already at "2".
 */
package com.branovik.runtime.manager.impl;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.branovik.base.groovy.GroovyScriptEngine;
import com.branovik.base.manager.impl.BaseManagerImpl;
import com.branovik.base.query.Direction;
import com.branovik.base.query.FieldSort;
import com.branovik.base.query.PageList;
import com.branovik.base.query.QueryFilter;
import com.branovik.base.query.QueryOP;
import com.branovik.base.util.AppUtil;
import com.branovik.base.util.Base64;
import com.branovik.base.util.BeanUtils;
import com.branovik.base.util.JsonUtil;
import com.branovik.base.util.StringUtil;
import com.branovik.bpm.api.cmd.ActionCmd;
import com.branovik.bpm.api.cmd.BaseActionCmd;
import com.branovik.bpm.api.constant.ActionType;
import com.branovik.bpm.api.constant.MultiInstanceType;
import com.branovik.bpm.api.constant.NodeType;
import com.branovik.bpm.api.context.ContextThreadUtil;
import com.branovik.bpm.api.model.delegate.BpmDelegateTask;
import com.branovik.bpm.api.model.identity.BpmIdentity;
import com.branovik.bpm.api.model.process.def.BpmProcessDef;
import com.branovik.bpm.api.model.process.def.BpmProcessDefExt;
import com.branovik.bpm.api.model.process.def.NodeProperties;
import com.branovik.bpm.api.model.process.nodedef.BpmNodeDef;
import com.branovik.bpm.api.service.BpmAgentService;
import com.branovik.bpm.api.service.BpmDefinitionAccessor;
import com.branovik.bpm.engine.inst.DefaultProcessInstCmd;
import com.branovik.bpm.engine.task.cmd.DefaultTaskFinishCmd;
import com.branovik.bpm.natapi.task.NatTaskService;
import com.branovik.bpm.persistence.manager.BpmCheckOpinionManager;
import com.branovik.bpm.persistence.manager.BpmDefinitionManager;
import com.branovik.bpm.persistence.manager.BpmInterposeRecoredManager;
import com.branovik.bpm.persistence.manager.BpmProcessInstanceManager;
import com.branovik.bpm.persistence.manager.BpmSignDataManager;
import com.branovik.bpm.persistence.manager.BpmTaskManager;
import com.branovik.bpm.persistence.model.DefaultBpmTask;
import com.branovik.runtime.dao.BpmNodePathDao;
import com.branovik.runtime.manager.BpmNodePathManager;
import com.branovik.runtime.manager.IFlowManager;
import com.branovik.runtime.model.BpmNodePath;
import com.branovik.uc.api.model.IUser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.annotation.Resource;

import org.activiti.engine.TaskService;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;
import org.springframework.util.Assert;

@Service("bpmNodePathManager")
public class BpmNodePathManagerImpl
		extends
		BaseManagerImpl<BpmNodePathDao, BpmNodePath> implements BpmNodePathManager{
	@Resource
	BpmNodePathDao bpmNodePathDao;
	@Resource
	BpmDefinitionAccessor bpmDefinitionAccessor;
	@Resource
	BpmProcessInstanceManager bpmProcessInstanceManager;
	@Resource
	BpmTaskManager bpmTaskManager;
	
	@Resource
	BpmCheckOpinionManager bpmCheckOpinionManager;
	
	@Resource
	BpmSignDataManager bpmSignDataManager;
	@Resource
	 TaskService taskService;
	@Resource
	private GroovyScriptEngine groovyScriptEngine;
	@Resource
	BpmDefinitionManager bpmDefinitionManager;
	@Resource
	BpmInterposeRecoredManager bpmInterposeRecoredManager;
	
	@Resource
	IFlowManager iFlowService;
	private Logger logger = LoggerFactory.getLogger(BpmNodePathManagerImpl.class);
	
	@Override
	public List<BpmNodePath> getAfterNodePath(String instId, Integer nodeOrder) {
		return bpmNodePathDao.getAfterNodePath(instId, nodeOrder);
	}
	
	@Override
	public void updateNodeOrder(String instId, Integer nodeOrder) {
		bpmNodePathDao.updateByNodeOrder(instId, nodeOrder);
	}
	@Override
	public void updateNodeOrderCut(String instId, Integer nodeOrder) {
		bpmNodePathDao.updateByNodeOrderCut(instId, nodeOrder);
	}
	
	/**
	 * 处理节点路径
	 */
	@Override
	public List<BpmNodePath> handNodeData(final String nodePath,final String instId,boolean restPath,BaseActionCmd cmd) throws JsonParseException, JsonMappingException, IOException{
		// Without a command there are no variables, so the start path (which passes null) never
		// takes the reconcile branch.
		Map<String, Object> vars = BeanUtils.isNotEmpty(cmd)?cmd.getVariables():null;
		// Only the exact String "true" enables reconciliation; a Boolean true stored in the
		// variables leaves the flag false.
		boolean isRealPathChange = BeanUtils.isNotEmpty(vars) && vars.containsKey("isRealPathChange")?"true".equals(vars.get("isRealPathChange")):false;
		// The incoming path is a Base64-encoded JSON array of BpmNodePath entries, in path order.
		String nodePathJson = Base64.getFromBase64(nodePath);
		List<BpmNodePath> list = JsonUtil.toBean(nodePathJson, new TypeReference<List<BpmNodePath>>(){});
		QueryFilter queryFilter = QueryFilter.build();
		queryFilter.addFilter("INST_ID_", instId, QueryOP.EQUAL);
		// Rows flagged SKIP_ = 1 are left out, so they neither count as existing rows nor take
		// part in reconciliation.
		queryFilter.addFilter("SKIP_", 1, QueryOP.NOT_EQUAL);
		List<FieldSort> sorter = new ArrayList<FieldSort>();
		FieldSort sort = new FieldSort("NODE_ORDER_");
		sorter.add(sort);
		queryFilter.setSorter(sorter);
		PageList<BpmNodePath> query = query(queryFilter);
		boolean isAdd = false;
		
		//实例还没有路径记录，直接新增
		if(query.getRows().size() == 0) isAdd = true;
		//审批中实际的路径运行与自带的运行路径不一致。
		else if(!restPath && isRealPathChange){
			// Reconcile mode runs only when stored rows exist, no reset is requested and
			// isRealPathChange is "true". It changes rows in place instead of recreating them, so
			// row ids and states survive.
			List<BpmNodePath> oldPath = query.getRows();
			//比较新、老路径中的实际发生改变的数据。
			boolean isMessageChange = isRealMessageNodeChanged(oldPath,list);
			//无变化
			if(!isMessageChange) return oldPath;
			// Added-sign rows exist only in the old path, so they are spliced into the new list
			// first; otherwise they would get no order and would be left over as unmatched.
			list = addAddNodeToNewPath(oldPath,list);//加签节点处理
			Map<String, BpmNodePath> oldPathMap = new HashMap<String,BpmNodePath>();
			
			for(BpmNodePath oldNodePath:oldPath){
				// Rows are matched on nodeId_nodeType_isAddNode, so an added-sign copy of a node
				// never matches the plain node. Keys that repeat overwrite each other, and the
				// last one wins.
				String key = oldNodePath.getNodeId()+"_"+oldNodePath.getNodeType()+"_"+oldNodePath.getIsAddNode();
				oldPathMap.put(key, oldNodePath);
			}
			for(int i=0;i<list.size(); i++){				
				BpmNodePath npath = list.get(i);
				String key = npath.getNodeId()+"_"+npath.getNodeType()+"_"+npath.getIsAddNode();
				//比较数据
				Integer nNodeOrder = i;
				BpmNodePath oldNodePath = oldPathMap.get(key);
				//handle nobpmn message task
				if(!NodeType.SERVICETASK.getKey().equals(npath.getNodeType())){
					//普通节点，只更新老数据中已有节点的顺序
					if(BeanUtils.isNotEmpty(oldNodePath)){
						// For non-message nodes only the order of a row that already exists is
						// updated; a node that is new here is logged and never created.
						if(!oldNodePath.getNodeOrder().equals(nNodeOrder)){//顺序不一样，更新
							oldNodePath.setNodeOrder(nNodeOrder);
							update(oldNodePath);
						}
						// Removing matched keys leaves only stale old rows in the map after the
						// loop.
						oldPathMap.remove(key);
					}else logger.warn("路径更新出错：多出路径节点【"+npath.getNodeName()+"】。");
				}else { //消息节点
					// A message node that is new to the instance is inserted as pending at its new
					// position.
					if(BeanUtils.isEmpty(oldNodePath)){//老路径没有这个消息节点
						npath.setInstId(instId);
						npath.setState("1");
						npath.setNodeOrder(nNodeOrder);
						create(npath);
					}else {
						//判断这条消息节点的执行人，是否和老数据一样
						if(!Objects.equals(oldNodePath.getExcutor(), npath.getExcutor()) || !oldNodePath.getNodeOrder().equals(nNodeOrder)){
							oldNodePath.setExcutor(npath.getExcutor());
							oldNodePath.setNodeOrder(nNodeOrder);
							update(oldNodePath);
						}
						oldPathMap.remove(key);
					}
				}
			}
			// Leftover old rows of the message-node type are deleted; any other leftover kind is
			// only logged and kept.
			if(!oldPathMap.isEmpty()){
				//老数据比新数据多。这里只对消息节点做删除，其他数据类型不做处理
				for(BpmNodePath msgNodePath:oldPathMap.values()){
					if(NodeType.SERVICETASK.getKey().equals(msgNodePath.getNodeType())){
						this.remove(msgNodePath.getId());
					}else logger.warn("路径更新出错：多出路径节点【"+msgNodePath.getNodeName()+"】。");
				}
			}
			return list;
		}
		
		//重置路径
		if(restPath){
			// A reset deletes every path row of the instance and then inserts the new list as a
			// fresh path.
			isAdd = true;
			deleteByInstId(instId);
		}
		// When rows already exist and neither reset nor reconcile applies, nothing is written and
		// the decoded list is returned as is.
		if(isAdd){
			// Orders follow the list index and only the first entry starts as active; for example,
			// three nodes get orders 0, 1, 2 and states "2", "1", "1".
			for (int i=0; i<list.size(); i++) { 
				BpmNodePath bpmNodePath = list.get(i);
				bpmNodePath.setInstId(instId);
				bpmNodePath.setNodeOrder(i);
				
				bpmNodePath.setState("1");
				if(i==0) bpmNodePath.setState("2");
				
				create(bpmNodePath);
			}
		}
		return list;
	}
	/**
	 * 比较新、老路径的真实消息节点是否有改变。
	 * @param oldPath
	 * @param list
	 * @return
	 */
	private boolean isRealMessageNodeChanged(List<BpmNodePath> oldPath,
			List<BpmNodePath> list) {
		// Only message-type entries are compared, position by position. Different counts mean
		// changed; equal counts with the same nodeId and executor at each position, including zero
		// on both sides, mean unchanged.
		List<BpmNodePath> oldMessagePath = new ArrayList<BpmNodePath>();
		List<BpmNodePath> newMessagePath = new ArrayList<BpmNodePath>();
		for(BpmNodePath oldNodePath:oldPath){
			if(NodeType.SERVICETASK.getKey().equals(oldNodePath.getNodeType())){
				oldMessagePath.add(oldNodePath);
			}
		}
		for(BpmNodePath newNodePath:list){
			if(NodeType.SERVICETASK.getKey().equals(newNodePath.getNodeType())){
				newMessagePath.add(newNodePath);
			}
		}
		if(oldMessagePath.size() == newMessagePath.size()){
			if(oldMessagePath.size() > 0){
				for(int i=0;i<oldMessagePath.size();i++){
					if(!oldMessagePath.get(i).getNodeId().equals(newMessagePath.get(i).getNodeId())
							|| !Objects.equals(oldMessagePath.get(i).getExcutor(), newMessagePath.get(i).getExcutor()))
						return true;
				}
			}
			return false;
		}else return true;
	}
	private List<BpmNodePath> addAddNodeToNewPath(List<BpmNodePath> oldPath,
			List<BpmNodePath> list) {
		// Any exception while building the merged list is logged, and the new list is returned
		// unchanged.
		try{
			Map<String,BpmNodePath> addNodePathMap = new HashMap<String,BpmNodePath>();
			for(int i=0;i<oldPath.size();i++){
				// Each old row with isAddNode "1" is keyed by the nodeId of the row just before
				// it. For example, old path A, A+, B gives {A: A+}, and a new list A, B then
				// becomes A, A+, B.
				if("1".equals(oldPath.get(i).getIsAddNode()))
					addNodePathMap.put(oldPath.get(i-1).getNodeId(), oldPath.get(i));
					
			}
			if(addNodePathMap.isEmpty())
				return list;
			
			List<BpmNodePath> newList = new ArrayList<BpmNodePath>();
			for(BpmNodePath bpmNodePath:list){
				newList.add(bpmNodePath);
				if(addNodePathMap.containsKey(bpmNodePath.getNodeId()))
					newList.add(addNodePathMap.get(bpmNodePath.getNodeId()));
			}		
			return newList;
		}catch(Exception e){
			logger.warn("处理加签节点出错："+e.getMessage());
			return list;
		}
	}
	@Override
	public <T> void handNodePath(String instId, String nodePath, T cls,String from) throws Exception {
		String defId = "",startNodeName = "",taskId = "";

		
		// A start command supplies only the definition id. A finish command takes the instance id,
		// definition id and task id from the task in its "bpmTask_" transit variable, replacing
		// the instId argument.
		if( cls instanceof DefaultProcessInstCmd){
			DefaultProcessInstCmd ent = (DefaultProcessInstCmd) cls;
			defId = ent.getProcDefId();
		}else if( cls instanceof DefaultTaskFinishCmd){
			DefaultTaskFinishCmd ent = (DefaultTaskFinishCmd) cls;
			DefaultBpmTask task = (DefaultBpmTask) ent.getTransitVars("bpmTask_");
			taskId = task.getTaskId();
			instId = task.getProcInstId();
			defId = task.getProcDefId();	
		}

		List<BpmNodePath> nodePathList = new ArrayList<BpmNodePath>();
		Map<String, BpmNodePath> autoNodeMap = new HashMap<String, BpmNodePath>();
		// This is read before handNodeData runs, so at start it reflects only rows that existed
		// before this call.
		BpmNodePath curBpmNodePath = getCurExcuteNode(instId);
		BpmNodePath destinationNodePath = null;
		BpmNodePath secondNodePath = null;
		// At start the first path entry is the destination (handNodeData already stored it as
		// active) and is removed, so the search below finds the second node.
		if("start".equals(from)){
			//启动时保存路径，第一个节点作为目标节点
			List<BpmNodePath> list = handNodeData(nodePath, instId,false,null);
			BpmNodePath startNodePath = list.get(0);
			startNodeName = startNodePath.getNodeName();
			destinationNodePath = list.get(0);
			list.remove(0);
			nodePathList = list;
		}else {
			//获取后面路径。	
			nodePathList = getAfterNodePath(instId, curBpmNodePath.getNodeOrder());
		}
		//获取流程定义中节点的本地属性
		Map<String, NodeProperties> map = getNodePropByDefId(defId);
		
		// A pending back type on the current node is cleared, except on a sign task when from is
		// not the sign-task key; there it survives until the sign task itself calls in.
		if(BeanUtils.isNotEmpty(curBpmNodePath) && StringUtil.isNotEmpty(curBpmNodePath.getBackType())){
			
			if( !NodeType.SIGNTASK.getKey().equals(curBpmNodePath.getNodeType())
				|| ( NodeType.SIGNTASK.getKey().equals(curBpmNodePath.getNodeType())
				&& NodeType.SIGNTASK.getKey().equals(from))){
				curBpmNodePath.setBackType(null);
				update(curBpmNodePath);
			}
		}		
		// The second node found at start is activated now and its back type is cleared.
		if ( BeanUtils.isNotEmpty( destinationNodePath ) ){
			secondNodePath = getNextDestination(map,nodePathList,0,autoNodeMap);
			if( secondNodePath != null ) {
				secondNodePath.setState("2");
				secondNodePath.setBackType(null);
				update(secondNodePath);
			}
		}else{
			destinationNodePath = getNextDestination(map,nodePathList,0,autoNodeMap);
		}
			
		
		// If no eligible node remains, the method returns without touching the command.
		if(BeanUtils.isEmpty(destinationNodePath)) return ;
		
		// The command must be a BaseActionCmd; any other type fails this cast.
		BaseActionCmd baseActionCmd = (BaseActionCmd) cls;
		
		// The destination is activated here only when a current node exists; a sign-task current
		// node activates it only when from is the sign-task key.
		if( BeanUtils.isNotEmpty( curBpmNodePath ) ){
           if(!NodeType.SIGNTASK.getKey().equals(curBpmNodePath.getNodeType())
				|| NodeType.SIGNTASK.getKey().equals(from)
			){
	           destinationNodePath.setState("2");
	           baseActionCmd.addTransitVars("bpm_task_name", destinationNodePath.getNodeName());
	           update(destinationNodePath);
	       }
		}
		//执行人          
		String curPathType = "";
		String destination = destinationNodePath.getNodeId();
		// Users are passed as a map keyed by the destination node id, holding that row's
		// identities.
		Map<String, List<BpmIdentity>> normalMap = new HashMap<String, List<BpmIdentity>>();
		List<BpmIdentity> normalList = destinationNodePath.getIdentitys();//人员
		normalMap.put(destinationNodePath.getNodeId(), normalList);
		
		if(BeanUtils.isNotEmpty(curBpmNodePath)){
			curPathType = curBpmNodePath.getNodeType();
			baseActionCmd.addTransitVars("cur_node_path_id", curBpmNodePath.getId());

		}
		//设置自动执行的消息节点
		if(autoNodeMap.size() > 0){
			// Message nodes that have executors, skipped on the way to the destination, are handed
			// on for automatic execution.
			baseActionCmd.addTransitVars("autoMsgTask", autoNodeMap);
		}
		//设置目标节点用户
		if(!NodeType.END.getKey().equals(destinationNodePath.getNodeType())){
			
			// An end node gets no user assignment.
			baseActionCmd.addTransitVars("bpm_node_users_", normalMap);
		}
		//设置目标节点
		baseActionCmd.setDestination(destination);
		
		baseActionCmd.addTransitVars("cur_node_type", curPathType);	

		baseActionCmd.addTransitVars("des_node_path_id", destinationNodePath.getId());	

		if( cls instanceof DefaultProcessInstCmd){
			DefaultProcessInstCmd ent = (DefaultProcessInstCmd) cls;
			ent.addTransitVars("bpm_start_node_name", startNodeName);
			ent.addTransitVars("next_node_path", destinationNodePath);
			ent.addTransitVars("secendNodePath", secondNodePath);
		}else if( cls instanceof DefaultTaskFinishCmd){
			DefaultTaskFinishCmd ent = (DefaultTaskFinishCmd) cls;
			// An isAddNode value of "2" on the destination renames the action using the first
			// identity's name, so that row must carry at least one identity.
			if(BeanUtils.isNotEmpty(destinationNodePath) && "2".equals(destinationNodePath.getIsAddNode())){
				ent.setActionName("加签"+normalList.get(0).getName());
			}
		}
		boolean isAddSignTask = true;
		//=========================加签处理======================================
		if(BeanUtils.isNotEmpty(curBpmNodePath) 
				&& NodeType.SIGNTASK.getKey().equals(curBpmNodePath.getNodeType())
				&& curBpmNodePath.getExtraProp().equals(MultiInstanceType.SEQUENTIAL.getKey())
				){
			// For a sequential sign task, the engine's multi-instance counters decide whether this
			// is the last round; for example, nrOfInstances 3 and loopCounter 2 give 2+1 == 3, so
			// the flag stays true.
			NatTaskService service = AppUtil.getBean(NatTaskService.class);
			Map<String, Object> variables = service.getVariables(taskId);
			Integer counts = (Integer) variables.get("nrOfInstances");
			Integer loopCounter = (Integer) variables.get("loopCounter");
			
			
			isAddSignTask = false;
			if(loopCounter+1 == counts) isAddSignTask = true;
		}
	}
	
	/**
	 * Within a finish command, only approve and back actions ask the agent service, and other
	 * finish actions return null; any other command, including none in the thread context, always
	 * asks.
	 */
	private IUser getAgent(BpmIdentity identity, BpmDelegateTask delegateTask,Map<String, Object> vars) {
		BpmAgentService bpmAgentService=AppUtil.getBean(BpmAgentService.class);
		 ActionCmd cmd = ContextThreadUtil.getActionCmd();
		 IUser agent=null;
		 if(cmd instanceof DefaultTaskFinishCmd){
			 DefaultTaskFinishCmd finishCmd=(DefaultTaskFinishCmd) cmd;
			 if(ActionType.APPROVE.equals(finishCmd.getActionType())||ActionType.BACK.equals(finishCmd.getActionType())){
				 agent=bpmAgentService.getAgent(identity.getId(), delegateTask, vars);
			 }
		 }else{
			 agent=bpmAgentService.getAgent(identity.getId(), delegateTask, vars);
		 }
		return agent;
	}

	/**
	 * 获取下一个任务节点，有执行人的消息节点放入nodeMap。
	 * @param map
	 * @param list
	 * @param orderId
	 * @param nodeMap
	 * @return
	 * @throws IOException 
	 */
	private BpmNodePath getNextDestination(Map<String, NodeProperties> map,List<BpmNodePath> list,int orderId, Map<String, BpmNodePath> nodeMap)
			throws IOException {
		// Starting at orderId, rows already at "2" are skipped and the first non-message row is
		// returned. A message row with an empty, "{}" or "[]" executor is also returned, while one
		// with an executor goes into nodeMap and the scan goes on. For example, [message with
		// executor, user task] puts the message row in nodeMap and returns the user task. Null
		// means no eligible row.
		for(int i=orderId; i<list.size(); i++){
			BpmNodePath bpmNodePath = list.get(i);
			if("2".equals(bpmNodePath.getState())) continue;
		
			if(!NodeType.SERVICETASK.getKey().equals(bpmNodePath.getNodeType())){
				return bpmNodePath;
			}else if("{}".equals(bpmNodePath.getExcutor())
					|| !StringUtil.isNotEmpty(bpmNodePath.getExcutor())
					||"[]".equals(bpmNodePath.getExcutor())){
				return bpmNodePath;
			}else {
				nodeMap.put(bpmNodePath.getNodeId(), bpmNodePath);
			}
		}
		return null;
	}
	
	/**
	 * 根据流程定义ID，查找开始、用户任务、会签节点的节点ID与节点属性的map
	 * @param defId
	 * @return
	 * @throws Exception
	 */
	private Map<String, NodeProperties> getNodePropByDefId(String defId) throws Exception{
		// Only start, user-task and sign-task nodes that have local properties are included, and
		// each properties object is given its own nodeId before being keyed by it.
		Map<String, NodeProperties> map = new HashMap<String, NodeProperties>();
		BpmProcessDef<BpmProcessDefExt> bpmProcessDefExt = bpmDefinitionAccessor.getBpmProcessDef(defId);
		List<BpmNodeDef> nodeDefList = bpmProcessDefExt.getBpmnNodeDefs();
        for (BpmNodeDef nodeDef : nodeDefList) {
      	  	String nodeId = nodeDef.getNodeId();
            NodeType type = nodeDef.getType();
            if(!NodeType.START.equals(type) && !NodeType.USERTASK.equals(type) && ! NodeType.SIGNTASK.equals(type))continue;
            NodeProperties nodeProperties = nodeDef.getLocalProperties();
			if (nodeProperties != null) {
				nodeProperties.setNodeId(nodeId);
				map.put(nodeId, nodeProperties);
			}
        }
		return map;
	}

	@Override
	public BpmNodePath getCurExcuteNode(String instId) {
		// A node path placed in the thread context under "jump_current_nodePath" takes precedence
		// over stored data; if reading it fails, the error is logged and the lookup falls back to
		// the database.
		BpmNodePath curExcuteNode = null;
		try {
			Object currentPath = ContextThreadUtil.getNewVars("jump_current_nodePath");
		 	if(BeanUtils.isNotEmpty(currentPath)){
		 		curExcuteNode = (BpmNodePath) currentPath;
			}
		} catch (Exception e) {
			logger.error("获取线程变量中的jump_current_nodePath失败。");
		}
		if(BeanUtils.isEmpty(curExcuteNode)){
			QueryFilter queryFilter = QueryFilter.build();
			queryFilter.addFilter("INST_ID_", instId, QueryOP.EQUAL);
			// Rows whose BACK_TYPE_ differs from the empty string are scanned in ascending order,
			// and the first active one wins; only if none is found does the DAO's own current-node
			// query decide.
			queryFilter.addFilter("BACK_TYPE_", "", QueryOP.NOT_EQUAL);
			List<FieldSort> sorter = new ArrayList<FieldSort>();
			FieldSort sort = new FieldSort("NODE_ORDER_",Direction.ASC);
			sorter.add(sort);
			queryFilter.setSorter(sorter);
			PageList<BpmNodePath> query = super.query(queryFilter);
			if(query.getRows().size() > 0 ){
				for(BpmNodePath nodePath: query.getRows()){
					if("2".equals(nodePath.getState())) return nodePath;
				}			
			}
			curExcuteNode = bpmNodePathDao.getCurExcuteNode(instId);
		}
		
		return curExcuteNode;
	}
	
	@Override
	public List<BpmNodePath> getRejectByTaskId(String taskId) {
		// Assert.notNull throws IllegalArgumentException with the task id when the task is not
		// found.
		BpmTaskManager bpmTaskManager = AppUtil.getBean(BpmTaskManager.class);
		DefaultBpmTask task=bpmTaskManager.get(taskId);		
		Assert.notNull(task, String.format("任务ID:%s的记录不存在", taskId));
		return getRejectByInstId(task.getProcInstId());
	}
	
	@Override
	public List<BpmNodePath> getRejectByInstId(String instId) {
		BpmNodePath curNodePath = getCurExcuteNode(instId);

		// Nodes that can be rejected to are looked up relative to the current node's order in the
		// path.
		return bpmNodePathDao.getAbledRejectNodeh(instId, curNodePath.getNodeOrder());
	}

	@Override
	public void updateAfterNodeState(String instId, Integer nodeOrder) {
		bpmNodePathDao.updateAfterNodeState(instId, nodeOrder);
		
	}
	
	
	@Override
	public void deleteByInstId(String instId) {
		bpmNodePathDao.deleteByInstId(instId);
	}
	
	
	
	
}
