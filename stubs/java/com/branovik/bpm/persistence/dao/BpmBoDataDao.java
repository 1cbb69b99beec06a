package com.branovik.bpm.persistence.dao;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.branovik.bpm.persistence.model.BpmBoData;

import java.util.List;

import org.apache.ibatis.annotations.Select;

/**
 * Stand-in for the process engine's persistence: the DAO of the form data of instances
 * (bpm_bo_data) and of the default form data of definitions (bpm_def_bo_data).
 */
public interface BpmBoDataDao extends BaseMapper<BpmBoData> {

    /** The default form data of a definition, one row per BO. */
    @Select("SELECT BO_CODE_, DATA_ FROM bpm_def_bo_data WHERE DEF_ID_ = #{defId} ORDER BY BO_CODE_")
    List<BpmBoData> getDefaultsByDefId(String defId);
}
