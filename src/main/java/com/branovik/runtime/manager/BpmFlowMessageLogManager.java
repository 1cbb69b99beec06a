package com.branovik.runtime.manager;

import com.branovik.base.manager.BaseManager;
import com.branovik.base.model.CommonResult;
import com.branovik.runtime.model.BpmFlowMessageLog;

/**
 * <pre> 
 * 描述：bpm_flow_message_log 接口
 * 
 * </pre>
 */
public interface BpmFlowMessageLogManager extends BaseManager<BpmFlowMessageLog> {

	/**
	 * 重新调用接口
	 * @param log
	 * @throws Exception
	 */
	void reinvoke(BpmFlowMessageLog log) throws Exception;

	/**
	 * 根据id标记接口调用成功
	 * @param id
	 */
	void signSuccess(String id);

	/**
	 * 撤回：删除该日志所记任务在门户中的待办
	 * @param id
	 * @throws Exception
	 */
	void revoke(String id) throws Exception;

	/**
	 * 将历史消息日志转移到历史表中，hi_flow_message_log
	 * @return
	 */
	CommonResult<String> migratingData();

}
