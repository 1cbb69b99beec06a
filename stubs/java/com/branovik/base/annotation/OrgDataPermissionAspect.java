package com.branovik.base.annotation;

import com.branovik.base.query.QueryFilter;
import com.branovik.base.query.QueryOP;
import com.branovik.uc.api.impl.util.ContextUtil;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Before;
import org.springframework.stereotype.Component;

/**
 * Stand-in for the maker's base library: adds "organisation column = the caller's organisation"
 * to the QueryFilter argument of a method annotated with {@link OrgDataPermission}.
 */
@Aspect
@Component
public class OrgDataPermissionAspect {

    @Before("@annotation(permission)")
    public void limitToOrg(JoinPoint point, OrgDataPermission permission) {
        for (Object arg : point.getArgs()) {
            if (arg instanceof QueryFilter) {
                ((QueryFilter<?>) arg).addFilter(permission.createOrgId(), ContextUtil.getCurrentUser().getOrgId(), QueryOP.EQUAL);
            }
        }
    }
}
