/*
 * Carries one row of a process's approval details, such as task, participant, opinion, status and
 * times, for display as a tree. It implements Tree by exposing id, pid and taskName as the id,
 * parent id and text, while those getters are kept out of the JSON. children holds nested rows,
 * such as subprocess details, and subProc marks a row as a subprocess.
 */
package com.branovik.runtime.vo;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.branovik.base.model.Tree;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.List;

@ApiModel("流程详情Vo")
public class FlowDetailsVo implements Tree {
    /**
     * id and pid link rows into the tree: pid holds the id of the parent row.
     */
    private String id;
    private String pid;
    /**
     * String flag whose getter is excluded from the JSON.
     */
    protected String isParent;
    @ApiModelProperty(name = "taskName", notes = "任务名称")
    private String taskName;
    @ApiModelProperty(name = "auditorName", notes = "参与者")
    private String auditorName;
    @ApiModelProperty(name = "opinion", notes = "意见")
    private String opinion;
    /**
     * A Boolean object, so null means the status was never set.
     */
    @ApiModelProperty(name = "complete", notes = "状态")
    private Boolean complete;
    @ApiModelProperty(name = "procId", notes = "流程实例Id")
    private String procId;
    /**
     * Nested detail rows placed under this one in the tree, such as the steps of a subprocess.
     */
    @ApiModelProperty(name = "children", notes = "子流程的流程详情")
    List<FlowDetailsVo> children;

    /**
     * Start and end times are kept as preformatted strings, not as date types.
     */
    @ApiModelProperty(name = "createTime", notes = "开始时间")
    private String createTime;
    @ApiModelProperty(name = "createTime", notes = "结束事件")
    private String completeTime;
    @ApiModelProperty(name = "subProc", notes = "是否是子流程")
    private Boolean subProc;

    @JsonIgnore
    @Override
    public String getId() {
        return id;
    }

    @JsonIgnore
    @Override
    public String getParentId() {
        return pid;
    }

    /**
     * The tree label is the task name, so it follows setTaskName.
     */
    @JsonIgnore
    @Override
    public String getText() {
        return taskName;
    }

    public void setId(String id) {
        this.id = id;
    }

    @JsonIgnore
    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    /**
     * Hidden from the JSON like the other tree-structure getters.
     */
    @JsonIgnore
    public String getIsParent() {
        return isParent;
    }

    public void setIsParent(String isParent) {
        this.isParent = isParent;
    }

    public String getTaskName() {
        return taskName;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    public String getAuditorName() {
        return auditorName;
    }

    public void setAuditorName(String auditorName) {
        this.auditorName = auditorName;
    }

    public String getOpinion() {
        return opinion;
    }

    public void setOpinion(String opinion) {
        this.opinion = opinion;
    }

    public Boolean getComplete() {
        return complete;
    }

    public void setComplete(Boolean complete) {
        this.complete = complete;
    }

    public String getProcId() {
        return procId;
    }

    public void setProcId(String procId) {
        this.procId = procId;
    }

    /**
     * Raw List in both accessors, so the setter accepts any list without element type checks at
     * compile time.
     */
    public List getChildren() {
        return children;
    }

    public void setChildren(List children) {
        this.children = children;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getCompleteTime() {
        return completeTime;
    }

    public void setCompleteTime(String completeTime) {
        this.completeTime = completeTime;
    }

    public Boolean getSubProc() {
        return subProc;
    }

    public void setSubProc(Boolean subProc) {
        this.subProc = subProc;
    }
}
