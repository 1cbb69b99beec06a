/*
 * Starts a process instance in one transaction that rolls back on any exception. It loads the
 * definition and saves a running instance owned by the current user. It then decodes the form data
 * and inserts one BO row per top-level key, each pointing at the new instance. Because of the
 * rollback, unparsable data also removes the instance just saved.
 */
package com.branovik.runtime.manager.impl;

import com.branovik.base.exception.BaseException;
import com.branovik.base.util.Base64;
import com.branovik.base.util.BeanUtils;
import com.branovik.base.util.JsonUtil;
import com.branovik.base.util.StringUtil;
import com.branovik.bpm.persistence.dao.BpmBoDataDao;
import com.branovik.bpm.persistence.manager.BpmDefinitionManager;
import com.branovik.bpm.persistence.manager.BpmProcessInstanceManager;
import com.branovik.bpm.persistence.model.BpmBoData;
import com.branovik.bpm.persistence.model.DefaultBpmDefinition;
import com.branovik.bpm.persistence.model.DefaultBpmProcessInstance;
import com.branovik.runtime.manager.IProcessManager;
import com.branovik.runtime.params.StartFlowParamObject;
import com.branovik.uc.api.impl.util.ContextUtil;
import com.branovik.uc.api.model.IUser;
import com.fasterxml.jackson.databind.JsonNode;

import java.time.LocalDateTime;
import java.util.Iterator;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 流程实例 Service接口实现
 *
 */
@Service
public class ProcessManagerImpl implements IProcessManager {

    @Resource
    BpmDefinitionManager bpmDefinitionManager;
    @Resource
    BpmProcessInstanceManager bpmProcessInstanceManager;
    @Resource
    BpmBoDataDao bpmBoDataDao;

    /**
     * The data is Base64 of a JSON object keyed by BO code; each BO is stored as one row of
     * bpm_bo_data. Empty data stores no row.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public String start(StartFlowParamObject startFlowParamObject) throws Exception {
        // An empty id skips the lookup and fails with the same message as an unknown id.
        DefaultBpmDefinition definition = StringUtil.isEmpty(startFlowParamObject.getDefId()) ? null : bpmDefinitionManager.get(startFlowParamObject.getDefId());
        if (BeanUtils.isEmpty(definition)) {
            throw new BaseException("流程定义不存在：" + startFlowParamObject.getDefId());
        }
        // Nothing is written before this point; a null current user would fail at getFullname
        // below.
        IUser user = ContextUtil.getCurrentUser();
        DefaultBpmProcessInstance instance = new DefaultBpmProcessInstance();
        // E.g. fullname F and definition name D give the subject "F发起的D".
        instance.setSubject(user.getFullname() + "发起的" + definition.getName());
        instance.setProcDefId(definition.getDefId());
        instance.setProcDefKey(definition.getDefKey());
        instance.setProcDefName(definition.getName());
        instance.setStatus("running");
        instance.setCreateBy(user.getUserId());
        instance.setCreator(user.getFullname());
        instance.setCreateTime(LocalDateTime.now());
        // Saved first because the BO rows below take the id the save leaves on the instance.
        bpmProcessInstanceManager.save(instance);

        if (StringUtil.isNotEmpty(startFlowParamObject.getData())) {
            // The text is decoded from Base64 before parsing; a JSON error throws and rolls back
            // the instance.
            JsonNode data = JsonUtil.toJsonNode(Base64.getFromBase64(startFlowParamObject.getData()));
            Iterator<Map.Entry<String, JsonNode>> bos = data.fields();
            while (bos.hasNext()) {
                Map.Entry<String, JsonNode> bo = bos.next();
                // Always a new row, since the instance was just created, unlike
                // FlowManagerImpl.saveData, which replaces existing rows.
                BpmBoData boData = new BpmBoData();
                boData.setInstId(instance.getId());
                boData.setBoCode(bo.getKey());
                boData.setData(JsonUtil.toJson(bo.getValue()));
                bpmBoDataDao.insert(boData);
            }
        }
        return instance.getId();
    }
}
