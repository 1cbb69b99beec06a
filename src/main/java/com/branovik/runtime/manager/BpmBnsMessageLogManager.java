package com.branovik.runtime.manager;

import com.branovik.base.manager.BaseManager;
import com.branovik.runtime.model.BpmBnsMessageLog;

/**
 * <pre> 
 * 描述：业务中心消息日志 manager接口
 * </pre>
 */
public interface BpmBnsMessageLogManager extends BaseManager<BpmBnsMessageLog> {

	/**
	 * 重新调用接口
	 * @param logId
	 * @throws Exception
	 */
	void reinvoke(String logId) throws Exception;

	/**
	 * 标记发送成功
	 * @param id
	 */
	void signSuccess(String id);

}
