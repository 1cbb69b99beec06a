/*
 * Maps a row of oa_gz to an entity with plain accessors: its id, the process instance id, yhid and
 * gzsj. @JsonProperty pins each JSON name to the field name, and pkVal gives the base model the id
 * as key.
 */
package com.branovik.runtime.model;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.branovik.base.entity.BaseModel;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.time.LocalDateTime;

/**
 * 流程关注：one user following one process instance.
 */
@TableName("oa_gz")
@ApiModel(value = "OaGz对象", description = "流程关注")
public class OaGz extends BaseModel<OaGz> {
    private static final long serialVersionUID = 1L;

    /**
     * ASSIGN_ID makes MyBatis-Plus fill a null id on insert, so callers need not set it.
     */
    @TableId(value = "ID_", type = IdType.ASSIGN_ID)
    @ApiModelProperty("主键")
    @JsonProperty("id")
    private String id;

    @TableField("PROCESS_INST_ID_")
    @ApiModelProperty("流程实例id")
    @JsonProperty("processInstId")
    private String processInstId;

    @TableField("YHID_")
    @ApiModelProperty("用户id")
    @JsonProperty("yhid")
    private String yhid;

    /**
     * LocalDateTime holds no zone or offset, so the value carries whatever zone its writer used.
     */
    @TableField("GZSJ_")
    @ApiModelProperty("关注时间")
    @JsonProperty("gzsj")
    private LocalDateTime gzsj;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getProcessInstId() {
        return processInstId;
    }

    public void setProcessInstId(String processInstId) {
        this.processInstId = processInstId;
    }

    public String getYhid() {
        return yhid;
    }

    public void setYhid(String yhid) {
        this.yhid = yhid;
    }

    public LocalDateTime getGzsj() {
        return gzsj;
    }

    public void setGzsj(LocalDateTime gzsj) {
        this.gzsj = gzsj;
    }

    @Override
    protected Serializable pkVal() {
        return this.id;
    }
}
