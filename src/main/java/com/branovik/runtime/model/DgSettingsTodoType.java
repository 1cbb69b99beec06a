/*
 * Entity for a to-do type setting. It holds the to-do type key and name, how the task must be
 * handled, where it applies, its priority and a flag for seeded rows.
 * DgSettingsTodoTypeManagerImpl.createOrUpdate saves it. Ids come from MyBatis-Plus ASSIGN_ID when
 * absent, and the JSON keys match the field names.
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

@ApiModel(value = "DgSettingsTodoType对象", description = "待办类型信息")
public class DgSettingsTodoType extends BaseModel<DgSettingsTodoType> {
    private static final long serialVersionUID = 1L;

    /**
     * 主键
     */
    @TableId(value = "id_", type = IdType.ASSIGN_ID)
    @ApiModelProperty("主键")
    @JsonProperty(value = "id")
    private String id;

    /**
     * 任务属性 1 必须处理  2 无需处理 3可不处理
     */
    @TableField(value = "task_type_")
    @ApiModelProperty("任务属性 1 必须处理  2 无需处理 3可不处理")
    @JsonProperty(value = "taskType")
    private String taskType;

    /**
     * 应用场景 文本
     */
    @TableField(value = "app_scene_")
    @ApiModelProperty("应用场景 文本")
    @JsonProperty(value = "appScene")
    private String appScene;

    /**
     * 优先级 1 高 2 中 3低
     */
    @TableField(value = "priority_")
    @ApiModelProperty("优先级 1 高 2 中 3低")
    @JsonProperty(value = "priority")
    private String priority;

    /**
     * 待办类型  todo 待办  已办   待阅 传阅 我转办 我交办  我接收
     */
    @TableField(value = "todo_type_")
    @ApiModelProperty("待办类型  todo 待办  已办   待阅 传阅 我转办 我交办  我接收")
    @JsonProperty(value = "todoType")
    private String todoType;

    /**
     * 待办类型名称  todo 待办  已办   待阅 传阅 我转办 我交办  我接收
     */
    @TableField(value = "todo_type_name_")
    @ApiModelProperty("待办类型名称  todo 待办  已办   待阅 传阅 我转办 我交办  我接收")
    @JsonProperty(value = "todoTypeName")
    private String todoTypeName;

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

    /**
     * taskType holds "1", "2" or "3" as text per the field's note (must handle, no handling
     * needed, may skip); the setter accepts any string.
     */
    public String getTaskType() {
        return taskType;
    }

    public void setTaskType(String taskType) {
        this.taskType = taskType;
    }

    public String getAppScene() {
        return appScene;
    }

    public void setAppScene(String appScene) {
        this.appScene = appScene;
    }

    /**
     * priority is also text, "1" high through "3" low, so sorting it as a string matches numeric
     * order only while values stay single digits.
     */
    public String getPriority() {
        return priority;
    }

    public void setPriority(String priority) {
        this.priority = priority;
    }

    public String getTodoType() {
        return todoType;
    }

    public void setTodoType(String todoType) {
        this.todoType = todoType;
    }

    public String getTodoTypeName() {
        return todoTypeName;
    }

    public void setTodoTypeName(String todoTypeName) {
        this.todoTypeName = todoTypeName;
    }

    /**
     * Seeded rows carry "1", so a String comparison is needed.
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
     * Plain concatenation, so null fields print as null.
     */
    @Override
    public String toString() {
        return "DgSettingsTodoType{" +
        "id=" + id +
        ", taskType=" + taskType +
        ", appScene=" + appScene +
        ", priority=" + priority +
        ", todoType=" + todoType +
        ", todoTypeName=" + todoTypeName +
        ", initData=" + initData +
        "}";
    }
}
