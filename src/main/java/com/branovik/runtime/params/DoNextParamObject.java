package com.branovik.runtime.params;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

/**
 * 处理任务、保存草稿的参数对象
 */
@ApiModel(value = "流转参数对象")
public class DoNextParamObject {

    @ApiModelProperty(name = "account", notes = "处理人账号，传入时以该账号对应的用户处理")
    private String account;
    @ApiModelProperty(name = "taskId", notes = "任务id")
    private String taskId;
    @ApiModelProperty(name = "agentLeaderId", notes = "代为处理的领导id")
    private String agentLeaderId;
    @ApiModelProperty(name = "actionName", notes = "处理动作，如agree、oppose")
    private String actionName;
    @ApiModelProperty(name = "opinion", notes = "审批意见")
    private String opinion;
    @ApiModelProperty(name = "data", notes = "表单数据（JSON）")
    private String data;
    @ApiModelProperty(name = "systemCode", notes = "待办列表的系统编码")
    private String systemCode;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getAgentLeaderId() {
        return agentLeaderId;
    }

    public void setAgentLeaderId(String agentLeaderId) {
        this.agentLeaderId = agentLeaderId;
    }

    public String getActionName() {
        return actionName;
    }

    public void setActionName(String actionName) {
        this.actionName = actionName;
    }

    public String getOpinion() {
        return opinion;
    }

    public void setOpinion(String opinion) {
        this.opinion = opinion;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getSystemCode() {
        return systemCode;
    }

    public void setSystemCode(String systemCode) {
        this.systemCode = systemCode;
    }
}
