/*
 * Extends the shared task-action fields with systemCode. saveDraft and complete read taskId,
 * actionName, opinion and data from the inherited part, taking data as plain JSON, unlike the
 * Base64 data of a start request.
 */
package com.branovik.runtime.params;

import com.branovik.runtime.vo.DoNextParamObjectVo;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

/**
 * 处理任务、保存草稿的参数对象：the request's fields and the caller's system code.
 */
@ApiModel(value = "流转参数对象")
public class DoNextParamObject extends DoNextParamObjectVo {

    @ApiModelProperty(name = "systemCode", notes = "待办列表的系统编码")
    private String systemCode;

    public String getSystemCode() {
        return systemCode;
    }

    public void setSystemCode(String systemCode) {
        this.systemCode = systemCode;
    }
}
