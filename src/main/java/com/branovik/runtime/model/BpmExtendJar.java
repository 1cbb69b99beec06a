/*
 * Maps a row of bpm_extend_jar: the ID_ key, filled by MyBatis-Plus on insert when null through
 * ASSIGN_ID, and the jar content in JAR_BYTES_. The bytes are the only field with a declared
 * accessor.
 */
package com.branovik.runtime.model;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import com.branovik.base.entity.BaseModel;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

/**
 * <pre>
 * 描述：扩展jar包对象
 *
 */
@TableName("bpm_extend_jar")
@ApiModel(value = "BpmExtendJar对象", description = "扩展jar包")
public class BpmExtendJar extends BaseModel<BpmExtendJar> {

	private static final long serialVersionUID = 1L;

	/**
	 * 主键
	 */
	@ApiModelProperty(value = "主键")
	@TableId(value = "ID_", type = IdType.ASSIGN_ID)
    private String id;
	/**
	 * jar包内容
	 */
	@ApiModelProperty(value = "jar包内容")
	@TableField("JAR_BYTES_")
    private byte[] jarBytes;

	/**
	 * Hands out the stored array itself, so a caller's change alters the entity.
	 */
	public byte[] getJarBytes() {
		return this.jarBytes;
	}
}
