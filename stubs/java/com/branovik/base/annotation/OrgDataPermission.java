package com.branovik.base.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Stand-in for the maker's base library: limits the QueryFilter of the annotated list to rows
 * whose organisation column equals the current user's organisation (see OrgDataPermissionAspect).
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface OrgDataPermission {
    /** Column holding the organisation id of a row. */
    String createOrgId();
}
