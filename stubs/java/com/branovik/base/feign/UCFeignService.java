package com.branovik.base.feign;

import com.fasterxml.jackson.databind.JsonNode;

/**
 * Stand-in for the maker's base library: the client of the remote user centre. The stand-in bean
 * is UserCentreStub.
 */
public interface UCFeignService {
    /**
     * The user of the given account or, without an account, of the given user number; null when
     * there is none.
     */
    JsonNode getUser(String account, String userNumber);
}
