/*
 * Implements the record manager by passing calls to the inherited base manager: reads use get, and
 * writes use saveOrUpdate.
 */
package com.branovik.runtime.manager.impl;

import com.branovik.base.manager.impl.BaseManagerImpl;
import com.branovik.runtime.dao.BpmCheckRecordDao;
import com.branovik.runtime.manager.BpmCheckRecordManager;
import com.branovik.runtime.model.BpmCheckRecord;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 任务阅读记录
 * 实现类
 *
 */
@Service
public class BpmCheckRecordManagerImpl extends BaseManagerImpl<BpmCheckRecordDao, BpmCheckRecord> implements BpmCheckRecordManager {

    @Override
    public BpmCheckRecord getDetail(String id) {
        return this.get(id);
    }

    @Override
    @Transactional
    public void createOrUpdate(BpmCheckRecord bpmCheckRecord) {
        // The call runs inside a Spring transaction, so a runtime exception from the save rolls
        // back its changes.
        this.saveOrUpdate(bpmCheckRecord);
    }

}
