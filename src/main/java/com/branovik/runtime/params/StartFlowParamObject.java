/*
 * Carries a start request: defId picks the definition and data holds the form content, both read
 * by ProcessManagerImpl.start. account is carried alongside, while the instance's creator comes
 * from the logged-in user.
 */
package com.branovik.runtime.params;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

/**
 * 启动流程的请求参数对象
 */
@ApiModel(value = "启动流程参数对象")
public class StartFlowParamObject {

    /**
     * An empty or unknown id makes start fail with BaseException.
     */
    @ApiModelProperty(name = "defId", notes = "流程定义id", required = true)
    private String defId;
    @ApiModelProperty(name = "data", notes = "表单数据，Base64编码的JSON：{\"boCode\":{...}}")
    private String data;
    @ApiModelProperty(name = "account", notes = "发起人账号")
    private String account;

    public String getDefId() {
        return defId;
    }

    public void setDefId(String defId) {
        this.defId = defId;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }
}
