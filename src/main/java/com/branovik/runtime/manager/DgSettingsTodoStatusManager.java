package com.branovik.runtime.manager;

import com.branovik.base.manager.BaseManager;
import com.branovik.runtime.model.DgSettingsTodoStatus;

/**
 * <pre>
 *类名：DgSettingsTodoStatusManager 
 *描述：待办任务状态manager接口
 *</pre>
 */
public interface DgSettingsTodoStatusManager extends BaseManager<DgSettingsTodoStatus> {
}
