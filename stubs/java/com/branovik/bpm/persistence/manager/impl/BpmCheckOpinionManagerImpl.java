package com.branovik.bpm.persistence.manager.impl;

import com.branovik.base.manager.impl.BaseManagerImpl;
import com.branovik.bpm.persistence.dao.BpmCheckOpinionDao;
import com.branovik.bpm.persistence.manager.BpmCheckOpinionManager;
import com.branovik.bpm.persistence.model.DefaultBpmCheckOpinion;
import com.branovik.bpm.persistence.model.DefaultBpmTask;
import com.branovik.uc.api.impl.util.ContextUtil;
import com.branovik.uc.api.model.IUser;

import java.time.LocalDateTime;

import org.springframework.stereotype.Service;

/**
 * Stand-in for the process engine's persistence: the opinions recorded on tasks.
 */
@Service
public class BpmCheckOpinionManagerImpl extends BaseManagerImpl<BpmCheckOpinionDao, DefaultBpmCheckOpinion> implements BpmCheckOpinionManager {

    @Override
    public void addOpinion(DefaultBpmTask task, String status, String opinionText) {
        IUser user = ContextUtil.getCurrentUser();
        DefaultBpmCheckOpinion opinion = new DefaultBpmCheckOpinion();
        opinion.setTaskId(task.getId());
        opinion.setProcInstId(task.getProcInstId());
        opinion.setNodeId(task.getNodeId());
        opinion.setTaskName(task.getName());
        opinion.setStatus(status);
        opinion.setOpinion(opinionText);
        opinion.setAuditor(user.getUserId());
        opinion.setAuditorName(user.getFullname());
        opinion.setCreateTime(LocalDateTime.now());
        save(opinion);
    }
}
