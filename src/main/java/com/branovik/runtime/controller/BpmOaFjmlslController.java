/*
 * Exposes REST endpoints under /bpmOaFjmlsl/v1/ to read, save and remove BpmOaFjmlsl records,
 * which are found by process instance (INST_ID_), catalogue (CALALOG_ID_) or file (FILE_ID_). Each
 * call goes through the inherited baseService, either by id or through MyBatis-Plus QueryWrapper
 * conditions written with raw column names. The lookup endpoints return the entity or list
 * directly, while the write endpoints wrap only a message in CommonResult. The controller keeps no
 * request state of its own, so the endpoints can be called in any order.
 */
package com.branovik.runtime.controller;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.branovik.base.controller.BaseController;
import com.branovik.base.feign.PortalFeignService;
import com.branovik.base.model.CommonResult;
import com.branovik.base.util.StringUtil;
import com.branovik.bpm.persistence.manager.BpmOaFjmlslManager;
import com.branovik.bpm.persistence.model.BpmOaFjmlsl;

import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * 附件目录实例表接口
 */
@SuppressWarnings("ALL")
@RestController
@RequestMapping("/bpmOaFjmlsl/v1/")
public class BpmOaFjmlslController extends BaseController<BpmOaFjmlslManager, BpmOaFjmlsl> {

    @Autowired
    PortalFeignService portalFeignService;

    /**
     * 根据id获取附件目录实例表数据详情
     *
     * @param id 业务对象主键
     * @return CommonResult<BpmOaFjmlsl>
     */
    @GetMapping(value = "/getDetail")
    @ApiOperation(value = "根据id获取附件目录实例表数据详情", httpMethod = "GET", notes = "根据id获取附件目录实例表数据详情")
    public CommonResult<BpmOaFjmlsl> getDetail(@ApiParam(name = "id", value = "业务对象主键", required = true) @RequestParam(required = true) String id) throws Exception {
        return CommonResult.ok().value(baseService.getDetail(id));
    }

    /**
     * 新增,更新附件目录实例表数据
     *
     * @param bpmOaFjmlsl 附件目录实例表对象
     * @return CommonResult<String>
     * @throws Exception
     */
    @ApiOperation(value = "新增,更新附件目录实例表数据", httpMethod = "POST", notes = "新增,更新附件目录实例表数据")
    @PostMapping(value = "/save")
    public CommonResult<String> save(@ApiParam(name = "BpmOaFjmlsl", value = "附件目录实例表对象", required = true) @RequestBody BpmOaFjmlsl bpmOaFjmlsl) throws Exception {
        // The message is chosen from the incoming body before saving: an empty id gives the
        // "added" text and any other id gives the "updated" text, whether or not createOrUpdate
        // actually finds a matching row.
        String msg = StringUtil.isEmpty(bpmOaFjmlsl.getId()) ? "添加附件目录实例表成功" : "更新附件目录实例表成功";
        baseService.createOrUpdate(bpmOaFjmlsl);

        return CommonResult.ok().message(msg);
    }

    /**
     * 根据实例ID与分类ID查询
     *
     * @param instId
     * @param calalogId
     * @return BpmOaFjmlsl
     */
    @GetMapping(value = "/getByInstAndFlId")
    @ApiOperation(value = "根据实例ID与分类ID查询", httpMethod = "GET", notes = "根据实例ID与分类ID查询")
    public BpmOaFjmlsl getByInstAndFlId(@ApiParam(name = "instId", value = "实例ID", required = true) @RequestParam(required = true) String instId,
                                        @ApiParam(name = "calalogId", value = "分类ID", required = true) @RequestParam(required = true) String calalogId) throws Exception {
        QueryWrapper<BpmOaFjmlsl> queryWrapper = new QueryWrapper<BpmOaFjmlsl>();
        // Column names are raw strings, so renaming INST_ID_ or CALALOG_ID_ in the table means
        // changing them here too; chained eq calls are joined with AND, so a row must match both
        // the instance and the catalogue.
        queryWrapper.eq("INST_ID_", instId).eq("CALALOG_ID_", calalogId);
        // The instance and catalogue pair is used as if it names a single record, and the bare
        // entity is returned rather than a CommonResult, unlike getDetail.
        return baseService.getOne(queryWrapper);
    }

    /**
     * 根据实例ID查询
     *
     * @param instId
     * @return List<BpmOaFjmlsl>
     * @throws Exception
     */
    @GetMapping(value = "/getByInst")
    @ApiOperation(value = "根据实例ID查询", httpMethod = "GET", notes = "根据实例ID查询")
    public List<BpmOaFjmlsl> getByInst(@ApiParam(name = "instId", value = "实例ID", required = true) @RequestParam(required = true) String instId) throws Exception {
        QueryWrapper<BpmOaFjmlsl> queryWrapper = new QueryWrapper<BpmOaFjmlsl>();
        queryWrapper.eq("INST_ID_", instId);
        // Sorting ascending by XH gives callers the instance's entries in a stable order; without
        // it the order would be whatever the database returns.
        queryWrapper.orderByAsc("XH");
        return baseService.list(queryWrapper);
    }

    /**
     * 根据文件ID删除对象与附件
     *
     * @param fileId
     * @return CommonResult<String>
     * @throws Exception
     */
    @GetMapping(value = "/removeInstFileByFileId")
    @ApiOperation(value = "根据文件ID删除对象与附件", httpMethod = "GET", notes = "根据文件ID删除对象与附件")
    public CommonResult<String> removeInstFileByFileId(@ApiParam(name = "fileId", value = "附件ID", required = true) @RequestParam(required = true) String fileId) throws Exception {
        QueryWrapper<BpmOaFjmlsl> queryWrapper = new QueryWrapper<BpmOaFjmlsl>();
        queryWrapper.eq("FILE_ID_", fileId);
        // Every row whose FILE_ID_ equals fileId is removed, so a file listed under several
        // catalogue entries loses all of them; the result of remove is not checked, so the success
        // message comes back even when nothing matched.
        baseService.remove(queryWrapper);
        return CommonResult.ok().message("删除成功");
    }

    /**
     * 更新附件目录实例表数据
     *
     * @param bpmOaFjmlsls 附件目录实例表对象
     * @return CommonResult<String>
     * @throws Exception
     */
    @ApiOperation(value = "更新附件目录实例表数据", httpMethod = "POST", notes = "新增,更新附件目录实例表数据")
    @PostMapping(value = "/updateInstFile")
    public CommonResult<String> updateInstFile(@ApiParam(name = "bpmOaFjmlsls", value = "附件目录实例表对象", required = true) @RequestBody List<BpmOaFjmlsl> bpmOaFjmlsls) throws Exception {
        // Each element in the list is updated by its own id; the batch result is ignored, so the
        // reply reads as success whenever no exception is thrown.
        baseService.updateBatchById(bpmOaFjmlsls);

        return CommonResult.ok().message("操作成功");
    }

}
