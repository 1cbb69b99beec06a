/*
 * Reads stored extension jars through the generic base manager over BpmExtendJarDao. One query
 * lists just the id column of every row; another loads a whole row, bytes included, by id.
 */
package com.branovik.runtime.manager.impl;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.branovik.base.manager.impl.BaseManagerImpl;
import com.branovik.runtime.dao.BpmExtendJarDao;
import com.branovik.runtime.manager.BpmExtendJarManager;
import com.branovik.runtime.model.BpmExtendJar;

import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Service;

/**
 * 扩展jar包
 * 实现类
 *
 */
@Service
public class BpmExtendJarManagerImpl extends BaseManagerImpl<BpmExtendJarDao, BpmExtendJar> implements BpmExtendJarManager {

    @Override
    public List<Map<String, Object>> getAllJarIds() {
        // Only ID_ is selected, so listing all jars does not load any jar bytes.
        return this.listMaps(new QueryWrapper<BpmExtendJar>().select("ID_"));
    }

    @Override
    public BpmExtendJar getFormCache(String id) {
        return this.get(id);
    }

}
