package com.branovik.runtime.manager;

import com.branovik.base.manager.BaseManager;
import com.branovik.runtime.model.BpmExtendJar;

import java.util.List;
import java.util.Map;

/**
 * 扩展jar包
 * service接口
 */
public interface BpmExtendJarManager extends BaseManager<BpmExtendJar> {

    /**
     * 获取所有jar包的id
     * @return 以ID_为键的记录
     */
    List<Map<String, Object>> getAllJarIds();

    /**
     * 从缓存获取jar包，缓存中没有时从数据库读取并放入缓存
     * @param id
     * @return
     */
    BpmExtendJar getFormCache(String id);

}
