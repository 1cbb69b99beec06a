package com.branovik.runtime.manager;

import com.branovik.runtime.params.StartFlowParamObject;

/**
 * 流程实例 Service接口
 *
 */
public interface IProcessManager {
    /**
     * Starts an instance of the given definition by the current user, holding the posted form
     * data, and answers its id. Nothing routes it to a next node.
     * @param startFlowParamObject
     * @return
     * @throws Exception
     */
    String start(StartFlowParamObject startFlowParamObject) throws Exception;
}
