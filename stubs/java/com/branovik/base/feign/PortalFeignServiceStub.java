package com.branovik.base.feign;

import org.springframework.stereotype.Component;

/**
 * Stand-in for the remote portal service, of which the build calls nothing.
 */
@Component
public class PortalFeignServiceStub implements PortalFeignService {
}
