package com.branovik.base.context;

/**
 * Stand-in for the maker's base library: the context of the current request.
 */
public interface BaseContext {
    String getCurrentUserId();
}
