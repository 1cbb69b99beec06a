/*
 * Exposes the process-start endpoint: a POST to /runtime/instance/v1/start carries a
 * StartFlowParamObject as JSON, and the process manager creates the instance. The new instance id
 * returns as the data of a success result. Any exception from starting leaves the method, so a
 * returned result always reports success.
 */
package com.branovik.runtime.controller;

import com.branovik.base.model.CommonResult;
import com.branovik.runtime.manager.IProcessManager;
import com.branovik.runtime.params.StartFlowParamObject;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;

import javax.annotation.Resource;

import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 流程实例控制器
 *
 */
@RestController
@RequestMapping("/runtime/instance/v1/")
@Api(tags = "流程实例")
public class ProcessInstanceController {

    @Resource
    IProcessManager iProcessService;

    @PostMapping("/start")
    @ApiOperation(value = "启动流程", httpMethod = "POST", notes = "以当前用户启动流程，表单数据为Base64编码的JSON")
    public CommonResult<String> start(@ApiParam(name = "startFlowParamObject", value = "启动流程参数对象", required = true) @RequestBody StartFlowParamObject startFlowParamObject) throws Exception {
        return new CommonResult<String>(true, "启动流程成功", iProcessService.start(startFlowParamObject));
    }
}
