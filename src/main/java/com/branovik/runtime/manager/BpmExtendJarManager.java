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
     * 获取jar包：每次从数据库读取当前存储的jar包（不缓存），发布时注册的即为最新的jar包
     * @param id
     * @return
     */
    BpmExtendJar getFormCache(String id);

}
