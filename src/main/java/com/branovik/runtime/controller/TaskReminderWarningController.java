/*
 * Serves to-do timeout warning (reminder) records over REST, and every endpoint here hands its
 * work to the inherited baseService, a TaskReminderWarningManager. The list endpoint takes a
 * generic QueryFilter in the body and returns a PageList; @OrgDataPermission names org_id_ as the
 * organisation column for that query. Two lookups return a single record, one by its own primary
 * key and one by workflow task id. Save inserts or updates a record. The controller keeps no state
 * of its own and does no checks beyond what the manager and framework apply.
 */
package com.branovik.runtime.controller;

import com.branovik.base.annotation.OrgDataPermission;
import com.branovik.base.controller.BaseController;
import com.branovik.base.model.CommonResult;
import com.branovik.base.query.PageList;
import com.branovik.base.query.QueryFilter;
import com.branovik.base.util.StringUtil;
import com.branovik.runtime.manager.TaskReminderWarningManager;
import com.branovik.runtime.model.TaskReminderWarning;

import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * 对象功能:待办超时预警(催办记录) 控制器类
 */
@RestController
@RequestMapping("/runtime/taskReminderWarning/v1/")
public class TaskReminderWarningController extends BaseController<TaskReminderWarningManager, TaskReminderWarning> {

    /**
     * 获取待办超时任务列表(分页条件查询)数据
     */
    @RequestMapping(value = "list", method = RequestMethod.POST, produces = {"application/json; charset=utf-8"})
    @OrgDataPermission(createOrgId = "org_id_")
    @ApiOperation(value = "获取待办超时任务列表(分页条件查询)数据", httpMethod = "POST", notes = "获取待办超时任务列表")
    public PageList<TaskReminderWarning> listJson(@ApiParam(name = "queryFilter", value = "通用查询对象") @RequestBody QueryFilter queryFilter) throws Exception {
        // Paging, filtering and sorting all come from the QueryFilter, which the controller passes
        // on unchanged.
        return baseService.listJson(queryFilter);
    }

    /**
     * 根据id获取待办超时预警(催办记录)数据详情
     */
    @GetMapping("/getDetail")
    @ApiOperation(value = "根据id获取待办超时预警(催办记录)数据详情", httpMethod = "GET", notes = "根据id获取待办超时预警(催办记录)数据详情")
    public CommonResult<TaskReminderWarning> getDetail(@ApiParam(name = "id", value = "业务对象主键", required = true) @RequestParam(required = true) String id) throws Exception {
        // The manager's result is wrapped as is in a successful CommonResult, so whatever it
        // returns for an unknown id reaches the caller unchanged.
        return CommonResult.ok().value(baseService.getDetail(id));
    }

    /**
     * 根据任务Id获取待办超时预警(催办记录)数据详情
     */
    @GetMapping("/getDataByTaskId")
    @ApiOperation(value = "根据任务Id获取待办超时预警(催办记录)数据详情", httpMethod = "GET", notes = "根据任务Id获取待办超时预警(催办记录)数据详情")
    public CommonResult<TaskReminderWarning> getDataByTaskId(@ApiParam(name = "taskId", value = "任务Id", required = true) @RequestParam(required = true) String taskId) throws Exception {
        // Looks up by the workflow task id rather than the record's primary key, so a caller that
        // holds only a task can find its reminder record.
        return CommonResult.ok().value(baseService.getDataByTaskId(taskId));
    }

    /**
     * 新增,更新待办超时预警(催办记录)数据
     */
    @PostMapping("/save")
    @ApiOperation(value = "新增,更新待办超时预警(催办记录)数据", httpMethod = "POST", notes = "新增,更新待办超时预警(催办记录)数据")
    public CommonResult<String> save(@ApiParam(name = "TaskReminderWarning", value = "待办超时预警(催办记录)对象", required = true) @RequestBody TaskReminderWarning taskReminderWarning) throws Exception {
        // An empty id means add and a non-empty one means update. Unlike the to-do type save, no
        // duplicate check runs first.
        String msg = StringUtil.isEmpty(taskReminderWarning.getId()) ? "添加待办超时预警(催办记录)成功" : "更新待办超时预警(催办记录)成功";
        // The message was fixed from the incoming id before this call, so any id assigned during
        // the save does not change it.
        baseService.createOrUpdate(taskReminderWarning);
        return CommonResult.ok().message(msg);
    }

}
