package com.branovik.base.entity;

import com.baomidou.mybatisplus.extension.activerecord.Model;

/**
 * Stand-in for the maker's base library: the ActiveRecord base of every entity.
 */
public abstract class BaseModel<T extends Model<?>> extends Model<T> {
    private static final long serialVersionUID = 1L;
}
