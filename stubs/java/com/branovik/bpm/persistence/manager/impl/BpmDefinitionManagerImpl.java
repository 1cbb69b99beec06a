package com.branovik.bpm.persistence.manager.impl;

import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.branovik.base.manager.impl.BaseManagerImpl;
import com.branovik.bpm.persistence.dao.BpmDefinitionDao;
import com.branovik.bpm.persistence.manager.BpmDefinitionManager;
import com.branovik.bpm.persistence.model.DefaultBpmDefinition;

import org.springframework.stereotype.Service;

/**
 * Stand-in for the process engine's persistence: flow definitions.
 */
@Service
public class BpmDefinitionManagerImpl extends BaseManagerImpl<BpmDefinitionDao, DefaultBpmDefinition> implements BpmDefinitionManager {

    @Override
    public DefaultBpmDefinition getMainByDefKey(String defKey) {
        return getOne(Wrappers.<DefaultBpmDefinition>lambdaQuery().eq(DefaultBpmDefinition::getDefKey, defKey)
                .eq(DefaultBpmDefinition::getIsMain, "Y"), false);
    }
}
