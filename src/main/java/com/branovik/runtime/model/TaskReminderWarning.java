/*
 * Maps a reminder record of bpm_task_reminder_warning: id, task id, instance id, organisation id,
 * reminder time and content. Each field has plain accessors and a fixed JSON name.
 * TaskReminderWarningManagerImpl looks records up by taskId and picks the newest by reminderTime.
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
 * 待办超时预警(催办记录)：the reminder record of a task.
 */
@TableName("bpm_task_reminder_warning")
@ApiModel(value = "TaskReminderWarning对象", description = "待办超时预警(催办记录)")
public class TaskReminderWarning extends BaseModel<TaskReminderWarning> {
    private static final long serialVersionUID = 1L;

    /**
     * ASSIGN_ID fills a null id on insert; createOrUpdate decides between insert and update by
     * this value.
     */
    @TableId(value = "ID_", type = IdType.ASSIGN_ID)
    @ApiModelProperty("主键")
    @JsonProperty("id")
    private String id;

    /**
     * Filter of getDataByTaskId; several records may share one task.
     */
    @TableField("TASK_ID_")
    @ApiModelProperty("任务id")
    @JsonProperty("taskId")
    private String taskId;

    @TableField("INST_ID_")
    @ApiModelProperty("实例id")
    @JsonProperty("instId")
    private String instId;

    @TableField("org_id_")
    @ApiModelProperty("所属组织id")
    @JsonProperty("orgId")
    private String orgId;

    /**
     * Orders a task's records for getDataByTaskId, where the newest time wins.
     */
    @TableField("REMINDER_TIME_")
    @ApiModelProperty("催办时间")
    @JsonProperty("reminderTime")
    private LocalDateTime reminderTime;

    @TableField("CONTENT_")
    @ApiModelProperty("催办内容")
    @JsonProperty("content")
    private String content;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getInstId() {
        return instId;
    }

    public void setInstId(String instId) {
        this.instId = instId;
    }

    public String getOrgId() {
        return orgId;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public LocalDateTime getReminderTime() {
        return reminderTime;
    }

    public void setReminderTime(LocalDateTime reminderTime) {
        this.reminderTime = reminderTime;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Reports id as the primary key value to the base model.
     */
    @Override
    protected Serializable pkVal() {
        return this.id;
    }
}
