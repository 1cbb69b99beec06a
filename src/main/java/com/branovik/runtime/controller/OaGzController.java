/*
 * Lets the current user follow or unfollow a process instance and page through the instances they
 * follow, under /oa/Gz/v1/. The single-record lookup and the follow and unfollow actions go to the
 * inherited OaGzManager, and the lookup is limited to the user taken from ContextUtil. The paged
 * listing instead goes to BpmProcessInstanceManager and returns process-instance records rather
 * than OaGz rows.
 */
package com.branovik.runtime.controller;

import com.branovik.base.annotation.ApiGroup;
import com.branovik.base.controller.BaseController;
import com.branovik.base.model.CommonResult;
import com.branovik.base.query.PageList;
import com.branovik.base.query.QueryFilter;
import com.branovik.base.util.BeanUtils;
import com.branovik.bpm.persistence.manager.BpmProcessInstanceManager;
import com.branovik.bpm.persistence.model.DefaultBpmProcessInstance;
import com.branovik.runtime.manager.OaGzManager;
import com.branovik.runtime.model.OaGz;
import com.branovik.uc.api.impl.util.ContextUtil;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;

import javax.annotation.Resource;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * <pre>
 * 描述：流程关注 处理类
 * </pre>
 */
@SuppressWarnings("ALL")
@RestController
@RequestMapping("/oa/Gz/v1/")
@Api(tags = "流程关注")
@ApiGroup(group = "group_bpm")
public class OaGzController extends BaseController<OaGzManager, OaGz> {


    /**
     * Used only by queryPage, which lists followed instances as process-instance records.
     */
    @Resource
    BpmProcessInstanceManager bpmProcessInstanceManager;

    /**
     * 根据流程id获取
     *
     * @param instId
     * @return
     */
    @GetMapping("/follow/info")
    @ApiOperation(value = "根据流程id获取", httpMethod = "POST", notes = "根据流程id获取")
    public CommonResult<OaGz> getInfo(@ApiParam(name = "instId", value = "流程实例ID") @RequestParam String instId) {
        // 根据流程实例id查询当前用户的关注
        OaGz oaGz = baseService.getByInstId(instId,ContextUtil.getCurrentUserId());
        // A missing follow record is reported as a CommonResult with success false and a message,
        // not as an exception, so callers must check the flag; an instance the current user does
        // not follow takes this branch.
        if(BeanUtils.isEmpty(oaGz)){
            return new CommonResult<OaGz>(false,"该实例不存在关注");
        }else{
            return new CommonResult<OaGz>(true,"获取成功",oaGz);
        }
    }

    /**
     * <pre>
     * 描述：关注
     * </pre>
     */
    @PostMapping(value = "/follow")
    @ApiOperation(value = "关注流程", httpMethod = "POST", notes = "关注流程")
    public CommonResult<String> follow(@ApiParam(name = "param", value = "流程关注对象") @RequestBody OaGz param) {

        // The request body is passed on whole, so the manager decides what gets recorded; the
        // success message is returned unless follow throws.
        baseService.follow(param);

        return CommonResult.ok().message("关注成功");
    }


    /**
     * <pre>
     * 描述：取消关注
     * </pre>
     */
    @PostMapping(value = "/unfollow")
    @ApiOperation(value = "取消关注流程", httpMethod = "POST", notes = "取消关注流程")
    public CommonResult<String> unFollow(@ApiParam(name = "param", value = "流程关注对象") @RequestBody OaGz param) {

        // As with follow, the outcome is left to the manager and the success message is returned
        // unless unfollow throws.
        baseService.unfollow(param);

        return CommonResult.ok().message("取消关注成功");

    }

    @PostMapping("queryPage")
    @ApiOperation(value = "查询我的关注", httpMethod = "POST", notes = "查询我的关注")
    public PageList<DefaultBpmProcessInstance> queryPage(@ApiParam(name = "queryFilter", value = "查询对象") @RequestBody QueryFilter<DefaultBpmProcessInstance> queryFilter) {
        // The filter from the body goes straight to queryFollowPage, so paging and the limit to
        // followed instances are applied there, not in this controller.
        return   bpmProcessInstanceManager.queryFollowPage(queryFilter);
    }

}
