package com.branovik.runtime.manager;

import com.branovik.base.manager.BaseManager;
import com.branovik.runtime.model.DgSettingsTodoType;

/**
 * <pre>
 *类名：DgSettingsTodoTypeManager 
 *描述：待办任务类型manager接口
 *</pre>
 */
public interface DgSettingsTodoTypeManager extends BaseManager<DgSettingsTodoType> {
	
	void createOrUpdate(DgSettingsTodoType dgSettingsTodoType);
}
