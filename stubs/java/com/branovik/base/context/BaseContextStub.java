package com.branovik.base.context;

import com.branovik.uc.api.impl.util.ContextUtil;

import org.springframework.stereotype.Component;

/**
 * Stand-in for the maker's base library: the request context reads the current user that the
 * sign-in stand-in set.
 */
@Component
public class BaseContextStub implements BaseContext {
    @Override
    public String getCurrentUserId() {
        return ContextUtil.getCurrentUserId();
    }
}
