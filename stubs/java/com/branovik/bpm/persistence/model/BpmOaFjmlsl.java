package com.branovik.bpm.persistence.model;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import com.branovik.base.entity.BaseModel;

import java.io.Serializable;

/**
 * Stand-in for the process engine's persistence: the attachment catalogue of a process instance, one file of one catalogue (table bpm_oa_fjmlsl).
 */
@TableName("bpm_oa_fjmlsl")
public class BpmOaFjmlsl extends BaseModel<BpmOaFjmlsl> {
    private static final long serialVersionUID = 1L;

    @TableId(value = "ID_", type = IdType.ASSIGN_ID)
    private String id;

    @TableField("INST_ID_")
    private String instId;

    @TableField("CALALOG_ID_")
    private String calalogId;

    @TableField("CALALOG_NAME_")
    private String calalogName;

    @TableField("FILE_ID_")
    private String fileId;

    @TableField("FILE_NAME_")
    private String fileName;

    @TableField("XH")
    private Integer xh;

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

    public String getCalalogId() {
        return calalogId;
    }

    public void setCalalogId(String calalogId) {
        this.calalogId = calalogId;
    }

    public String getCalalogName() {
        return calalogName;
    }

    public void setCalalogName(String calalogName) {
        this.calalogName = calalogName;
    }

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public Integer getXh() {
        return xh;
    }

    public void setXh(Integer xh) {
        this.xh = xh;
    }

    @Override
    protected Serializable pkVal() {
        return this.id;
    }
}
