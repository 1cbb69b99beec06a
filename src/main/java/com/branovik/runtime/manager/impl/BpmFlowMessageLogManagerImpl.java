/*
 * Manages flow-message log rows. It re-handles a logged message through FlowMessageHandleService,
 * marks rows as succeeded, and withdraws the to-do item a logged message refers to. It also moves
 * old rows of three log tables into history tables. revoke reads its task and instance ids from
 * the row's Base64-encoded JSON content. migratingData works only through the three DAOs and
 * reports its outcome as a CommonResult instead of throwing.
 */
package com.branovik.runtime.manager.impl;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.branovik.base.manager.impl.BaseManagerImpl;
import com.branovik.base.model.CommonResult;
import com.branovik.base.util.AppUtil;
import com.branovik.base.util.Base64;
import com.branovik.base.util.JsonUtil;
import com.branovik.bpm.persistence.dao.BpmFlowMqLogDao;
import com.branovik.bpm.service.PortalMsgPushService;
import com.branovik.runtime.dao.BpmBnsMessageLogDao;
import com.branovik.runtime.dao.BpmFlowMessageLogDao;
import com.branovik.runtime.manager.BpmFlowMessageLogManager;
import com.branovik.runtime.model.BpmFlowMessageLog;
import com.branovik.runtime.restful.service.FlowMessageHandleService;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service("bpmFlowMessageLogManager")
public class BpmFlowMessageLogManagerImpl extends BaseManagerImpl<BpmFlowMessageLogDao, BpmFlowMessageLog> implements BpmFlowMessageLogManager {
	@Resource
	BpmFlowMessageLogDao bpmFlowMessageLogDao;
	@Resource
	BpmBnsMessageLogDao bpmBnsMessageLogDao;
	@Resource
	BpmFlowMqLogDao bpmFlowMqLogDao;
	@Resource
	FlowMessageHandleService flowMessageHandleService;


	@Override
	public void reinvoke(BpmFlowMessageLog bpmFlowMessageLog) throws Exception {
		flowMessageHandleService.revokeByLog(bpmFlowMessageLog);
	}

	@Override
	public void signSuccess(String id) {
		bpmFlowMessageLogDao.signSuccess(id);
	}

	@Override
	public void revoke(String id) throws Exception {
		// Fetched from the application context on each call rather than injected like the fields
		// above.
		PortalMsgPushService portalMsgPushService = AppUtil.getBean(PortalMsgPushService.class);
		BpmFlowMessageLog bpmFlowMessageLog = this.get(id);
		String contentBase64 = bpmFlowMessageLog.getContent();
		// Content is stored as Base64 text that decodes to a JSON object; if the taskId or instId
		// key is missing, node.get returns null and the asText call below throws.
		String content = Base64.getFromBase64(contentBase64);
		ObjectNode node = (ObjectNode) JsonUtil.toJsonNode(content);
		List<String> taskIds = new ArrayList<>();
		List<String> ownerList = new ArrayList<>();
		taskIds.add(node.get("taskId").asText());
		// Only the one task id is passed and the owner list is left empty; the instance id comes
		// from the decoded content, not from the row's procInstId column.
		portalMsgPushService.delTodo(node.get("instId").asText(), taskIds, 3, ownerList);
	}

	@Override
	public CommonResult<String> migratingData() {
		try {
			// For each log table the history copy is made first and the older rows removed second,
			// table after table; the first exception skips every later step and is returned as the
			// failure message with the exception text appended.
			this.bpmFlowMessageLogDao.createHi();
			this.bpmFlowMessageLogDao.removeBeforeMarch();
			this.bpmBnsMessageLogDao.createHi();
			this.bpmBnsMessageLogDao.removeBeforeMarch();
			this.bpmFlowMqLogDao.createHi();
			this.bpmFlowMqLogDao.removeBeforeMarch();
			return new CommonResult<>("日志转储成功！");
		} catch (Exception e) {
			return new CommonResult<>("日志转储失败！" + e.getMessage());
		}

	}
}
