/*
 * Service for to-do status rows that adds nothing of its own; every operation comes from
 * BaseManagerImpl over DgSettingsTodoStatusDao.
 */
package com.branovik.runtime.manager.impl;

import com.branovik.base.manager.impl.BaseManagerImpl;
import com.branovik.runtime.dao.DgSettingsTodoStatusDao;
import com.branovik.runtime.manager.DgSettingsTodoStatusManager;
import com.branovik.runtime.model.DgSettingsTodoStatus;

import org.springframework.stereotype.Service;

@Service
public class DgSettingsTodoStatusManagerImpl extends BaseManagerImpl<DgSettingsTodoStatusDao, DgSettingsTodoStatus> implements DgSettingsTodoStatusManager {


}
