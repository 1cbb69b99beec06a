/*
 * Serves REST endpoints under /bpmRelatedInst/v1/ for BpmRelatedInst records, which are looked up
 * by process instance through the INST_ID_ column. Single reads and saves go through the inherited
 * baseService by id. The instance listing builds a QueryWrapper on INST_ID_. The batch endpoint
 * hands the whole list to the manager's saveBpmRelatedInst and returns that manager's CommonResult
 * unchanged.
 */
package com.branovik.runtime.controller;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.branovik.base.controller.BaseController;
import com.branovik.base.model.CommonResult;
import com.branovik.base.util.StringUtil;
import com.branovik.bpm.persistence.manager.BpmRelatedInstManager;
import com.branovik.bpm.persistence.model.BpmRelatedInst;

import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;

import java.util.ArrayList;
import java.util.List;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * 关联案卷关系表的增删改查
 */
@SuppressWarnings("ALL")
@RestController
@RequestMapping("/bpmRelatedInst/v1/")
public class BpmRelatedInstController extends BaseController<BpmRelatedInstManager, BpmRelatedInst> {

    /**
     * 根据id获取关联案卷关系表数据详情
     *
     * @param id 业务对象主键
     * @return CommonResult<BpmRelatedInst>
     */
    @GetMapping(value = "/getDetail")
    @ApiOperation(value = "根据id获取关联案卷关系表数据详情", httpMethod = "GET", notes = "根据id获取关联案卷关系表数据详情")
    public CommonResult<BpmRelatedInst> getDetail(@ApiParam(name = "id", value = "业务对象主键", required = true) @RequestParam(required = true) String id) throws Exception {
        return CommonResult.ok().value(baseService.getDetail(id));
    }

    /**
     * 新增,更新关联案卷关系表数据
     *
     * @param bpmRelatedInst 关联案卷关系表对象
     * @return CommonResult<String>
     * @throws Exception
     */
    @ApiOperation(value = "新增,更新关联案卷关系表数据", httpMethod = "POST", notes = "新增,更新关联案卷关系表数据")
    @PostMapping(value = "/save")
    public CommonResult<String> save(@ApiParam(name = "BpmRelatedInst", value = "关联案卷关系表对象", required = true) @RequestBody BpmRelatedInst bpmRelatedInst) throws Exception {
        // The message depends only on whether the incoming id is empty: an empty id reads as an
        // addition and any other id reads as an update, decided before createOrUpdate runs.
        String msg = StringUtil.isEmpty(bpmRelatedInst.getId()) ? "添加关联案卷关系表成功" : "更新关联案卷关系表成功";
        baseService.createOrUpdate(bpmRelatedInst);
        return CommonResult.ok().message(msg);
    }

    /**
     * 根据实例ID获取所有关联案卷
     *
     * @param instId
     * @return List<BpmRelatedInst>
     * @throws Exception
     */
    @GetMapping(value = "/getBpmRelatedInstByInstId")
    @ApiOperation(value = "根据实例ID获取所有关联案卷", httpMethod = "GET", notes = "根据实例ID获取所有关联案卷")
    public List<BpmRelatedInst> getBpmRelatedInstByInstId(@ApiParam(name = "instId", value = "实例Id", required = true) @RequestParam(required = true) String instId) throws Exception {
        QueryWrapper<BpmRelatedInst> queryWrapper = new QueryWrapper<BpmRelatedInst>();
        // No ordering is applied, so the list comes back in database order, and an instance with
        // no links yields an empty list rather than an error.
        queryWrapper.eq("INST_ID_", instId);
        return baseService.list(queryWrapper);
    }

    /**
     * 去重且新增或修改数据
     *
     * @param bpmRelatedInsts 保存数据
     * @return 保存结果
     * @throws Exception
     */
    @ApiOperation(value = "去重且新增或修改数据", httpMethod = "POST", notes = "去重且新增或修改数据")
    @PostMapping(value = "/saveBpmRelatedInst")
    public CommonResult<List> saveBpmRelatedInst(@ApiParam(name = "BpmRelatedInst", value = "关联案卷关系表对象", required = true) @RequestBody ArrayList<BpmRelatedInst> bpmRelatedInsts) throws Exception {
        // The controller makes no checks of its own here; the whole list goes to
        // saveBpmRelatedInst, so the success flag, the message and the payload of the response all
        // come from the manager.
        return baseService.saveBpmRelatedInst(bpmRelatedInsts);
    }


}
