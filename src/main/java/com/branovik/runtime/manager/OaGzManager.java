package com.branovik.runtime.manager;

import com.branovik.base.manager.BaseManager;
import com.branovik.runtime.model.OaGz;

/**
 * 关注 Service接口
 *
 */
public interface OaGzManager extends BaseManager<OaGz> {
    /**
     * 关注
     * @param oaGz
     */
    void follow(OaGz oaGz);

    /**
     * Finds the follow record of one user for one process instance.
     */
    OaGz getByInstId(String instId, String userId);

    /**
     * 取关
     * @param oaGz
     */
    void unfollow(OaGz oaGz);
}
