package com.branovik.base.manager.impl;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.branovik.base.manager.BaseManager;

import java.io.Serializable;

/**
 * Stand-in for the maker's base library: the manager of one entity, on MyBatis-Plus ServiceImpl.
 */
public abstract class BaseManagerImpl<M extends BaseMapper<T>, T> extends ServiceImpl<M, T> implements BaseManager<T> {

    @Override
    public T get(Serializable id) {
        return getById(id);
    }
}
