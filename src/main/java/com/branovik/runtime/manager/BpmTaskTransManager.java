package com.branovik.runtime.manager;

import com.branovik.bpm.persistence.model.DefaultBpmCheckOpinion;

/**
 * 任务征询、流转 Service接口
 *
 */
public interface BpmTaskTransManager {
    /**
     * 征询回复：记录回复意见，移除该征询任务；原任务的征询任务都回复后，原任务交回其处理人
     * @param dbo 回复信息（征询任务id、意见）
     */
    void taskToInquReply(DefaultBpmCheckOpinion dbo);
}
