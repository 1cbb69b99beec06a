package com.branovik.bpm.persistence.model;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import com.branovik.base.entity.BaseModel;

import java.io.Serializable;

/**
 * Stand-in for the process engine's persistence: the form data of one BO of an instance, as JSON
 * (table bpm_bo_data).
 */
@TableName("bpm_bo_data")
public class BpmBoData extends BaseModel<BpmBoData> {
    private static final long serialVersionUID = 1L;

    @TableId(value = "ID_", type = IdType.ASSIGN_ID)
    private String id;

    @TableField("INST_ID_")
    private String instId;

    @TableField("BO_CODE_")
    private String boCode;

    @TableField("DATA_")
    private String data;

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

    public String getBoCode() {
        return boCode;
    }

    public void setBoCode(String boCode) {
        this.boCode = boCode;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    @Override
    protected Serializable pkVal() {
        return this.id;
    }
}
