package com.branovik.runtime.dao;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.branovik.runtime.model.DgSettingsTodoStatus;

/**
 * Only the CRUD inherited from BaseMapper is available; no custom statements are declared.
 */
public interface DgSettingsTodoStatusDao extends BaseMapper<DgSettingsTodoStatus> {

}
