package com.branovik.bpm.api.service;

import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.branovik.base.util.JsonUtil;
import com.branovik.bpm.persistence.dao.BpmBoDataDao;
import com.branovik.bpm.persistence.model.BpmBoData;
import com.branovik.bpm.persistence.model.DefaultBpmProcessInstance;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.List;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

/**
 * Stand-in for the process engine's form data service: reads the rows of bpm_bo_data (instances)
 * and bpm_def_bo_data (definition defaults).
 */
@Service
public class BoDataServiceStub implements BoDataService {
    @Resource
    BpmBoDataDao bpmBoDataDao;

    @Override
    public List<ObjectNode> getDataByInst(DefaultBpmProcessInstance instance) {
        return toBos(bpmBoDataDao.selectList(Wrappers.<BpmBoData>query().eq("INST_ID_", instance.getId()).orderByAsc("BO_CODE_")));
    }

    @Override
    public List<ObjectNode> getDataByDefId(String defId) {
        return toBos(bpmBoDataDao.getDefaultsByDefId(defId));
    }

    private List<ObjectNode> toBos(List<BpmBoData> rows) {
        return rows.stream().map(row -> {
            try {
                ObjectNode bo = JsonUtil.createObjectNode();
                bo.set(row.getBoCode(), JsonUtil.toJsonNode(row.getData()));
                return bo;
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }).collect(Collectors.toList());
    }
}
