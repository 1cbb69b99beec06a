package com.branovik.base.util;

import com.baomidou.dynamic.datasource.toolkit.DynamicDataSourceContextHolder;

/**
 * Stand-in for the maker's base library: makes a tenant's datasource current.
 */
public class TenantDatasourceUtil {

    /**
     * Pushes the tenant's datasource, named by the tenant id, onto this thread's datasource
     * stack; the caller polls it off when done.
     */
    public static void switchDataSource(String tenantId) {
        DynamicDataSourceContextHolder.push(tenantId);
    }
}
