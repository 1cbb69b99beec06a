package com.branovik.runtime.controller;

import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.branovik.base.controller.BaseController;
import com.branovik.base.exception.BaseException;
import com.branovik.base.model.CommonResult;
import com.branovik.base.util.StringUtil;
import com.branovik.runtime.manager.DgSettingsTodoTypeManager;
import com.branovik.runtime.model.DgSettingsTodoType;

import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;

import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 对象功能:待办类型信息 控制器类
 */
@RestController
@RequestMapping("/runtime/todoType/v1/")
public class DgSettingsTodoTypeController extends BaseController<DgSettingsTodoTypeManager, DgSettingsTodoType> {

    /**
     * 新增,更新待办类型信息数据
     */
    @PostMapping("/save")
    @ApiOperation(value = "新增,更新待办类型信息数据", httpMethod = "POST", notes = "新增,更新待办类型信息数据")
    public CommonResult<String> save(@ApiParam(name = "DgSettingsTodoType", value = "待办类型信息对象", required = true) @RequestBody DgSettingsTodoType todoType) throws Exception {
        // An empty id marks an insert and a non-empty one an update, so the success message is
        // chosen from the id as it arrived, before createOrUpdate runs.
        String msg = StringUtil.isEmpty(todoType.getId()) ? "添加待办类型信息成功" : "更新待办类型信息成功";
        // 编码重复校验，更新时排除自身记录
        int count = baseService.count(Wrappers.<DgSettingsTodoType>lambdaQuery().eq(DgSettingsTodoType::getTodoType,todoType.getTodoType())
                .ne(StringUtil.isNotEmpty(todoType.getId()), DgSettingsTodoType::getId, todoType.getId()));
        // Example: updating record A to code X while record B already has X gives count 1 and is
        // rejected. Saving A again with its own unchanged code gives 0, because the ne clause
        // drops A from the count.
        if(count > 0){
            throw new BaseException("该编码已存在");
        }
        // Reached only when no other record holds the code.
        baseService.createOrUpdate(todoType);
        return CommonResult.ok().message(msg);
    }

}
