/*
 * MyBatis-Plus mapper for BpmExtendJar rows, offering only the inherited CRUD operations.
 */
package com.branovik.runtime.dao;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.branovik.runtime.model.BpmExtendJar;

public interface BpmExtendJarDao extends BaseMapper<BpmExtendJar> {
}
