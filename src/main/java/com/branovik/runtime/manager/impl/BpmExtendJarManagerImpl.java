package com.branovik.runtime.manager.impl;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.branovik.base.manager.impl.BaseManagerImpl;
import com.branovik.runtime.dao.BpmExtendJarDao;
import com.branovik.runtime.manager.BpmExtendJarManager;
import com.branovik.runtime.model.BpmExtendJar;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.stereotype.Service;

/**
 * 扩展jar包
 * 实现类
 *
 */
@Service
public class BpmExtendJarManagerImpl extends BaseManagerImpl<BpmExtendJarDao, BpmExtendJar> implements BpmExtendJarManager {

    /**
     * jar包缓存，键为jar包id；不存在的id不放入缓存
     */
    private final Map<String, BpmExtendJar> jarCache = new ConcurrentHashMap<>();

    @Override
    public List<Map<String, Object>> getAllJarIds() {
        return this.listMaps(new QueryWrapper<BpmExtendJar>().select("ID_"));
    }

    @Override
    public BpmExtendJar getFormCache(String id) {
        return jarCache.computeIfAbsent(id, this::get);
    }

}
