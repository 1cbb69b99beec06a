package com.branovik.runtime.dao;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.branovik.runtime.model.BpmNodePath;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * 流程节点路径mapper接口
 */
public interface BpmNodePathDao extends BaseMapper<BpmNodePath>{
	/**
	 * 获取执行节点之后的路径
	 * @param instId
	 * @param nodeOrder
	 * @return
	 */
	List<BpmNodePath> getAfterNodePath(@Param("instId")String instId,@Param("nodeOrder")Integer nodeOrder);
	
	/**
	 * 执行节点路径的顺序更改
	 * @param instId
	 * @param nodeOrder
	 */
	void updateByNodeOrder(@Param("instId")String instId,@Param("nodeOrder")Integer nodeOrder);
	
	/**
	 * 执行现场驳回动作裁剪子流程时，删除多余的路径
	 * @param instId
	 * @param nodeOrder
	 */
	void updateByNodeOrderCut(@Param("instId")String instId,@Param("nodeOrder")Integer nodeOrder);
	
	/**
	 * 获取当前执行节点
	 * @param instId
	 * @return
	 */
	BpmNodePath getCurExcuteNode(String instId);

	/**
	 * 获取可驳回的节点
	 * @param instId
	 * @param nodeOrder
	 * @return
	 */
	List<BpmNodePath> getAbledRejectNodeh(@Param("instId")String instId,@Param("nodeOrder")Integer nodeOrder);

	/**
	 * 更新执行节点之后的节点执行状态
	 * @param instId
	 * @param nodeOrder
	 */
	void updateAfterNodeState(@Param("instId")String instId,@Param("nodeOrder")Integer nodeOrder);

	/**
	 * 删除路径
	 * @param instId
	 */
	void deleteByInstId(String instId);

	/**
	 *  更新执行的节点的执行人
	 * @param nodePathId
	 * @param excutor
	 */
	void updateNodepath(@Param("id")String nodePathId,@Param("excutor")String excutor);

	/**
	 * 获取加签、转办的可选节点
	 * @param userId
	 * @return
	 */
	List<BpmNodePath> getToTransPath(@Param("userId")String userId);

	/**
	 *  获取可转办、加签的节点
	 * @param instIds
	 * @return
	 */
	List<BpmNodePath> getByinstIds(@Param("instIds")List<String> instIds,@Param("userId")String userId);

	/**
	 * 获取所用运行环节的节点
	 * @return
	 */
	List<BpmNodePath> getAllRunning();

	/**
	 * 获取执行过流程而且当前用户参与的流程
	 * @param instId
	 * @param userId
	 * @return
	 */
	List<String> getByinstIdandUserId(@Param("instId")String instId,@Param("userId")String userId);

	/**
	 * 更新 流程束后节点路径状态而且更新节点的跳转方式
	 * @param skip
	 * @param instId
	 * @param nodeIds
	 */
	void updateByNodeSkip(@Param("skip")int skip,@Param("instId")String instId,@Param("nodeIds")String nodeIds);

	/**
	 * 更新节点路径的状态
	 * @param instId 
	 * @param id
	 */
	void updateNodeState(@Param("instId")String instId,@Param("id")String id);


	
}
