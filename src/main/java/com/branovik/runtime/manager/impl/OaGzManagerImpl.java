/*
 * Records and removes a user's follow of a process instance. follow looks up an existing row
 * through getByInstId, so each user and instance pair reuses one row, then stamps the user and the
 * time and saves. unfollow deletes rows matching the same pair. Both take the user from
 * ContextUtil, not from the passed object.
 */
package com.branovik.runtime.manager.impl;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.branovik.base.manager.impl.BaseManagerImpl;
import com.branovik.base.util.BeanUtils;
import com.branovik.runtime.dao.OaGzDao;
import com.branovik.runtime.manager.OaGzManager;
import com.branovik.runtime.model.OaGz;
import com.branovik.uc.api.impl.util.ContextUtil;

import java.time.LocalDateTime;

import org.springframework.stereotype.Service;
import org.springframework.util.Assert;

/**
 * 关注 Service接口实现
 *
 */
@Service
public class OaGzManagerImpl extends BaseManagerImpl<OaGzDao, OaGz> implements OaGzManager {

    @Override
    public void follow(OaGz oaGz) {
        Assert.notNull(oaGz.getProcessInstId(), "流程实例id不能为空");
        String currentUserId = ContextUtil.getCurrentUserId();
        // Copying the existing id makes saveOrUpdate update the earlier row instead of inserting a
        // second follow for the same user and instance.
        OaGz existing = this.getByInstId(oaGz.getProcessInstId(), currentUserId);
        if (BeanUtils.isNotEmpty(existing)) oaGz.setId(existing.getId());
        oaGz.setYhid(currentUserId);
        oaGz.setGzsj(LocalDateTime.now());
        this.saveOrUpdate(oaGz);
    }

    @Override
    public OaGz getByInstId(String instId, String userId) {
        LambdaQueryWrapper<OaGz> wrapper = Wrappers.<OaGz>lambdaQuery()
                .eq(OaGz::getProcessInstId, instId)
                .eq(OaGz::getYhid, userId);
        // MyBatis-Plus getOne fails when several rows match by default, so the user and instance
        // pair must stay unique; follow keeps it so by reusing the row.
        return this.getOne(wrapper);
    }

    @Override
    public void unfollow(OaGz oaGz) {
        Assert.notNull(oaGz.getProcessInstId(), "流程实例id不能为空");
        LambdaQueryWrapper<OaGz> wrapper = Wrappers.<OaGz>lambdaQuery()
                .eq(OaGz::getProcessInstId, oaGz.getProcessInstId())
                .eq(OaGz::getYhid, ContextUtil.getCurrentUserId());
        // Removes every row for this instance and the current user; when nothing matches, nothing
        // is removed and no error is raised.
        this.remove(wrapper);
    }
}
