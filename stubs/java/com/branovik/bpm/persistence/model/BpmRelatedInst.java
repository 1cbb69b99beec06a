package com.branovik.bpm.persistence.model;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import com.branovik.base.entity.BaseModel;

import java.io.Serializable;

/**
 * Stand-in for the process engine's persistence: a case file related to a process instance (table bpm_related_inst).
 */
@TableName("bpm_related_inst")
public class BpmRelatedInst extends BaseModel<BpmRelatedInst> {
    private static final long serialVersionUID = 1L;

    @TableId(value = "ID_", type = IdType.ASSIGN_ID)
    private String id;

    @TableField("INST_ID_")
    private String instId;

    @TableField("RELATED_INST_ID_")
    private String relatedInstId;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getInstId() {
        return instId;
    }

    public void setInstId(String instId) {
        this.instId = instId;
    }

    public String getRelatedInstId() {
        return relatedInstId;
    }

    public void setRelatedInstId(String relatedInstId) {
        this.relatedInstId = relatedInstId;
    }

    @Override
    protected Serializable pkVal() {
        return this.id;
    }
}
