package com.branovik.bpm.util;

import com.branovik.base.exception.BaseException;
import com.branovik.base.util.AppUtil;
import com.branovik.base.util.StringUtil;
import com.branovik.bpm.persistence.manager.BpmDefinitionManager;
import com.branovik.bpm.persistence.manager.BpmTaskManager;
import com.branovik.bpm.persistence.model.DefaultBpmDefinition;
import com.branovik.bpm.persistence.model.DefaultBpmTask;

/**
 * Stand-in for the process engine's utilities: checks on flow definitions.
 */
public class BpmUtil {

    /**
     * Refuses with a BaseException when the definition of the task, or the definition given by
     * id (or else by key, its main version), is forbidden.
     */
    public static void checkDefForbidStatus(String defId, String defKey, String taskId) {
        BpmDefinitionManager definitionManager = AppUtil.getBean(BpmDefinitionManager.class);
        if (StringUtil.isNotEmpty(taskId)) {
            DefaultBpmTask task = AppUtil.getBean(BpmTaskManager.class).get(taskId);
            if (task != null) checkForbidden(definitionManager.get(task.getProcDefId()));
        }
        if (StringUtil.isNotEmpty(defId)) {
            checkForbidden(definitionManager.get(defId));
        } else if (StringUtil.isNotEmpty(defKey)) {
            checkForbidden(definitionManager.getMainByDefKey(defKey));
        }
    }

    private static void checkForbidden(DefaultBpmDefinition definition) {
        if (definition != null && "forbidden".equals(definition.getStatus())) {
            throw new BaseException("流程【" + definition.getName() + "】已被禁用，不能操作！");
        }
    }
}
