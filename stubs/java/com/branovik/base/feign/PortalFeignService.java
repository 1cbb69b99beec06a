package com.branovik.base.feign;

/**
 * Stand-in for the maker's base library: the client of the remote portal service. The build
 * calls none of its operations; the stand-in bean is PortalFeignServiceStub.
 */
public interface PortalFeignService {
}
