package com.branovik.runtime.params;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.List;

/**
 * 修改任务执行人的参数对象
 */
@ApiModel(value = "修改执行人对象")
public class ModifyExecutorsParamObject {

    @ApiModelProperty(name = "taskId", notes = "任务id")
    private String taskId;
    @ApiModelProperty(name = "executors", notes = "新的执行人id列表")
    private List<String> executors;

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public List<String> getExecutors() {
        return executors;
    }

    public void setExecutors(List<String> executors) {
        this.executors = executors;
    }
}
