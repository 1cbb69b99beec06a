package com.branovik.bpm.persistence.model;

import com.baomidou.mybatisplus.annotation.FieldStrategy;
import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import com.branovik.base.entity.BaseModel;

import java.io.Serializable;
import java.time.LocalDateTime;

/**
 * Stand-in for the process engine's persistence: a task waiting in the todo list; its candidates are a comma-separated list of user ids; consultation, circulation and added-signer tasks point to their original task (table bpm_task).
 */
@TableName("bpm_task")
public class DefaultBpmTask extends BaseModel<DefaultBpmTask> {
    private static final long serialVersionUID = 1L;

    @TableId(value = "ID_", type = IdType.ASSIGN_ID)
    private String id;

    @TableField("NAME_")
    private String name;

    @TableField("NODE_ID_")
    private String nodeId;

    @TableField("PROC_INST_ID_")
    private String procInstId;

    @TableField("PROC_DEF_ID_")
    private String procDefId;

    @TableField("SUBJECT_")
    private String subject;

    @TableField(value = "ASSIGNEE_ID_", updateStrategy = FieldStrategy.IGNORED)
    private String assigneeId;

    @TableField(value = "OWNER_ID_", updateStrategy = FieldStrategy.IGNORED)
    private String ownerId;

    @TableField("STATUS_")
    private String status;

    @TableField(value = "LOCK_USER_", updateStrategy = FieldStrategy.IGNORED)
    private String lockUser;

    @TableField(value = "CANDIDATES_", updateStrategy = FieldStrategy.IGNORED)
    private String candidates;

    @TableField("PARENT_ID_")
    private String parentId;

    @TableField("TYPE_")
    private String type;

    @TableField("CREATE_TIME_")
    private LocalDateTime createTime;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNodeId() {
        return nodeId;
    }

    public void setNodeId(String nodeId) {
        this.nodeId = nodeId;
    }

    public String getProcInstId() {
        return procInstId;
    }

    public void setProcInstId(String procInstId) {
        this.procInstId = procInstId;
    }

    public String getProcDefId() {
        return procDefId;
    }

    public void setProcDefId(String procDefId) {
        this.procDefId = procDefId;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getAssigneeId() {
        return assigneeId;
    }

    public void setAssigneeId(String assigneeId) {
        this.assigneeId = assigneeId;
    }

    public String getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getLockUser() {
        return lockUser;
    }

    public void setLockUser(String lockUser) {
        this.lockUser = lockUser;
    }

    public String getCandidates() {
        return candidates;
    }

    public void setCandidates(String candidates) {
        this.candidates = candidates;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public LocalDateTime getCreateTime() {
        return createTime;
    }

    public void setCreateTime(LocalDateTime createTime) {
        this.createTime = createTime;
    }

    @Override
    protected Serializable pkVal() {
        return this.id;
    }
}
