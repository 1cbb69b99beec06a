/*
 * Entity for a record of a message pushed to a business system. It carries the payload, delivery
 * state, retry count and error text, plus the queue, business system and process instance the
 * message concerns. BpmBnsMessageLogManagerImpl loads it by id and converts the whole object to
 * JSON for the push service on retry. It then writes back tryTime and status.
 */
package com.branovik.runtime.model;

import com.branovik.base.entity.BaseModel;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.time.LocalDateTime;

import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * No table-name or column annotations are given, unlike BpmFlowMessageLog, so the storage mapping
 * is not declared in this class.
 */
@ApiModel(value = "BpmBnsMessageLog", description = "推送业务系统消息记录日志")
public class BpmBnsMessageLog extends BaseModel<BpmBnsMessageLog> {
	/**
	 * Fixed serialization version; change it only when the serialized form must stop matching
	 * older copies.
	 */
	private static final long serialVersionUID = 1L;

	@ApiModelProperty(value = "主键")
	protected String id;
	@ApiModelProperty(value = "类型")
	protected String type;
	@ApiModelProperty(value = "标题")
	protected String title;
	@ApiModelProperty(value = "内容")
	protected String content;
	/**
	 * The manager's retry path sets 1 when the re-push and its update go through, and 0 in its
	 * failure branch.
	 */
	@ApiModelProperty(value = "状态")
	protected Integer status;
	/**
	 * Boxed, so a row with no value is null; the manager adds 1 to it on every retry, which throws
	 * on null.
	 */
	@ApiModelProperty(value = "重试次数")
	protected Integer tryTime;
	@ApiModelProperty(value = "异常信息")
	protected String exception;
	@ApiModelProperty(value = "日志记录时间")
	protected LocalDateTime logTime;
	@ApiModelProperty(value = "mq队列名称")
	protected String mqQueue;
	@ApiModelProperty(value = "业务系统编码")
	protected String bnsCode;
	@ApiModelProperty(value = "业务系统名称")
	protected String bnsName;
	@ApiModelProperty(value = "流程实例ID")
	protected String procInstId;

	/**
	 * 主键
	 * 
	 * @param id
	 */
	public void setId(String id) {
		this.id = id;
	}

	/**
	 * 主键
	 * 
	 * @return String
	 */
	public String getId() {
		return this.id;
	}

	/**
	 * 类型
	 * 
	 * @param type
	 */
	public void setType(String type) {
		this.type = type;
	}

	/**
	 * 类型
	 * 
	 * @return String
	 */
	public String getType() {
		return this.type;
	}

	/**
	 * 标题
	 * 
	 * @param title
	 */
	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * 标题
	 * 
	 * @return String
	 */
	public String getTitle() {
		return this.title;
	}

	/**
	 * 内容
	 * 
	 * @param content
	 */
	public void setContent(String content) {
		this.content = content;
	}

	/**
	 * 内容
	 * 
	 * @return String
	 */
	public String getContent() {
		return this.content;
	}

	/**
	 * 状态
	 * 
	 * @param status
	 */
	public void setStatus(Integer status) {
		this.status = status;
	}

	/**
	 * 状态
	 * 
	 * @return Integer
	 */
	public Integer getStatus() {
		return this.status;
	}

	/**
	 * 重试次数
	 * 
	 * @param tryTime
	 */
	public void setTryTime(Integer tryTime) {
		this.tryTime = tryTime;
	}

	/**
	 * 重试次数
	 * 
	 * @return Integer
	 */
	public Integer getTryTime() {
		return this.tryTime;
	}

	/**
	 * 异常信息
	 * 
	 * @param exception
	 */
	public void setException(String exception) {
		this.exception = exception;
	}

	/**
	 * 异常信息
	 * 
	 * @return String
	 */
	public String getException() {
		return this.exception;
	}

	/**
	 * 日志记录时间
	 * 
	 * @param logTime
	 */
	public void setLogTime(LocalDateTime logTime) {
		this.logTime = logTime;
	}

	/**
	 * 日志记录时间
	 * 
	 * @return LocalDateTime
	 */
	public LocalDateTime getLogTime() {
		return this.logTime;
	}

	public String getMqQueue() {
		return mqQueue;
	}

	public void setMqQueue(String mqQueue) {
		this.mqQueue = mqQueue;
	}

	public String getBnsCode() {
		return bnsCode;
	}

	public void setBnsCode(String bnsCode) {
		this.bnsCode = bnsCode;
	}

	public String getBnsName() {
		return bnsName;
	}

	public void setBnsName(String bnsName) {
		this.bnsName = bnsName;
	}

	public String getProcInstId() {
		return procInstId;
	}

	public void setProcInstId(String procInstId) {
		this.procInstId = procInstId;
	}

	/**
	 * Prints every field, including the full content, so log output grows with the payload size.
	 */
	@Override
	public String toString() {
		return new ToStringBuilder(this).append("id", this.id).append("type", this.type)
				.append("title", this.title).append("content", this.content).append("status", this.status)
				.append("tryTime", this.tryTime).append("exception", this.exception)
				.append("logTime", this.logTime).append("mqQueue", this.mqQueue)
				.append("bnsCode", this.bnsCode)
				.append("bnsName", this.bnsName)
				.append("procInstId", this.procInstId).toString();
	}

}
