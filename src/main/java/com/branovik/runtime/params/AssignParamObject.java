/*
 * Carries a transfer request: the id of the task and the id of the single user it goes to. Both
 * are plain fields with getters and setters, and the Swagger annotations describe them for the API
 * docs.
 */
package com.branovik.runtime.params;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

/**
 * 任务转办的参数对象
 */
@ApiModel(value = "任务转办参数")
public class AssignParamObject {

    @ApiModelProperty(name = "taskId", notes = "任务id")
    private String taskId;
    @ApiModelProperty(name = "userId", notes = "转办给的用户id")
    private String userId;

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
