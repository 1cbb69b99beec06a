package com.branovik.runtime.params;

import com.branovik.runtime.vo.ModifyExecutorsParamObjectVo;

import io.swagger.annotations.ApiModel;

/**
 * 修改任务执行人的参数对象：the request's task and executors.
 */
@ApiModel(value = "修改执行人对象")
public class ModifyExecutorsParamObject extends ModifyExecutorsParamObjectVo {
}
