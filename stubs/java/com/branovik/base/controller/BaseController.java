package com.branovik.base.controller;

import com.branovik.base.manager.BaseManager;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * Stand-in for the maker's base library: a controller bound to the manager of its entity.
 */
public abstract class BaseController<M extends BaseManager<T>, T> {
    @Autowired
    protected M baseService;
}
