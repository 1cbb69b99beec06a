/*
 * Holds the request parameters for looking up the nodes a flow can move to next: flow key,
 * definition, task and instance ids, form data, jump type, starter account, per-node role limits,
 * a branch-derivation flag and free variables. Each field is exposed through a plain getter and
 * setter, and the Swagger annotations describe the fields for the generated API documentation.
 */
package com.branovik.runtime.params;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.HashMap;
import java.util.Map;

/**
 * 查询后续可选节点的请求参数对象
 */
@ApiModel(value = "查询后续可跳转节点参数对象")
public class GetAfterNodeVo {

    @ApiModelProperty(name = "flowKey", notes = "流程key")
    private String flowKey;
    @ApiModelProperty(name = "defId", notes = "流程定义id")
    private String defId;
    @ApiModelProperty(name = "taskId", notes = "任务id")
    private String taskId;
    @ApiModelProperty(name = "instId", notes = "流程实例id")
    private String instId;
    /**
     * Kept as a raw string here; nothing in this class parses or checks it.
     */
    @ApiModelProperty(name = "data", notes = "表单数据，使用在线表单时传入，辅助人员计算用")
    private String data;
    @ApiModelProperty(name = "type", notes = "跳转类型")
    private String type;
    @ApiModelProperty(name = "startAccount", notes = "发起人账号")
    private String startAccount;
    /**
     * Starts as an empty map, so a fresh instance never returns null here. The setter swaps the
     * whole reference, though, so passing null makes the getter return null.
     */
    @ApiModelProperty(name = "limitOrgNodeConfig", notes = "节点审批人员为角色时，限定组织的配置")
    private Map<String, String> limitOrgNodeConfig = new HashMap<>();
    @ApiModelProperty(name = "limitUnitNodeConfig", notes = "节点审批人员为角色时，限定单位的配置")
    private Map<String, String> limitUnitNodeConfig = new HashMap<>();
    /**
     * Boxed Boolean that defaults to false, but the setter accepts null, so callers that unbox it
     * must handle the null case.
     */
    @ApiModelProperty(name = "deriveBranch", notes = "是否推演分支")
    private Boolean deriveBranch = false;
    /**
     * Starts empty like the two limit maps; keys are strings and values are untyped objects.
     */
    @ApiModelProperty(name = "vars", notes = "变量map")
    private Map<String, Object> vars = new HashMap<>();

    public String getFlowKey() {
        return flowKey;
    }

    public void setFlowKey(String flowKey) {
        this.flowKey = flowKey;
    }

    public String getDefId() {
        return defId;
    }

    public void setDefId(String defId) {
        this.defId = defId;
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

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getStartAccount() {
        return startAccount;
    }

    public void setStartAccount(String startAccount) {
        this.startAccount = startAccount;
    }

    /**
     * Returns the live map rather than a copy, so changes made through it change this object.
     */
    public Map<String, String> getLimitOrgNodeConfig() {
        return limitOrgNodeConfig;
    }

    public void setLimitOrgNodeConfig(Map<String, String> limitOrgNodeConfig) {
        this.limitOrgNodeConfig = limitOrgNodeConfig;
    }

    public Map<String, String> getLimitUnitNodeConfig() {
        return limitUnitNodeConfig;
    }

    public void setLimitUnitNodeConfig(Map<String, String> limitUnitNodeConfig) {
        this.limitUnitNodeConfig = limitUnitNodeConfig;
    }

    public Boolean getDeriveBranch() {
        return deriveBranch;
    }

    public void setDeriveBranch(Boolean deriveBranch) {
        this.deriveBranch = deriveBranch;
    }

    public Map<String, Object> getVars() {
        return vars;
    }

    public void setVars(Map<String, Object> vars) {
        this.vars = vars;
    }
}
