/*
 * Declares the manager operations on a process instance's node path records, keyed by instance id
 * and an integer node order. They cover reading the paths after a node, reordering or cutting
 * paths when a reject trims a subprocess, rebuilding paths from a node path string for each action
 * type, and listing the nodes a task or instance can be rejected to.
 */
package com.branovik.runtime.manager;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.branovik.base.manager.BaseManager;
import com.branovik.bpm.api.cmd.BaseActionCmd;
import com.branovik.runtime.model.BpmNodePath;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.List;

/**
 * 流程节点路径manager接口
 */
public interface BpmNodePathManager extends BaseManager<BpmNodePath>{

	
	/**
	 * Returns the path records that follow the given node order in the instance.
	 */
	List<BpmNodePath> getAfterNodePath(String instId, Integer nodeOrder);
	
	/**
	 * Changes the order of the instance's path records relative to nodeOrder; updateNodeOrderCut
	 * handles the reject case.
	 */
	void updateNodeOrder( String instId, Integer nodeOrder);
	
	/**
	 * 执行节点驳回动作时，剪裁子流程时，删除无用的节点路径
	 * @param instId
	 * @param nodeOrder
	 */
	void updateNodeOrderCut(String instId, Integer nodeOrder);

	/**
	 * 根据不同的动作类型，处理节点路径表的数据
	 * @param instId 
	 * @param  type 动作类型
	 * @throws Exception
	 */
	<T> void  handNodePath(String instId,String nodePath,T data,String type) throws Exception;
	
	/**
	 * 获取当前执行的节点
	 * @param instId
	 * @return
	 */
	BpmNodePath getCurExcuteNode(String instId);

	/**
	 * 处理节点路径
	 */
	List<BpmNodePath> handNodeData(String nodePath, String instId, boolean restPath,BaseActionCmd cmd)
			throws UnsupportedEncodingException, JsonParseException,
			JsonMappingException, IOException;

	/**
	 * Lists rejectable nodes starting from a task id instead of an instance id.
	 */
	List<BpmNodePath> getRejectByTaskId(String taskId);

	/**
	 * Resets the execution state of the nodes after nodeOrder.
	 */
	void updateAfterNodeState(String instId, Integer nodeOrder);

	/**
	 * Removes the instance's path records.
	 */
	void deleteByInstId(String instId);

	List<BpmNodePath> getRejectByInstId(String instId);

	

	
}
