package com.branovik.runtime.restful.model;

import com.branovik.bpm.model.oa.ITodoFlow;

/**
 * 删除待办任务Vo
 */
public class PortalDelTodo implements ITodoFlow {

    /**
     * 实例Id
     */
    private String instanceId;

    /**
     * 操作类型
     */
    private String operatorType;

    /**
     * TaskID列表
     */
    private String taskIdList;

    /**
     * 系统Code
     */
    private String systemCode;

    /**
     * 所属者列表
     */
    private String ownerList;

    /**
     * 删除类型
     */
    private String deleteType;

    /**
     * 流程实例表状态
     */
    private String bpmStatus;

    /**
     * This is the only constructor. Every field stays null until set, as when delTodoMq fills this
     * object from decoded message content.
     */
    public PortalDelTodo() {
        super();
    }


    public String getInstanceId() {
        return instanceId;
    }

    /**
     * @param instanceId the instanceId to set
     */
    public void setInstanceId(String instanceId) {
        this.instanceId = instanceId;
    }

    /**
     * @return the operatorType
     */
    public String getOperatorType() {
        return operatorType;
    }

    /**
     * @param operatorType the operatorType to set
     */
    public void setOperatorType(String operatorType) {
        this.operatorType = operatorType;
    }

    /**
     * @return the taskIdList
     */
    public String getTaskIdList() {
        return taskIdList;
    }

    /**
     * @param taskIdList the taskIdList to set
     */
    public void setTaskIdList(String taskIdList) {
        // The task ids are held as one String, not a collection. Nothing here parses or checks how
        // several ids are joined.
        this.taskIdList = taskIdList;
    }

    /**
     * @return the systemCode
     */
    public String getSystemCode() {
        return systemCode;
    }

    /**
     * @param systemCode the systemCode to set
     */
    public void setSystemCode(String systemCode) {
        this.systemCode = systemCode;
    }

    /**
     * @return the ownerList
     */
    public String getOwnerList() {
        return ownerList;
    }

    /**
     * @param ownerList the ownerList to set
     */
    public void setOwnerList(String ownerList) {
        // The owners are also a single String, set and returned unchanged.
        this.ownerList = ownerList;
    }

    /**
     * @return the deleteType
     */
    public String getDeleteType() {
        return deleteType;
    }

    /**
     * @param deleteType the deleteType to set
     */
    public void setDeleteType(String deleteType) {
        this.deleteType = deleteType;
    }

    /**
     * @return the bpmStatus
     */
    public String getBpmStatus() {
        return bpmStatus;
    }

    /**
     * @param bpmStatus the bpmStatus to set
     */
    public void setBpmStatus(String bpmStatus) {
        this.bpmStatus = bpmStatus;
    }
}
