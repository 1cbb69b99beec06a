/*
 * Entity for a to-do status setting: a status key, its display name, a description and a flag for
 * seeded rows. The id uses MyBatis-Plus ASSIGN_ID, so an insert without an id gets one generated.
 * The JsonProperty names keep the JSON keys equal to the field names.
 */
package com.branovik.runtime.model;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.branovik.base.entity.BaseModel;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;

/**
 * No TableName annotation is given, so the table name is not fixed in this class.
 */
@ApiModel(value = "DgSettingsTodoStatus对象", description = "待办状态信息")
public class DgSettingsTodoStatus extends BaseModel<DgSettingsTodoStatus> {
    private static final long serialVersionUID = 1L;

    /**
     * 主键
     */
    @TableId(value = "id_", type = IdType.ASSIGN_ID)
    @ApiModelProperty("主键")
    @JsonProperty(value = "id")
    private String id;

    /**
     * 待办状态key
     */
    @TableField(value = "status_")
    @ApiModelProperty("待办状态key")
    @JsonProperty(value = "status")
    private String status;

    /**
     * 待办状态名称
     */
    @TableField(value = "status_name_")
    @ApiModelProperty("待办状态名称")
    @JsonProperty(value = "statusName")
    private String statusName;

    /**
     * 描述
     */
    @TableField(value = "desc_")
    @ApiModelProperty("描述")
    @JsonProperty(value = "desc")
    private String desc;

    /**
     * 初始化数据 1 初始化数据 不允许删除和修改
     */
    @TableField(value = "init_data_")
    @ApiModelProperty("初始化数据 1 初始化数据 不允许删除和修改 ")
    @JsonProperty(value = "initData")
    private String initData;


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatusName() {
        return statusName;
    }

    public void setStatusName(String statusName) {
        this.statusName = statusName;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    /**
     * initData is a String; seeded rows carry "1", so compare with that string, not a number.
     */
    public String getInitData() {
        return initData;
    }

    public void setInitData(String initData) {
        this.initData = initData;
    }

    /**
     * Returns id as this record's primary-key value.
     */
    @Override
    protected Serializable pkVal() {
        return this.id;
    }

    /**
     * Builds the text by plain concatenation, so null fields print as null.
     */
    @Override
    public String toString() {
        return "DgSettingsTodoStatus{" +
        "id=" + id +
        ", status=" + status +
        ", statusName=" + statusName +
        ", desc=" + desc +
        ", initData=" + initData +
        "}";
    }
}
