/*
 * Service for to-do type rows whose only addition is a transactional create-or-update.
 */
package com.branovik.runtime.manager.impl;

import com.branovik.base.manager.impl.BaseManagerImpl;
import com.branovik.runtime.dao.DgSettingsTodoTypeDao;
import com.branovik.runtime.manager.DgSettingsTodoTypeManager;
import com.branovik.runtime.model.DgSettingsTodoType;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * <pre>
 * 描述：dg_settings_todo_type 业务实现类
 * </pre>
 */
@Service
public class DgSettingsTodoTypeManagerImpl extends BaseManagerImpl<DgSettingsTodoTypeDao, DgSettingsTodoType> implements DgSettingsTodoTypeManager {

    /**
     * Delegates to saveOrUpdate inside a transaction that rolls back on any Exception, checked
     * ones included, not only on runtime exceptions.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public void createOrUpdate(DgSettingsTodoType dgSettingsTodoType) {
        this.saveOrUpdate(dgSettingsTodoType);
    }
}
