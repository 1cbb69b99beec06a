package com.branovik.base.util;

import org.apache.commons.lang.StringUtils;

/**
 * Stand-in for the maker's base library: tells the platform's own tenant from the others.
 */
public class TenantUtil {
    /** The platform's own tenant id; its data lives in the primary datasource. */
    public static final String PLATFORM_TENANT_ID = "-999";

    /** True for an empty tenant id or the platform's own. */
    public static boolean isPlatform(String tenantId) {
        return StringUtils.isBlank(tenantId) || PLATFORM_TENANT_ID.equals(tenantId);
    }
}
