package com.branovik.runtime.manager;

import com.branovik.base.manager.BaseManager;
import com.branovik.runtime.model.BpmCheckRecord;

/**
 * 任务阅读记录
 * service接口
 */
public interface BpmCheckRecordManager extends BaseManager<BpmCheckRecord> {

    /**
     * 获取详情
     * @param id
     * @return
     */
    BpmCheckRecord getDetail(String id);

    /**
     * 新增或更新
     * @param bpmCheckRecord
     */
    void createOrUpdate(BpmCheckRecord bpmCheckRecord);

}
