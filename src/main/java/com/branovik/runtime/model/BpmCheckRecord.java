/*
 * Record linking a task id to a process instance id. MyBatis-Plus maps its fields to the columns
 * ID_, TASK_ID_ and INST_ID_, Jackson names their JSON keys, and Swagger describes the model. It
 * extends AutoFillModel.
 */
package com.branovik.runtime.model;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.branovik.base.entity.AutoFillModel;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;

/**
 * <pre>
 * 描述：任务阅读记录对象
 *
 */
@ApiModel(value = "BpmCheckRecord对象", description = "任务阅读记录")
public class BpmCheckRecord extends AutoFillModel<BpmCheckRecord> {

	private static final long serialVersionUID = 1L;

	/**
	 * 主键
	 */
	@ApiModelProperty(value = "主键")
	@TableId(value = "ID_", type = IdType.ASSIGN_ID)
	@JsonProperty("id")
    private String id;
	/**
	 * 任务id
	 */
	@ApiModelProperty(value = "任务id")
	@TableField("TASK_ID_")
	@JsonProperty("taskId")
    private String taskId;
	/**
	 * 实例id
	 */
	@ApiModelProperty(value = "实例id")
	@TableField("INST_ID_")
	@JsonProperty("instId")
    private String instId;

	/**
	 * Null until the client sends an id or an id is assigned on insert under IdType.ASSIGN_ID.
	 */
	public String getId() {
		return this.id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTaskId() {
		return this.taskId;
	}

	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}

	public String getInstId() {
		return this.instId;
	}

	public void setInstId(String instId) {
		this.instId = instId;
	}

    /**
     * Gives id to the base class as the primary key value, so a record without an id returns null
     * here.
     */
    protected Serializable pkVal() {
        return this.id;
    }

    @Override
    public String toString() {
        // Prints only the three fields declared here, with unset ones shown as null.
        return "BpmCheckRecord{" +
            "id=" + id +
            ", taskId=" + taskId +
            ", instId=" + instId +
        "}";
    }
}
