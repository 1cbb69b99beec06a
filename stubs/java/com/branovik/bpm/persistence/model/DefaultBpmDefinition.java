package com.branovik.bpm.persistence.model;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import com.branovik.base.entity.BaseModel;

import java.io.Serializable;

/**
 * Stand-in for the process engine's persistence: a flow definition; the main version of a key is the one started (table bpm_definition).
 */
@TableName("bpm_definition")
public class DefaultBpmDefinition extends BaseModel<DefaultBpmDefinition> {
    private static final long serialVersionUID = 1L;

    @TableId(value = "DEF_ID_", type = IdType.ASSIGN_ID)
    private String defId;

    @TableField("NAME_")
    private String name;

    @TableField("DEF_KEY_")
    private String defKey;

    @TableField("STATUS_")
    private String status;

    @TableField("IS_MAIN_")
    private String isMain;

    public String getDefId() {
        return defId;
    }

    public void setDefId(String defId) {
        this.defId = defId;
    }

    /** The definition's id, the same as {@link #getDefId()}. */
    public String getId() {
        return defId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDefKey() {
        return defKey;
    }

    public void setDefKey(String defKey) {
        this.defKey = defKey;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getIsMain() {
        return isMain;
    }

    public void setIsMain(String isMain) {
        this.isMain = isMain;
    }

    @Override
    protected Serializable pkVal() {
        return this.defId;
    }
}
