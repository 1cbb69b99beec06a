/*
 * Carries a consult, circulate or add-sign request to toUsers: the original task, the users who
 * each get one child task, and an opinion recorded on the original task.
 */
package com.branovik.runtime.params;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.List;

/**
 * 征询、流转、加签的参数对象
 */
@ApiModel(value = "流转参数对象")
public class TaskTransParamObject {

    @ApiModelProperty(name = "taskId", notes = "原任务id")
    private String taskId;
    /**
     * A null or empty list is refused, and every id must be known to the user service; a repeated
     * id gets a second task.
     */
    @ApiModelProperty(name = "userIds", notes = "征询、流转或加签的用户id列表")
    private List<String> userIds;
    @ApiModelProperty(name = "opinion", notes = "意见")
    private String opinion;

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public List<String> getUserIds() {
        return userIds;
    }

    public void setUserIds(List<String> userIds) {
        this.userIds = userIds;
    }

    public String getOpinion() {
        return opinion;
    }

    public void setOpinion(String opinion) {
        this.opinion = opinion;
    }
}
