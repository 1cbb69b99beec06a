/*
 * Entity mapped to the bpm_flow_message_log table, one row per logged flow message. Each row holds
 * the message content, delivery state, retry count, error text and destination kind. It also
 * records the process instance, task and task owner the message concerns. Columns use the
 * underscore-suffixed names in the TableField annotations, and id_ is the key. target defaults to
 * TARGET_BPM, and the manager's revoke reads content as Base64-encoded JSON.
 */
package com.branovik.runtime.model;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import com.branovik.base.entity.BaseModel;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.time.LocalDateTime;

import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * <pre>
 * 描述：bpm_flow_message_log 实体对象
 * </pre>
 */
@TableName("bpm_flow_message_log")
@ApiModel(value = "BpmFlowMessageLog", description = "bpm_flow_message_log")
public class BpmFlowMessageLog extends BaseModel<BpmFlowMessageLog> {
	private static final long serialVersionUID = 1L;
	/**
	 * Allowed target values are bpm, mq, saphr, rest and eme. The field is a plain String, so
	 * compare with these constants; a new object starts as bpm until setTarget is called.
	 */
	public final static String TARGET_BPM="bpm";
	public final static String TARGET_MQ="mq";
	public final static String TARGET_SAPHR="saphr";
	public final static String TARGET_REST="rest";
	public final static String TARGET_EME="eme";
	/**
	 * ID_	string
	 */
	@TableId("id_")
	@ApiModelProperty(value = "主键")
	protected String id;
	/**
	 * 类型
	 */
	@TableField(value = "type_")
	@ApiModelProperty(value = "类型")
    protected String type;
	/**
	 * 标题
	 */
	@TableField(value = "title_")
	@ApiModelProperty(value = "标题")
    protected String title;
	/**
	 * 内容
	 */
	@TableField(value = "content_")
	@ApiModelProperty(value = "内容")
    protected String content;
	/**
	 * 状态
	 */
	@TableField(value = "status_")
	@ApiModelProperty(value = "状态")
    protected Integer status;
	/**
	 * 重试次数
	 */
	@TableField(value = "try_time_")
	@ApiModelProperty(value = "重试次数")
    protected Integer tryTime;
	/**
	 * 异常信息
	 */
	@TableField(value = "exception_")
	@ApiModelProperty(value = "异常信息")
    protected String exception;
	/**
	 * 日志记录时间
	 */
	@TableField(value = "log_time_")
	@ApiModelProperty(value = "日志记录时间")
    protected LocalDateTime logTime;
	/**
	 * 日志目标类型
	 */
	@TableField(value = "target_")
	@ApiModelProperty(value = "日志目标类型")
	protected String target=TARGET_BPM;
	/**
	 * 流程实例ID
	 */
	@TableField(value = "proc_inst_id_")
	@ApiModelProperty(value = "实例ID")
	protected String procInstId;
	/**
	 * 任务ID
	 */
	@TableField(value = "task_id_")
	@ApiModelProperty(value = "任务Id")
	protected String taskId;
	/**
	 * 任务所属人ID
	 */
	@TableField(value = "owner_id_")
	@ApiModelProperty(value = "任务所属人ID")
	protected String ownerId;
	/**
	 * 任务所属人姓名
	 */
	@TableField(value = "owner_name_")
	@ApiModelProperty(value = "任务所属人姓名")
	protected String ownerName;
	
	/**
	 * ID_
	 * @param id
	 */
	public void setId(String id){
		// id_ is the table key through TableId; no id type is given, so unlike the settings
		// entities no ASSIGN_ID strategy is declared here.
		this.id=id;
	}
	/**
	 * ID_
	 * @return  String
	 */
	public String getId(){
		return this.id;
	}
	/**
	 * 类型
	 * @param type
	 */
	public void setType(String type){
		this.type=type;
	}
	/**
	 * 类型
	 * @return  String
	 */
	public String getType(){
		return this.type;
	}
	/**
	 * 标题
	 * @param title
	 */
	public void setTitle(String title){
		this.title=title;
	}
	/**
	 * 标题
	 * @return  String
	 */
	public String getTitle(){
		return this.title;
	}
	/**
	 * 内容
	 * @param content
	 */
	public void setContent(String content){
		// The manager's revoke Base64-decodes this text and parses it as a JSON object with taskId
		// and instId keys, so content stored in another form makes revoke fail.
		this.content=content;
	}
	/**
	 * 内容
	 * @return  String
	 */
	public String getContent(){
		return this.content;
	}
	/**
	 * 状态
	 * @param status
	 */
	public void setStatus(Integer status){
		// Boxed Integer, so an unset status stays null rather than 0.
		this.status=status;
	}
	/**
	 * 状态
	 * @return  Integer
	 */
	public Integer getStatus(){
		return this.status;
	}
	/**
	 * 重试次数
	 * @param tryTime
	 */
	public void setTryTime(Integer tryTime){
		this.tryTime=tryTime;
	}
	/**
	 * 重试次数
	 * @return  Integer
	 */
	public Integer getTryTime(){
		return this.tryTime;
	}
	/**
	 * 异常信息
	 * @param exception
	 */
	public void setException(String exception){
		this.exception=exception;
	}
	/**
	 * 异常信息
	 * @return  String
	 */
	public String getException(){
		return this.exception;
	}
	/**
	 * 日志记录时间
	 * @param logTime
	 */
	public void setLogTime(LocalDateTime logTime){
		this.logTime=logTime;
	}
	/**
	 * 日志记录时间
	 * @return  LocalDateTime
	 */
	public LocalDateTime getLogTime(){
		return this.logTime;
	}
	public String getTarget() {
		return target;
	}
	/**
	 * Accepts any string, including null, which replaces the bpm default.
	 */
	public void setTarget(String target) {
		this.target = target;
	}
	/**
	 * revoke takes the instance and task ids from the decoded content, not from these columns, so
	 * the two copies are not checked against each other.
	 */
	public String getProcInstId() {
		return procInstId;
	}
	public void setProcInstId(String procInstId) {
		this.procInstId = procInstId;
	}
	public String getTaskId() {
		return taskId;
	}
	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}
	public String getOwnerId() {
		return ownerId;
	}
	public void setOwnerId(String ownerId) {
		this.ownerId = ownerId;
	}
	public String getOwnerName() {
		return ownerName;
	}
	public void setOwnerName(String ownerName) {
		this.ownerName = ownerName;
	}
	
    /**
     * Lists all thirteen instance fields, with content and exception printed in full.
     */
    @Override
    public String toString() {
        return new ToStringBuilder(this)
		.append("id",this.id)
		.append("type",this.type)
		.append("title",this.title)
		.append("content",this.content)
		.append("status",this.status)
		.append("tryTime",this.tryTime)
		.append("exception",this.exception)
		.append("logTime",this.logTime)
		.append("target",this.target)
		.append("procInstId",this.procInstId)
		.append("taskId",this.taskId)
		.append("ownerId",this.ownerId)
		.append("ownerName",this.ownerName)
		.toString();
    }
}
