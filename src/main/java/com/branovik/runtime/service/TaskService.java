package com.branovik.runtime.service;

import com.branovik.base.model.CommonResult;
import com.branovik.runtime.params.AssignParamObject;
import com.branovik.uc.api.model.IUser;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

/**
 * 任务 Service接口
 *
 */
public interface TaskService {
    /**
     * 批量处理任务
     * @param requestMap taskIds（逗号分隔）、actionName、opinion、agentLeaderId
     * @return 每个任务的处理结果
     */
    CommonResult<HashMap<String, Object>> batchHandle(Map<String, String> requestMap);

    /**
     * 任务转办：任务交给指定用户，保留任务的所属人
     * @param assignParamObject 任务id、转办给的用户id
     * @param user 转办的用户，为空时为当前用户
     * @param leaderId 代为处理的领导id
     */
    CommonResult<String> delegate(AssignParamObject assignParamObject, IUser user, Optional<String> leaderId);
}
