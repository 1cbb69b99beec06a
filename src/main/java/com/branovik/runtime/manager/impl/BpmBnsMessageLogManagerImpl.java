/*
 * Re-sends a logged business-system message and records the outcome on the log row, and marks a
 * row as succeeded through the DAO. reinvoke loads the row by id and hands it to the push service
 * through reinvokeByLog. It then adds one to the retry count and saves the new status. signSuccess
 * goes straight to the DAO.
 */
package com.branovik.runtime.manager.impl;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.branovik.base.exception.WorkFlowException;
import com.branovik.base.manager.impl.BaseManagerImpl;
import com.branovik.base.util.JsonUtil;
import com.branovik.bpm.service.BnsMsgPushService;
import com.branovik.runtime.dao.BpmBnsMessageLogDao;
import com.branovik.runtime.manager.BpmBnsMessageLogManager;
import com.branovik.runtime.model.BpmBnsMessageLog;

import java.io.IOException;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service("bpmBnsMessageLogManager")
public class BpmBnsMessageLogManagerImpl extends BaseManagerImpl<BpmBnsMessageLogDao, BpmBnsMessageLog>
		implements BpmBnsMessageLogManager {
	@Resource
	BpmBnsMessageLogDao bpmBnsMessageLogDao;
	@Resource
	BnsMsgPushService bnsMsgPushService;
	private Logger logger = LoggerFactory.getLogger(BpmBnsMessageLogManagerImpl.class);

	@Override
	public void reinvoke(String id) throws Exception {
		// The push runs before the try block, so if it throws, the row is left as it was and that
		// exception reaches the caller unchanged; only the bookkeeping below can reach the catch.
		BpmBnsMessageLog bpmBnsMessageLog = this.get(id);
		this.reinvokeByLog(bpmBnsMessageLog);
		try {
			// Example: tryTime 2 becomes 3 and status 1 is saved. A null tryTime throws on
			// unboxing here, which lands in the catch, so status 0 is saved and a
			// WorkFlowException carries the message.
			bpmBnsMessageLog.setTryTime(bpmBnsMessageLog.getTryTime() + 1);
			bpmBnsMessageLog.setStatus(1);
			this.update(bpmBnsMessageLog);
		} catch (Exception e) {
			bpmBnsMessageLog.setStatus(0);
			this.update(bpmBnsMessageLog);
			logger.error("重调失败：",e);
			throw new WorkFlowException("重调失败：" + e.getMessage());
		}
	}

	@Override
	public void signSuccess(String id) {
		bpmBnsMessageLogDao.signSuccess(id);
	}

	/**
	 * <pre> 
	 * 功能描述：推送本地信息
	 * </pre>
	 * @param bpmBnsMessageLog
	 * @throws JsonParseException
	 * @throws JsonMappingException
	 * @throws IOException
	 */
	private void reinvokeByLog(BpmBnsMessageLog bpmBnsMessageLog) throws JsonParseException, JsonMappingException, IOException {
		bnsMsgPushService.toReCall(JsonUtil.toJsonNode(bpmBnsMessageLog));

	}
}
