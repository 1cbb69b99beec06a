/*
 * Exposes REST endpoints under /bpmCheckRecord/v1/ that fetch one task reading record by id and
 * create or update one. Both calls go to the inherited baseService, which is the record manager,
 * and the result is wrapped in a CommonResult.
 */
package com.branovik.runtime.controller;

import com.branovik.base.controller.BaseController;
import com.branovik.base.model.CommonResult;
import com.branovik.base.util.StringUtil;
import com.branovik.runtime.manager.BpmCheckRecordManager;
import com.branovik.runtime.model.BpmCheckRecord;

import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * 任务阅读记录控制器
 *
 */
@RestController
@RequestMapping("/bpmCheckRecord/v1/")
public class BpmCheckRecordController extends BaseController<BpmCheckRecordManager, BpmCheckRecord> {

    @GetMapping("/getDetail")
    @ApiOperation(value = "根据id获取任务阅读记录数据详情", httpMethod = "GET", notes = "根据id获取任务阅读记录数据详情")
    public CommonResult<BpmCheckRecord> getDetail(@ApiParam(name = "id", value = "业务对象主键", required = true) @RequestParam(required = true) String id) throws Exception {
        // The stored record is passed back as the result value, and this method does no existence
        // check.
        return CommonResult.ok().value(baseService.getDetail(id));
    }

    @PostMapping("/save")
    @ApiOperation(value = "新增,更新任务阅读记录数据", httpMethod = "POST", notes = "新增,更新任务阅读记录数据")
    public CommonResult<String> save(@ApiParam(name = "BpmCheckRecord", value = "任务阅读记录对象", required = true) @RequestBody BpmCheckRecord bpmCheckRecord) throws Exception{
        // The message is chosen before saving because an insert may set the id, and a check after
        // saving would then always report an update.
        String msg = StringUtil.isEmpty(bpmCheckRecord.getId()) ? "添加任务阅读记录成功" : "更新任务阅读记录成功";
        baseService.createOrUpdate(bpmCheckRecord);
        return CommonResult.ok().message(msg);
    }
}
