package com.branovik.base.manager;

import com.baomidou.mybatisplus.extension.service.IService;

import java.io.Serializable;

/**
 * Stand-in for the maker's base library: the manager of one entity, on MyBatis-Plus IService.
 */
public interface BaseManager<T> extends IService<T> {
    /** The entity of the given id, or null. */
    T get(Serializable id);
}
