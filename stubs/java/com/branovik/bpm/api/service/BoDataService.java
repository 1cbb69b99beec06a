package com.branovik.bpm.api.service;

import com.branovik.bpm.persistence.model.DefaultBpmProcessInstance;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.List;

/**
 * Stand-in for the process engine's API: the form data (BO data) of instances and definitions.
 * Each item is one BO: {"boCode": {fields..., "sub_table": [rows], "initData": {templates}}}.
 */
public interface BoDataService {
    /** The form data stored with an instance. */
    List<ObjectNode> getDataByInst(DefaultBpmProcessInstance instance);

    /** A definition's default form data, with the initData templates of its sub and sun rows. */
    List<ObjectNode> getDataByDefId(String defId);
}
